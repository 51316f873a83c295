package mytrip.app.mytripprovider;

import static mytrip.app.mytripprovider.AppHost.api;
import static mytrip.app.mytripprovider.AppHost.idleUntil;
import static mytrip.app.mytripprovider.AppHost.row;
import static mytrip.app.mytripprovider.AppHost.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mytrip.app.mytripprovider.UI.Activites.DetailsPlaceActivity;
import mytrip.app.mytripprovider.UI.Activites.ForgetPasswordActivity;
import mytrip.app.mytripprovider.UI.Activites.HomeProviderActivity;
import mytrip.app.mytripprovider.UI.Activites.SplashActivity;
import mytrip.app.mytripprovider.UI.Fragments.HomeProviderFragment;
import mytrip.app.mytripprovider.UI.Fragments.MoreFragment;
import mytrip.app.mytripprovider.UI.Fragments.MyBookingFragment;
import mytrip.app.mytripprovider.UI.Fragments.MyProfileListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.threeten.bp.LocalDate;

/** The home page, the bookings and their answers, the More page and its screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /** Next month: accepted bookings there stay "accepted", not "finished". */
    private final LocalDate month = LocalDate.now().plusMonths(1).withDayOfMonth(1);
    private String provider;
    private String guest;

    @Before
    public void setUp() {
        AppHost.freshApp();
    }

    // ---- setup through the stand-in

    private void users(String mobile) {
        provider = AppHost.loggedInProvider(mobile).getAccess_token();
        guest = api("POST", "auth/signup", null, "name", "Sara Guest", "mobile", "059" + mobile.substring(3),
                "password", "secret1", "city_id", "1", "type", "1").getAsJsonObject("User").get("access_token").getAsString();
    }

    /** A place of the logged-in provider, kept off the map (its coordinates are short). */
    private int place(String name, String category) {
        return AppHost.addPlace(provider, 1, "name", name, "category_id", category, "price", "500", "lat", "24.7", "lng", "46.6");
    }

    /** The guest books days from..to of next month; returns the order id. */
    private int book(int place, int from, int to) {
        return api("POST", "orders", guest, "place_id", "" + place, "enter_at", day(from), "leave_at", day(to),
                "payment_method_id", "1", "user_mobile", "0511111111").getAsJsonObject("Order").get("id").getAsInt();
    }

    private String day(int d) {
        return month.withDayOfMonth(d).toString();
    }

    private void answer(int order, String status, String... reason) {
        List<String> form = new ArrayList<>(Arrays.asList("_method", "PUT", "status", status));
        if (reason.length > 0) form.addAll(Arrays.asList("reject_reason", reason[0]));
        api("POST", "orders/" + order, provider, form.toArray(new String[0]));
    }

    // ---- the app's screens

    /** From the start with the stored provider: Splash opens the main pager on Home. */
    private HomeProviderActivity start() {
        return AppHost.start();
    }

    private static <T extends Fragment> View page(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return f.getView();
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static List<String> rows(RecyclerView list, int count) {
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count
                && !list.hasPendingAdapterUpdates() && !list.isLayoutRequested() && list.getChildCount() > 0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) texts.add(String.join("|", visibleTexts(list.getChildAt(i))));
        return texts;
    }

    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the app's info/error dialog and returns its body text. */
    private static String message() {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.close_dialog) != null);
        return text(ShadowDialog.getLatestDialog(), R.id.text_body_error_dialog);
    }

    /** In an expired session the server's answer to an accept and to a reject from row 0 is shown. */
    private static void answersInAnExpiredSession(RecyclerView list) {
        AppHost.useToken("expired");
        row(list, 0).findViewById(R.id.layout_accept).performClick();
        click(dialog(), R.id.yes_dialog);
        AppHost.closeMessage("Unauthenticated.");
        row(list, 0).findViewById(R.id.layout_reject).performClick();
        ((EditText) dialog().findViewById(R.id.text_body_error_dialog)).setText("Fully booked");
        click(dialog(), R.id.yes_dialog);
        AppHost.closeMessage("Unauthenticated.");
    }

    private static boolean painted(View calendar, int day, LocalDate month) {
        View cell = calendar.findViewWithTag(CalendarDay.from(month.withDayOfMonth(day)));
        return cell.getBackground() != null;
    }

    // ---- 1. Home page

    @Test
    public void homePageShowsCountsBookedDaysAndLatestBookings() {
        users("0510000001");
        int palm = place("Palm Chalet", "1"), blue = place("Blue Resort", "2");
        api("POST", "offers", provider, "place_id", "" + blue, "name", "Summer", "price", "400",
                "start_at", day(1), "expired_at", day(28));
        for (int d : new int[]{3, 8, 10, 12, 16}) book(palm, d, d == 3 ? 5 : d);
        answer(book(palm, 14, 14), "1");
        book(blue, 20, 21);
        answer(book(blue, 25, 25), "2", "Closed for works");

        HomeProviderActivity home = start();
        View page = page(home, HomeProviderFragment.class);
        RecyclerView list = page.findViewById(R.id.recyclerView_places);
        // The latest bookings come 6 a request: the second page follows as the rows show.
        List<String> shown = rows(list, 8);
        assertEquals("Blue Resort|Rejected|Sara Guest|" + day(25) + "|" + day(25), shown.get(0));
        assertEquals("Palm Chalet|New|Sara Guest|" + day(3) + "|" + day(5) + "|Accept|Reject", shown.get(7));
        assertEquals(Arrays.asList("1", "Chalets", "1", "Resorts", "1", "Offers"), visibleTexts(page.findViewById(R.id.recyclerView)));
        // The top cards show counts only: a tap opens no screen chosen by the count.
        for (int i = 0; i < 3; i++) row(page.findViewById(R.id.recyclerView), i).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(Arrays.asList("1", "Accepted reservations", "1", "Declined reservations", "0", "Completed reservations",
                "6", "Waiting reservations"), visibleTexts(page.findViewById(R.id.recyclerViewAnalytics)));

        // The calendar shows the booked days of the place chosen with the spinner (the first one at start).
        Spinner spinner = page.findViewById(R.id.spinner_names);
        ViewGroup calendar = page.findViewById(R.id.calendarView);
        idleUntil(() -> spinner.getCount() == 3);
        assertEquals("Palm Chalet", spinner.getSelectedItem());
        ((ViewGroup) calendar.getChildAt(0)).getChildAt(2).performClick();
        for (int d : new int[]{3, 4, 5, 8, 14, 16}) assertTrue("day " + d, painted(calendar, d, month));
        assertTrue(!painted(calendar, 6, month) && !painted(calendar, 20, month));
        spinner.setSelection(2);
        idleUntil(() -> painted(calendar, 20, month));
        assertTrue(painted(calendar, 21, month) && !painted(calendar, 25, month) && !painted(calendar, 3, month));

        // A booking made meanwhile shows after a pull to refresh.
        book(blue, 27, 27);
        AppHost.pull(page.findViewById(R.id.swipeRefreshLayout));
        assertTrue(rows(list, 9).get(0).startsWith("Blue Resort|New|Sara Guest|" + day(27)));

        // A row's Accept tapped as a refresh puts the new rows in place of the old ones (before
        // they are laid out) answers no other booking.
        int later = book(blue, 28, 28);
        View leaving = list.getChildAt(0);
        Dialog shownBefore = ShadowDialog.getLatestDialog();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                if (positionStart == 0) leaving.findViewById(R.id.layout_accept).performClick();
            }
        });
        AppHost.pull(page.findViewById(R.id.swipeRefreshLayout));
        assertTrue(rows(list, 10).get(0).startsWith("Blue Resort|New|Sara Guest|" + day(28)));
        assertEquals(shownBefore, ShadowDialog.getLatestDialog());
        assertEquals("0", status(later));

        answersInAnExpiredSession(list);
    }

    /** A session that ended on the server: a bookings page that fails to load says why. */
    @Test
    public void latestBookingsSayWhyAPageFailedToLoad() {
        users("0510001901");
        int palm = place("Palm Chalet", "1");
        for (int d = 1; d <= 8; d++) book(palm, d, d);

        HomeProviderActivity home = start();
        View page = page(home, HomeProviderFragment.class);
        RecyclerView list = page.findViewById(R.id.recyclerView_places);
        rows(list, 8);
        // After a pull the first page (6 bookings) comes back; the session ends before the rows ask
        // for the second.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                if (positionStart == 0) AppHost.useToken("expired");
            }
        });
        AppHost.pull(page.findViewById(R.id.swipeRefreshLayout));
        idleUntil(() -> "Unauthenticated.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, list.getAdapter().getItemCount());

        // Another pull: now the first page fails too, and says so.
        int toasts = ShadowToast.shownToastCount();
        AppHost.pull(page.findViewById(R.id.swipeRefreshLayout));
        idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Unauthenticated.", ShadowToast.getTextOfLatestToast());
    }

    // ---- 2. Bookings page

    @Test
    public void bookingsPagePagesRefreshesAndOpensSheetAndPlace() {
        users("0510000002");
        int palm = place("Palm Chalet", "1");
        for (int d = 1; d <= 12; d++) book(palm, d, d);

        HomeProviderActivity home = start();
        home.findViewById(R.id.tab_booking).performClick();
        View page = page(home, MyBookingFragment.class);
        RecyclerView list = page.findViewById(R.id.recyclerView_booking);
        assertTrue(rows(list, 10).get(0).startsWith("Palm Chalet|New|Sara Guest|" + day(12) + "|" + day(12)));
        // Scrolling to the end asks for the next page (10 a request). Asked in an expired session,
        // the server's answer is shown, and the next scroll to the end asks for that page again.
        AppHost.useToken("expired");
        list.scrollBy(0, 10000);
        AppHost.closeMessage("Unauthenticated.");
        AppHost.useToken(provider);
        list.scrollBy(0, -10);
        rows(list, 12);

        // A pull to refresh starts again from the first page, the newest booking first.
        book(palm, 20, 22);
        AppHost.pull(page.findViewById(R.id.swipeRefreshLayout));
        idleUntil(() -> list.getChildCount() > 0 && visibleTexts(list.getChildAt(0)).contains(day(20)));
        // It stays at its first page until a scroll to its end.
        long settled = System.currentTimeMillis() + 1500;
        idleUntil(() -> System.currentTimeMillis() > settled);
        assertEquals(10, list.getAdapter().getItemCount());

        // A row opens its booking sheet; the place name there opens the place.
        row(list, 0).performClick();
        Dialog sheet = dialog();
        assertEquals("Palm Chalet", text(sheet, R.id.text_dialog_name_place));
        assertEquals("Sara Guest", text(sheet, R.id.edit_name));
        assertEquals("0590000002  | 0511111111", text(sheet, R.id.edit_phone));
        assertEquals("1500 SAR", text(sheet, R.id.edit_price));
        assertEquals(day(20) + " " + day(22), text(sheet, R.id.editfrom_date) + " " + text(sheet, R.id.editto_date));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.btn_accept).getVisibility());
        click(sheet, R.id.text_dialog_name_place);
        assertTrue(!sheet.isShowing());
        Intent opened = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(DetailsPlaceActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(palm, opened.getIntExtra("id", 0));
        Activity details = Robolectric.buildActivity(DetailsPlaceActivity.class, opened).setup().get();
        TextView name = details.findViewById(R.id.name_place_text);
        idleUntil(() -> name.getText().toString().equals("Palm Chalet"));
    }

    /** The row at the adapter position, brought into view. */
    // ---- 3. Accept and reject

    @Test
    public void acceptFromRowRejectFromSheetWithReason() {
        users("0510000003");
        int palm = place("Palm Chalet", "1");
        int first = book(palm, 3, 4), second = book(palm, 8, 8), third = book(palm, 10, 10);

        HomeProviderActivity home = start();
        home.findViewById(R.id.tab_booking).performClick();
        RecyclerView list = page(home, MyBookingFragment.class).findViewById(R.id.recyclerView_booking);
        rows(list, 3);

        // Accept from the row: confirm, the server's answer, and the reloaded row shows its status.
        row(list, 2).findViewById(R.id.layout_accept).performClick();
        click(dialog(), R.id.yes_dialog);
        assertEquals("The order was accepted.", message());
        click(dialog(), R.id.close_dialog);
        idleUntil(() -> visibleTexts(row(list, 2)).contains("Accepted"));
        assertEquals(Arrays.asList("Palm Chalet", "Accepted", "Sara Guest", day(3), day(4)), visibleTexts(row(list, 2)));

        // Reject from the sheet: an empty reason is refused, "No" closes the dialog and nothing is sent.
        row(list, 1).performClick();
        click(dialog(), R.id.btn_reject);
        Dialog reject = dialog();
        assertEquals("Enter the reason for rejection", text(reject, R.id.text_title_error_dialog));
        click(reject, R.id.yes_dialog);
        assertEquals("This field is required", ((EditText) reject.findViewById(R.id.text_body_error_dialog)).getError());
        assertTrue(reject.isShowing());
        click(reject, R.id.no_dialog);
        assertTrue(!reject.isShowing());
        assertEquals("0", status(second));
        row(list, 1).performClick();
        click(dialog(), R.id.btn_reject);
        ((EditText) dialog().findViewById(R.id.text_body_error_dialog)).setText("Fully booked");
        click(dialog(), R.id.yes_dialog);
        assertEquals("The order was rejected.", message());
        click(dialog(), R.id.close_dialog);
        idleUntil(() -> visibleTexts(row(list, 1)).contains("Rejected"));
        assertEquals(Arrays.asList("Palm Chalet", "Rejected", "Sara Guest", day(8), day(8), "Fully booked"),
                visibleTexts(row(list, 1)));
        assertEquals("1 2", status(first) + " " + status(second));

        // An order answered elsewhere meanwhile: the server's refusal is shown.
        answer(third, "1");
        row(list, 0).findViewById(R.id.layout_accept).performClick();
        click(dialog(), R.id.yes_dialog);
        assertEquals("This order was already answered.", message());
        click(dialog(), R.id.close_dialog);

        answersInAnExpiredSession(list);
    }

    @Test
    public void leavingBeforeAnAnswerLandsKeepsTheAppRunning() {
        users("0510000007");
        int palm = place("Palm Chalet", "1");
        int first = book(palm, 3, 3), second = book(palm, 8, 8);

        ActivityController<HomeProviderActivity> controller = AppHost.kept(Robolectric.buildActivity(SplashActivity.class).setup().get());
        HomeProviderActivity home = controller.get();
        RecyclerView latest = page(home, HomeProviderFragment.class).findViewById(R.id.recyclerView_places);
        RecyclerView list = page(home, MyBookingFragment.class).findViewById(R.id.recyclerView_booking);
        rows(latest, 2);
        rows(list, 2);
        // A slow server: the accepts from the home page and from the bookings page are answered only
        // after the user has pressed back and left.
        synchronized (AppHost.SERVER) {
            row(latest, 0).findViewById(R.id.layout_accept).performClick();
            click(dialog(), R.id.yes_dialog);
            home.findViewById(R.id.tab_booking).performClick();
            row(list, 1).findViewById(R.id.layout_accept).performClick();
            click(dialog(), R.id.yes_dialog);
            home.onBackPressed();
            controller.pause().stop().destroy();
        }
        idleUntil(() -> "1 1".equals(status(first) + " " + status(second)));
        long landed = System.currentTimeMillis() + 1500;
        idleUntil(() -> System.currentTimeMillis() > landed);
    }

    private String status(int order) {
        for (JsonElement o : api("GET", "orders?per_page=50", provider).getAsJsonArray("Orders"))
            if (o.getAsJsonObject().get("id").getAsInt() == order) return o.getAsJsonObject().get("status").getAsString();
        throw new AssertionError("no order " + order);
    }

    // ---- 4. More page

    @Test
    public void morePageRowsOpenPagesAndScreens() {
        users("0510000004");
        HomeProviderActivity home = start();
        ViewPager pager = home.findViewById(R.id.viewPager);
        RecyclerView more = page(home, MoreFragment.class).findViewById(R.id.recyclerView);
        int[][] pages = {{0, 2}, {3, 1}, {4, 3}};
        for (int[] p : pages) {
            home.findViewById(R.id.tab_more).performClick();
            assertEquals(4, pager.getCurrentItem());
            row(more, p[0]).performClick();
            assertEquals(p[1], pager.getCurrentItem());
        }
        assertEquals("Offers", text(home, R.id.toolbarNameTxt));
        // This provider has no places nor bookings: no place to choose above the calendar, and the
        // bookings page says there are none.
        assertEquals(View.GONE, page(home, HomeProviderFragment.class).findViewById(R.id.layout_spinner).getVisibility());
        assertEquals(Arrays.asList("No reservations yet"), visibleTexts(page(home, MyBookingFragment.class)));
        home.findViewById(R.id.tab_more).performClick();

        // The Notifications, Contact us, About and Privacy policy rows are taken in the tests below.
        row(more, 1).performClick();
        ForgetPasswordActivity profile = AppHost.follow(home);
        assertEquals("Profile", text(profile, R.id.toolbarNameTxt));
        assertTrue(profile.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof MyProfileListFragment);
        row(more, 8).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=mytrip.app.mytripapp", store.getDataString());
    }

    // ---- 5. Notifications

    @Test
    public void notificationsListAndAllMarkedRead() {
        users("0510000005");
        int palm = place("Palm Chalet", "1");
        book(palm, 3, 3);
        answer(book(palm, 8, 9), "1");

        HomeProviderActivity home = start();
        home.findViewById(R.id.tab_more).performClick();
        row(page(home, MoreFragment.class).findViewById(R.id.recyclerView), 2).performClick();
        Activity notifications = AppHost.follow(home);
        RecyclerView list = notifications.findViewById(R.id.recycler_view);
        List<String> shown = rows(list, 3);
        assertEquals(Arrays.asList("Booking accepted|The booking of Palm Chalet from " + day(8) + " to " + day(9) + " was accepted.",
                "New booking|A new booking of Palm Chalet from " + day(8) + " to " + day(9) + ".",
                "New booking|A new booking of Palm Chalet from " + day(3) + " to " + day(3) + "."), shown);
        // Unread at opening (highlighted), and opening the list marks them all read on the server.
        assertEquals(notifications.getColor(R.color.colorPrimary),
                ((TextView) list.getChildAt(0).findViewById(R.id.text_title)).getCurrentTextColor());
        idleUntil(() -> {
            for (JsonElement n : api("GET", "notifications", provider).getAsJsonArray("Notifications"))
                if (n.getAsJsonObject().get("read_at").isJsonNull()) return false;
            return true;
        });

        // 19 more bookings and a pull to refresh: the newest 10 come first, and each scroll to the
        // end adds the next page of 10, that page alone, until all 22 show.
        for (int d = 10; d <= 28; d++) book(palm, d, d);
        AppHost.pull(notifications.findViewById(R.id.swipeRefreshLayout));
        idleUntil(() -> list.getChildCount() > 0 && visibleTexts(list.getChildAt(0)).get(1)
                .equals("A new booking of Palm Chalet from " + day(28) + " to " + day(28) + "."));
        rows(list, 10);
        list.scrollBy(0, 10000);
        rows(list, 20);
        int[] turns = {0};
        idleUntil(() -> ++turns[0] > 20);
        assertEquals(20, list.getAdapter().getItemCount());
        list.scrollBy(0, 10000);
        rows(list, 22);
        assertEquals(shown.get(2), String.join("|", visibleTexts(row(list, 21))));
    }

    @Test
    public void notificationsTellAFailedLoad() {
        AppHost.loggedInProvider("0510002101");
        HomeProviderActivity home = start();
        home.findViewById(R.id.tab_more).performClick();

        // No line to the server: the screen tells the failure.
        AppHost.line("GetNotifications", chain -> {
            throw new IOException("Failed to connect to the server");
        });
        row(page(home, MoreFragment.class).findViewById(R.id.recyclerView), 2).performClick();
        Activity notifications = AppHost.follow(home);
        AppHost.closeMessage("Failed to connect to the server");

        // A session that ended on the server: a pull to refresh tells the server's message.
        AppHost.line("GetNotifications", chain -> chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer expired").build()));
        AppHost.pull(notifications.findViewById(R.id.swipeRefreshLayout));
        AppHost.closeMessage("Unauthenticated.");
    }

    // ---- 6. Contact us, About, Privacy policy

    @Test
    public void contactUsDetailsLinksAndMessage() {
        users("0510000006");
        HomeProviderActivity home = start();
        home.findViewById(R.id.tab_more).performClick();
        RecyclerView more = page(home, MoreFragment.class).findViewById(R.id.recyclerView);
        row(more, 6).performClick();
        assertTrue(text(AppHost.follow(home), R.id.body_text).startsWith("My Trip helps owners of chalets"));
        row(more, 7).performClick();
        assertTrue(text(AppHost.follow(home), R.id.body_text).startsWith("We keep your data only to run your bookings"));

        row(more, 5).performClick();
        ForgetPasswordActivity contact = AppHost.follow(home);
        assertEquals(Arrays.asList("Contact us", "Contact information", "support@mytrip.example", "0500000000", "966500000000",
                "instagram.com/mytrip", "twitter.com/mytrip", "facebook.com/mytrip"),
                visibleTexts(contact.findViewById(R.id.layout)).subList(0, 8));
        int[] links = {R.id.text_email, R.id.text_phone, R.id.text_whatsapp, R.id.text_instagram, R.id.text_twitter, R.id.text_facebook};
        String[] opens = {"mailto:support@mytrip.example", "tel:0500000000", "https://api.whatsapp.com/send?phone=966500000000",
                "https://instagram.com/mytrip", "https://twitter.com/mytrip", "https://facebook.com/mytrip"};
        for (int i = 0; i < links.length; i++) {
            contact.findViewById(links[i]).performClick();
            Intent sent = shadowOf(contact).getNextStartedActivity();
            if (Intent.ACTION_CHOOSER.equals(sent.getAction())) sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(opens[i], sent.getData().getScheme() + ":" + sent.getData().getSchemeSpecificPart());
        }

        // Send a message: an empty message, then an empty title, are refused in the dialog.
        contact.findViewById(R.id.card_send_ticket).performClick();
        Dialog ticket = dialog();
        EditText title = ticket.findViewById(R.id.edit_title), body = ticket.findViewById(R.id.edit_message);
        click(ticket, R.id.btn_send);
        assertEquals("This field is required", body.getError());
        body.setText("The calendar is great");
        click(ticket, R.id.btn_send);
        assertEquals("This field is required", title.getError());
        title.setText("Thanks");
        click(ticket, R.id.btn_send);
        assertEquals("Your message was sent, thank you.", message());
        click(dialog(), R.id.close_dialog);
        assertTrue(contact.isFinishing());

        // Back while a message is sent: the screen closes, and the reply lands on the page it closed.
        row(more, 5).performClick();
        ActivityController<ForgetPasswordActivity> again = Robolectric.buildActivity(ForgetPasswordActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        again.get().findViewById(R.id.card_send_ticket).performClick();
        ticket = dialog();
        ((EditText) ticket.findViewById(R.id.edit_title)).setText("Again");
        ((EditText) ticket.findViewById(R.id.edit_message)).setText("The map is great too");
        click(ticket, R.id.btn_send);
        again.get().findViewById(R.id.layout_back).performClick();
        assertTrue(again.get().isFinishing());
        again.pause().stop().destroy();
        AppHost.repliesLand();
    }
}

/*
 * Drives the provider app end to end under Robolectric. Each test logs in a provider and seeds
 * places, offers and orders through AppHost.api. It then starts at the splash screen and taps
 * through the home pager's Offers and Bookings tabs, the offer form, the offers and places lists
 * and the booking steps. A screen opened for a result is built by hand from the intent its caller
 * started, and its result is handed back with deliver. The fields home, details, detailsRequest
 * and bookingRequest carry the screens reached so far, so start must run before started(), and
 * openBooking before either request is delivered. Replies are awaited by polling conditions with
 * AppHost.idleUntil.
 */
package mytrip.app.mytripprovider;

import static mytrip.app.mytripprovider.AppHost.closeMessage;
import static mytrip.app.mytripprovider.AppHost.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mytrip.app.mytripprovider.Manager.AppPreferences;
import mytrip.app.mytripprovider.UI.Activites.AddOfferActivity;
import mytrip.app.mytripprovider.UI.Activites.CreateReservationActivity;
import mytrip.app.mytripprovider.UI.Activites.DetailsPlaceActivity;
import mytrip.app.mytripprovider.UI.Activites.HomeProviderActivity;
import mytrip.app.mytripprovider.UI.Activites.OffersActivity;
import mytrip.app.mytripprovider.UI.Activites.PlacesActivity;
import mytrip.app.mytripprovider.UI.Activites.SplashActivity;
import mytrip.app.mytripprovider.UI.Fragments.MyBookingFragment;
import mytrip.app.mytripprovider.UI.Fragments.OffersListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.threeten.bp.LocalDate;

/** Offers, the place lists and bookings, through the screens from the start. */
@RunWith(RobolectricTestRunner.class)
public class OffersJobsTest {
    /** Tomorrow: the first day the calendars let a user pick. */
    private final LocalDate day1 = LocalDate.now().plusDays(1);
    /**
     * Set by start() to what AppHost.kept returns for the home activity. deliverToHome waits until
     * home.get() returns a different activity, so helpers always read the current home through
     * this controller rather than keeping an old instance.
     */
    private ActivityController<HomeProviderActivity> home;

    @Before
    public void setUp() {
        // Runs before every test, so each one begins from AppHost.freshApp's state and not from
        // what the previous test stored or seeded.
        AppHost.freshApp();
    }

    /**
     * Twelve places with offers on the first eleven give pages of ten. The lists are expected
     * newest first: the places list pages 10 then 12, and the offers list pages 10 then 11.
     */
    @Test
    public void offersPagePagesPlacesAndOffersAndOpensAPlace() {
        // The token is kept so the session can be restored after the expired-token check below.
        String token = AppHost.loggedInProvider("0571200101").getAccess_token();
        twelvePlaces(token);
        View page = offersPage(start());
        // Row 0 is the newest place, "Place 12", because twelvePlaces creates them in order 1 to
        // 12.
        RecyclerView places = list(page, R.id.recyclerView_places, 10);
        assertEquals("Place 12", text(row(places, 0), R.id.row_name));
        // Scrolling far past the end should fetch page two, which brings the count from 10 to 12.
        places.scrollBy(0, 100000);
        list(page, R.id.recyclerView_places, 12);
        // Row 11 is the oldest place, "Place 1". Its 400 offer is below the 500 place price, so
        // the details show 400 SAR.
        row(places, 11).performClick();
        // launch first asserts that the started intent targets DetailsPlaceActivity, then builds
        // that screen from it.
        DetailsPlaceActivity details = launch(DetailsPlaceActivity.class, started().intent);
        AppHost.idleUntil(() -> text(details, R.id.name_place_text).equals("Place 1"));
        assertEquals("400 " + string(R.string.SAR), text(details, R.id.text_new_price));

        // layout_offer switches the page to the offers list. Its first row is the newest, "Offer
        // 11", showing the place's 500 as the old price and the offer's 400 as the new one.
        page.findViewById(R.id.layout_offer).performClick();
        RecyclerView offers = list(page, R.id.recyclerView_offers, 10);
        View first = row(offers, 0);
        assertEquals("Offer 11", text(first, R.id.row_name_offer));
        assertEquals("500", text(first, R.id.text_old_price));
        assertEquals("400", text(first, R.id.text_new_price));
        offers.scrollBy(0, 100000);
        list(page, R.id.recyclerView_offers, 11);

        // Places again: a small scroll at the top loads no more. Then scrolled to the end, and
        // offers within the second: offers still page on.
        page.findViewById(R.id.layout_add_offer).performClick();
        // Going back to places reloads page one. A 10-pixel scroll near the top must not fetch
        // page two, and settle lets any reply land before the count is checked.
        list(page, R.id.recyclerView_places, 10).scrollBy(0, 10);
        settle();
        // places is the same RecyclerView found earlier, so its adapter reflects the reload.
        assertEquals(10, places.getAdapter().getItemCount());
        // With places scrolled to the end, switching to offers must still start a fresh offers
        // list of 10 that pages to 11 on its own scroll.
        places.scrollBy(0, 100000);
        page.findViewById(R.id.layout_offer).performClick();
        list(page, R.id.recyclerView_offers, 10).scrollBy(0, 100000);
        list(page, R.id.recyclerView_offers, 11);

        // A session that has expired on the server: the dialog shows the server's refusal.
        AppHost.useToken("expired");
        // With the expired token the offers request is refused. closeMessage waits for the dialog
        // carrying the server's "Unauthenticated." text and closes it.
        page.findViewById(R.id.layout_offer).performClick();
        closeMessage("Unauthenticated.");
        // The real token is restored so the next request is not also refused for the session.
        AppHost.useToken(token);

        // The network drops the replies: an error dialog, and no crash once the user has left.
        AppHost.line(null, AppHost.DROPPED);
        // With the replies dropped, the offers reload ends in the app's error dialog, whose title
        // is the R.string.error text.
        page.findViewById(R.id.layout_offer).performClick();
        View failed = dialog(R.id.close_dialog);
        assertEquals(string(R.string.error), text(failed, R.id.text_title_error_dialog));
        failed.findViewById(R.id.close_dialog).performClick();
        // A places reload is left in flight while home is taken through pause, stop and destroy.
        // settle then lets the reply land on a destroyed screen, and the test passes only if
        // nothing throws.
        page.findViewById(R.id.layout_add_offer).performClick();
        home.pause().stop().destroy();
        settle();
    }

    /**
     * Adds an offer to a place through the form, then checks the offer on the offers tab and in
     * the place's details.
     */
    @Test
    public void addOfferToAPlaceShowsItInTheOffersAndOnThePlace() {
        // One category-1 place priced 600, so the 450 offer below stays under the place price.
        place(AppHost.loggedInProvider("0571200201").getAccess_token(), "Sea chalet", 1, "600");
        View page = offersPage(start());
        // On a places row, layout_edit opens the offer form for that place, for a result.
        row(list(page, R.id.recyclerView_places, 1), 0).findViewById(R.id.layout_edit).performClick();
        // The request is kept so the form's result can be delivered back to home later.
        IntentForResult request = started();
        AddOfferActivity form = openForm(request);
        // The AddOffer title shows the form is in new-offer mode and not editing.
        assertEquals(string(R.string.AddOffer), text(form, R.id.toolbarNameTxt));
        ((EditText) form.findViewById(R.id.nameEditText)).setText("Summer days");
        ((EditText) form.findViewById(R.id.priceEditText)).setText("450");
        // Tapping the from-date layout opens the calendar. The first pick fills the start and the
        // second fills the end, which is why editto_date then holds day1 plus 4.
        form.findViewById(R.id.layout_editfrom_date).performClick();
        pickDay(form.findViewById(R.id.calendarView), day1.plusDays(1));
        pickDay(form.findViewById(R.id.calendarView), day1.plusDays(4));
        assertEquals(day1.plusDays(4).toString(), text(form, R.id.editto_date));
        // The calendar slides in, and is hidden once its 500 ms slide has run.
        View calendar = form.findViewById(R.id.calendarView);
        // Just after the second pick the calendar is still visible. It goes GONE only when the
        // slide has run on the looper.
        assertEquals(View.VISIBLE, calendar.getVisibility());
        AppHost.idleUntil(() -> calendar.getVisibility() == View.GONE);
        form.findViewById(R.id.btn_save).performClick();
        closeMessage("The offer was added.");
        // A weak reference to the current home is taken before the result triggers its rebuild, so
        // freed can later tell whether that instance was collected.
        WeakReference<HomeProviderActivity> rebuilt = new WeakReference<>(home.get());
        // deliverToHome returns only after home.get() is a new activity, so the page is looked up
        // on the rebuilt home.
        deliverToHome(form, request);

        page = offersPage(home.get());
        page.findViewById(R.id.layout_offer).performClick();
        View offer = row(list(page, R.id.recyclerView_offers, 1), 0);
        assertEquals("Summer days", text(offer, R.id.row_name_offer));
        assertEquals("450", text(offer, R.id.text_new_price));
        page.findViewById(R.id.layout_add_offer).performClick();
        row(list(page, R.id.recyclerView_places, 1), 0).performClick();
        DetailsPlaceActivity details = launch(DetailsPlaceActivity.class, started().intent);
        // Waiting for layout_body to become visible makes the price and offer-count checks read
        // loaded data, not the empty layout.
        AppHost.idleUntil(() -> details.findViewById(R.id.layout_body).getVisibility() == View.VISIBLE);
        // The place's 600 is now shown as the offer's 450 SAR, and its offer count is 1.
        assertEquals("450 " + string(R.string.SAR), text(details, R.id.text_new_price));
        assertEquals("1", text(details, R.id.text_offer_count));
        // The home screen that the rebuild replaced is let go: what outlives it holds no reference.
        assertTrue(AppHost.freed(rebuilt));
    }

    /**
     * Each save stops at the first empty field, in the order name, price, from date, to date, and
     * sets required_field on that field only.
     */
    @Test
    public void offerFormShowsItsChecksAndTheServersRefusal() {
        place(AppHost.loggedInProvider("0571200301").getAccess_token(), "Hill chalet", 1, "600");
        View page = offersPage(start());
        row(list(page, R.id.recyclerView_places, 1), 0).findViewById(R.id.layout_edit).performClick();
        AddOfferActivity form = openForm(started());
        EditText name = form.findViewById(R.id.nameEditText);
        EditText price = form.findViewById(R.id.priceEditText);
        EditText from = form.findViewById(R.id.editfrom_date);
        EditText to = form.findViewById(R.id.editto_date);
        View save = form.findViewById(R.id.btn_save);
        save.performClick();
        assertEquals(string(R.string.required_field), name.getError().toString());
        name.setText("Winter deal");
        save.performClick();
        assertEquals(string(R.string.required_field), price.getError().toString());
        price.setText("650");
        save.performClick();
        assertEquals(string(R.string.required_field), from.getError().toString());

        form.findViewById(R.id.layout_editfrom_date).performClick();
        View calendar = form.findViewById(R.id.calendarView);
        // Today is either not rendered or disabled, since the earliest day the calendar lets a
        // user pick is tomorrow.
        View today = calendar.findViewWithTag(CalendarDay.from(LocalDate.now()));
        assertTrue(today == null || !today.isEnabled());
        // The start is day1 plus 4. An end picked before it (day1 plus 1) is refused with the
        // Wrongtiming toast and leaves the to field empty.
        pickDay(calendar, day1.plusDays(4));
        pickDay(calendar, day1.plusDays(1));
        assertEquals(string(R.string.Wrongtiming), ShadowToast.getTextOfLatestToast().trim());
        assertEquals("", to.getText().toString());
        save.performClick();
        assertEquals(string(R.string.required_field), to.getError().toString());

        // An end of day1 plus 5 is after the start, so the form is complete. The server then
        // refuses 650, which is above the place's 600, and the dialog body carries its message.
        pickDay(calendar, day1.plusDays(5));
        save.performClick();
        View refused = dialog(R.id.close_dialog);
        assertEquals(string(R.string.error), text(refused, R.id.text_title_error_dialog));
        assertEquals("The offer price must be lower than the place price.", text(refused, R.id.text_body_error_dialog));

        // A session that has expired on the server: the save and a reload show the server's refusal.
        refused.findViewById(R.id.close_dialog).performClick();
        // A price of 550 is under 600, so only the expired session causes the refusal that
        // follows.
        price.setText("550");
        AppHost.useToken("expired");
        save.performClick();
        closeMessage("Unauthenticated.");
        // Pulling the form's swipe-refresh reloads its data with the same expired token and gets
        // the same refusal.
        AppHost.pull(form.findViewById(R.id.swipeRefreshLayout));
        closeMessage("Unauthenticated.");
    }

    @Test
    public void editAnOfferThenDeleteOne() {
        String token = AppHost.loggedInProvider("0571200401").getAccess_token();
        // Early bird starts tomorrow, as the offer helper sets it. Weekend is posted directly with
        // a start of day1 plus 3, so the end date check below has a later start to test against.
        offer(token, place(token, "Dune camp", 3, "500"), "Early bird", "420");
        AppHost.api("POST", "offers", token, "place_id", "" + place(token, "Oasis camp", 3, "500"), "name", "Weekend",
                "price", "400", "start_at", day1.plusDays(3).toString(), "expired_at", day1.plusDays(30).toString());
        // Weekend was created last, so it is row 0 in the newest-first offers list.
        View page = offersPage(start());
        // Places reloaded, and offers tapped before that reply lands: the offers stay shown alone.
        page.findViewById(R.id.layout_add_offer).performClick();
        page.findViewById(R.id.layout_offer).performClick();
        RecyclerView shown = list(page, R.id.recyclerView_offers, 2);
        settle();
        assertEquals(View.GONE, page.findViewById(R.id.recyclerView_places).getVisibility());
        // On an offer row, layout_show opens the edit form, while layout_edit, used further down,
        // asks to delete.
        row(shown, 0).findViewById(R.id.layout_show).performClick();
        IntentForResult request = started();
        AddOfferActivity form = openForm(request);
        // The editOffer title and the prefilled name and price show that the form loaded the
        // existing offer.
        assertEquals(string(R.string.editOffer), text(form, R.id.toolbarNameTxt));
        assertEquals("Weekend", text(form, R.id.nameEditText));
        assertEquals("400", text(form, R.id.priceEditText));
        // A new end before the offer's start is refused.
        form.findViewById(R.id.layout_editto_date).performClick();
        pickDay(form.findViewById(R.id.calendarView), day1.plusDays(1));
        assertEquals(string(R.string.Wrongtiming), ShadowToast.getTextOfLatestToast().trim());
        assertEquals("", text(form, R.id.editto_date));
        // Day1 plus 9 is after the start and is accepted as the new end.
        pickDay(form.findViewById(R.id.calendarView), day1.plusDays(9));
        ((EditText) form.findViewById(R.id.priceEditText)).setText("350");
        // A session that has expired on the server: the dialog shows the server's refusal.
        AppHost.useToken("expired");
        form.findViewById(R.id.btn_save).performClick();
        closeMessage("Unauthenticated.");
        AppHost.useToken(token);
        // The same save with the real token succeeds. The earlier refusal must leave the form
        // ready to submit again.
        form.findViewById(R.id.btn_save).performClick();
        closeMessage("The offer was updated.");
        deliverToHome(form, request);

        page = offersPage(home.get());
        page.findViewById(R.id.layout_offer).performClick();
        RecyclerView offers = list(page, R.id.recyclerView_offers, 2);
        // Row 0 is still Weekend, now at 350.
        assertEquals("350", text(row(offers, 0), R.id.text_new_price));
        // The server's first Places entry holds the edited offer, and its expired_at must equal
        // the picked day1 plus 9.
        assertEquals(day1.plusDays(9).toString(), AppHost.api("GET", "offers", token).getAsJsonArray("Places").get(0)
                .getAsJsonObject().getAsJsonObject("Offer").get("expired_at").getAsString());
        row(offers, 0).findViewById(R.id.layout_edit).performClick();
        View ask = dialog(R.id.yes_dialog);
        assertEquals(string(R.string.whodeletedofferpermanently), text(ask, R.id.text_body_error_dialog));
        // Answering no closes the confirmation without deleting, so the second tap below must ask
        // again.
        ask.findViewById(R.id.no_dialog).performClick();
        row(offers, 0).findViewById(R.id.layout_edit).performClick();
        dialog(R.id.yes_dialog).findViewById(R.id.yes_dialog).performClick();
        closeMessage("The offer was deleted.");
        // After deleting Weekend, the list reloads to a single row, Early bird, and the server
        // also lists one offer.
        assertEquals("Early bird", text(row(list(page, R.id.recyclerView_offers, 1), 0), R.id.row_name_offer));
        assertEquals(1, AppHost.api("GET", "offers", token).getAsJsonArray("Places").size());
    }

    /**
     * OffersActivity is built on its own, after start() has run the splash with the logged-in
     * provider.
     */
    @Test
    public void offersActivityListsTheOffersPagedRefreshesAndOpensOne() {
        String token = AppHost.loggedInProvider("0571200501").getAccess_token();
        // ids keeps the place ids in creation order, so ids[11] is "Place 12", the one place
        // without an offer.
        int[] ids = twelvePlaces(token);
        start();
        OffersActivity offers = Robolectric.buildActivity(OffersActivity.class).setup().get();
        assertEquals(string(R.string.offers), text(offers, R.id.toolbarNameTxt));
        // Eleven offers page as 10 then 11. Row 0 is "Place 11", whose offer is the newest.
        RecyclerView list = list(offers.getWindow().getDecorView(), R.id.recyclerView, 10);
        assertEquals("Place 11", text(row(list, 0), R.id.text_title));
        assertEquals("400 " + string(R.string.SAR), text(row(list, 0), R.id.text_new_price));
        assertEquals("Abha", text(row(list, 0), R.id.city_text));
        list.scrollBy(0, 100000);
        list(offers.getWindow().getDecorView(), R.id.recyclerView, 11);
        // Row 1 is "Place 10", the second newest offer.
        row(list, 1).performClick();
        DetailsPlaceActivity details = launch(DetailsPlaceActivity.class, started().intent);
        AppHost.idleUntil(() -> text(details, R.id.name_place_text).equals("Place 10"));

        // An offer added since: a pull shows page 1 again, with it on top.
        offer(token, ids[11], "Offer 12", "400");
        AppHost.pull(offers.findViewById(R.id.swipeRefreshLayout));
        list(offers.getWindow().getDecorView(), R.id.recyclerView, 10);
        assertEquals("Place 12", text(row(list, 0), R.id.text_title));
        // A short scroll near the top fetches no further page.
        list.scrollBy(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        AppHost.api("GET", "offers", token);
        AppHost.idleUntil(() -> true);
        assertEquals(10, list.getAdapter().getItemCount());

        // A session that has expired on the server: a pull shows the server's refusal.
        AppHost.useToken("expired");
        AppHost.pull(offers.findViewById(R.id.swipeRefreshLayout));
        closeMessage("Unauthenticated.");
    }

    /**
     * For each KeyIntent value, PlacesActivity shows its title, its first row, the city Abha, and
     * its full count after one scroll to the end.
     */
    @Test
    public void placesActivityListsEachKeyPaged() {
        String token = AppHost.loggedInProvider("0571200601").getAccess_token();
        // He moves to Abha, where this class puts its places.
        AppPreferences.saveString(RuntimeEnvironment.getApplication(), "userJson", AppHost.api("POST", "auth/update", token,
                "name", "Provider", "mobile", "0571200601", "city_id", "4").getAsJsonObject("User").toString());
        // The provider is stored with city 4 first, so the places seeded here fall in the city
        // shown on every list.
        int[] ids = twelvePlaces(token);
        // Rating "Place 3" 5 is what puts it first in the "rate" list.
        AppHost.api("POST", "places/" + ids[2] + "/rate", token, "rate", "5", "review", "Lovely");
        start();
        // per_page=1 keeps the reply small, since only paging.total is read.
        int inCity = AppHost.api("GET", "places?city_id=4&per_page=1", token).getAsJsonObject("paging").get("total").getAsInt();
        // Each entry is key, toolbar title, expected first row (null when unchecked), and count
        // after one scroll. The city count is capped at 20, two pages of ten: with 12 places in
        // the city it expects 12, with 30 it expects 20.
        String[][] keys = {{"rate", string(R.string.TopRate), "Place 3", "12"}, {"new", string(R.string.New), "Place 12", "12"},
                {"city", "Abha", null, "" + Math.min(20, inCity)}, {"more", string(R.string.All), "Place 12", "12"}};
        // A new activity is built for each key, so no list state carries from one key to the next.
        for (String[] key : keys) {
            PlacesActivity places = Robolectric.buildActivity(PlacesActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), PlacesActivity.class).putExtra("KeyIntent", key[0])).setup().get();
            assertEquals(key[1], text(places, R.id.toolbarNameTxt));
            RecyclerView list = list(places.getWindow().getDecorView(), R.id.recyclerView, 10);
            // The key is the assertion message, so a failure names the list that broke.
            if (key[2] != null) assertEquals(key[0], key[2], text(row(list, 0), R.id.text_title));
            assertEquals("Abha", text(row(list, 0), R.id.city_text));
            list.scrollBy(0, 100000);
            list(places.getWindow().getDecorView(), R.id.recyclerView, Integer.parseInt(key[3]));
        }

        // Two pulls, then a scroll to the end: the next page is added, once.
        for (int i = 13; i <= 22; i++) place(token, "Place " + i, 3, "500");
        // With ten more places, 22 exist, and the "new" list first shows a page of 10.
        PlacesActivity news = openPlaces("new");
        RecyclerView list = list(news.getWindow().getDecorView(), R.id.recyclerView, 10);
        // Each pull is awaited by watching for a new adapter with rows, so two pulls fully finish
        // before scrolling.
        for (int pull = 0; pull < 2; pull++) {
            RecyclerView.Adapter<?> before = list.getAdapter();
            AppHost.pull(news.findViewById(R.id.swipeRefreshLayout));
            AppHost.idleUntil(() -> list.getAdapter() != before && list.getChildCount() > 0);
        }
        // One scroll to the end must bring the count to 20. Thirty more idle turns then give any
        // duplicate page-two request time to land, and the count must still be 20.
        list.scrollBy(0, 100000);
        list(news.getWindow().getDecorView(), R.id.recyclerView, 20);
        // A one-element array lets the lambda count turns while staying effectively final.
        int[] turns = {0};
        AppHost.idleUntil(() -> ++turns[0] == 30);
        assertEquals(20, list.getAdapter().getItemCount());

        // A session the server no longer knows, then a dropped connection: each list shows the error.
        AppHost.useToken("expired");
        // With the expired token every list, opened by each key, shows the server's refusal.
        for (String[] key : keys) {
            openPlaces(key[0]);
            closeMessage("Unauthenticated.");
        }
        // With the replies dropped, every list's dialog is expected to carry the text "null".
        AppHost.line(null, AppHost.DROPPED);
        for (String[] key : keys) {
            openPlaces(key[0]);
            closeMessage("null");
        }
    }

    /**
     * Builds PlacesActivity for the list selected by its KeyIntent extra, as the loop above does
     * inline.
     */
    private static PlacesActivity openPlaces(String key) {
        return Robolectric.buildActivity(PlacesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlacesActivity.class).putExtra("KeyIntent", key)).setup().get();
    }

    /**
     * Books a category-2 resort with a service and a category-1 chalet, checking dates, steps,
     * price and the provider's bookings list.
     */
    @Test
    public void bookingAPlaceWithServicesReachesTheProvidersBookings() {
        String token = AppHost.loggedInProvider("0571200701").getAccess_token();
        // The chalet is category 1 at 200, the resort category 2 at 300.
        place(token, "Lake chalet", 1, "200");
        // The feature pairs give the resort two services: feature 5 at 50 and feature 6 at 80.
        int resort = place(token, "Palm resort", 2, "300", "5", "50", "6", "80");
        // An existing order from day1 plus 2 to day1 plus 3 makes those days unavailable on the
        // calendar.
        AppHost.api("POST", "orders", token, "place_id", "" + resort, "enter_at", day1.plusDays(2).toString(),
                "leave_at", day1.plusDays(3).toString(), "payment_method_id", "1");
        // The resort was created last, so it is row 0 in the newest-first places list.
        CreateReservationActivity booking = openBooking(start(), "Palm resort", 0);
        // The edit icons are tapped before typing, as a user would do before changing the name and
        // phone.
        booking.findViewById(R.id.edit_name_img).performClick();
        ((EditText) booking.findViewById(R.id.edit_name)).setText("Sara");
        booking.findViewById(R.id.edit_phone_img).performClick();
        ((EditText) booking.findViewById(R.id.edit_phone)).setText("0555123456");
        booking.findViewById(R.id.layout_editfrom_date).performClick();
        View calendar = booking.findViewById(R.id.calendarView);
        // Day1 plus 2 is booked, so picking it as the start is refused with the not-available
        // toast.
        pickDay(calendar, day1.plusDays(2));
        assertEquals(string(R.string.Thisdateisnotavailable), ShadowToast.getTextOfLatestToast().trim());
        pickDay(calendar, day1);
        // Start day1 with end day1 plus 5 spans the booked days, so it is refused as a conflict.
        // End day1 plus 1 is then accepted.
        pickDay(calendar, day1.plusDays(5));
        assertEquals(string(R.string.Thereisaconflictwithanotherreservation), ShadowToast.getTextOfLatestToast().trim());
        pickDay(calendar, day1.plusDays(1));
        assertEquals(day1.plusDays(1).toString(), text(booking, R.id.editto_date));
        // The calendar slides away while the screen goes on answering.
        assertEquals(View.VISIBLE, calendar.getVisibility());
        AppHost.idleUntil(() -> calendar.getVisibility() == View.GONE);
        booking.findViewById(R.id.btn_next).performClick();

        // A category-2 place has a services step, which the chalet booking below does not.
        step(booking, R.string.selectService);
        RecyclerView services = list(booking.getWindow().getDecorView(), R.id.recyclerViewFacilities, 2);
        assertEquals("Breakfast", text(row(services, 0), R.id.row_name));
        row(services, 0).performClick();
        booking.findViewById(R.id.btn_next).performClick();
        step(booking, R.string.Paymentdetails);
        // Back to the services: both are offered again.
        booking.findViewById(R.id.layout_back).performClick();
        step(booking, R.string.selectService);
        services = list(booking.getWindow().getDecorView(), R.id.recyclerViewFacilities, 2);
        row(services, 0).performClick();
        booking.findViewById(R.id.btn_next).performClick();
        step(booking, R.string.Paymentdetails);
        booking.findViewById(R.id.layout_cash).performClick();
        booking.findViewById(R.id.btn_next).performClick();
        step(booking, R.string.ReservationConfirmation);
        assertEquals("Sara", text(booking, R.id.edit_name));
        // 700.0 is consistent with two days, day1 and day1 plus 1, at 300 plus a 50 service per
        // day. The chalet below, booked for day1 alone, costs its 200 once.
        assertEquals(string(R.string.confirm) + " 700.0 " + string(R.string.SAR), text(booking, R.id.btn_confirm));
        booking.findViewById(R.id.btn_confirm).performClick();
        closeMessage("Your booking was sent.");
        step(booking, R.string.OrderStatus);
        assertEquals(string(R.string.UnderReview), text(booking, R.id.text_step_order_state));
        booking.findViewById(R.id.btn_finish).performClick();

        // The booking result goes to details, which must then count 2 reservations: the seeded
        // order and this one.
        deliver(booking, bookingRequest, details);
        AppHost.idleUntil(() -> text(details, R.id.text_reservations_count).equals("2"));
        details.findViewById(R.id.layout_back).performClick();
        // Closing details sends its result to home, which rebuilds, so later lookups use
        // home.get().
        deliverToHome(details, detailsRequest);
        home.get().findViewById(R.id.tab_booking).performClick();
        View bookings = fragment(home.get(), MyBookingFragment.class).getView();
        // Two orders exist. Row 0 is the new one, showing day1 as check-in and day1 plus 1 as
        // check-out.
        View order = row(list(bookings, R.id.recyclerView_booking, 2), 0);
        assertEquals("Palm resort", text(order, R.id.row_name));
        assertEquals(day1.toString(), text(order, R.id.text_checkin));
        assertEquals(day1.plusDays(1).toString(), text(order, R.id.text_checkout));
        // The server's first order carries the typed name and the price 700.
        JsonObject sent = AppHost.api("GET", "orders", token).getAsJsonArray("Orders").get(0).getAsJsonObject();
        assertEquals("Sara", sent.get("user_name").getAsString());
        assertEquals("700", sent.get("price").getAsString());

        // The chalet booked next has no services step, and none of the resort's services.
        CreateReservationActivity chalet = openBooking(home.get(), "Lake chalet", 1);
        chalet.findViewById(R.id.layout_editfrom_date).performClick();
        // Picking day1 twice sets the start and the end to the same day.
        pickDay(chalet.findViewById(R.id.calendarView), day1);
        pickDay(chalet.findViewById(R.id.calendarView), day1);
        chalet.findViewById(R.id.btn_next).performClick();
        step(chalet, R.string.Paymentdetails);
        chalet.findViewById(R.id.layout_cash).performClick();
        chalet.findViewById(R.id.btn_next).performClick();
        step(chalet, R.string.ReservationConfirmation);
        assertEquals(string(R.string.confirm) + " 200.0 " + string(R.string.SAR), text(chalet, R.id.btn_confirm));
        chalet.findViewById(R.id.btn_confirm).performClick();
        closeMessage("Your booking was sent.");
        // Three orders in all: the seeded one and the two booked here.
        assertEquals(3, AppHost.api("GET", "orders", token).getAsJsonArray("Orders").size());
    }

    /**
     * The first step checks name, phone, from date and to date in that order, setting
     * required_field on the first empty one.
     */
    @Test
    public void bookingStepsShowTheirChecksAndTheServersRefusal() {
        String token = AppHost.loggedInProvider("0571200801").getAccess_token();
        int chalet = place(token, "Lake chalet", 1, "200");
        CreateReservationActivity booking = openBooking(start(), "Lake chalet", 0);
        EditText name = booking.findViewById(R.id.edit_name);
        EditText phone = booking.findViewById(R.id.edit_phone);
        View next = booking.findViewById(R.id.btn_next);
        // The fields are cleared before each check, so the error comes from empty input and not
        // from values the screen filled in.
        name.setText("");
        next.performClick();
        assertEquals(string(R.string.required_field), name.getError().toString());
        name.setText("Ali");
        phone.setText("");
        next.performClick();
        assertEquals(string(R.string.required_field), phone.getError().toString());
        phone.setText("0555000111");
        next.performClick();
        assertEquals(string(R.string.required_field), ((EditText) booking.findViewById(R.id.editfrom_date)).getError().toString());
        // A tap on the date field itself opens the calendar.
        View calendar = booking.findViewById(R.id.calendarView);
        // A tap on the date field itself, not only on its layout, must open the calendar.
        booking.findViewById(R.id.editfrom_date).performClick();
        assertEquals(View.VISIBLE, calendar.getVisibility());
        pickDay(calendar, day1);
        next.performClick();
        assertEquals(string(R.string.required_field), ((EditText) booking.findViewById(R.id.editto_date)).getError().toString());
        // After a valid end, the calendar hides when its slide ends. A tap on the to field then
        // clears it and opens the calendar again.
        pickDay(calendar, day1.plusDays(1));
        AppHost.idleUntil(() -> calendar.getVisibility() == View.GONE);
        booking.findViewById(R.id.editto_date).performClick();
        assertEquals("", text(booking, R.id.editto_date));
        assertEquals(View.VISIBLE, calendar.getVisibility());
        // An end on day1, the same day as the start, is accepted as a one-day stay.
        pickDay(calendar, day1);
        next.performClick();

        // A chalet (category 1) has no services step; meanwhile the day gets booked.
        step(booking, R.string.Paymentdetails);
        // The same day is booked on the server while the user is on the payment step, so the
        // confirmation below is refused.
        AppHost.api("POST", "orders", token, "place_id", "" + chalet, "enter_at", day1.toString(),
                "leave_at", day1.toString(), "payment_method_id", "1");
        booking.findViewById(R.id.layout_visa).performClick();
        booking.findViewById(R.id.btn_next).performClick();
        step(booking, R.string.ReservationConfirmation);
        // Choosing visa leaves the tag "1" on its layout.
        assertEquals("1", booking.findViewById(R.id.layout_visa).getTag());
        assertEquals(string(R.string.confirm) + " 200.0 " + string(R.string.SAR), text(booking, R.id.btn_confirm));
        booking.findViewById(R.id.btn_confirm).performClick();
        View refused = dialog(R.id.close_dialog);
        assertEquals(string(R.string.error), text(refused, R.id.text_title_error_dialog));
        // The server's refusal names the clashing dates, and no second order is stored.
        assertEquals("The place is already booked from " + day1 + " to " + day1 + ".", text(refused, R.id.text_body_error_dialog));
        assertEquals(1, AppHost.api("GET", "orders", token).getAsJsonArray("Orders").size());
        refused.findViewById(R.id.close_dialog).performClick();

        // A session that has expired on the server: the dialog shows the server's refusal.
        AppHost.useToken("expired");
        booking.findViewById(R.id.btn_confirm).performClick();
        closeMessage("Unauthenticated.");
        AppHost.useToken(token);

        // The user goes back before the reply lands: no crash, and the loader goes away.
        booking.findViewById(R.id.btn_confirm).performClick();
        booking.findViewById(R.id.layout_back).performClick();
        booking.getSupportFragmentManager().executePendingTransactions();
        step(booking, R.string.Paymentdetails);
        settle();
        // Once the late reply has landed, the loader must be hidden and not left spinning on the
        // payment step.
        assertEquals(View.GONE, booking.findViewById(R.id.mkLoader).getVisibility());
    }

    // ---- the screens

    private DetailsPlaceActivity details;
    /**
     * Set by openBooking so the booking and details results can be delivered back in order.
     */
    private IntentForResult detailsRequest, bookingRequest;

    /** The start with a stored user: the splash loads the install data and opens the home pager. */
    private HomeProviderActivity start() {
        // The splash is set up with a stored user. AppHost.kept returns the controller for the
        // home activity it opens, and home keeps it for later lookups.
        home = AppHost.kept(Robolectric.buildActivity(SplashActivity.class).setup().get());
        return home.get();
    }

    /** The Offers tab (the pager keeps every page alive). */
    private static View offersPage(HomeProviderActivity activity) {
        // The tab click selects the page. Since the pager keeps every page, its fragment can be
        // looked up by class at once.
        activity.findViewById(R.id.tab_offers).performClick();
        return fragment(activity, OffersListFragment.class).getView();
    }

    /** Offers page, the place's row, its details, then "book now". */
    private CreateReservationActivity openBooking(HomeProviderActivity activity, String place, int position) {
        RecyclerView places = offersPage(activity).findViewById(R.id.recyclerView_places);
        // Waits until the list has a row at the given position before tapping it.
        AppHost.idleUntil(() -> places.getAdapter() != null && places.getAdapter().getItemCount() > position);
        row(places, position).performClick();
        // Each started intent is kept so the screens' results can later be handed back the way the
        // system would.
        detailsRequest = started();
        details = launch(DetailsPlaceActivity.class, detailsRequest.intent);
        AppHost.idleUntil(() -> text(details, R.id.name_place_text).equals(place));
        details.findViewById(R.id.create_booking).performClick();
        bookingRequest = started();
        CreateReservationActivity booking = launch(CreateReservationActivity.class, bookingRequest.intent);
        // The booking's first step title appears only once the screen is ready to fill in.
        step(booking, R.string.Confirmyourbookingdetails);
        return booking;
    }

    private AddOfferActivity openForm(IntentForResult request) {
        AddOfferActivity form = launch(AddOfferActivity.class, request.intent);
        // The save button becomes enabled only when the form is ready, so tests do not type into a
        // form that is still loading.
        AppHost.idleUntil(() -> form.findViewById(R.id.btn_save).isEnabled());
        return form;
    }

    private static void step(CreateReservationActivity booking, int title) {
        // A step counts as reached when the step title shows that step's string.
        AppHost.idleUntil(() -> text(booking, R.id.text_step_title).equals(string(title)));
    }

    /** The next screen the app started (for a result or not), taken as the system would. */
    private IntentForResult started() {
        // Reads the next activity started from the current home.
        return started(home.get());
    }

    private static IntentForResult started(Activity from) {
        // The one-slot array lets the lambda store the polled value. Each read takes the next
        // started entry, so polling stops on the first one found.
        IntentForResult[] next = new IntentForResult[1];
        AppHost.idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
        return next[0];
    }

    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // Fails if the intent targets another screen, so a wrong tap is caught before that screen
        // is built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands a closed screen's result to the one that asked for it, as the system does. */
    private static void deliver(Activity closed, IntentForResult request, Activity to) {
        // Only a screen that has finished has a result to deliver. receiveResult passes the
        // original request intent with the closed screen's result code and data.
        assertTrue(closed.isFinishing());
        shadowOf(to).receiveResult(request.intent, shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
    }

    /** Whether the object is collected once the app's pending work has run. */
    /** A result to the home pager's pages makes it rebuild itself (recreate). */
    private void deliverToHome(Activity closed, IntentForResult request) {
        // The old home is captured first, so the wait ends only when the result has made home
        // rebuild.
        HomeProviderActivity old = home.get();
        deliver(closed, request, old);
        AppHost.idleUntil(() -> home.get() != old);
    }

    private static <T extends Fragment> T fragment(HomeProviderActivity activity, Class<T> type) {
        // Searches the home's current fragments by type and fails with the class name if none
        // matches.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type.getName());
    }

    /** Waits until the list under root holds count items and shows rows. */
    private static RecyclerView list(View root, int id, int count) {
        RecyclerView list = root.findViewById(id);
        // The list must have rows laid out as well as the count, so that row() can read children
        // right after this returns.
        AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() > 0);
        return list;
    }

    /** Runs the main looper for a second, so that every reply in flight lands. */
    private static void settle() {
        // Wall-clock time bounds the wait: idleUntil keeps running the looper until a full second
        // has passed.
        long end = System.currentTimeMillis() + 1000;
        AppHost.idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** Taps a day cell of the calendar stand-in, turning its months with the arrows as a user would. */
    private static void pickDay(View calendar, LocalDate day) {
        // The calendar is read as a grid. Child 3's first child is tagged with a CalendarDay
        // giving the shown month, and child 0 holds the arrows, index 2 forward and 0 back. For a
        // day after the shown month the forward arrow is tapped until the day's cell appears.
        ViewGroup grid = (ViewGroup) calendar;
        View cell;
        while ((cell = grid.findViewWithTag(CalendarDay.from(day))) == null) {
            LocalDate shown = ((CalendarDay) ((ViewGroup) grid.getChildAt(3)).getChildAt(0).getTag()).getDate();
            ((ViewGroup) grid.getChildAt(0)).getChildAt(shown.isBefore(day) ? 2 : 0).performClick();
        }
        cell.performClick();
    }

    /** The views of the app's dialog once it shows (found by one of them). */
    private static View dialog(int viewId) {
        // Waits for the latest dialog to be showing and to contain the given view, then returns
        // its decor view so callers can find any of its children.
        Dialog[] shown = new Dialog[1];
        AppHost.idleUntil(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0].isShowing()
                && shown[0].findViewById(viewId) != null);
        return shown[0].getWindow().getDecorView();
    }

    private static String text(Activity activity, int id) {
        // The view is cast to TextView, which also covers the EditText fields read this way.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String string(int id) {
        // Reads resource strings from the running application, so assertions follow the app's
        // locale.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    // ---- the stand-in's data

    /** "Place 1" to "Place 12" (camps at 500), with offers "Offer 1" to "Offer 11" at 400. */
    private static int[] twelvePlaces(String token) {
        // ids follow creation order. "Place 12" is left without an offer, so the offers lists hold
        // 11.
        int[] ids = new int[12];
        for (int i = 0; i < 12; i++) ids[i] = place(token, "Place " + (i + 1), 3, "500");
        for (int i = 0; i < 11; i++) offer(token, ids[i], "Offer " + (i + 1), "400");
        return ids;
    }

    private static void offer(String token, int place, String name, String price) {
        // Every offer runs from tomorrow for 30 days.
        LocalDate start = LocalDate.now().plusDays(1);
        AppHost.api("POST", "offers", token, "place_id", "" + place, "name", name, "price", price,
                "start_at", start.toString(), "expired_at", start.plusDays(30).toString());
    }

    /** Adds a place in Abha (kept off the other tests' city lists and maps); features as id, price pairs. */
    private static int place(String token, String name, int category, String price, String... features) {
        // Every place is put in city 4 at the same coordinates, so only name, category, price and
        // features differ.
        List<String> fields = new ArrayList<>(Arrays.asList("name", name, "price", price, "city_id", "4",
                "category_id", "" + category, "lat", "24.71", "lng", "46.67"));
        // Features come as id, price pairs. The pair at index i becomes entry i/2, so
        // "5","50","6","80" give place_features[0] id 5, price 50 and place_features[1] id 6,
        // price 80. An odd count fails on features[i + 1].
        for (int i = 0; i < features.length; i += 2) {
            fields.addAll(Arrays.asList("place_features[" + i / 2 + "][category_feature_id]", features[i],
                    "place_features[" + i / 2 + "][price]", features[i + 1]));
        }
        // Returns the new place's id, which the tests use for offers, orders and ratings.
        return AppHost.addPlace(token, 1, fields.toArray(new String[0]));
    }
}

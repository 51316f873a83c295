/*
 * Drives whole user journeys under Robolectric through the real screens, using the AppHost helpers
 * to reset the app, call the test backend, follow started activities and idle the main looper. The
 * private helpers imitate user input: typing into fields, tapping rows that have been laid out,
 * walking from the More tab to the profile list, setting a date in the picker, and catching the
 * next dialog. Accounts are seeded either straight through the backend API or through the sign-up
 * form. The checks then cover screens, stored preferences and the backend's own replies.
 */
package mytrip.app.mytripprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mytrip.app.mytripprovider.Hellper.InstallPreference;
import mytrip.app.mytripprovider.Manager.AppPreferences;
import mytrip.app.mytripprovider.Medol.Install.User;
import mytrip.app.mytripprovider.UI.Activites.ForgetPasswordActivity;
import mytrip.app.mytripprovider.UI.Activites.HomeProviderActivity;
import mytrip.app.mytripprovider.UI.Activites.LoginActivity;
import mytrip.app.mytripprovider.UI.Activites.RegisterActivity;
import mytrip.app.mytripprovider.UI.Activites.SplashActivity;
import mytrip.app.mytripprovider.UI.Fragments.MoreFragment;
import mytrip.app.mytripprovider.UI.Fragments.MyProfileListFragment;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.ResponseBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The account jobs from the app's start against the backend stand-in: start, log in,
 * create an account, view and edit the profile, change and reset the password, switch the
 * language, log out.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() {
        // Runs before every test. The tests assume they start with no stored user; the start test,
        // for example, expects the login screen first.
        AppHost.freshApp();
    }

    // ---- the user's moves

    private static Activity start() {
        return AppHost.start();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Returns null, not the string "null", when the field has no error, so callers can compare
     * directly with the expected text.
     */
    private static String error(Activity screen, int id) {
        CharSequence error = ((EditText) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps a list row once the list has laid it out. */
    private static void tap(RecyclerView list, int position) {
        AppHost.row(list, position).performClick();
    }

    /** The list of the screen's fragment container (profile list) or of the More page. */
    private static RecyclerView list(FragmentActivity screen) {
        // An attached MoreFragment takes priority over the container. That lets the same helper
        // serve both the home screen's More tab and the profile list screen.
        for (Fragment page : screen.getSupportFragmentManager().getFragments())
            if (page instanceof MoreFragment) return page.getView().findViewById(R.id.recyclerView);
        // Otherwise the list is found inside the view with id fragment, which is where the profile
        // list screen shows its pages.
        return screen.findViewById(R.id.fragment).findViewById(R.id.recyclerView);
    }

    /** From the main screen: More, then its Profile row; gives the profile list. */
    private static ForgetPasswordActivity profileList(Activity home) {
        // Row 1 of the More list is Profile. The row indices used across these tests (1 here, 9
        // for log out) depend on that list's order.
        home.findViewById(R.id.tab_more).performClick();
        tap(list((FragmentActivity) home), 1);
        // The profile list is hosted in ForgetPasswordActivity, so follow returns that type.
        return AppHost.follow(home);
    }

    /** Opens the birth date picker and sets the date in it. */
    private static void pickBirthDate(RegisterActivity register, int year, int month, int day) {
        register.findViewById(R.id.layout_editdate).performClick();
        // Running the pending fragment commit makes the picker fragment exist before it is looked
        // up by its "datePicker" tag.
        register.getSupportFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) register.getSupportFragmentManager()
                .findFragmentByTag("datePicker")).getDialog();
        // The month argument is 1-based while DatePickerDialog counts from 0. So
        // pickBirthDate(register, 1990, 5, 15) passes 4, and the form shows 1990-05-15.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper delivers the date callback before the caller reads the date
        // field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the move and waits for the dialog it leads to. */
    private static Dialog dialogAfter(Runnable move) {
        // The latest dialog is taken before the move and the wait compares by identity. This
        // catches a new dialog even when an older one is still showing.
        Dialog before = ShadowDialog.getLatestDialog();
        move.run();
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    /** The message of one of the app's own dialogs (AppErrorsManager's custom layout). */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.text_body_error_dialog)).getText().toString();
    }

    private static User storedUser(Activity screen) {
        // Decodes the JSON the app saved under "userJson", the key LoginActivity writes after a
        // successful login.
        return new Gson().fromJson(AppPreferences.getString(screen, "userJson"), User.class);
    }

    private static void signUp(String mobile) {
        // Creates the account on the backend without touching the UI. Every account made this way
        // has password secret1 and city 1.
        AppHost.api("POST", "auth/signup", null, "name", "User " + mobile, "mobile", mobile, "password", "secret1", "city_id", "1");
    }

    private static String logIn(String mobile, String password) {
        // Gives only the status string of a raw login reply, such as success or fail.
        return AppHost.api("POST", "auth/login", null, "mobile", mobile, "password", password)
                .getAsJsonObject("status").get("status").getAsString();
    }

    // ---- 1. start

    @Test
    public void startStoresInstallDataAndOpensLoginRegisterOrHome() {
        // The splash, the first screen to ask the server, is let go once the system destroys it.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // With no stored user, the activity the splash starts is the login screen.
        assertTrue(AppHost.follow(splash.get()) instanceof LoginActivity);
        // The weak reference lets freed check that nothing keeps the destroyed splash alive.
        // Setting the local variable to null removes the test's own strong reference.
        WeakReference<SplashActivity> closed = new WeakReference<>(splash.get());
        splash.destroy();
        splash = null;
        assertTrue(AppHost.freed(closed));

        Activity login = start();
        assertTrue(login instanceof LoginActivity);
        // The start saves the install data; the first city's final name is checked in English
        // here.
        assertEquals("Riyadh", InstallPreference.GetInstall(login).Cities.get(0).getFinal_name());

        // A stored user with neither a city nor a mobile is sent to registration, following the
        // same rule LoginActivity uses.
        AppPreferences.saveString(login, "userJson", "{\"name\":\"Social user\"}");
        assertTrue(start() instanceof RegisterActivity);

        // A provider with a mobile is sent to the main screen.
        AppHost.loggedInProvider("0573300001");
        assertTrue(start() instanceof HomeProviderActivity);

        // Back within the splash's three seconds leaves the app: no screen opens after it.
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        // The one-element array lets the lambda count its checks. The condition first holds on the
        // 61st check, which gives the looper that many turns to run any delayed start.
        int[] turns = {0};
        AppHost.idleUntil(() -> ++turns[0] > 60);
        // No started activity means the splash's delayed navigation never fired after the back
        // press.
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void startRetriesAfterAnErrorReplyOrANetworkFailure() {
        // Every request now gets HTTP 200 with an "error" status, so the splash shows the message
        // instead of moving on.
        AppHost.line(null, chain -> new okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                .code(200).message("OK").body(ResponseBody.create(MediaType.get("application/json"),
                        "{\"status\":{\"status\":\"error\",\"message\":\"Try again later.\"}}")).build());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppHost.idleUntil(() -> "Try again later.".equals(AppHost.dialogText(R.id.text_body_error_dialog)));
        // The dialog's close retries; a failure whose throwable has no message shows the dialog too.
        AppHost.line(null, chain -> {
            // The IOException has no message. The wait below expects the dialog text for it to be
            // empty.
            throw new IOException();
        });
        AppHost.closeMessage("Try again later.");
        AppHost.idleUntil(() -> "".equals(AppHost.dialogText(R.id.text_body_error_dialog)));
        // Removing the override restores normal replies, so the retry started by the next close
        // reaches login.
        AppHost.line(null, null);
        AppHost.closeMessage("");
        assertTrue(AppHost.follow(splash) instanceof LoginActivity);
    }

    // ---- 2. log in

    @Test
    public void logInWithMobileAndPassword() {
        signUp("0573300002");
        LoginActivity login = (LoginActivity) start();
        View button = login.findViewById(R.id.btn_login);
        String required = login.getString(R.string.required_field);

        // With the form empty, only the mobile field gets the error, because LoginActivity checks
        // mobile first.
        button.performClick();
        assertEquals(required, error(login, R.id.mobileEditText));
        type(login, R.id.mobileEditText, "0573300002");
        button.performClick();
        assertEquals(required, error(login, R.id.passwordEditText));

        type(login, R.id.passwordEditText, "wrong11");
        // The backend's refusal reaches the user as the text of the app's error dialog.
        assertEquals("Wrong mobile number or password.", message(dialogAfter(button::performClick)));

        type(login, R.id.passwordEditText, "secret1");
        button.performClick();
        HomeProviderActivity home = AppHost.follow(login);
        // The name that signUp gave this account is read back from the user LoginActivity stored.
        assertEquals("User 0573300002", storedUser(home).getName());
    }

    // ---- 3. create an account

    private static RegisterActivity openRegister() {
        LoginActivity login = (LoginActivity) start();
        login.findViewById(R.id.text_create_account).performClick();
        return AppHost.follow(login);
    }

    /** Fills the whole form the way a user does: texts, city list, date picker, gender. */
    private static void fillForm(RegisterActivity register, String mobile) {
        type(register, R.id.name_edittext, "New Provider");
        type(register, R.id.email_edittext, "p" + mobile + "@mail.My-Trip2.example");
        type(register, R.id.phone_edittext, mobile);
        type(register, R.id.address_edittext, "King Road 1");
        register.findViewById(R.id.layout_editcity).performClick();
        // Row 1 of the city list shows Jeddah and is sent as city_id 2, as createAccount checks.
        tap(register.findViewById(R.id.recyclerView), 1);
        pickBirthDate(register, 1990, 5, 15);
        register.findViewById(R.id.layout_editgender).performClick();
        register.findViewById(R.id.text_female).performClick();
        type(register, R.id.new_passwordEditText, "secret1");
        type(register, R.id.re_passwordEditText, "secret1");
    }

    @Test
    public void createAccount() {
        RegisterActivity register = openRegister();
        // Reached through create account with no extras, the form shows the create_new_account
        // label rather than the save label used in edit mode.
        assertEquals(register.getString(R.string.create_new_account), text(register, R.id.btn_register));
        fillForm(register, "0573300003");
        assertEquals("Jeddah", text(register, R.id.edittext_city));
        assertEquals("1990-05-15", text(register, R.id.DateTxt));
        assertEquals(register.getString(R.string.female), text(register, R.id.genderEditText));

        // The agree text opens the privacy page, hosted in ForgetPasswordActivity; its visible
        // text is searched for the policy sentence.
        register.findViewById(R.id.text_gree).performClick();
        ForgetPasswordActivity privacy = AppHost.follow(register);
        assertTrue(String.join(" ", AppHost.visibleTexts(privacy.getWindow().getDecorView()))
                .contains("We keep your data only to run your bookings and never sell it."));

        // Tapping the agree layout ticks agreement; the next test shows that registration is
        // refused without it.
        register.findViewById(R.id.layout_gree).performClick();
        register.findViewById(R.id.btn_register).performClick();
        assertTrue(AppHost.follow(register) instanceof HomeProviderActivity);

        // The fields are checked through the backend's login reply, so this verifies what the form
        // actually sent, not just what the screen showed.
        JsonObject user = AppHost.api("POST", "auth/login", null, "mobile", "0573300003", "password", "secret1").getAsJsonObject("User");
        assertEquals("New Provider", user.get("name").getAsString());
        assertEquals("p0573300003@mail.My-Trip2.example", user.get("email").getAsString());
        assertEquals("2", user.get("city_id").getAsString());
        assertEquals("1990-05-15", user.get("dob").getAsString());
        // Choosing female on the form arrives as gender 2.
        assertEquals("2", user.get("gender").getAsString());
        // A non-empty device_token shows that a token travelled with the sign-up.
        assertTrue(user.get("device_token").getAsString().length() > 0);
    }

    @Test
    public void createAccountRefusesAnIncompleteFormAndATakenMobile() {
        signUp("0573300004");
        RegisterActivity register = openRegister();
        View button = register.findViewById(R.id.btn_register);
        button.performClick();
        // With the form empty, the name field is flagged first.
        assertEquals(register.getString(R.string.required_field), error(register, R.id.name_edittext));

        fillForm(register, "0573300004");
        // A domain with no dot and plain free text both fail the email check, and the error sits
        // on the email field.
        type(register, R.id.email_edittext, "p@mytripexample");
        button.performClick();
        assertEquals(register.getString(R.string.error_invalid_email), error(register, R.id.email_edittext));
        type(register, R.id.email_edittext, "not an e-mail");
        button.performClick();
        assertEquals(register.getString(R.string.error_invalid_email), error(register, R.id.email_edittext));
        type(register, R.id.email_edittext, "taken@mytrip.example");

        // A five-digit mobile gets past the field errors and is refused in a dialog instead.
        type(register, R.id.phone_edittext, "05733");
        assertEquals("رقم الجوال : يجب ان يكون مكون من 10 خانات", message(dialogAfter(button::performClick)));
        type(register, R.id.phone_edittext, "0573300004");

        type(register, R.id.re_passwordEditText, "secret2");
        button.performClick();
        // A repeat password that differs from the new one is flagged on the repeat field, with no
        // dialog.
        assertEquals(register.getString(R.string.Passworddoesnotmatch), error(register, R.id.re_passwordEditText));
        type(register, R.id.re_passwordEditText, "secret1");

        // With every field valid but agreement not ticked, the refusal comes as a dialog.
        assertEquals(register.getString(R.string.youShouldAgreePrivace), message(dialogAfter(button::performClick)));
        register.findViewById(R.id.layout_gree).performClick();
        // Once agreement is ticked the request reaches the backend, which refuses the mobile that
        // signUp already used.
        assertEquals("This mobile number is already registered.", message(dialogAfter(button::performClick)));
    }

    // ---- 4. edit the profile, 5. view it

    @Test
    public void editProfileSavesAndShowsOnTheProfile() {
        // The returned user's access token is used at the end to check the backend directly.
        User user = AppHost.loggedInProvider("0573300005");
        signUp("0573300006");
        ForgetPasswordActivity list = profileList(start());
        // Row 1 of the profile list opens the edit form, which is RegisterActivity in save mode.
        tap(list(list), 1);
        RegisterActivity edit = AppHost.follow(list);
        assertEquals(edit.getString(R.string.save), text(edit, R.id.btn_register));
        // Edit mode shows the bank section, which the create-account tests never check.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.layout_bank).getVisibility());
        assertEquals("Provider 0573300005", text(edit, R.id.name_edittext));
        assertEquals("Riyadh", text(edit, R.id.edittext_city));

        type(edit, R.id.name_edittext, "Edited Provider");
        type(edit, R.id.email_edittext, "edited@mytrip.example");
        type(edit, R.id.address_edittext, "Palm Street 7");
        pickBirthDate(edit, 1985, 1, 20);
        edit.findViewById(R.id.layout_editgender).performClick();
        edit.findViewById(R.id.text_male).performClick();
        type(edit, R.id.bank_name_edittext, "Rajhi Bank");
        type(edit, R.id.iban_number_edittext, "SA0380000000608010167519");
        type(edit, R.id.account_number_edittext, "608010167519");

        View save = edit.findViewById(R.id.btn_register);
        // Another account's mobile makes the save fail with the duplicate message, before the real
        // save below.
        type(edit, R.id.phone_edittext, "0573300006");
        assertEquals("This mobile number is already registered.", message(dialogAfter(save::performClick)));
        type(edit, R.id.phone_edittext, "0573300005");
        // A session that ended on the server: the dialog shows the server's message.
        String session = AppPreferences.getString(edit, "userJson");
        JsonObject stale = JsonParser.parseString(session).getAsJsonObject();
        stale.addProperty("access_token", "expired");
        AppPreferences.saveString(edit, "userJson", stale.toString());
        assertEquals("Unauthenticated.", message(dialogAfter(save::performClick)));
        AppPreferences.saveString(edit, "userJson", session);
        // The real save, after which the app returns to the main screen and the profile list is
        // opened from there again.
        save.performClick();

        ForgetPasswordActivity profile = profileList(AppHost.follow(edit));
        tap(list(profile), 0);
        // The profile page is attached asynchronously, so the test waits until its name field
        // exists.
        AppHost.idleUntil(() -> profile.findViewById(R.id.text_name) != null);
        assertEquals("Edited Provider", text(profile, R.id.text_name));
        assertEquals("Palm Street 7", text(profile, R.id.text_address));
        assertEquals("1985-01-20", text(profile, R.id.text_date));
        assertEquals(profile.getString(R.string.male), text(profile, R.id.text_gender));
        // The bank details do not appear on the profile page, so the backend's auth/me reply is
        // checked instead.
        assertEquals("Rajhi Bank", AppHost.api("GET", "auth/me", user.getAccess_token())
                .getAsJsonObject("User").get("bank_name").getAsString());
    }

    @Test
    public void profileShowsTheStoredUserThenTheServers() {
        User user = AppHost.loggedInProvider("0573300007");
        // Renaming on the server makes the profile show the stored name first and the server's
        // name later.
        AppHost.api("POST", "auth/update", user.getAccess_token(), "name", "Renamed On Server", "mobile", "0573300007");
        ForgetPasswordActivity list = profileList(start());
        // Back before the reply: it lands on the profile the user left, and the loader goes.
        tap(list(list), 0);
        list.getSupportFragmentManager().executePendingTransactions();
        list.findViewById(R.id.layout_back).performClick();
        list.getSupportFragmentManager().executePendingTransactions();
        // Waiting for the loader to hide means the reply for the page that was left has been
        // handled before the page opens again.
        AppHost.idleUntil(() -> list.findViewById(R.id.mkLoader).getVisibility() == View.GONE);

        tap(list(list), 0);
        list.getSupportFragmentManager().executePendingTransactions();
        // Straight after opening, the fields come from the stored user.
        assertEquals("Provider 0573300007", text(list, R.id.text_name));
        assertEquals("Riyadh", text(list, R.id.text_city));

        // The server's reply then replaces the name and is also written back to the stored user.
        AppHost.idleUntil(() -> "Renamed On Server".equals(text(list, R.id.text_name)));
        assertEquals("0573300007", text(list, R.id.text_phone));
        assertEquals("Renamed On Server", storedUser(list).getName());

        // The session ended on the server: the refusal shows the server's message.
        list.findViewById(R.id.layout_back).performClick();
        list.getSupportFragmentManager().executePendingTransactions();
        JsonObject stale = JsonParser.parseString(AppPreferences.getString(list, "userJson")).getAsJsonObject();
        stale.addProperty("access_token", "expired-" + user.getAccess_token());
        AppPreferences.saveString(list, "userJson", stale.toString());
        // Reopening the profile asks the server again, this time with the bad token.
        tap(list(list), 0);
        AppHost.closeMessage("Unauthenticated.");
    }

    // ---- 6. change the password

    @Test
    public void changePassword() {
        AppHost.loggedInProvider("0573300008");
        ForgetPasswordActivity list = profileList(start());
        // Row 2 of the profile list opens the change-password form.
        tap(list(list), 2);
        list.getSupportFragmentManager().executePendingTransactions();
        View button = list.findViewById(R.id.btn_change_password);
        String required = list.getString(R.string.required_field);

        // Empty fields are flagged one at a time, in the order old, new, then repeat.
        button.performClick();
        assertEquals(required, error(list, R.id.passwordEditText));
        type(list, R.id.passwordEditText, "wrong11");
        button.performClick();
        assertEquals(required, error(list, R.id.new_passwordEditText));
        type(list, R.id.new_passwordEditText, "secret2");
        button.performClick();
        assertEquals(required, error(list, R.id.re_passwordEditText));
        type(list, R.id.re_passwordEditText, "secret3");
        button.performClick();
        // A mismatched repeat is caught on the form before any request is sent.
        assertEquals(list.getString(R.string.Passworddoesnotmatch), error(list, R.id.re_passwordEditText));
        type(list, R.id.re_passwordEditText, "secret2");
        // A wrong old password reaches the backend and comes back as a dialog.
        assertEquals("The old password is wrong.", message(dialogAfter(button::performClick)));

        // Back while the change runs: the reply lands on the form the user left.
        button.performClick();
        list.findViewById(R.id.layout_back).performClick();
        list.getSupportFragmentManager().executePendingTransactions();
        AppHost.repliesLand();
        tap(list(list), 2);
        list.getSupportFragmentManager().executePendingTransactions();
        // The form was opened again, so the button is looked up afresh. The old password is typed
        // last, after the two new-password fields.
        button = list.findViewById(R.id.btn_change_password);
        type(list, R.id.new_passwordEditText, "secret2");
        type(list, R.id.re_passwordEditText, "secret2");

        type(list, R.id.passwordEditText, "secret1");
        Dialog done = dialogAfter(button::performClick);
        assertEquals("Your password was changed.", message(done));
        // Closing the success dialog leads back to the profile list, which the wait below
        // confirms.
        done.findViewById(R.id.close_dialog).performClick();
        AppHost.idleUntil(() -> list.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof MyProfileListFragment);

        // Direct logins confirm that the new password works and the old one no longer does.
        assertEquals("success", logIn("0573300008", "secret2"));
        assertEquals("fail", logIn("0573300008", "secret1"));
    }

    // ---- 7. forgot password

    @Test
    public void forgotPasswordResetsWithTheCode() {
        signUp("0573300009");
        LoginActivity login = (LoginActivity) start();
        login.findViewById(R.id.text_forget_password).performClick();
        ForgetPasswordActivity forget = AppHost.follow(login);
        View send = forget.findViewById(R.id.btn_send);

        send.performClick();
        assertEquals(forget.getString(R.string.required_field), error(forget, R.id.phoneEditText));
        type(forget, R.id.phoneEditText, "0573300099");
        // An unknown mobile is refused by the backend in a dialog.
        assertEquals("No account uses 0573300099.", message(dialogAfter(send::performClick)));
        // A dropped line: the failure is told.
        AppHost.line("ForgetPassword", AppHost.DROPPED);
        assertEquals("java.io.EOFException", message(dialogAfter(send::performClick)));
        AppHost.line(null, null);

        // The stand-in prints the code in place of the SMS a real server sends.
        type(forget, R.id.phoneEditText, "0573300009");
        // System.out is swapped for a buffer only while the send runs. The finally block restores
        // it, so a failed wait cannot leave output captured.
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        Dialog sent;
        try {
            sent = dialogAfter(send::performClick);
        } finally {
            System.setOut(console);
        }
        // The four-digit reset code is taken from the captured output.
        Matcher code = Pattern.compile("reset code for 0573300009: (\\d{4})").matcher(printed.toString());
        assertTrue(code.find());
        sent.findViewById(R.id.close_dialog).performClick();
        forget.getSupportFragmentManager().executePendingTransactions();

        View reset = forget.findViewById(R.id.btn_Chick);
        type(forget, R.id.new_passwordEditText, "newpass1");
        type(forget, R.id.re_passwordEditText, "newpass1");
        // A code that cannot be the real one: 1111 if the real code is 0000, otherwise 0000.
        type(forget, R.id.codeEditText, code.group(1).equals("0000") ? "1111" : "0000");
        assertEquals("The code is wrong.", message(dialogAfter(reset::performClick)));
        type(forget, R.id.codeEditText, code.group(1));
        // The right code resets the password; closing its dialog leads to the splash and then to
        // login.
        dialogAfter(reset::performClick).findViewById(R.id.close_dialog).performClick();

        Activity splash = AppHost.follow(forget);
        assertTrue(splash instanceof SplashActivity);
        LoginActivity again = AppHost.follow(splash);
        type(again, R.id.mobileEditText, "0573300009");
        type(again, R.id.passwordEditText, "newpass1");
        again.findViewById(R.id.btn_login).performClick();
        // Logging in with the new password reaches the main screen.
        assertTrue(AppHost.follow(again) instanceof HomeProviderActivity);
    }

    @Test
    public void forgotPasswordSurvivesATurnOfTheDeviceDuringARequest() {
        signUp("0573300012");
        LoginActivity login = (LoginActivity) start();
        login.findViewById(R.id.text_forget_password).performClick();
        ActivityController<ForgetPasswordActivity> forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup();

        // The device turns while the code is asked for: the reply lands on the form the turn replaced.
        type(forget.get(), R.id.phoneEditText, "0573300012");
        forget.get().findViewById(R.id.btn_send).performClick();
        // recreate destroys and rebuilds the activity, as a rotation does, while the send is still
        // pending.
        forget.recreate();
        AppHost.repliesLand();

        // Asked again; the device turns while the new password is sent.
        type(forget.get(), R.id.phoneEditText, "0573300012");
        dialogAfter(forget.get().findViewById(R.id.btn_send)::performClick).findViewById(R.id.close_dialog).performClick();
        forget.get().getSupportFragmentManager().executePendingTransactions();
        type(forget.get(), R.id.new_passwordEditText, "newpass1");
        type(forget.get(), R.id.re_passwordEditText, "newpass1");
        // 0000 is typed without reading any printed code. This test checks only that the screen
        // survives the turn, not that the reset succeeds.
        type(forget.get(), R.id.codeEditText, "0000");
        forget.get().findViewById(R.id.btn_Chick).performClick();
        forget.recreate();
        AppHost.repliesLand();
        // After two recreations the toolbar still shows the forget_password title, the "tag"
        // LoginActivity passed in.
        assertEquals(forget.get().getString(R.string.forget_password), text(forget.get(), R.id.toolbarNameTxt));
    }

    // ---- 8. language

    /** Profile list, Language, the given choice; the app restarts and gives its main screen. */
    private static Activity switchLanguage(Activity home, int choice) {
        ForgetPasswordActivity list = profileList(home);
        // Row 3 of the profile list opens the language dialog, and choice is the id of one of its
        // buttons.
        tap(list(list), 3);
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        // The first follow gives the screen that the profile list starts on the switch; the second
        // gives the main screen that screen opens.
        return AppHost.follow(AppHost.follow(list));
    }

    @Test
    public void switchLanguageToArabicAndBack() {
        AppHost.loggedInProvider("0573300010");
        Activity home = switchLanguage(start(), R.id.arabicBtn);
        assertTrue(home instanceof HomeProviderActivity);
        // The More tab label switches to Arabic.
        assertEquals("المزيد", text(home, R.id.tab_more));
        // The install reply is localised by the stand-in from the X-localization header.
        assertEquals("الرياض", InstallPreference.GetInstall(home).Cities.get(0).getFinal_name());

        home = switchLanguage(home, R.id.englishBtn);
        assertEquals("More", text(home, R.id.tab_more));
        // Switching back fetches the install data in English again.
        assertEquals("Riyadh", InstallPreference.GetInstall(home).Cities.get(0).getFinal_name());
    }

    // ---- 9. log out

    @Test
    public void logOutReturnsToLogin() {
        AppHost.loggedInProvider("0573300011");
        Activity home = start();
        home.findViewById(R.id.tab_more).performClick();
        // Row 9 of the More list is log out, which asks for confirmation in an AlertDialog.
        tap(list((FragmentActivity) home), 9);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity splash = AppHost.follow(home);
        // Confirming finishes the main screen and opens the splash, which goes on to login.
        assertTrue(home.isFinishing());
        assertTrue(AppHost.follow(splash) instanceof LoginActivity);
        // A fresh start also lands on login, so no stored user remains.
        assertTrue(start() instanceof LoginActivity);
    }
}

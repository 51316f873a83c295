/*
 * Robolectric tests that drive the provider app's place screens end to end: the add tab's paged
 * list on the home screen, the add and edit form, the map picker and the details screen. Each test
 * logs in a provider under its own mobile number and seeds places, offers, ratings or orders
 * through AppHost.api or AppHost.addPlace. It then works the views by clicks and typed text, and
 * checks both what the screens show and what the API returns afterwards. The helpers at the end
 * chain screens as the system would: open() builds the activity a screen started for a result,
 * back() hands that result back, and backHome() finds the home screen that replaces the old one.
 * Server refusals are produced by switching to the "expired" token and back, and every message
 * dialog is checked and dismissed through closeMessage.
 */
package mytrip.app.mytripprovider;

import static mytrip.app.mytripprovider.AppHost.closeMessage;
import static mytrip.app.mytripprovider.AppHost.dialogText;
import static mytrip.app.mytripprovider.AppHost.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import mytrip.app.mytripprovider.Medol.Places.Places;
import mytrip.app.mytripprovider.UI.Activites.AddPlaceActivity;
import mytrip.app.mytripprovider.UI.Activites.DetailsPlaceActivity;
import mytrip.app.mytripprovider.UI.Activites.HomeProviderActivity;
import mytrip.app.mytripprovider.UI.Activites.MapsActivity;
import mytrip.app.mytripprovider.UI.Fragments.AddFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.threeten.bp.LocalDate;

/** The provider's places: the add page, adding, editing, the map and the details. */
@RunWith(RobolectricTestRunner.class)
public class PlacesJobsTest {

    /**
     * Runs before each test. freshApp is called first, then camera, storage and fine location are
     * granted on the application's shadow, so the picture and map flows do not stop at a
     * permission prompt; the one test that needs location missing takes it back itself.
     */
    @Before
    public void setUp() {
        AppHost.freshApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Eleven places are seeded, and the first load shows ten of them with the newest ("Place 11")
     * on top. Scrolling to the end fetches the next page, which brings the count to 11 with "Place
     * 1" last.
     */
    @Test
    public void addPageListsNewestFirstPagedAndOpensPlaces() {
        String token = AppHost.loggedInProvider("0577100001").getAccess_token();
        for (int i = 1; i <= 11; i++) AppHost.addPlace(token, 1, "name", "Place " + i);
        HomeProviderActivity home = home();
        RecyclerView list = places(home);
        // The list loads asynchronously, so the adapter is only read once it has been set.
        AppHost.idleUntil(() -> list.getAdapter() != null);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Place 11", rowName(list, 0));
        // 100000 pixels is far more than eleven rows take, so the scroll always reaches the end
        // and triggers the next-page request.
        list.scrollBy(0, 100000);
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 11);
        assertEquals("Place 1", rowName(list, 10));

        // A place deleted since the list loaded: opening it shows the server's refusal.
        int gone = AppHost.api("GET", "places", token).getAsJsonArray("Places").get(1).getAsJsonObject().get("id").getAsInt();
        AppHost.api("DELETE", "places/" + gone, token);
        // Row 1 still shows the deleted place from the earlier load, so the click asks the server
        // for an id it no longer has.
        row(list, 1).findViewById(R.id.layout_show).performClick();
        // Builds the details screen from the intent the click started; its load then receives the
        // refusal that closeMessage checks.
        open(home);
        closeMessage("No place with id " + gone + ".");
    }

    /**
     * When the second page fails, the first page must stay on screen: the loader is hidden, the
     * result layout is shown, the empty layout is gone, and the first row is still the newest
     * place.
     */
    @Test
    public void addPageKeepsItsPlacesWhenALaterPageFails() {
        String token = AppHost.loggedInProvider("0577100007").getAccess_token();
        for (int i = 1; i <= 11; i++) AppHost.addPlace(token, 1, "name", "Place " + i);
        HomeProviderActivity home = home();
        RecyclerView list = places(home);
        // Waits until rows are laid out, so the first page has fully arrived before requests start
        // failing.
        AppHost.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // From here on, requests fail as a dropped connection, so only the next-page request that
        // the scroll triggers is affected.
        AppHost.line(null, AppHost.DROPPED);
        list.scrollBy(0, 100000);
        // A failure gives no state to wait for, so the loop idles for two seconds of wall-clock
        // time to let the failed request finish and the page settle.
        long end = System.currentTimeMillis() + 2000;
        AppHost.idleUntil(() -> System.currentTimeMillis() > end);
        assertEquals(View.GONE, addPage(home).findViewById(R.id.mkLoader).getVisibility());
        assertTrue(addPage(home).findViewById(R.id.layout_listResult).isShown());
        assertEquals(View.GONE, addPage(home).findViewById(R.id.layout_empty).getVisibility());
        assertEquals("Place 11", rowName(list, 0));
    }

    /**
     * Fills every section of the add form for a resort, saves, and checks the place the server
     * stored field by field. It then checks that the place shows first on the rebuilt add page and
     * that its details open.
     */
    @Test
    public void addResortWithEverySectionShowsInListAndDetails() {
        String token = AppHost.loggedInProvider("0577100002").getAccess_token();
        HomeProviderActivity home = home();
        home.findViewById(R.id.layout_add_resort).performClick();
        AddPlaceActivity form = open(home);
        addPicture(form);
        fillForm(form);
        // This click is why kids_allowed reads back as 0 in the field check below.
        form.findViewById(R.id.text_no_kids).performClick();
        // Facility row 1 opens a price dialog; the 60 entered there comes back as the place's
        // second CategoryFeatures entry, "Spa|60|true".
        row(form.findViewById(R.id.recyclerViewFacilities), 1).performClick();
        ((EditText) dialog().findViewById(R.id.edittext_price_dialog)).setText("60");
        dialog().findViewById(R.id.yes_dialog).performClick();
        form.findViewById(R.id.text_other_utilities).performClick();
        // The third utility row is picked; it reads back as the place's first utility,
        // "Television".
        row(form.findViewById(R.id.recyclerViewUtilities), 2).performClick();
        form.findViewById(R.id.checkbox_boards).performClick();
        type(form, R.id.boards_primary_size, "8");
        // Each section's header is clicked before its fields are typed in or toggled; the values
        // read back as bedrooms 3, kitchen_oven 1, bathrooms 2 and bathroom_shower 1.
        form.findViewById(R.id.text_bedrooms).performClick();
        type(form, R.id.bedrooms, "3");
        form.findViewById(R.id.text_kitchen).performClick();
        form.findViewById(R.id.kitchen_oven).performClick();
        form.findViewById(R.id.img_bathrooms).performClick();
        type(form, R.id.bathrooms, "2");
        form.findViewById(R.id.bathroom_shower).performClick();
        // The map picker is opened from the form's result request, tapped off centre, saved, and
        // its result is handed back to the form.
        form.findViewById(R.id.select_map).performClick();
        MapsActivity map = open(form);
        tapMap(map, 37, -37);
        map.findViewById(R.id.btn_save).performClick();
        back(form, map);
        form.findViewById(R.id.btn_save).performClick();
        closeMessage("The place was added.");

        // The provider's only place, as the server now lists it.
        JsonObject place = AppHost.api("GET", "places", token).getAsJsonArray("Places").get(0).getAsJsonObject();
        // The 19 keys are joined with "|" in the order listed, so each value sits at the same
        // position as its key. For example, the 14:05 picked in fillForm reads back as "14:05:00",
        // and city row 1 is stored as city_id 2.
        assertEquals("Palm resort|450|2|1|2|King Road 5|Al Shati|12|Sea view|14:05:00|11:00:00|0|1|1|8|3|1|2|1",
                fields(place, "name", "price", "city_id", "special_for", "category_id", "address", "neighborhood",
                        "people_count", "description", "time_in", "time_out", "kids_allowed", "Events_allowed", "boards",
                        "boards_primary_size", "bedrooms", "kitchen_oven", "bathrooms", "bathroom_shower"));
        assertEquals("Spa|60|true", fields(place.getAsJsonArray("CategoryFeatures").get(1).getAsJsonObject(), "name", "price", "available"));
        assertEquals("Television", place.getAsJsonArray("Utilities").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(1, place.getAsJsonArray("Attachments").size());
        // The tap's exact coordinates depend on where the map is centred, so only the sign of the
        // stored point is checked.
        assertTrue(place.get("lat").getAsDouble() > 0 && place.get("lng").getAsDouble() > 0);

        // Adding a place replaces the home screen, so the test continues on the new one.
        home = backHome(home, form);
        RecyclerView list = places(home);
        assertEquals("Palm resort", rowName(list, 0));
        row(list, 0).findViewById(R.id.layout_show).performClick();
        DetailsPlaceActivity details = open(home);
        // The details load asynchronously; layout_body becomes shown once they are in.
        AppHost.idleUntil(() -> details.findViewById(R.id.layout_body).isShown());
        // City row 1 picked in fillForm shows here as "Jeddah".
        assertEquals("Jeddah", text(details, R.id.city_place_text));
    }

    /**
     * The form checks its inputs in a fixed order: picture first, then name, then city, then the
     * map location, and only then the server. Each save below fixes one gap and expects the next
     * refusal.
     */
    @Test
    public void addFormRefusesMissingPictureFieldOrLocation() {
        String token = AppHost.loggedInProvider("0577100003").getAccess_token();
        HomeProviderActivity home = home();
        home.findViewById(R.id.layout_add_chalet).performClick();
        AddPlaceActivity form = open(home);
        assertEquals("Pool", rowName(form.findViewById(R.id.recyclerViewFacilities), 0));
        View save = form.findViewById(R.id.btn_save);

        save.performClick();
        // With nothing filled in, the picture message comes first, even though every field is also
        // empty.
        closeMessage(form.getString(R.string.selectImages));
        addPicture(form);
        save.performClick();
        // A field refusal is shown as the EditText's error, not as a dialog.
        assertEquals(form.getString(R.string.required_field), ((EditText) form.findViewById(R.id.nameEditText)).getError());
        type(form, R.id.nameEditText, "Blue chalet");
        type(form, R.id.priceEditText, "300");
        save.performClick();
        // With name and price typed in, the next refusal moves to the city.
        assertEquals(form.getString(R.string.required_field), ((EditText) form.findViewById(R.id.edittext_city)).getError());
        fillForm(form);
        form.findViewById(R.id.text_kitchen).performClick();
        form.findViewById(R.id.kitchen_refrigerator).performClick();
        form.findViewById(R.id.text_bedrooms).performClick();
        type(form, R.id.bedrooms, "3");
        save.performClick();
        // With everything but the map point, the save stops at the location message.
        closeMessage(form.getString(R.string.message_select_map));

        // The refrigerator turned off and the bedrooms cleared after the refused save are sent as absent.
        form.findViewById(R.id.kitchen_refrigerator).performClick();
        type(form, R.id.bedrooms, "");
        form.findViewById(R.id.select_map).performClick();
        MapsActivity map = open(form);
        tapMap(map, 37, -37);
        map.findViewById(R.id.btn_save).performClick();
        back(form, map);
        // A session that has expired on the server: the dialog shows the server's refusal.
        AppHost.useToken("expired");
        save.performClick();
        closeMessage("Unauthenticated.");
        AppHost.useToken(token);
        // The same save with the valid token goes through.
        save.performClick();
        closeMessage("The place was added.");
        // The refrigerator toggled off and the cleared bedrooms both read back as "0".
        assertEquals("0|0", fields(AppHost.api("GET", "places", token).getAsJsonArray("Places").get(0).getAsJsonObject(), "kitchen_refrigerator", "bedrooms"));
    }

    /**
     * Opens a seeded place for editing and checks that the form is filled from the server. It
     * deletes one picture, then saves a renamed place with the valid token, which updates it
     * rather than adding a new one. Finally it deletes the place, with each of these calls first
     * refused under the expired token.
     */
    @Test
    public void editPlaceFillsFormSavesWithPutDeletesPictureAndPlace() {
        String token = AppHost.loggedInProvider("0577100004").getAccess_token();
        // Seeded with one facility priced 70 and one utility, so both can be checked in the filled
        // form.
        int id = AppHost.addPlace(token, 2, "name", "Old resort", "category_id", "2", "special_for", "2",
                "place_features[0][category_feature_id]", "6", "place_features[0][price]", "70", "utilities[0]", "2");
        HomeProviderActivity home = home();
        // Each of the form's calls shows the server's refusal once the session has expired on the server.
        AppHost.useToken("expired");
        row(places(home), 0).findViewById(R.id.layout_edit).performClick();
        AddPlaceActivity refused = open(home);
        closeMessage("Unauthenticated.");
        // Leaves the refused edit screen before retrying from the same row.
        refused.onBackPressed();
        AppHost.useToken(token);
        row(places(home), 0).findViewById(R.id.layout_edit).performClick();
        AddPlaceActivity form = open(home);
        // The save button becomes enabled once the form has been filled from the server, so it
        // marks the end of the load.
        AppHost.idleUntil(() -> form.findViewById(R.id.btn_save).isEnabled());
        // In edit mode the save button reads "edit" instead of its add label.
        assertEquals(form.getString(R.string.edit), text(form, R.id.btn_save));
        // The stored times come back with seconds, and the city and special-for ids are shown as
        // their names.
        assertEquals("Old resort|Riyadh|Singles|14:00:00|12:00:00", text(form, R.id.nameEditText, R.id.edittext_city,
                R.id.edittext_PlaceSpecialFor, R.id.editfrom_date, R.id.editto_date));
        assertEquals("70", ((TextView) row(form.findViewById(R.id.recyclerViewFacilities), 1).findViewById(R.id.price_text)).getText().toString());

        RecyclerView pictures = form.findViewById(R.id.recycleView);
        // Clicking a picture asks to delete it. The first delete succeeds and leaves one picture;
        // asking to delete that last one is refused in the form itself, with Cannotdeleteforeadd.
        row(pictures, 0).findViewById(R.id.dateLayout).performClick();
        dialog().findViewById(R.id.action_yes).performClick();
        closeMessage("The picture was deleted.");
        AppHost.idleUntil(() -> pictures.getAdapter().getItemCount() == 1);
        row(pictures, 0).findViewById(R.id.dateLayout).performClick();
        closeMessage(form.getString(R.string.Cannotdeleteforeadd));

        type(form, R.id.nameEditText, "New resort");
        AppHost.useToken("expired");
        form.findViewById(R.id.btn_save).performClick();
        closeMessage("Unauthenticated.");
        AppHost.useToken(token);
        form.findViewById(R.id.btn_save).performClick();
        closeMessage("The place was updated.");
        JsonObject places = AppHost.api("GET", "places", token);
        // A total of 1 shows the save changed the existing place instead of adding a second one.
        assertEquals(1, places.getAsJsonObject("paging").get("total").getAsInt());
        JsonObject place = places.getAsJsonArray("Places").get(0).getAsJsonObject();
        // The new name, the one remaining picture and the untouched facility price of 70 are all
        // read back together.
        assertEquals("New resort|1|70", fields(place, "name") + "|" + place.getAsJsonArray("Attachments").size()
                + "|" + place.getAsJsonArray("CategoryFeatures").get(1).getAsJsonObject().get("price").getAsString());

        // Saving replaces the home screen, so the place is reopened from the new one.
        home = backHome(home, form);
        row(places(home), 0).findViewById(R.id.layout_edit).performClick();
        AddPlaceActivity again = open(home);
        AppHost.idleUntil(() -> again.findViewById(R.id.btn_save).isEnabled());
        AppHost.useToken("expired");
        again.findViewById(R.id.btn_delete).performClick();
        dialog().findViewById(R.id.yes_dialog).performClick();
        closeMessage("Unauthenticated.");
        AppHost.useToken(token);
        again.findViewById(R.id.btn_delete).performClick();
        dialog().findViewById(R.id.yes_dialog).performClick();
        closeMessage("The place was deleted.");
        HomeProviderActivity after = backHome(home, again);
        // After the delete, the rebuilt add page shows its empty layout.
        AppHost.idleUntil(() -> addPage(after).findViewById(R.id.layout_empty).isShown());
        assertEquals("No place with id " + id + ".", AppHost.api("GET", "places/" + id, token).getAsJsonObject("status").get("message").getAsString());
    }

    /**
     * Seeds two places in Riyadh and one in another city, and simulates a location fix near
     * Riyadh. It checks that the map shows only the Riyadh places, that a marker's info window
     * opens a preview leading to the details, and that a tapped point is returned to the form. It
     * also checks that the closed map stops taking location updates.
     */
    @Test
    public void mapShowsCityPlacesOpensPreviewAndReturnsTappedPoint() {
        String token = AppHost.loggedInProvider("0577100005").getAccess_token();
        AppHost.addPlace(token, 1, "name", "Dune camp");
        AppHost.addPlace(token, 1, "name", "Oasis", "lat", "24.7000123", "lng", "46.6600123");
        // city_id 2 puts this place outside Riyadh, so its marker must not appear.
        AppHost.addPlace(token, 1, "name", "Far away", "city_id", "2");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(24.7136);
        here.setLongitude(46.6753);
        // The fix is delivered through the shadow LocationManager, which is what the map screen's
        // location listener receives.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(here);
        HomeProviderActivity home = home();
        home.findViewById(R.id.layout_add_chalet).performClick();
        AddPlaceActivity form = open(home);
        form.findViewById(R.id.select_map).performClick();
        // Built by hand instead of through open() so the controller can be kept and the screen
        // destroyed at the end.
        ActivityController<MapsActivity> mapScreen = Robolectric.buildActivity(MapsActivity.class,
                shadowOf(form).getNextStartedActivityForResult().intent).setup();
        MapsActivity map = mapScreen.get();
        MapView mapView = map.findViewById(R.id.map);
        // Markers are added only after their pictures load, so the test waits until both Riyadh
        // names are present.
        AppHost.idleUntil(() -> placeMarkers(mapView).keySet().containsAll(Arrays.asList("Dune camp in Riyadh", "Oasis in Riyadh")));
        // Every marker ends in " in Riyadh", which shows the place in the other city was left out.
        for (String place : placeMarkers(mapView).keySet()) assertTrue(place, place.endsWith(" in Riyadh"));
        ImageView marker = placeMarkers(mapView).get("Oasis in Riyadh");
        assertNotNull(marker.getDrawable());
        marker.performClick();
        // After the marker click, the only child that is not an ImageView is the info window;
        // clicking it opens the preview dialog.
        for (int i = 0; i < mapView.getChildCount(); i++) {
            if (!(mapView.getChildAt(i) instanceof ImageView)) mapView.getChildAt(i).performClick(); // its info window
        }
        assertEquals("Oasis", dialogText(R.id.name_place_text));
        assertEquals("Riyadh", dialogText(R.id.city_place_text));
        // The place name in the preview opens the details screen for that place.
        dialog().findViewById(R.id.text_dialog_name_place).performClick();
        DetailsPlaceActivity details = open(map);
        AppHost.idleUntil(() -> details.findViewById(R.id.layout_body).isShown());
        assertEquals("Oasis", text(details, R.id.name_place_text));

        // The offset (60, 60) is below and right of the centre, so the assertion expects a point
        // south and east of the simulated fix.
        tapMap(map, 60, 60);
        // A fix that arrives after the tap leaves the picked point as it is.
        Location later = new Location(LocationManager.GPS_PROVIDER);
        later.setLatitude(25.5);
        later.setLongitude(45.5);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(later);
        // Idles once so the late fix is processed before saving.
        AppHost.idleUntil(() -> true);
        map.findViewById(R.id.btn_save).performClick();
        Intent point = shadowOf(map).getResultIntent();
        // The latitude is below and the longitude above the first fix, which shows the tapped
        // point was kept, not the later fix.
        assertTrue(point.getDoubleExtra("latitude", 0) < 24.7136 && point.getDoubleExtra("longitude", 0) > 46.6753);
        back(form, map);
        // After the result comes back, the form's location label reads donesuccessfully.
        assertEquals(form.getString(R.string.donesuccessfully), text(form, R.id.text_my_location));
        // The closed map screen takes no more location updates.
        mapScreen.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
    }

    /**
     * The map is built with location permission missing. It must still load the places, ask for
     * the permission, and return a tapped point.
     */
    @Test
    public void mapRecreatedWithoutLocationPermissionAsksForItAndStillPicksAPoint() {
        String token = AppHost.loggedInProvider("0577100008").getAccess_token();
        AppHost.addPlace(token, 1, "name", "Wadi camp");
        // The user took the location permission back in the settings while the map was open, and
        // the system recreates the screen. Robolectric's package manager counts every permission
        // the manifest asks for as granted, so it is taken off the app's list there too.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.requestedPermissions = Arrays.stream(info.requestedPermissions)
                .filter(p -> !p.equals(Manifest.permission.ACCESS_FINE_LOCATION)).toArray(String[]::new);
        // Built with no intent, as the system does when it recreates the screen.
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class).setup().get();
        MapView mapView = map.findViewById(R.id.map);
        AppHost.idleUntil(() -> placeMarkers(mapView).containsKey("Wadi camp in Riyadh"));
        // The map's permission request includes fine location.
        assertTrue(Arrays.asList(shadowOf(map).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        tapMap(map, 60, 60);
        map.findViewById(R.id.btn_save).performClick();
        // The tapped point comes back with result code 2 and a non-zero latitude, even though no
        // location fix was ever available.
        assertEquals(2, shadowOf(map).getResultCode());
        assertTrue(shadowOf(map).getResultIntent().getDoubleExtra("latitude", 0) != 0);
    }

    /**
     * Seeds a place with an offer, a guest's rating and a booking, then checks that the details
     * screen shows every section. It covers the calendar, map, picture slider, favourite toggle,
     * share and video links. It then checks a refresh after the booking is rejected, and the
     * handling of an expired session and a dropped connection.
     */
    @Test
    public void detailsShowEverySectionAndTogglesFavourite() {
        String token = AppHost.loggedInProvider("0577100006").getAccess_token();
        int id = AppHost.addPlace(token, 2, "name", "Sea pearl", "category_id", "2", "special_for", "3", "kids_allowed", "1",
                "Events_allowed", "0", "people_count", "20", "neighborhood", "Corniche", "description", "Big pool",
                "video_url", "https://www.youtube.com/watch?v=abc123", "place_features[0][category_feature_id]", "5",
                "utilities[0]", "1", "bedrooms", "4", "kitchen_oven", "1");
        AppHost.api("POST", "offers", token, "place_id", "" + id, "name", "Winter", "price", "250",
                "start_at", "2026-01-01", "expired_at", "2030-01-01");
        // The guest is a separate account, so the rating and the order come from someone other
        // than the provider.
        String guest = AppHost.api("POST", "auth/signup", null, "name", "Guest", "mobile", "0577100016", "password", "secret1",
                "type", "1").getAsJsonObject("User").get("access_token").getAsString();
        AppHost.api("POST", "places/" + id + "/rate", guest, "rate", "4", "review", "Lovely stay");
        // The booking runs from the first of the current month to the next day, so both days fall
        // in the month the calendar shows first.
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        int order = AppHost.api("POST", "orders", guest, "place_id", "" + id, "enter_at", "" + first, "leave_at", "" + first.plusDays(1),
                "payment_method_id", "1").getAsJsonObject("Order").get("id").getAsInt();
        HomeProviderActivity home = home();
        row(places(home), 0).findViewById(R.id.layout_show).performClick();
        DetailsPlaceActivity details = open(home);
        AppHost.idleUntil(() -> details.findViewById(R.id.layout_body).isShown());
        // Clicks the three section headers so their contents become visible and are included in
        // the collected texts.
        for (int top : new int[]{R.id.layout_top_bedrooms, R.id.layout_top_kitchen, R.id.layout_top_Utilities}) {
            details.findViewById(top).performClick();
        }
        AppHost.idleUntil(() -> true);
        // Joins every visible text in the body with "|", so each expected part below is a
        // substring check against one string.
        String shown = String.join("|", AppHost.visibleTexts(details.findViewById(R.id.layout_body)));
        for (String part : new String[]{"Sea pearl", "Riyadh", "300 SAR", "250 SAR", "Big pool", "14:00", "12:00", "MT-",
                "Everyone", "Riyadh - Corniche", "Allowed", "Not allowed", "Breakfast", "Lovely stay",
                "Bedrooms: 4", "Oven: Yes", "Air conditioning"}) {
            assertTrue(part + " in " + shown, shown.contains(part));
        }
        // One offer, one reservation and one comment, read from the three count labels.
        assertEquals("1|1|1", text(details, R.id.text_offer_count, R.id.text_reservations_count, R.id.text_comment_count));
        View calendar = details.findViewById(R.id.calendarView);
        // The booked day on the calendar carries a background marking.
        assertNotNull(calendar.findViewWithTag(CalendarDay.from(first.plusDays(1))).getBackground());
        MapView mapView = details.findViewById(R.id.mapView);
        AppHost.idleUntil(() -> mapView.getChildCount() > 0);
        // The details map shows the place's own marker, titled with its name.
        assertEquals("Sea pearl", ((Marker) mapView.getChildAt(0).getTag()).getTitle());

        ViewPager slider = details.findViewById(R.id.imageSlider);
        // The slider holds the place's two pictures.
        assertEquals(2, slider.getAdapter().getCount());
        AppHost.idleUntil(() -> slider.getChildCount() > 0);
        // Tapping the first slide opens the picture in a dialog; the test waits for its drawable
        // to load before tapping it.
        slider.getChildAt(0).performClick();
        ImageView full = dialog().findViewById(R.id.imageView);
        AppHost.idleUntil(() -> full.getDrawable() != null);
        full.performClick();

        // The favourite is added with the image and removed with the label, and the label switches
        // between Deletefromfavorites and addToFav to match.
        details.findViewById(R.id.img_fav).performClick();
        closeMessage("The place was added to your favourites.");
        assertEquals(details.getString(R.string.Deletefromfavorites), text(details, R.id.text_addfav));
        details.findViewById(R.id.text_addfav).performClick();
        closeMessage("The place was removed from your favourites.");
        assertEquals(details.getString(R.string.addToFav), text(details, R.id.text_addfav));

        details.findViewById(R.id.Layout_notification).performClick();
        // The share click starts a chooser, and the send intent is taken out of its EXTRA_INTENT.
        Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is "Book now ", the place name and a newline, followed by a link under
        // the server's uploads path.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Book now Sea pearl\n" + AppHost.SERVER.baseUrl() + "uploads/"));
        details.findViewById(R.id.img_youtube).performClick();
        // The video link opens the YouTube app URI built from the id in video_url.
        assertEquals(Uri.parse("vnd.youtube:abc123"), shadowOf(details).getNextStartedActivity().getData());

        // The booking rejected, a pull shows its days free and the place's one pair of markers.
        AppHost.api("POST", "orders/" + order, token, "_method", "PUT", "status", "2", "reject_reason", "Closed");
        // A pull-to-refresh reloads the details after the provider rejects the booking.
        AppHost.pull(details.findViewById(R.id.swipeRefreshLayout));
        // Waits for both the reservation count to drop to 0 and the picture marker to load.
        AppHost.idleUntil(() -> text(details, R.id.text_reservations_count).equals("0") && markers(mapView, true) > 0);
        // The rejected booking's day no longer has a background.
        assertNull(calendar.findViewWithTag(CalendarDay.from(first.plusDays(1))).getBackground());
        // After the refresh there is exactly one plain marker and one picture marker.
        assertEquals("1|1", markers(mapView, false) + "|" + markers(mapView, true));

        // A session the server no longer knows: its refusal shows.
        AppHost.useToken("expired");
        AppHost.pull(details.findViewById(R.id.swipeRefreshLayout));
        closeMessage("Unauthenticated.");
        details.findViewById(R.id.img_fav).performClick();
        closeMessage("Unauthenticated.");
        // A dropped connection shows as an error, and the favourite stays as it was.
        AppHost.line(null, AppHost.DROPPED);
        details.findViewById(R.id.img_fav).performClick();
        closeMessage("null");
        // The failed call leaves the label as it was, so the favourite was not toggled.
        assertEquals(details.getString(R.string.addToFav), text(details, R.id.text_addfav));
    }

    // ---- helpers

    private static HomeProviderActivity home() {
        // Starts the app and switches to the add tab, which every test here works from.
        HomeProviderActivity home = AppHost.start();
        home.findViewById(R.id.tab_add).performClick();
        return home;
    }

    /**
     * Looks up the AddFragment among the home screen's fragments and returns its view; it fails
     * the test if the add tab is not attached.
     */
    private static View addPage(HomeProviderActivity home) {
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page instanceof AddFragment) return page.getView();
        }
        throw new AssertionError("no add page");
    }

    private static RecyclerView places(HomeProviderActivity home) {
        return addPage(home).findViewById(R.id.recyclerView_places);
    }

    /** Starts the screen the activity asked for a result, as the system would. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Activity from) {
        // Takes the next result request the activity made; Robolectric removes it from the queue,
        // so a second call reads the request after it.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        try {
            Class<T> type = (Class<T>) Class.forName(next.intent.getComponent().getClassName());
            // The screen is built with the very intent it was started with, which back() later
            // relies on to match the result to its request.
            return Robolectric.buildActivity(type, next.intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the finished screen's result back to the one that started it. */
    private static void back(Activity to, Activity from) {
        // Waits until the child screen finishes, since its result code and intent are only final
        // by then.
        AppHost.idleUntil(from::isFinishing);
        // receiveResult matches from's intent to the start request, so from must have been built
        // with that same intent, and then delivers the result to to's onActivityResult.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The add page rebuilds its host after a change: the new host, on the add page. */
    private static HomeProviderActivity backHome(HomeProviderActivity home, Activity from) {
        // Records the resumed activities first, so the new home screen can be told apart from the
        // old one.
        Collection<Activity> before = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED);
        back(home, from);
        // Handing back the result makes the add page replace its host, so the old home screen is
        // destroyed before the new one is looked up.
        AppHost.idleUntil(home::isDestroyed);
        for (Activity now : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            if (now instanceof HomeProviderActivity && !before.contains(now)) {
                // The new host opens on its default tab, so the add tab is clicked again.
                now.findViewById(R.id.tab_add).performClick();
                return (HomeProviderActivity) now;
            }
        }
        throw new AssertionError("the add page was not rebuilt");
    }

    /** Adds a picture as a user does: the add button, then a PNG picked in the gallery. */
    private static void addPicture(AddPlaceActivity form) {
        // The add button starts a picker screen, and that screen in turn asks for
        // ACTION_GET_CONTENT.
        form.findViewById(R.id.addImage).performClick();
        Activity picker = open(form);
        ShadowActivity.IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // The picked file is a PNG written to the app's cache directory, and the gallery's answer
        // is its file URI.
        File file = new File(form.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(AppHost.png());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Once the picker has its picture, its own result is handed back to the form.
        back(form, picker);
    }

    /**
     * Fills the fields every place needs: name, price, city row 1, special-for row 0, address,
     * neighborhood, people count, description, and times from 14:05 to 11:00.
     */
    private static void fillForm(AddPlaceActivity form) {
        type(form, R.id.nameEditText, "Palm resort");
        type(form, R.id.priceEditText, "450");
        form.findViewById(R.id.layout_editcity).performClick();
        row(form.findViewById(R.id.recyclerViewCity), 1).performClick();
        form.findViewById(R.id.layout_PlaceSpecialFor).performClick();
        row(form.findViewById(R.id.recyclerViewPlaceSpecialFor), 0).performClick();
        type(form, R.id.addressEditText, "King Road 5");
        type(form, R.id.neighborhoodEditText, "Al Shati");
        type(form, R.id.people_countEditText, "12");
        type(form, R.id.deteilsEditText, "Sea view");
        pickTime(form, R.id.layout_editfrom_date, 14, 5);
        pickTime(form, R.id.layout_editto_date, 11, 0);
    }

    private static void pickTime(Activity form, int row, int hour, int minute) {
        form.findViewById(row).performClick();
        // The time row opens its picker asynchronously, so the test waits until the latest dialog
        // is a TimePickerDialog.
        AppHost.idleUntil(() -> dialog() instanceof TimePickerDialog);
        TimePickerDialog picker = (TimePickerDialog) dialog();
        picker.updateTime(hour, minute);
        // The positive button is what hands the chosen time to the form.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A tap on the map at (dx, dy) from its centre. */
    private static void tapMap(MapsActivity map, float dx, float dy) {
        MapView view = map.findViewById(R.id.map);
        // Width stays 0 until layout, and the centre is computed from it.
        AppHost.idleUntil(() -> view.getWidth() > 0);
        // For a 400 by 600 map, (37, -37) gives x = 200 + 37 = 237 and y = 300 - 37 = 263.
        float x = view.getWidth() / 2f + dx, y = view.getHeight() / 2f + dy;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down at the same point, so the gesture reads as a
        // single tap rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The save button is shown once a point has been picked, which marks that the tap was
        // taken.
        AppHost.idleUntil(() -> map.findViewById(R.id.btn_save).isShown());
    }

    /** The map's place markers (shown once their picture has loaded), by "name in city". */
    private static Map<String, ImageView> placeMarkers(MapView map) {
        Map<String, ImageView> markers = new HashMap<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            // Marker children carry a Marker as their tag, and a place marker's Marker is tagged
            // with its Places; every other child gives null here and is skipped.
            Object place = map.getChildAt(i).getTag() instanceof Marker ? ((Marker) map.getChildAt(i).getTag()).getTag() : null;
            if (place instanceof Places) {
                // Keyed by name and the city's final_name, e.g. "Oasis in Riyadh". Two places with
                // the same name in the same city would share one key.
                markers.put(((Places) place).getName() + " in " + ((Places) place).getCity().getFinal_name(), (ImageView) map.getChildAt(i));
            }
        }
        return markers;
    }

    /** The map's markers: those with the place's picture, or the plain ones. */
    private static int markers(MapView map, boolean picture) {
        int count = 0;
        for (int i = 0; i < map.getChildCount(); i++) {
            View child = map.getChildAt(i);
            // Each ImageView child is cast to its Marker tag. With picture true, it counts markers
            // whose Marker has a tag; with false, those whose Marker has none.
            if (child instanceof ImageView && (((Marker) child.getTag()).getTag() != null) == picture) count++;
        }
        return count;
    }

    private static String rowName(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.row_name)).getText().toString();
    }

    private static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /** The texts of these views, joined with "|". */
    private static String text(Activity screen, int... ids) {
        StringBuilder s = new StringBuilder();
        // The separator goes only before the second and later texts, so three ids give "a|b|c".
        for (int i = 0; i < ids.length; i++) s.append(i > 0 ? "|" : "").append(((TextView) screen.findViewById(ids[i])).getText());
        return s.toString();
    }

    private static Dialog dialog() {
        // The most recently shown dialog, which is how the pickers, confirmations and previews
        // above are reached.
        return ShadowDialog.getLatestDialog();
    }

    private static String fields(JsonObject o, String... keys) {
        StringBuilder s = new StringBuilder();
        // Values are taken with getAsString in key order and joined with "|", e.g. ("name",
        // "price") gives "Palm resort|450". A key missing from the object makes get return null,
        // and the call on it fails the test.
        for (int i = 0; i < keys.length; i++) s.append(i > 0 ? "|" : "").append(o.get(keys[i]).getAsString());
        return s.toString();
    }

}

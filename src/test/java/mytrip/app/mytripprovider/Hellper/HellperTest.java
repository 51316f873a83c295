/*
 * Checks three helpers against worked inputs: server messages made into text, inclusive day counts
 * between dates, and install data read from the app's preferences.
 */
package mytrip.app.mytripprovider.Hellper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import mytrip.app.mytripprovider.Manager.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the screens rest on when they show a server message, price a booking and read the install data. */
@RunWith(RobolectricTestRunner.class)
public class HellperTest {

    @Test
    public void readMessageArrayTurnsMessagesIntoText() {
        // A null answer gives an empty string; an object of field arrays gives each message on its
        // own line, in the object's order.
        assertEquals("", ReadMessageArray.read(null));
        assertEquals("Wrong password", ReadMessageArray.read("Wrong password"));
        assertEquals("The name is required\nThe mobile is taken",
                ReadMessageArray.read("{\"name\":[\"The name is required\"],\"mobile\":[\"The mobile is taken\"]}"));
    }

    @Test
    public void getCountOfDaysCountsBothEnds() {
        // Both ends count: May 1 to May 3 gives 3 and one day gives 1, while a reversed range or
        // an empty date gives 0.
        assertEquals(3, getCountOfDays.getCountOfDays("2024-05-01", "2024-05-03"));
        assertEquals(1, getCountOfDays.getCountOfDays("2024-05-01", "2024-05-01"));
        assertEquals(0, getCountOfDays.getCountOfDays("2024-05-03", "2024-05-01"));
        assertEquals(0, getCountOfDays.getCountOfDays("", "2024-05-01"));
    }

    @Test
    public void installPreferenceGivesNullOrAFreshCopy() {
        Context context = RuntimeEnvironment.getApplication();
        // Nothing is saved under "install" yet, so null comes back.
        assertNull(InstallPreference.GetInstall(context));
        AppPreferences.saveString(context, "install", "{\"Categories\":[{\"id\":2,\"CategoryFeatures\":[{\"id\":5}]}]}");
        InstallPreference.GetInstall(context).Categories.get(0).getCategoryFeatures().get(0).setPrice("60");
        // The price set on the earlier copy did not reach the stored JSON, so a new read has no
        // price.
        assertNull(InstallPreference.GetInstall(context).Categories.get(0).getCategoryFeatures().get(0).getPrice());
    }
}

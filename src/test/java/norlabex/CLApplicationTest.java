/*
 * Tests CLApplication's event store against a fresh Robolectric application. Local holidays are
 * added per region and deleted by type, and the list loaded for display leaves out past events
 * unless the show-past setting is on.
 */
package norlabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import norlabex.data.Festividad;
import norlabex.preferences.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CLApplicationTest {

    private final CLApplication mApp = (CLApplication) RuntimeEnvironment.getApplication();

    /**
     * Stores an event dated daysFromToday days from now, keeping the current time of day. A
     * negative count gives a past date, for example -7 is a week ago.
     */
    static Festividad add(CLApplication app, String name, String type, int daysFromToday) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, daysFromToday);
        Festividad f = new Festividad(app);
        f.setName(name);
        f.setType(type);
        f.setTime(date.getTimeInMillis());
        app.addFestividad(f);
        return f;
    }

    @Test
    public void localHolidaysAreAddedOnceAndDeletedByType() {
        int local = mApp.getResources().getStringArray(norlabex.calendar.R.array.local_scotland).length;
        mApp.addFestividadLocal("Nowhere");
        // An unknown region adds nothing, and the database starts empty here.
        assertTrue(mApp.isDatabaseEmpty());
        mApp.addFestividadLocal("Scotland");
        // Adding Scotland twice must store its holidays once. The delete below returns exactly the
        // length of the local_scotland array, not twice that.
        mApp.addFestividadLocal("Scotland");
        add(mApp, "Friend's birthday", Festividad.TYPE_FACEBOOK, 5);
        add(mApp, "Party", "e", 6);

        assertEquals(1, mApp.deleteFestividadesFacebook());
        assertEquals(local, mApp.deleteFestividadesLocales());
        // A second delete finds no local holidays left and returns 0.
        assertEquals(0, mApp.deleteFestividadesLocales());
        mApp.loadFestividades();
        assertEquals(1, mApp.getCurrentFestividades().size());
        assertEquals("Party", mApp.getCurrentFestividades().get(0).getName());
    }

    @Test
    public void pastEventsShowOnlyWhenTheSettingIsOn() {
        add(mApp, "Tomorrow", "e", 1);
        add(mApp, "Last week", "e", -7);
        mApp.loadFestividades();
        assertEquals(1, mApp.getCurrentFestividades().size());

        Prefs prefs = new Prefs(mApp);
        prefs.setShowPastEvents(true);
        prefs.save();
        // With the setting on, the past event is loaded as well and comes first, so the list is in
        // date order.
        mApp.loadFestividades();
        assertEquals(2, mApp.getCurrentFestividades().size());
        assertEquals("Last week", mApp.getCurrentFestividades().get(0).getName());
        // loadFutureFestividades leaves out past events even with the setting on.
        mApp.loadFutureFestividades();
        assertEquals(1, mApp.getCurrentFestividades().size());
    }
}

/*
 * Robolectric tests for the settings screen opened from the main menu. They cover backup and
 * restore of the database file, the show-past-events checkbox gated by premium, the notification
 * switch with its time, sound and vibration, and the link to the colour editor. Each test launches
 * Calendario, catches the intent for Preferences, optionally marks it premium, and builds the
 * settings activity from it. Scheduled alarms are checked on the shadow AlarmManager.
 */
package norlabex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.Preference;

import com.android.util.Inventory;
import com.android.util.Purchase;
import com.norlabex.calendar.uk.activities.Calendario;
import com.norlabex.calendar.uk.preferences.Preferences;
import com.norlabex.calendar.uk.service.AlarmReceiver;

import norlabex.activities.Color_Customizator;
import norlabex.calendar.R;
import norlabex.data.Festividad;
import norlabex.helpers.PurchaseManager;
import norlabex.preferences.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    private Calendario main;
    private Preferences prefs;
    private CLApplication app;

    /**
     * premium is a Boolean unboxed by the if, so passing null would throw. Each call launches a
     * new main screen and settings screen and replaces the fields.
     */
    private void open(Boolean premium) throws Exception {
        main = CalendarioTest.launch().get();
        app = (CLApplication) main.getApplication();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Preferences.class.getName(), intent.getComponent().getClassName());
        // getBooleanExtra defaults to true here, so the check passes only if the menu sent
        // EXTRA_PREMIUM set to false.
        assertFalse(intent.getBooleanExtra(Constants.EXTRA_PREMIUM, true));
        if (premium) intent.putExtra(Constants.EXTRA_PREMIUM, true);
        prefs = Robolectric.buildActivity(Preferences.class, intent).setup().get();
        assertTrue(prefs.getActionBar().isShowing());
        assertEquals("Settings", prefs.getActionBar().getTitle());
    }

    private Preference click(String key) {
        Preference p = prefs.findPreference(key);
        // Clicks the preference by key as the screen would and drains the looper so dialogs and
        // handlers run.
        p.performClick(prefs.getPreferenceScreen());
        shadowOf(Looper.getMainLooper()).idle();
        return p;
    }

    private List<String> names() {
        app.loadFestividades();
        List<String> names = new ArrayList<>();
        for (Festividad f : app.getCurrentFestividades()) names.add(f.getName());
        return names;
    }

    @Test
    public void backupThenRestoreBringsBackTheBackedUpEvents() throws Exception {
        open(false);
        click("backup");
        // Backup writes a file named after db_name into external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), app.getString(R.string.db_name)).exists());
        List<String> backedUp = names();
        CLApplicationTest.add(app, "Added", "e", 3);
        app.deleteFestividad(app.getCurrentFestividades().get(0));
        // Adding one event and deleting the first changes the list, so the restore below has
        // something to undo.
        assertNotEquals(backedUp, names());
        click("restore");
        assertEquals(backedUp, names());
    }

    @Test
    public void pastEventsNeedPremium() throws Exception {
        open(false);
        CheckBoxPreference past = (CheckBoxPreference) click("show_last_events");
        // Without premium, the click leaves the box unchecked and the setting off, and it opens a
        // buy dialog instead.
        assertFalse(past.isChecked());
        assertFalse(new Prefs(prefs).getShowPastEvents());
        AlertDialog buy = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(buy.isShowing());
        final int[] failed = {0};
        app.getPurchaseManager().addListener(new PurchaseManager.Listener() {
            public void onPurchaseManagerInitialized(boolean ok) {}
            public void onQueryInventoryFinished(Inventory inventory) {}
            public void onPurchaseSucceeded(Purchase purchase) {}
            public void onPurchaseFailed(int result, String message) { failed[0]++; }
        });
        buy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(buy.isShowing());
        // The test expects one failed purchase from the positive button and no premium afterwards.
        assertEquals(1, failed[0]);
        assertFalse(main.isPremium());
        click("show_last_events");
        AlertDialog no = ShadowAlertDialog.getLatestAlertDialog();
        no.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(no.isShowing());
        assertFalse(new Prefs(prefs).getShowPastEvents());

        // A premium settings screen lets the same click turn the setting on, and the past event
        // then appears in the loaded list.
        open(true);
        CLApplicationTest.add(app, "Past", "e", -10);
        assertFalse(names().contains("Past"));
        assertTrue(((CheckBoxPreference) click("show_last_events")).isChecked());
        assertTrue(new Prefs(prefs).getShowPastEvents());
        assertTrue(names().contains("Past"));
    }

    @Test
    public void notificationsTimeSoundAndVibrationAreStoredAndScheduled() throws Exception {
        open(false);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) prefs.getSystemService(AlarmManager.class));
        // The alarm must use this PendingIntent, matching the one AlarmWidgetTest expects after
        // boot.
        PendingIntent expected = PendingIntent.getBroadcast(prefs, Integer.parseInt(prefs.getString(R.string.BROADCAST_ID)),
                new Intent(prefs, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // Notifications start on, so the first click turns them off and the second turns them on
        // again, scheduling the default 9:00 alarm.
        click("notifications");
        assertFalse(new Prefs(prefs).getNotification());
        click("notifications");
        assertTrue(new Prefs(prefs).getNotification());
        assertAlarmAt(alarms, expected, 9, 0);

        // The time preference's dialog is an AlertDialog whose TimePicker is found by walking its
        // view tree.
        AlertDialog time = (AlertDialog) ((DialogPreference) click("timepicker")).getDialog();
        TimePicker picker = find(time.getWindow().getDecorView());
        picker.setHour(7);
        picker.setMinute(30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, new Prefs(prefs).getHour());
        assertEquals(30, new Prefs(prefs).getMinutes());
        // Saving 7:30 stores both parts and reschedules, and there is still only one alarm.
        assertAlarmAt(alarms, expected, 7, 30);

        click("notifications");
        // Turning notifications off leaves no alarm scheduled.
        assertNull(alarms.peekNextScheduledAlarm());

        // Sound starts on and vibration off, so one click each flips them.
        click("sound");
        assertFalse(new Prefs(prefs).getSound());
        click("vibration");
        assertTrue(new Prefs(prefs).getVibration());
        click("colors");
        assertEquals(Color_Customizator.class.getName(), shadowOf(prefs).getNextStartedActivity().getComponent().getClassName());
    }

    private static TimePicker find(View view) {
        // Depth-first search that returns the first TimePicker found, or null when there is none.
        if (view instanceof TimePicker) return (TimePicker) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TimePicker found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static void assertAlarmAt(ShadowAlarmManager alarms, PendingIntent expected, int h, int m) {
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm a = alarms.peekNextScheduledAlarm();
        assertEquals(expected, a.operation);
        assertEquals(AlarmReceiver.class.getName(), shadowOf(a.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(AlarmManager.INTERVAL_DAY, a.getIntervalMs());
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(a.getTriggerAtMs());
        // Compares minutes past midnight only, ignoring the date, so 7:30 must give 450.
        assertEquals(h * 60 + m, c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE));
    }
}

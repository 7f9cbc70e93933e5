/*
 * Robolectric tests for the daily notification, the alarm armed on boot, and the home-screen
 * widget. Events are stored through CLApplicationTest.add, a set number of days from now.
 * Broadcasts go through the app and the main looper is drained, so receivers run before the
 * checks. The alarm tests read the shadow NotificationManager and AlarmManager. The widget tests
 * create a widget, deliver an update, run the WidgetService that the update started, and inspect
 * the views drawn for that widget id.
 */
package norlabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.norlabex.calendar.uk.activities.Calendario;
import com.norlabex.calendar.uk.service.AlarmReceiver;

import norlabex.calendar.R;
import norlabex.data.Festividad;
import norlabex.preferences.Prefs;
import norlabex.service.WidgetService;
import norlabex.widget.calendarioWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmWidgetTest {

    private final CLApplication app = (CLApplication) RuntimeEnvironment.getApplication();

    private Festividad add(String name, int days) {
        return CLApplicationTest.add(app, name, "e", days);
    }

    /**
     * Broadcasts are delivered on the main looper, so idling it makes the receiver run before the
     * caller looks at its effects.
     */
    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Notification> alarm() {
        // Runs AlarmReceiver directly and returns every notification then active, including any
        // left by earlier calls in the same test.
        send(new Intent(app, AlarmReceiver.class));
        return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private String title(List<Notification> n) {
        // Exactly one notification must be active, so a later alarm run has to leave a single
        // notification rather than add another.
        assertEquals(1, n.size());
        return n.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    private void notifications(boolean on) {
        Prefs p = new Prefs(app);
        p.setNotification(on);
        p.save();
    }

    @Test
    public void alarmNotifiesApproachingTomorrowAndTodayEventsOpeningCalendario() throws Exception {
        add("Week", 7);
        List<Notification> n = alarm();
        assertEquals("A day is approaching", title(n));
        // With only Week stored, 7 days out, the text reports its days left.
        assertEquals("Days left: 7 days", n.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(n.get(0).contentIntent).getSavedIntent();
        assertEquals(Calendario.class.getName(), open.getComponent().getClassName());
        // Sending twice checks that the content intent is still usable after its first use, since
        // sending a cancelled PendingIntent throws CanceledException.
        n.get(0).contentIntent.send();
        n.get(0).contentIntent.send();
        assertEquals(Notification.DEFAULT_SOUND, n.get(0).defaults);
        Prefs p = new Prefs(app);
        p.setSound(false);
        p.setVibration(true);
        p.save();
        // Tomorrow is nearer than Week, and the title now follows the nearer event. The defaults
        // switch from sound to vibration with the new settings.
        add("Tomorrow", 1);
        n = alarm();
        assertEquals("The day is tomorrow", title(n));
        assertEquals(Notification.DEFAULT_VIBRATE, n.get(0).defaults);
        add("Today", 0);
        assertEquals("The day is today", title(alarm()));
    }

    @Test
    public void alarmPostsNothingForFarEventOrWhenNotificationsOff() {
        // A 15-day event gets no notification, while the 7-day one above does.
        add("Far", 15);
        assertTrue(alarm().isEmpty());
        add("Today", 0);
        notifications(false);
        assertTrue(alarm().isEmpty());
    }

    @Test
    public void bootSetsOneDailyAlarmAtStoredTimeOnlyWhenNotificationsOn() {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        notifications(false);
        send(boot);
        // CLApplication keeps its AlarmManager in mAlarmManager, and the shadow of that instance
        // lists what was scheduled.
        List<ScheduledAlarm> alarms = shadowOf(app.mAlarmManager).getScheduledAlarms();
        assertTrue(alarms.isEmpty());
        Prefs p = new Prefs(app);
        p.setNotification(true);
        p.setHour(7);
        p.setMinutes(30);
        p.save();
        // Two boots still leave one alarm, because both use an equal PendingIntent and
        // AlarmManager replaces an alarm set with an equal one.
        send(boot);
        send(boot);
        alarms = shadowOf(app.mAlarmManager).getScheduledAlarms();
        assertEquals(1, alarms.size());
        ScheduledAlarm a = alarms.get(0);
        assertEquals(AlarmManager.INTERVAL_DAY, a.getIntervalMs());
        // The expected trigger is today at 7:30:00.000, whether or not that moment has already
        // passed.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 7);
        c.set(Calendar.MINUTE, 30);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        assertEquals(c.getTimeInMillis(), a.getTriggerAtMs());
        // The operation must equal a broadcast to AlarmReceiver with request code BROADCAST_ID and
        // FLAG_UPDATE_CURRENT, the same one the settings screen schedules.
        PendingIntent expected = PendingIntent.getBroadcast(app, Integer.parseInt(app.getString(R.string.BROADCAST_ID)),
                new Intent(app, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        assertEquals(expected, a.operation);
    }

    private AppWidgetManager awm() {
        return AppWidgetManager.getInstance(app);
    }

    private int widget() {
        // Creating the widget may already start a service. Clearing the started services leaves
        // only the one from the next update for runService to find.
        int id = shadowOf(awm()).createWidget(calendarioWidgetProvider.class, R.layout.widget);
        shadowOf(app).clearStartedServices();
        return id;
    }

    private View update(int id) {
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, calendarioWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
        return runService(id);
    }

    private View runService(int id) {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WidgetService.class.getName(), started.getComponent().getClassName());
        // Builds the service with the exact started intent and runs onCreate and then
        // onStartCommand with flags 0 and start id 1, before the view for the widget id is read.
        Robolectric.buildService(WidgetService.class, started).create().startCommand(0, 1);
        return shadowOf(awm()).getViewFor(id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void widgetUpdateShowsNextEventAndTapUpdatesAgain() {
        int id = widget();
        Festividad f = add("12345678901234567890123456789012345TOO LONG", 5);
        View v = update(id);
        // The 43-character name is cut to its first 35 characters followed by "...".
        assertEquals("12345678901234567890123456789012345...", text(v, R.id.widget_days_name));
        assertEquals(f.getDate(), text(v, R.id.widget_days));
        assertEquals("5 days away", text(v, R.id.widget_days_left));
        // Tapping the date view must start WidgetService again, which runService asserts.
        v.findViewById(R.id.widget_days).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        runService(id);
    }

    @Test
    public void widgetShowsToastWithoutEventsThenTomorrowAndToday() {
        int id = widget();
        update(id);
        // With no stored events the update shows a toast instead of filling the widget.
        assertEquals("Open UK Calendar first to load its events", ShadowToast.getTextOfLatestToast());
        add("Soon", 1);
        assertEquals("Tomorrow", text(update(id), R.id.widget_days_left));
        add("Now", 0);
        assertEquals("Today", text(update(id), R.id.widget_days_left));
    }
}

package norlabex.service;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import norlabex.CLApplication;
import norlabex.calendar.R;
import norlabex.preferences.Prefs;

/**
 * Gives the build's receiver what it needs to arm the daily alarm again after a reboot.
 */
public class AlarmSetter extends BroadcastReceiver {

    protected CLApplication mApp;
    protected Prefs mPrefs;
    protected boolean mEnabled;
    protected PendingIntent mPendingIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        mPrefs = new Prefs(context.getApplicationContext());
        mEnabled = mPrefs.getNotification();

        // The same intent as the settings screen's, the build's service.AlarmReceiver with request
        // code BROADCAST_ID, so the alarm is replaced rather than added.
        Intent alarmIntent = new Intent().setClassName(context, context.getPackageName() + ".service.AlarmReceiver");
        mPendingIntent = PendingIntent.getBroadcast(context, Integer.valueOf(context.getString(R.string.BROADCAST_ID)),
                alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}

package norlabex.preferences;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import norlabex.CLApplication;
import norlabex.calendar.R;

import com.google.android.gms.analytics.Tracker;

/**
 * The settings screen that each build extends with its own listeners.
 */
public class Preferences extends PreferenceActivity {

    protected Prefs mPrefs;
    protected CLApplication mApp;
    protected Tracker mTracker;
    protected boolean mIsPremium = false;
    /** The daily alarm's intent, which the build's screen sets. */
    protected PendingIntent mPendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        mPrefs = new Prefs(this);
        mApp = (CLApplication) getApplication();
        mTracker = CLApplication.getTagManager().getGaTracker();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mApp.getPurchaseManager() == null
                || !mApp.getPurchaseManager().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Arms the daily alarm at the stored time.
     */
    protected void changeAlarmHour() {
        mApp.setAlarm(mPendingIntent, mPrefs.getHour(), mPrefs.getMinutes());
    }
}

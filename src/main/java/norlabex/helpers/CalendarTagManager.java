/*
 * Lazily builds one Google Analytics tracker from the ga_trackingId string and hands it out.
 * getInstance is synchronized, so only one instance is made.
 */
package norlabex.helpers;

import android.content.Context;

import norlabex.calendar.R;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Holds the app's analytics tracker.
 */
public class CalendarTagManager {

    private static CalendarTagManager sInstance;
    private final Tracker mTracker;

    private CalendarTagManager(Context context) {
        mTracker = GoogleAnalytics.getInstance(context).newTracker(context.getString(R.string.ga_trackingId));
    }

    public static synchronized CalendarTagManager getInstance(Context context) {
        if (sInstance == null) {
            // The application context keeps the singleton from holding on to an activity.
            sInstance = new CalendarTagManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public Tracker getGaTracker() {
        return mTracker;
    }
}

/*
 * Reports a screen view to the shared analytics tracker, then shows the application's current
 * festividades in a bare ListView. The rows come from a CalendarListAdapter subclass that is given
 * the six colours saved in Prefs.
 */
package norlabex.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import norlabex.CLApplication;
import norlabex.adapters.CalendarListAdapter;
import norlabex.preferences.Prefs;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Lists the events in the stored colours; tapping a row or a month header picks new colours.
 */
public class Color_Customizator extends Activity {

    public Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTracker = CLApplication.getTagManager().getGaTracker();
        mTracker.setScreenName("/color_customizator");
        mTracker.send(new HitBuilders.AppViewBuilder().build());

        // The Prefs getters give the last saved colours, or the defaults when none were saved.
        Prefs prefs = new Prefs(this);
        // getHeaderView is overridden so that every header call yields null instead of the
        // adapter's own view.
        CalendarListAdapter adapter = new CalendarListAdapter(this, true) {

            @Override
            protected View getHeaderView(final String caption, final int index,
                    final View convertView, final ViewGroup parent) {
                return null;
            }
        };
        adapter.setCurrentFestividades(((CLApplication) getApplication()).getCurrentFestividades());
        adapter.setColor(prefs.get_color_header_background(),
                prefs.get_color_header_text(),
                prefs.get_color_row1_background(),
                prefs.get_color_row1_text(),
                prefs.get_color_row2_background(),
                prefs.get_color_row2_text());

        ListView list = new ListView(this);
        list.setAdapter(adapter);
        setContentView(list);
    }
}

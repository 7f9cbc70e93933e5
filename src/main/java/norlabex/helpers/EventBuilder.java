/*
 * Splits each row of the chosen array into date, type, repeat and name, and fills a new Festividad
 * with them. The time goes through setTime, so it lands at the start of the day.
 */
package norlabex.helpers;

import android.content.Context;

import norlabex.calendar.R;
import norlabex.data.Festividad;

import java.util.Calendar;
import java.util.Locale;

/**
 * Builds festividades from the data shipped in res/values/events.xml: the build's default events,
 * or the local holidays of a place (the array local_&lt;place&gt;).
 */
public class EventBuilder {

    private final Context mContext;
    private final String mCity;

    public EventBuilder(Context context) {
        this(context, null);
    }

    public EventBuilder(Context context, String city) {
        mContext = context;
        mCity = city;
    }

    /**
     * @return the events, none for a place without shipped holidays
     */
    public Festividad[] getEvents() {
        int arrayId = R.array.default_events;
        if (mCity != null) {
            // Example: "New York" becomes "local_new_york", since every character outside a-z and
            // 0-9 turns into an underscore.
            String name = "local_" + mCity.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "_");
            arrayId = mContext.getResources().getIdentifier(name, "array", mContext.getPackageName());
            // getIdentifier returns 0 when no such array exists.
            if (arrayId == 0) {
                return new Festividad[0];
            }
        }
        String[] rows = mContext.getResources().getStringArray(arrayId);
        Festividad[] events = new Festividad[rows.length];
        for (int i = 0; i < rows.length; i++) {
            // date|type|repeat|name
            String[] fields = rows[i].split("\\|", 4);
            String[] date = fields[0].split("-");
            Calendar calendar = Calendar.getInstance();
            // Calendar months count from 0, hence the minus one. The time of day carried over from
            // now is cut off by setTime.
            calendar.set(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));

            events[i] = new Festividad(mContext);
            events[i].setTime(calendar.getTimeInMillis());
            events[i].setType(fields[1]);
            events[i].setRepeat(Integer.parseInt(fields[2]));
            events[i].setName(fields[3]);
        }
        return events;
    }
}

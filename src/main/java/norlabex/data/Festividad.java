/*
 * A serializable record of one calendar day with an id, a name, a type, a repeat index and a time
 * kept at local midnight. Year, month, day and days left are read back from that time through
 * Calendar in the default time zone. getDate formats the time with the context's long date format.
 */
package norlabex.data;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * A day of the calendar: a holiday or an event the user added.
 */
public class Festividad implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String TYPE_LOCAL = "l";
    public static final String TYPE_FACEBOOK = "f";
    /** Position of "every year" in repeat_array. */
    public static final int REPEAT_YEARLY = 1;

    /**
     * Transient, so it is not serialized and is null in a deserialized instance.
     */
    private transient Context mContext;
    private String mId;
    private String mName;
    private String mType;
    private int mRepeat;
    private long mTime;

    public Festividad(Context context) {
        mContext = context;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public int getRepeat() {
        return mRepeat;
    }

    public void setRepeat(int repeat) {
        mRepeat = repeat;
    }

    public long getTime() {
        return mTime;
    }

    /**
     * Keeps the start of the day of the given time, so that days compare as dates.
     */
    public void setTime(long millis) {
        // Example: a time of 15:30 on some day is stored as 00:00:00.000 of that day in the
        // default time zone.
        mTime = startOfDay(millis).getTimeInMillis();
    }

    public int getYear() {
        return calendar().get(Calendar.YEAR);
    }

    /**
     * @return the month, 1 for January
     */
    public int getMonth() {
        return calendar().get(Calendar.MONTH) + 1;
    }

    public int getDay() {
        return calendar().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * @return whole days from today: 0 today, 1 tomorrow, negative when past
     */
    public int getDaysLeft() {
        long today = startOfDay(System.currentTimeMillis()).getTimeInMillis();
        // Rounding rather than truncating absorbs days of 23 or 25 hours. Two midnights apart
        // across a one-hour clock change are 47 hours apart, and 47/24 = 1.96 rounds to 2.
        return (int) Math.round((mTime - today) / (double) DateUtils.DAY_IN_MILLIS);
    }

    public String getDate() {
        // The format follows the context's locale and date settings.
        return DateFormat.getLongDateFormat(mContext).format(new Date(mTime));
    }

    private Calendar calendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mTime);
        return calendar;
    }

    private static Calendar startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}

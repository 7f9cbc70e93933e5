/*
 * Wraps the private norlabex_prefs preferences with one editor made in the constructor. Setters
 * stage values on that editor and save commits them all at once, while getters read the stored
 * file with a default for each key. Staged values belong to one Prefs instance; another instance,
 * such as the one the colour screen makes, sees them only after save.
 */
package norlabex.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings. Setters take effect on save(); getters read what was last saved, so a
 * settings screen can undo a toggle with the value from before it.
 */
public class Prefs {

    private static final String PREFS_NAME = "norlabex_prefs";
    private static final String SHOW_PAST_EVENTS = "show_past_events";
    private static final String FIRST_TIME = "first_time";
    private static final String HOUR = "hour";
    private static final String MINUTES = "minutes";
    private static final String NOTIFICATION = "notification";
    private static final String SOUND = "sound";
    private static final String VIBRATION = "vibration";
    private static final String CITY = "city";
    private static final String COLOR_HEADER_BACKGROUND = "color_header_background";
    private static final String COLOR_HEADER_TEXT = "color_header_text";
    private static final String COLOR_ROW1_BACKGROUND = "color_row1_background";
    private static final String COLOR_ROW1_TEXT = "color_row1_text";
    private static final String COLOR_ROW2_BACKGROUND = "color_row2_background";
    private static final String COLOR_ROW2_TEXT = "color_row2_text";

    private final SharedPreferences mSettings;
    private final SharedPreferences.Editor mEditor;

    public Prefs(Context context) {
        mSettings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // One editor serves the whole lifetime of the object, so several setters can be grouped
        // into a single save.
        mEditor = mSettings.edit();
    }

    public void save() {
        // commit writes synchronously, so a value saved here can be read straight away by a new
        // Prefs.
        mEditor.commit();
    }

    public boolean getShowPastEvents() {
        return mSettings.getBoolean(SHOW_PAST_EVENTS, false);
    }

    public void setShowPastEvents(boolean showPastEvents) {
        mEditor.putBoolean(SHOW_PAST_EVENTS, showPastEvents);
    }

    public boolean getFirstTime() {
        // Reads true until setFirstTime(false) is saved, so a fresh install reads true.
        return mSettings.getBoolean(FIRST_TIME, true);
    }

    public void setFirstTime(boolean firstTime) {
        mEditor.putBoolean(FIRST_TIME, firstTime);
    }

    public int getHour() {
        // With nothing stored, the alarm time reads as hour 9, minute 0.
        return mSettings.getInt(HOUR, 9);
    }

    public void setHour(int hour) {
        mEditor.putInt(HOUR, hour);
    }

    public int getMinutes() {
        return mSettings.getInt(MINUTES, 0);
    }

    public void setMinutes(int minutes) {
        mEditor.putInt(MINUTES, minutes);
    }

    /**
     * Notification and sound default to on; vibration and past events default to off.
     */
    public boolean getNotification() {
        return mSettings.getBoolean(NOTIFICATION, true);
    }

    public void setNotification(boolean notification) {
        mEditor.putBoolean(NOTIFICATION, notification);
    }

    public boolean getSound() {
        return mSettings.getBoolean(SOUND, true);
    }

    public void setSound(boolean sound) {
        mEditor.putBoolean(SOUND, sound);
    }

    public boolean getVibration() {
        return mSettings.getBoolean(VIBRATION, false);
    }

    public void setVibration(boolean vibration) {
        mEditor.putBoolean(VIBRATION, vibration);
    }

    public String get_city() {
        return mSettings.getString(CITY, "");
    }

    public int get_color_header_background() {
        // Colours are ARGB ints. Every default has alpha 0xFF and so is opaque; 0xFFFFFFFF is
        // opaque white and 0xFF000000 opaque black.
        return mSettings.getInt(COLOR_HEADER_BACKGROUND, 0xFF1A3A6B);
    }

    public void set_color_header_background(int color) {
        mEditor.putInt(COLOR_HEADER_BACKGROUND, color);
    }

    public int get_color_header_text() {
        return mSettings.getInt(COLOR_HEADER_TEXT, 0xFFFFFFFF);
    }

    public void set_color_header_text(int color) {
        mEditor.putInt(COLOR_HEADER_TEXT, color);
    }

    public int get_color_row1_background() {
        return mSettings.getInt(COLOR_ROW1_BACKGROUND, 0xFFFFFFFF);
    }

    public void set_color_row1_background(int color) {
        mEditor.putInt(COLOR_ROW1_BACKGROUND, color);
    }

    public int get_color_row1_text() {
        return mSettings.getInt(COLOR_ROW1_TEXT, 0xFF000000);
    }

    public void set_color_row1_text(int color) {
        mEditor.putInt(COLOR_ROW1_TEXT, color);
    }

    public int get_color_row2_background() {
        // The second row's background default differs from the first row's white, while both rows
        // default to black text.
        return mSettings.getInt(COLOR_ROW2_BACKGROUND, 0xFFE6ECF5);
    }

    public void set_color_row2_background(int color) {
        mEditor.putInt(COLOR_ROW2_BACKGROUND, color);
    }

    public int get_color_row2_text() {
        return mSettings.getInt(COLOR_ROW2_TEXT, 0xFF000000);
    }

    public void set_color_row2_text(int color) {
        mEditor.putInt(COLOR_ROW2_TEXT, color);
    }
}

/*
 * Shows a 24-hour TimePicker dialog preset from the hour and minutes stored in Prefs. On a
 * positive close it passes the picked time to the change listener as hour, colon, minute with no
 * zero padding, so 7:05 is sent as "7:5". mPicker is set in onCreateDialogView, which runs before
 * the dialog can close.
 */
package norlabex.preferences;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

/**
 * Picks the time of the daily notification and hands it as "H:M" to the change listener.
 */
public class TimePickerPreference extends DialogPreference {

    private TimePicker mPicker;

    public TimePickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateDialogView() {
        Prefs prefs = new Prefs(getContext());
        mPicker = new TimePicker(getContext());
        mPicker.setIs24HourView(true);
        mPicker.setCurrentHour(prefs.getHour());
        mPicker.setCurrentMinute(prefs.getMinutes());
        return mPicker;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            callChangeListener(mPicker.getCurrentHour() + ":" + mPicker.getCurrentMinute());
        }
    }
}

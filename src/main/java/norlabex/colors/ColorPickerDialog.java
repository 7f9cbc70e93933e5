/*
 * Builds an AlertDialog around the color_picker layout. Three seek bars hold the red, green and
 * blue channels of the starting colour, and a preview view is repainted from them on every change.
 * OK passes the colour read from the bars to the listener, and Cancel calls onCancel. The dialog
 * is built once in the constructor and shown by show().
 */
package norlabex.colors;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;

import norlabex.calendar.R;

/**
 * Picks a colour with red, green and blue bars, starting from the given colour.
 */
public class ColorPickerDialog {

    public interface ColorPickerDialogListener {
        void onOk(ColorPickerDialog dialog, int color);

        void onCancel(ColorPickerDialog dialog);
    }

    private final AlertDialog mDialog;
    private final SeekBar mRed;
    private final SeekBar mGreen;
    private final SeekBar mBlue;

    public ColorPickerDialog(Context context, int color, final ColorPickerDialogListener listener) {
        View view = View.inflate(context, R.layout.color_picker, null);
        final View preview = view.findViewById(R.id.color_preview);
        mRed = (SeekBar) view.findViewById(R.id.red);
        mGreen = (SeekBar) view.findViewById(R.id.green);
        mBlue = (SeekBar) view.findViewById(R.id.blue);
        mRed.setProgress(Color.red(color));
        mGreen.setProgress(Color.green(color));
        mBlue.setProgress(Color.blue(color));
        // The change listener is attached only after the bars are set, so the preview is painted
        // here for the starting colour.
        preview.setBackgroundColor(getColor());

        SeekBar.OnSeekBarChangeListener onChange = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for changes made in code as well as by the user, because fromUser is not
                // checked.
                preview.setBackgroundColor(getColor());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        mRed.setOnSeekBarChangeListener(onChange);
        mGreen.setOnSeekBarChangeListener(onChange);
        mBlue.setOnSeekBarChangeListener(onChange);

        mDialog = new AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onOk(ColorPickerDialog.this, getColor());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel(ColorPickerDialog.this);
                    }
                })
                .create();
    }

    /**
     * Color.rgb makes the result opaque, so any alpha is dropped: a starting colour of 0x80FF0000
     * comes back from OK as 0xFFFF0000.
     */
    private int getColor() {
        return Color.rgb(mRed.getProgress(), mGreen.getProgress(), mBlue.getProgress());
    }

    /**
     * Showing the dialog again reuses the same bars, which keep the positions they last had.
     */
    public void show() {
        mDialog.show();
    }
}

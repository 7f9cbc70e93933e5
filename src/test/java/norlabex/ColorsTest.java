/*
 * Tests the colour editor reached from the main menu. The editor shows a sample list, and tapping
 * a row or a month header asks whether to change background or text and then opens red, green and
 * blue sliders. Saved colours are stored in Prefs, one pair for even rows, one for odd rows and
 * one for headers, and applied both to the editor's sample rows and to the main list once it
 * resumes.
 */
package norlabex;

import static android.content.DialogInterface.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norlabex.calendar.uk.activities.Calendario;

import norlabex.activities.Color_Customizator;
import norlabex.calendar.R;
import norlabex.preferences.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ColorsTest {
    private ActivityController<Calendario> main;
    private ListView list;

    /**
     * Starts Color_Customizator from the intent that the colours menu item fired. Its list is the
     * first child of the content view.
     */
    private void open() throws Exception {
        main = CalendarioTest.launch();
        shadowOf(main.get()).clickMenuItem(R.id.action_colors);
        Color_Customizator c = Robolectric.buildActivity(Color_Customizator.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        assertEquals("Colours", c.getActionBar().getTitle());
        list = (ListView) ((ViewGroup) c.findViewById(android.R.id.content)).getChildAt(0);
    }

    private void pick(View v, int which, int color, int button) {
        // The first dialog's positive button picks the background and its negative button picks
        // the text. The next dialog's sliders take the colour's channels, so 0xFF112233 sets red
        // 17, green 34 and blue 51. Alpha is not set, yet the checks expect 0xFF. The final button
        // saves on positive and cancels on negative.
        v.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) d.findViewById(R.id.red)).setProgress(color >> 16 & 255);
        ((SeekBar) d.findViewById(R.id.green)).setProgress(color >> 8 & 255);
        ((SeekBar) d.findViewById(R.id.blue)).setProgress(color & 255);
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int bg(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    private static int fg(View row) {
        return ((TextView) row.findViewById(R.id.tvName)).getCurrentTextColor();
    }

    private View row(ListView l, int pos) {
        return l.getAdapter().getView(pos, null, l);
    }

    @Test
    public void rowColoursByParityAreStoredAndShownOnMainList() throws Exception {
        open();
        View r0 = row(list, 0), r1 = row(list, 1);
        pick(r0, BUTTON_POSITIVE, 0xFF112233, BUTTON_POSITIVE);
        pick(r1, BUTTON_POSITIVE, 0xFF445566, BUTTON_POSITIVE);
        pick(r0, BUTTON_NEGATIVE, 0xFF778899, BUTTON_POSITIVE);
        pick(r1, BUTTON_NEGATIVE, 0xFFAABBCC, BUTTON_POSITIVE);
        Prefs p = new Prefs(list.getContext());
        // Row 0 sets the row1 colours and row 1 sets the row2 colours.
        assertEquals(0xFF112233, p.get_color_row1_background());
        assertEquals(0xFF445566, p.get_color_row2_background());
        assertEquals(0xFF778899, p.get_color_row1_text());
        assertEquals(0xFFAABBCC, p.get_color_row2_text());
        // Passing r0 back as the convert view checks that a reused row is recoloured.
        r0 = list.getAdapter().getView(0, r0, list);
        assertEquals(0xFF112233, bg(r0));
        assertEquals(0xFF778899, fg(r0));
        assertEquals(0xFFAABBCC, fg(row(list, 1)));
        // Row 3 is odd, so it takes the row2 background.
        assertEquals(0xFF445566, bg(row(list, 3)));

        main.pause().resume();
        CalendarioTest.waitForList();
        ListView ml = main.get().findViewById(R.id.list);
        // Row colours go by parity on the main list too: row 2 takes the row1 colours and row 1
        // the row2 ones.
        assertEquals(0xFF112233, bg(row(ml, 2)));
        assertEquals(0xFF445566, bg(row(ml, 1)));
        assertEquals(0xFFAABBCC, fg(row(ml, 1)));
    }

    @Test
    public void headerColoursAreStoredAndCancelStoresNothing() throws Exception {
        open();
        // Both picks end on the negative button, so the stored colours stay at their 0xFFFFFFFF
        // defaults.
        pick(row(list, 0), BUTTON_POSITIVE, 0xFF010203, BUTTON_NEGATIVE);
        pick(row(list, 0).findViewById(R.id.tvHeader), BUTTON_NEGATIVE, 0xFF040506, BUTTON_NEGATIVE);
        Prefs p = new Prefs(list.getContext());
        assertEquals(0xFFFFFFFF, p.get_color_row1_background());
        assertEquals(0xFFFFFFFF, p.get_color_header_text());
        pick(row(list, 0).findViewById(R.id.tvHeader), BUTTON_POSITIVE, 0xFF0A0B0C, BUTTON_POSITIVE);
        pick(row(list, 0).findViewById(R.id.tvHeader), BUTTON_NEGATIVE, 0xFF0D0E0F, BUTTON_POSITIVE);
        assertEquals(0xFF0A0B0C, p.get_color_header_background());
        assertEquals(0xFF0D0E0F, p.get_color_header_text());
        TextView h = row(list, 0).findViewById(R.id.tvHeader);
        assertEquals(0xFF0A0B0C, bg(h));
        assertEquals(0xFF0D0E0F, h.getCurrentTextColor());
    }
}

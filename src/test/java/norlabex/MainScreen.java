/*
 * Launches the main screen under Robolectric and prints what it shows to standard output: the
 * action bar title and the title line first. Then, for each row, its month header is printed with
 * a "==" prefix when the header is visible, followed by type, name, date and days left separated
 * by " | ".
 */
package norlabex;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norlabex.calendar.uk.activities.Calendario;

import norlabex.calendar.R;
import norlabex.data.Festividad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric and prints what its main screen shows (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreen {

    @Test
    public void show() throws Exception {
        Calendario activity = CalendarioTest.launch().get();
        System.out.println(activity.getSupportActionBar().getTitle());
        System.out.println(((TextView) activity.findViewById(R.id.tvTitle)).getText());
        ListView list = activity.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView header = row.findViewById(R.id.tvHeader);
            // Only the first row of each month shows its header, so each month is printed once.
            if (header.getVisibility() == View.VISIBLE) {
                System.out.println("== " + header.getText());
            }
            System.out.println(((Festividad) list.getAdapter().getItem(i)).getType() + " | " + text(row, R.id.tvName)
                    + " | " + text(row, R.id.tvDate) + " | " + text(row, R.id.tvDaysLeft));
        }
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}

/*
 * Robolectric tests for the main Calendario screen: the event list with month headers and
 * sections, the title line, adding, changing and deleting a day through its dialogs, the about box
 * and the exit prompt. The list is filled on a background thread, so every check after a launch or
 * an edit first calls waitForList. The static helpers here are shared with ColorsTest,
 * PreferencesTest and MainScreen, which launch the screen through launch.
 */
package norlabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.Spinner;
import android.widget.TextView;

import com.norlabex.calendar.uk.activities.Calendario;

import norlabex.calendar.R;
import norlabex.data.DBHelper;
import norlabex.data.Festividad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CalendarioTest {

    /**
     * Joins each live thread named GettingFestividades and then idles the main looper. The order
     * matters, because the results that thread posts to the main thread only reach the list once
     * the looper runs.
     */
    static void waitForList() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("GettingFestividades".equals(t.getName())) {
                t.join();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ActivityController<Calendario> launch() throws InterruptedException {
        // setup takes the activity through create, start and resume before the list load is
        // awaited.
        ActivityController<Calendario> controller = Robolectric.buildActivity(Calendario.class).setup();
        waitForList();
        return controller;
    }

    static List<Festividad> stored(Context context) {
        // Reads the stored events straight from DBHelper, bypassing the list, so counts reflect
        // the database.
        return DBHelper.getInstance(context).readFestividades(null, false);
    }

    static void click(int button) {
        // Presses a button on the most recent AlertDialog and drains the looper so its handler
        // runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(Calendario activity) {
        return ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString();
    }

    private static Festividad find(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Festividad f = (Festividad) list.getAdapter().getItem(i);
            if (f.getName().equals(name)) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void firstLaunchListsDefaultEventsInDateOrderWithMonthHeaders() throws Exception {
        Calendario activity = launch().get();
        ListView list = activity.findViewById(R.id.list);
        int count = list.getAdapter().getCount();
        assertTrue(count > 0);
        // The title counts the rows shown, for example "12 future events".
        assertEquals(count + " future events", title(activity));
        String[] months = DateFormatSymbols.getInstance(Locale.ENGLISH).getMonths();
        Festividad previous = null;
        for (int i = 0; i < count; i++) {
            Festividad f = (Festividad) list.getAdapter().getItem(i);
            // A fresh install already lists events, and none of them is in the past.
            assertTrue(f.getDaysLeft() >= 0);
            TextView header = list.getAdapter().getView(i, null, list).findViewById(R.id.tvHeader);
            // A header is shown only on the first row and on each row whose month differs from the
            // row before it.
            boolean newMonth = previous == null || previous.getMonth() != f.getMonth();
            assertEquals(newMonth, header.getVisibility() == View.VISIBLE);
            if (newMonth) {
                // Festividad months are 1-based, so month 4 reads months[3], "April", and the
                // header is month name, space, year.
                assertEquals(months[f.getMonth() - 1] + " " + f.getYear(), header.getText().toString());
                SectionIndexer sections = (SectionIndexer) list.getAdapter();
                int section = sections.getSectionForPosition(i);
                assertEquals(months[f.getMonth() - 1], sections.getSections()[section]);
                // Each month's section holds its month name, and jumping to that section lands on
                // a row of the same month.
                assertEquals(f.getMonth(), ((Festividad) list.getAdapter().getItem(sections.getPositionForSection(section))).getMonth());
            }
            if (previous != null) {
                assertTrue(previous.getTime() <= f.getTime());
            }
            previous = f;
        }

        int storedCount = stored(activity).size();
        launch();
        // A second launch must not add the default events again.
        assertEquals(storedCount, stored(activity).size());
    }

    @Test
    public void titleCarriesTheCityUnlessOtraAndSaysWhenThereAreNoEvents() throws Exception {
        Context context = Robolectric.buildActivity(Calendario.class).get().getApplicationContext();
        // The city is written straight into the norlabex_prefs file before launch, so the title
        // gains a "Scotland - " prefix.
        context.getSharedPreferences("norlabex_prefs", 0).edit().putString("city", "Scotland").commit();
        ActivityController<Calendario> controller = launch();
        int count = ((ListView) controller.get().findViewById(R.id.list)).getAdapter().getCount();
        assertEquals("Scotland - " + count + " future events", title(controller.get()));

        context.getSharedPreferences("norlabex_prefs", 0).edit().putString("city", "Otra ciudad").commit();
        // Pausing and resuming reloads the list and title. With "Otra ciudad" the prefix is
        // dropped while the count stays the same.
        controller.pause().resume();
        waitForList();
        assertEquals(count + " future events", title(controller.get()));

        CLApplication app = (CLApplication) context;
        for (Festividad f : stored(context)) {
            app.deleteFestividad(f);
        }
        controller.pause().resume();
        waitForList();
        // With every stored event deleted, the title reads "No events" rather than a count.
        assertEquals("No events", title(controller.get()));
    }

    /**
     * Opens the add dialog from the menu and fills in its name and date. Calendar.MONTH and
     * DatePicker months are both 0-based, so no shift is needed.
     */
    private static Dialog openNewDay(Calendario activity, String name, Calendar date) {
        shadowOf(activity).clickMenuItem(R.id.action_add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etName)).setText(name);
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(date.get(Calendar.YEAR),
                date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        return dialog;
    }

    @Test
    public void addDayStoresItOnAcceptOnlyWithAName() throws Exception {
        Calendario activity = launch().get();
        ListView list = activity.findViewById(R.id.list);
        int count = stored(activity).size();
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, 3);

        Dialog dialog = openNewDay(activity, "", date);
        assertShownTitle("Add a day", dialog);
        dialog.findViewById(R.id.btnAceptar).performClick();
        // An empty name is refused with a toast, and the dialog stays open until it is cancelled.
        assertEquals("The day needs a name", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.btnCancelar).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(count, stored(activity).size());

        openNewDay(activity, "Party", date).findViewById(R.id.btnAceptar).performClick();
        waitForList();
        Festividad party = find(list, "Party");
        assertEquals(3, party.getDaysLeft());
        // A day added here gets type "e" and is 3 days away.
        assertEquals("e", party.getType());
        assertEquals(list.getAdapter().getCount() + " future events", title(activity));

        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        // One year back plus two days: with the spinner on its second entry, the day still counts
        // 2 days left, so it is measured to its next yearly date.
        lastYear.add(Calendar.DAY_OF_MONTH, 2);
        dialog = openNewDay(activity, "Anniversary", lastYear);
        ((Spinner) dialog.findViewById(R.id.spinner)).setSelection(1);
        dialog.findViewById(R.id.btnAceptar).performClick();
        waitForList();
        assertEquals(2, find(list, "Anniversary").getDaysLeft());
        // Only the two named days were stored, not the refused empty one.
        assertEquals(count + 2, stored(activity).size());
    }

    static void assertShownTitle(String title, Dialog dialog) {
        // The dialog's own title view must be visible and carry the text.
        TextView view = dialog.findViewById(android.R.id.title);
        assertTrue(view.isShown());
        assertEquals(title, view.getText().toString());
    }

    private static Dialog longPress(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // Calls the list's long-click listener directly, with the row's position also passed as
        // its id, and returns the dialog that it opened.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void longPressOpensTheRowsDayToChangeOrDeleteIt() throws Exception {
        Calendario activity = launch().get();
        ListView list = activity.findViewById(R.id.list);
        Festividad f = (Festividad) list.getAdapter().getItem(1);
        Dialog dialog = longPress(list, 1);
        assertShownTitle("Change a day", dialog);
        assertEquals(f.getName(), ((EditText) dialog.findViewById(R.id.etName)).getText().toString());
        DatePicker picker = dialog.findViewById(R.id.datePicker);
        assertEquals(f.getYear(), picker.getYear());
        // The picker is 0-based while Festividad months are 1-based, hence the minus one.
        assertEquals(f.getMonth() - 1, picker.getMonth());
        assertEquals(f.getDay(), picker.getDayOfMonth());

        ((EditText) dialog.findViewById(R.id.etName)).setText("");
        dialog.findViewById(R.id.btnSave).performClick();
        assertEquals("The day needs a name", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());

        long time = f.getTime();
        dialog = longPress(list, 1);
        ((EditText) dialog.findViewById(R.id.etName)).setText("Renamed");
        dialog.findViewById(R.id.btnSave).performClick();
        waitForList();
        Festividad renamed = find(list, "Renamed");
        // Renaming keeps the stored time.
        assertEquals(time, renamed.getTime());

        int count = stored(activity).size();
        int position = list.getAdapter().getCount() - 1;
        // Searches from the end for the renamed row, because its position may have moved after the
        // reload.
        while (!list.getAdapter().getItem(position).equals(renamed)) {
            position--;
        }
        longPress(list, position).findViewById(R.id.btnDelete).performClick();
        // Delete asks for confirmation, and only the positive button removes the day.
        click(DialogInterface.BUTTON_POSITIVE);
        waitForList();
        assertEquals(count - 1, stored(activity).size());
        assertEquals(null, find(list, "Renamed"));
    }

    @Test
    public void aboutShowsTheVersionAndBackAsksBeforeExiting() throws Exception {
        Calendario activity = launch().get();
        shadowOf(activity).clickMenuItem(R.id.action_about);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("UK Calendar 1.0", shadowOf(about).getTitle().toString());

        // Back opens a prompt. The negative button keeps the activity, and the positive one
        // finishes it.
        activity.onBackPressed();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}

/*
 * Counts launches and keeps the time of the first launch in the private "apprater" preferences,
 * and once both thresholds are met shows a dialog with rate now, later and never buttons. The
 * listener is called at once when no dialog is shown, or otherwise from the dialog's dismiss
 * listener. Rate now and never both set a flag that makes later calls return before counting.
 * Later leaves the counters as they are.
 */
package norlabex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.format.DateUtils;

import norlabex.calendar.R;

/**
 * Asks the user to rate the app once it has been used for a while.
 */
public class AppRater {

    public interface Listener {
        /** Runs when the rate dialog is dismissed, or at once when none is shown. */
        void onDismissAppRater();
    }

    private static final String PREFS_NAME = "apprater";
    private static final String DONT_SHOW_AGAIN = "dontshowagain";
    private static final String LAUNCH_COUNT = "launch_count";
    private static final String DATE_FIRST_LAUNCH = "date_firstlaunch";
    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 7;

    public static void app_launched(Context context, Listener listener) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs.getBoolean(DONT_SHOW_AGAIN, false)) {
            listener.onDismissAppRater();
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();
        // The count is raised before the check, so the seventh call is the first that can prompt.
        long launchCount = prefs.getLong(LAUNCH_COUNT, 0) + 1;
        editor.putLong(LAUNCH_COUNT, launchCount);
        long firstLaunch = prefs.getLong(DATE_FIRST_LAUNCH, 0);
        // Zero means no first launch was stored yet, and the value written here is not replaced
        // afterwards.
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
            editor.putLong(DATE_FIRST_LAUNCH, firstLaunch);
        }
        editor.commit();

        // Both conditions must hold. With the first launch at 10:00 on some day, the dialog can
        // appear from 10:00 three days later, and only once at least seven launches were counted.
        // The int times long product is a long, so it cannot overflow.
        if (launchCount >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * DateUtils.DAY_IN_MILLIS) {
            showRateDialog(context, editor, listener);
        } else {
            listener.onDismissAppRater();
        }
    }

    private static void showRateDialog(final Context context, final SharedPreferences.Editor editor,
            final Listener listener) {
        // Rate later has no click listener, so the dialog just closes. The count only grows and
        // time keeps passing, so the next launch prompts again.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editor.putBoolean(DONT_SHOW_AGAIN, true).commit();
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                .setNeutralButton(R.string.rate_later, null)
                .setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editor.putBoolean(DONT_SHOW_AGAIN, true).commit();
                    }
                })
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismissAppRater();
            }
        });
        dialog.show();
    }
}

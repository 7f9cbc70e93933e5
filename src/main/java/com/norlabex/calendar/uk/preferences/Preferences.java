/*
 * Settings screen for this build, extending the shared preferences activity, which supplies
 * mPrefs, mApp, mTracker, mIsPremium, mPendingIntent and changeAlarmHour. onCreate reads the
 * premium flag from the extras and builds the broadcast PendingIntent aimed at AlarmReceiver. It
 * then attaches listeners for backup, restore, past events, colours, alarm time, sound, vibration
 * and notifications. Each listener writes the chosen value to mPrefs and saves it. The
 * notification listeners also schedule or cancel the alarm through that PendingIntent.
 */
package com.norlabex.calendar.uk.preferences;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.util.Log;

import norlabex.Constants;
import norlabex.activities.Color_Customizator;
import norlabex.data.DBHelper;
import norlabex.preferences.TimePickerPreference;

import com.norlabex.calendar.uk.R;
import com.norlabex.calendar.uk.service.AlarmReceiver;
import com.google.android.gms.analytics.HitBuilders;

public class Preferences extends norlabex.preferences.Preferences {

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	final Bundle extras = getIntent().getExtras();
	
	// Without the extra, mIsPremium keeps the value set by the base class.
	if (extras != null && extras.containsKey(Constants.EXTRA_PREMIUM)) {
	    mIsPremium = extras.getBoolean(Constants.EXTRA_PREMIUM);
	    Log.i("Preferences", "IsPremium: " + mIsPremium);
	}

	Intent intent = new Intent(this, AlarmReceiver.class);
	// The request code is parsed from a string resource. AlarmManager matches alarms by intent and
	// request code, so cancel only removes the alarm if it was set with an equal PendingIntent.
	// FLAG_UPDATE_CURRENT reuses any existing one.
	mPendingIntent = PendingIntent.getBroadcast(this, Integer.valueOf(getString(R.string.BROADCAST_ID)), intent,
			    PendingIntent.FLAG_UPDATE_CURRENT);

	final CheckBoxPreference notifications = (CheckBoxPreference) findPreference("notifications");
	final CheckBoxPreference sound = (CheckBoxPreference) findPreference("sound");
	final CheckBoxPreference vibration = (CheckBoxPreference) findPreference("vibration");
	final TimePickerPreference timepicker = (TimePickerPreference) findPreference("timepicker");
	Preference colors = findPreference("colors");
	final CheckBoxPreference show_past_events = (CheckBoxPreference) findPreference("show_last_events");
	Preference backup = findPreference("backup");
	Preference backup_import = findPreference("restore");

	backup.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

	    @Override
	    public boolean onPreferenceClick(Preference preference) {

		mTracker.setScreenName("/create_backup");
		mTracker.send(new HitBuilders.AppViewBuilder().build());

		// Backup and restore both use the database name from resources, so they work on the same
		// database.
		DBHelper.getInstance(Preferences.this).exportDB(getResources().getString(R.string.db_name));

		// Returning false from a click listener leaves the default handling in place. For the
		// checkboxes, the toggle has already happened before the listener runs, so isChecked
		// reports the new state.
		return false;
	    }
	});

	backup_import.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

	    @Override
	    public boolean onPreferenceClick(Preference preference) {

		mTracker.setScreenName("/import_backup");
		mTracker.send(new HitBuilders.AppViewBuilder().build());

		DBHelper.getInstance(Preferences.this).importDB(getResources().getString(R.string.db_name));

		return false;
	    }
	});

	show_past_events.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

	    public boolean onPreferenceClick(Preference preference) {

		if (!mIsPremium) {
		    // For non-premium users the checkbox is reset to the stored value, undoing the toggle,
		    // and a purchase dialog is shown instead.
		    show_past_events.setChecked(mPrefs.getShowPastEvents());

		    // Warn the user that is a premium feature
		    AlertDialog.Builder builder = new AlertDialog.Builder(Preferences.this);
		    builder.setTitle(getResources().getString(R.string.buy_complete))
			    .setMessage(getResources().getString(R.string.buy_desc_complete)).setCancelable(false)
			    .setPositiveButton(getResources().getString(R.string.buy_ok_complete), new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
				    mTracker.setScreenName("/past_events_no_ads_popup");
				    mTracker.send(new HitBuilders.AppViewBuilder().build());
				    // Starts the purchase with the premium SKU and a request code parsed from
				    // resources; the outcome is handled outside this listener.
				    mApp.getPurchaseManager().launchPurchaseFlow(Preferences.this, getString(R.string.sku_premium), Integer.valueOf(getString(R.string.rc_request)));
				}
			    }).setNegativeButton(getResources().getString(R.string.buy_no_complete), new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
				    mTracker.setScreenName("/past_events_no");
				    mTracker.send(new HitBuilders.AppViewBuilder().build());
				    dialog.cancel();
				}
			    });
		    builder.show();
		} else {
		    // Premium users have the new checkbox state copied into mPrefs and saved.
		    if (show_past_events.isChecked()) {
			mPrefs.setShowPastEvents(true);
			mTracker.setScreenName("/showPastEvents");
			mTracker.send(new HitBuilders.AppViewBuilder().build());
		    } else {
			mPrefs.setShowPastEvents(false);
			mTracker.setScreenName("/showPastEvents_no");
			mTracker.send(new HitBuilders.AppViewBuilder().build());
		    }
		    mPrefs.save();
		}
		return false;
	    }
	});

	// Listener changing the color
	colors.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	    public boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(Preferences.this, Color_Customizator.class);
		// The premium flag is forwarded only if this screen received it, so the colour editor sees
		// the same value Preferences was started with.
		if (extras != null && extras.containsKey(Constants.EXTRA_PREMIUM)) {
		    intent.putExtra(Constants.EXTRA_PREMIUM, extras.getBoolean(Constants.EXTRA_PREMIUM));
		}
		startActivity(intent);
		return false;
	    }
	});

	timepicker.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

	    public boolean onPreferenceChange(Preference preference, Object newValue) {

		// The new value is expected as "H:M". Example: "07:30" gives h=7 and m=30. A value without
		// a colon, or with non-numeric parts, throws here.
		int h = Integer.valueOf(newValue.toString().split(":")[0]);
		int m = Integer.valueOf(newValue.toString().split(":")[1]);
		mPrefs.setHour(h);
		mPrefs.setMinutes(m);
		mPrefs.save();

		// The alarm is rescheduled only while notifications are on; otherwise the new time is just
		// stored for when they are enabled.
		if (mPrefs.getNotification()) {
		    changeAlarmHour();
		}
		// Returning false from a change listener stops the preference from storing the value
		// itself; the time is kept only through mPrefs.
		return false;
	    }
	});

	sound.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

	    public boolean onPreferenceClick(Preference preference) {

		// Saved immediately; AlarmReceiver reads these values from Prefs each time it receives a
		// broadcast.
		mPrefs.setSound(sound.isChecked());
		mPrefs.save();
		return false;
	    }
	});

	vibration.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

	    public boolean onPreferenceClick(Preference preference) {

		mPrefs.setVibration(vibration.isChecked());
		mPrefs.save();
		return false;
	    }
	});

	notifications.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

	    public boolean onPreferenceClick(Preference preference) {
		mPrefs.setNotification(notifications.isChecked());
		mPrefs.save();
		// Enabling schedules the alarm at the stored time. Disabling cancels it with the same
		// mPendingIntent that was built above, so the cancel matches the scheduled alarm.
		if (notifications.isChecked()) {
		    mTracker.setScreenName("/Notifications_enabled");
		    mTracker.send(new HitBuilders.AppViewBuilder().build());
		    changeAlarmHour();
		} else {
		    mTracker.setScreenName("/Notifications_disabled");
		    mTracker.send(new HitBuilders.AppViewBuilder().build());
		    mApp.mAlarmManager.cancel(mPendingIntent);
		}
		return false;
	    }
	});

    }
}

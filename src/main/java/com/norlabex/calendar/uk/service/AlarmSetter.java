/*
 * When the base class leaves alarms enabled, reloads festivities and re-arms the alarm with the
 * base class's pending intent at the stored preferred hour and minute.
 */
package com.norlabex.calendar.uk.service;

import android.content.Context;
import android.content.Intent;

import norlabex.CLApplication;

public class AlarmSetter extends norlabex.service.AlarmSetter {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		
		if (mEnabled) {
			mApp = (CLApplication) context.getApplicationContext();
			mApp.loadFestividades();
			
			mApp.setAlarm(mPendingIntent, mPrefs.getHour(), mPrefs.getMinutes());
		}
	}

}

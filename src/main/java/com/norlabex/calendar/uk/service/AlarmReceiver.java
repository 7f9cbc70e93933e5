/*
 * Runs after the base receiver's handling and, when that leaves the alarm enabled, reloads the
 * future festivities and posts a notification for the first one in the list if its countdown falls
 * on a reminder day.
 */
package com.norlabex.calendar.uk.service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import norlabex.CLApplication;
import norlabex.data.Festividad;

import com.norlabex.calendar.uk.activities.Calendario;

import java.util.Calendar;

/**
 * Receives an intent from Alarm Manager, checks if the intent should be fired
 * and send the notification.
 * 
 */
public class AlarmReceiver extends norlabex.service.AlarmReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		
		if (mEnabled) {
			mApp = (CLApplication) context.getApplicationContext();
			mApp.loadFutureFestividades();

			Calendar date = Calendar.getInstance();
			date.set(Calendar.HOUR_OF_DAY, mPrefs.getHour());
			date.set(Calendar.MINUTE, mPrefs.getMinutes());

			mNm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			
			// A null or empty list means there is nothing to announce, so no notification is sent.
			if (mApp.getCurrentFestividades() != null && mApp.getCurrentFestividades().size() > 0) {
				mDestination = Calendario.class;
				
				// Only the first entry is checked; later festivities never trigger a notification
				// here.
				Festividad festividad = mApp
						.getCurrentFestividades().get(0);
				long daysLeft = festividad.getDaysLeft();
				
				// Reminds at 30, 20 and 10 days, then daily from 7 downward, including 0 or below;
				// for example, 15 or 8 days left sends nothing.
				if (daysLeft == 20 || daysLeft == 30 || daysLeft == 10 || daysLeft <= 7) {
					sendNotification(festividad);
				}
			}
			
		}
	}
}

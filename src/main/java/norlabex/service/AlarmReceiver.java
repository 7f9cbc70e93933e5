/*
 * Builds and posts status-bar notifications about upcoming festividades when the alarm broadcast
 * arrives. onReceive keeps the context and reloads the notification settings. sendNotification
 * wraps a Festividad in a Bundle and passes it through the handler, which unpacks it and calls
 * notifyFromHandler on the handler's thread. notifyFromHandler picks the title and text from the
 * days left, then posts an ongoing notification that opens mDestination.
 */
package norlabex.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import norlabex.CLApplication;
import norlabex.calendar.R;
import norlabex.data.Festividad;
import norlabex.preferences.Prefs;

/**
 * Receives the alarm, reads the notification preferences and builds the
 * notifications for upcoming 'festividades'.
 */
public class AlarmReceiver extends BroadcastReceiver {
    protected static final String CLASSTAG = AlarmReceiver.class.getSimpleName();
    protected CLApplication mApp;
    protected NotificationManager mNm;
    protected Prefs mPrefs;
    protected boolean mEnabled = true;
    private boolean mSound = true;
    private boolean mVibration = false;
    private Context mContext;

    /**
     * Used as both the notification id and the badge number; it is private and nothing here
     * changes it, so every notification uses id 0 and replaces the one before it.
     */
    private int mNum = 0;
    private static final String FESTIVIDAD = "FESTIVIDAD";

    /**
     * Activity class the notification's content intent opens; it is passed to setClass on both
     * branches.
     */
    protected Class mDestination;

    /**
     * Reads the prefs from Shared Preferences
     */
    private void getPrefs() {
	mPrefs = new Prefs(mContext.getApplicationContext());
	// When notifications are off, only mEnabled changes; mSound and mVibration keep whatever
	// values they had before.
	if (mPrefs.getNotification()) {
	    mEnabled = true;
	    mSound = mPrefs.getSound();
	    mVibration = mPrefs.getVibration();
	} else {
	    mEnabled = false;
	}
    }

    @Override
    public void onReceive(Context context, Intent intent) {
	// The context must be stored before getPrefs runs, because getPrefs builds Prefs from it and
	// notifyFromHandler later uses it for strings and system services.
	mContext = context;
	getPrefs();
    }

    protected void sendNotification(Festividad f) {
	Message message = Message.obtain();
	Bundle b = new Bundle();
	// The Festividad travels as a Serializable under the FESTIVIDAD key, which is the same key
	// handleMessage reads it back with.
	b.putSerializable(FESTIVIDAD, f);

	message.setData(b);

	handler.sendMessage(message);
    }

	protected void notifyFromHandler(Festividad fest){

	// Obtenemos el manager
	NotificationManager manager = (NotificationManager) mContext
		.getSystemService(Context.NOTIFICATION_SERVICE);

	String contentText = "";
	String contentTitle = "";
	
	
	// A null festividad gives a generic notification with the 'approaching' title and empty text.
	if(fest==null){
	    // Notification
	    Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
	    // Appending elapsedRealtime makes the data URI differ on each call, so Android treats each
	    // intent as distinct rather than matching an earlier PendingIntent.
	    notificationIntent.setData(Uri.parse("foobar://" + SystemClock.elapsedRealtime()));
	    notificationIntent.setClass(mContext.getApplicationContext(), mDestination);
	    PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent,
		    PendingIntent.FLAG_UPDATE_CURRENT);

	    // Set the info for the views that show in the notification panel.
	    contentTitle = mContext.getString(R.string.new_festividad_approaching);

	    // Initialize Builder
	    Notification.Builder builder = new Notification.Builder(mContext.getApplicationContext());

	    builder.setAutoCancel(false);
	    builder.setTicker(contentTitle);
	    builder.setContentTitle(contentTitle);
	    builder.setContentText("");
	    
	    builder.setSmallIcon(R.drawable.icon);
	    builder.setContentIntent(contentIntent);
	    builder.setOngoing(true);
	    builder.setNumber(mNum);
	    builder.setDefaults((mSound ? Notification.DEFAULT_SOUND : 0) | (mVibration ? Notification.DEFAULT_VIBRATE : 0));
	    builder.build();
	    
	    Notification myNotication = builder.getNotification();
	    
	    manager.notify(mNum, myNotication);
	}else{
	// Notification
	Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
	notificationIntent.setData(Uri.parse("foobar://" + SystemClock.elapsedRealtime()));
	notificationIntent.setClass(mContext.getApplicationContext(), mDestination);
	PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent,
		PendingIntent.FLAG_UPDATE_CURRENT);

	// Set the info for the views that show in the notification panel.

	long daysLeft = fest.getDaysLeft();

	contentText = fest.getName();

	// Example: daysLeft 0 gives the 'today' title, 1 gives 'tomorrow', and 5 gives the
	// 'approaching' title with the text replaced by "<days_left> 5 <days>", so the name is not
	// shown.
	if (daysLeft == 0) {
	    contentTitle = mContext.getString(R.string.new_festividad_today);
	} else if (daysLeft == 1) {
	    contentTitle = mContext.getString(R.string.new_festividad_tomorrow);
	} else {
	    contentTitle = mContext.getString(R.string.new_festividad_approaching);
	    contentText = mContext.getText(R.string.days_left) + " " + daysLeft + " "
		    + mContext.getText(R.string.days);
	}

	
	// Initialize Builder
	Notification.Builder builder = new Notification.Builder(mContext.getApplicationContext());

	builder.setAutoCancel(false);
	builder.setTicker(contentTitle);
	builder.setContentTitle(contentTitle);
	builder.setContentText(contentText);
	builder.setSmallIcon(R.drawable.icon);
	builder.setContentIntent(contentIntent);
	builder.setOngoing(true);
	builder.setNumber(mNum);
	builder.setDefaults((mSound ? Notification.DEFAULT_SOUND : 0) | (mVibration ? Notification.DEFAULT_VIBRATE : 0));
	builder.build();
	
	Notification myNotication = builder.getNotification();
	
	manager.notify(mNum, myNotication);
	}
    }
    
    /**
     * Created together with the receiver instance, so it is bound to the looper of that thread;
     * messages from sendNotification are handled there.
     */
    protected Handler handler = new Handler() {

	public void handleMessage(Message msg) {
	    notifyFromHandler((Festividad) msg.getData().get(FESTIVIDAD));
	}
    }; 

}

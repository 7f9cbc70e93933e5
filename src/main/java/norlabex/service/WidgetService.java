/*
 * Refreshes every home-screen widget whose id arrives in the start intent, then stops itself. For
 * each id it reloads future festividades from the application and shows the first one's name, date
 * and remaining days. It wires taps on those views to an update broadcast back to
 * calendarioWidgetProvider, so tapping re-runs this refresh. If no festividad is loaded, it shows
 * a toast instead of filling the views.
 */
package norlabex.service;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.Toast;

import norlabex.CLApplication;
import norlabex.calendar.R;
import norlabex.data.Festividad;
import norlabex.widget.calendarioWidgetProvider;

public class WidgetService extends Service {

    private CLApplication mApp;

    @Override
    public IBinder onBind(Intent intent) {
	// Binding is not supported; the service is used only through start requests.
	return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
	mApp = (CLApplication) getApplicationContext();

	// Obtenemos referencia al AppWdigetManager
	AppWidgetManager appWidgetManager = AppWidgetManager
		.getInstance(getApplicationContext());

	// Obtenemos los Ids de los widgets
	int[] allWidgetIds = intent
		.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);

	// The intent must carry the EXTRA_APPWIDGET_IDS array; the loop reads it directly.
	for (int widgetId : allWidgetIds) {
	    mApp.loadFutureFestividades();

	    // Creamos RemoteViews
	    RemoteViews remoteViews = new RemoteViews(getApplicationContext()
		    .getPackageName(), R.layout.widget);

	    if (!mApp.getCurrentFestividades().isEmpty()) {
		// Only the first entry of the current list is displayed; its order is set by
		// loadFutureFestividades.
		Festividad f = mApp.getCurrentFestividades().get(0);

		// Long names are cut to 35 characters
		if (f.getName().length() > 35) {
		    // Example: a 40-character name becomes its first 35 characters plus "...", which is 38
		    // characters.
		    remoteViews.setTextViewText(R.id.widget_days_name, f.getName()
			    .substring(0, 35) + "...");
		} else {
		    remoteViews.setTextViewText(R.id.widget_days_name, f.getName());
		}

		remoteViews.setTextViewText(R.id.widget_days, f.getDate());
		
		// More than one day left shows "N <days_away>", 1 shows 'tomorrow' and 0 shows 'today'. A
		// negative value sets no text, so the view keeps what its layout gives it.
		if (f.getDaysLeft() > 1) {
		    remoteViews.setTextViewText(R.id.widget_days_left, f.getDaysLeft() + " "
			    + getString(R.string.days_away));
		} else if(f.getDaysLeft()==1){
		    remoteViews.setTextViewText(R.id.widget_days_left, getString(R.string.tomorrow));
		} else if(f.getDaysLeft()==0){
		    remoteViews.setTextViewText(R.id.widget_days_left, getString(R.string.today));
		}

	    } else {
		// Hay algun problema, abrirla
		Toast.makeText(getApplication(),
			getString(R.string.open_app_first), Toast.LENGTH_LONG).show();
	    }
	    // Register an onClickListener
	    Intent clickIntent = new Intent(getApplicationContext(),
		    calendarioWidgetProvider.class);

	    // The tap sends the standard widget update action with all ids, so one tap refreshes every
	    // widget, not only the one that was touched.
	    clickIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
	    clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
		    allWidgetIds);

	    // Creamos el Pending Intent
	    PendingIntent pendingIntent = PendingIntent
		    .getBroadcast(getApplicationContext(), 0, clickIntent,
			    PendingIntent.FLAG_UPDATE_CURRENT);

	    // Asignamos el Pending Intent al TextView
	    remoteViews.setOnClickPendingIntent(R.id.widget_days_left,
		    pendingIntent);
	    remoteViews.setOnClickPendingIntent(R.id.widget_days, pendingIntent);
	    remoteViews.setOnClickPendingIntent(R.id.widget_days_name,
		    pendingIntent);

	    // Actualizamos el widget con el intent
	    appWidgetManager.updateAppWidget(widgetId, remoteViews);
	}

	// Se detiene el servicio
	stopSelf();
	// Runs after stopSelf; the views have already been pushed by then.
	super.onStart(intent, startId);
    }

}

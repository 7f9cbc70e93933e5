/*
 * Main calendar screen for this build, layered on the shared Calendar activity, which supplies
 * mAdapter, mList, mPrefs, mTvTitle and mTracker. onCreate sets up crash reporting, attaches the
 * adapter and seeds the database with events on first run. Each onResume starts a background
 * thread that reloads festividades from the application and then posts returnRes to the UI thread.
 * returnRes refreshes the list, its colours and the title. The options menu sends each item to
 * preferences, add, about, buy or colour actions.
 */
package com.norlabex.calendar.uk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import norlabex.CLApplication;
import norlabex.Constants;
import norlabex.activities.Calendar;
import norlabex.data.Festividad;

import com.norlabex.calendar.uk.R;
import com.norlabex.calendar.uk.preferences.Preferences;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import io.fabric.sdk.android.Fabric;

import java.util.List;

public class Calendario extends Calendar implements OnPaymentListener {

    private CLApplication mApp;
    private Runnable mViewFestividades;

    /**
     * Must run on the UI thread because it touches the adapter and views; getFestividades posts it
     * with runOnUiThread once loading has finished.
     */
    private final Runnable returnRes = new Runnable() {

	@Override
	public void run() {
	    List<Festividad> listOfFestividades = mApp.getCurrentFestividades();

	    mAdapter.setCurrentFestividades(listOfFestividades);
	    mAdapter.setColor(mPrefs.get_color_header_background(),
		    mPrefs.get_color_header_text(),
		    mPrefs.get_color_row1_background(),
		    mPrefs.get_color_row1_text(),
		    mPrefs.get_color_row2_background(),
		    mPrefs.get_color_row2_text());

	    mAdapter.notifyDataSetChanged();

	    if (listOfFestividades.size() > 0) {
		// The city prefixes the title only when it is non-empty and does not start with "Otra".
		// Example: city "X" with 3 rows gives "X - 3 <future_events>"; otherwise the title is "3
		// <future_events>".
		if (!"".equals(mPrefs.get_city()) && !mPrefs.get_city().startsWith("Otra")) {
		    mTvTitle.setText(mPrefs.get_city() + " - "
			    + mAdapter.getCount() + " " + getString(R.string.future_events));
		} else {
		    mTvTitle.setText(mAdapter.getCount() + " " + getString(R.string.future_events));
		}
	    } else {
		mTvTitle.setText(getString(R.string.no_events));
	    }

	}
    };

    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	Fabric.with(this, new Crashlytics()); 
	
	mApp = (CLApplication) getApplication();

	mList.setAdapter(mAdapter);

	// Default events are added only when the database is empty, so later launches keep user data.
	if (mApp.isDatabaseEmpty()) {
	    mApp.addEvents();
	}
	// Instanciamos el nuevo hilo de ejecucion que realizara las operaciones
	// costosas
	mViewFestividades = new Runnable() {

	    @Override
	    public void run() {
		getFestividades();

	    }
	};
    }

    @Override
    public void onPayment(ErrorVo errorVo, PurchaseVo purchaseVo) {
    }
    
    /**
     * Runs on the background thread: loading happens off the UI thread, and only the view update
     * is handed back.
     */
    private void getFestividades() {
	mApp.loadFestividades();
	runOnUiThread(returnRes);
    }

    @Override
    public void onResume() {
	super.onResume();
	// A new thread is started on every resume, so the list is reloaded each time the screen
	// returns, for example after leaving Preferences.
	Thread thread = new Thread(null, mViewFestividades,
		"GettingFestividades");
	thread.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	Intent intent;

	switch (item.getItemId()) {
	case R.id.action_settings:
	    // Abrimos la vista para configurar las preferencias
	    mTracker.setScreenName("/preferences");
	    mTracker.send(new HitBuilders.AppViewBuilder().build());
	    intent = new Intent(this, Preferences.class);
	    // Forwards the premium flag so Preferences can gate premium options without querying
	    // purchases itself.
	    intent.putExtra(Constants.EXTRA_PREMIUM, isPremium());
	    startActivity(intent);
	    break;

	case R.id.action_add:
	    mTracker.setScreenName("/menu_add");
	    mTracker.send(new HitBuilders.AppViewBuilder().build());
	    addNewDay();
	    break;

	case R.id.action_about:
	    menuAbout();
	    break;

	case R.id.action_buy:
	    menuBuy();
	    break;

	case R.id.action_colors:
	    menuColors();
	    break;

	default:
	    return super.onOptionsItemSelected(item);
	}
	return true;
    }
}

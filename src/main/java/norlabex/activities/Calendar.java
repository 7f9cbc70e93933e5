/*
 * Runs the main screen of a calendar of user events: it lists the events, lets the user add, edit
 * and delete them through dialogs, and shows ads unless the user has premium status. onCreate
 * picks one ad network and one billing route from boolean resources. It then either asks a billing
 * service whether premium was bought or calls updateUi at once. The billing callbacks set
 * mIsPremium and call updateUi, which waits for the rating prompt to close and then either wires
 * up the ads or tears them down. After each add, edit or delete, the application's event list is
 * reloaded and the returnRes runnable pushes it into the list adapter and the title.
 */
package norlabex.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import norlabex.AppRater;
import norlabex.CLApplication;
import norlabex.Constants;
import norlabex.adapters.CalendarListAdapter;
import norlabex.calendar.R;
import norlabex.data.Festividad;
import norlabex.helpers.PurchaseManager;
import norlabex.layouts.FestividadItem;
import norlabex.preferences.Prefs;

import com.android.util.Inventory;
import com.android.util.Purchase;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.inneractive.api.ads.sdk.InneractiveAdManager;
import com.inneractive.api.ads.sdk.InneractiveAdView;
import com.inneractive.api.ads.sdk.InneractiveInterstitialView;
import com.millennialmedia.InlineAd;
import com.millennialmedia.InterstitialAd;
import com.millennialmedia.MMException;
import com.millennialmedia.MMSDK;
import com.samsung.android.sdk.iap.lib.helper.SamsungIapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnGetInboxListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.InboxVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements the PurchaseManager listener and the two Samsung IAP listeners, so purchase and
 * inventory results from every billing route arrive back at this activity.
 */
public class Calendar extends AppCompatActivity implements
		PurchaseManager.Listener, OnPaymentListener, OnGetInboxListener {

	protected static final String TAG = Calendar.class.getName();
    private InneractiveInterstitialView mInnerInterstitial;
	private InterstitialAd mMMInterAdView = null;
	/**
	 * Premium status. It starts false and is set true by the pro resource, by the emulator check
	 * or by a billing callback. The onQueryInventoryFinished callback can also reset it to false.
	 * updateUi and onCreateOptionsMenu read it to decide whether ads run and the remove-ads item
	 * is enabled.
	 */
	private boolean mIsPremium = false;
	/**
	 * Created only when the samsung resource flag is set. menuBuy uses it under that same flag, so
	 * both paths see the same configuration.
	 */
	private SamsungIapHelper mSamsungIapHelper;
	// Samsung IAP operation mode
	private static final int MODE = 0;
	/**
	 * Dialog id handled by onCreateDialog; no other id produces a dialog there.
	 */
	private static final int PROGRESS_DIALOG = 0;
	private ProgressDialog mProgressDialog;

	/**
	 * The ad fields come in two sets: the Inneractive ones are used when R.bool.inneractive is
	 * true, and the Millennial ones otherwise. A premium user has all of them released in
	 * updateUi.
	 */
	private InneractiveAdView mInnerBanner;
	private InlineAd mMMAdView;
	protected CLApplication mApplication;
	/**
	 * Null until onCreateOptionsMenu runs. updateUi therefore checks it before disabling, and
	 * onCreateOptionsMenu applies the premium state itself for a menu built later.
	 */
	protected MenuItem mMenuItemRemoveAds;
    protected ViewGroup adContainer;

	protected Prefs mPrefs;
	protected ListView mList;
	protected CalendarListAdapter mAdapter;
	protected TextView mTvTitle;
    /**
     * Every tracked screen in this class uses the same two steps: set the screen name on this
     * tracker, then send an app-view hit, which reports the name just set.
     */
    public Tracker mTracker;

    /**
     * Banner size in pixels chosen in onCreate; nothing else in this class reads it.
     */
    protected int mPlacementHeight, mPlacementWidth;

	public boolean isPremium() {
		Log.e(TAG, "isPremium:" + mIsPremium);
		return mIsPremium;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_calendar);

		mTvTitle = (TextView) findViewById(R.id.tvTitle);
        adContainer = (ViewGroup) findViewById(R.id.ad_container);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.actionbar_title));

		mApplication = (CLApplication) getApplication();
		mPrefs = new Prefs(getApplicationContext());

		// A single ad network is set up per build: Millennial Media when the inneractive flag is
		// false, Inneractive otherwise.
		if (!getResources().getBoolean(R.bool.inneractive)) {
			MMSDK.initialize(this);

			try {
				mMMInterAdView = InterstitialAd
						.createInstance(getString(R.string.MillenialLaunch));
				if (mMMInterAdView != null) {
					// The interstitial starts loading now, but it is shown only by the listener
					// that updateUi attaches once the rating prompt is dismissed.
					mMMInterAdView.load(this, null);
				}

				// The top banner placement depends on screen class: tablets use the tablet
				// placement string and phones the standard one. The banner is placed into
				// adContainer.
				mMMAdView = InlineAd
						.createInstance(getString(Constants.isTablet(this) ? R.string.MillenialTopTablet : R.string.MillenialTop), adContainer);
				if (mMMAdView != null) {
					mMMAdView.setRefreshInterval(10000);
					InlineAd.InlineAdMetadata inlineAdMetadata = new InlineAd.InlineAdMetadata()
							.setAdSize(InlineAd.AdSize.BANNER);
					mMMAdView.request(inlineAdMetadata);
				}

			} catch (MMException e) {
				Log.e(TAG, "Error creating interstitial ad", e);
			}
		} else {
	        InneractiveAdManager.initialize(this);
	        InneractiveAdManager.setLogLevel(Log.VERBOSE);
			mInnerInterstitial = new InneractiveInterstitialView(this, "");
			mInnerInterstitial.loadAd();
		}

		// Sends an entry-point hit on every launch, then one more hit that tells first launches
		// apart from later ones.
		mTracker = CLApplication.getTagManager().getGaTracker();
		mTracker.setScreenName(getString(R.string.entry_point));
		mTracker.send(new HitBuilders.AppViewBuilder().build());

		if (mPrefs.getFirstTime()) {
            mTracker.setScreenName(getString(R.string.first_time));
            mTracker.send(new HitBuilders.AppViewBuilder().build());

			// The first-run flag is cleared and saved at once, so every later launch reports
			// not_first_time.
			mPrefs.setFirstTime(false);
			mPrefs.save();
		} else {
            mTracker.setScreenName(getString(R.string.not_first_time));
            mTracker.send(new HitBuilders.AppViewBuilder().build());
        }

        // Default banner size is 320x50. The widest standard size that fits wins: if 728 fits it
        // is 728x90; otherwise if 480 fits it is 480x60. For example, on a screen where 480 fits
        // but 728 does not, the result is 480x60.
        mPlacementWidth = 320;
        mPlacementHeight = 50;

        // Pick a common banner size where it can fit.
        if (Constants.canFit(this, 728)) {
            mPlacementWidth = 728;
            mPlacementHeight = 90;
        } else if (Constants.canFit(this, 480)) {
            mPlacementWidth = 480;
            mPlacementHeight = 60;
        }

        // The adapter is subclassed so that it returns no header view for any caption or index.
        mAdapter = new CalendarListAdapter(this) {

			@Override
			protected View getHeaderView(final String caption,
					final int index, final View convertView,
					final ViewGroup parent) {
				return null;
			}
        };

		// Premium is granted up front for the pro build or on an emulator. A billing route below
		// may still update it.
		if (getResources().getBoolean(R.bool.pro_vesion) || Constants.isEmulator())
			mIsPremium = true;

		// Chooses one billing route. With samsung, the purchase inbox is queried. With nokia, or
		// with in-app purchase on a real device, a PurchaseManager is built with a different third
		// argument in each case. Otherwise no billing query exists, so updateUi runs immediately.
		// In the billing routes, updateUi is reached later from the listener callbacks.
		if (getResources().getBoolean(R.bool.samsung)) {
			Log.i(TAG, "SAMSGUNG getItemInboxList");

            Date d=new Date();
            // Formats today as yyyyMMdd so the inbox query covers purchases from the fixed start
            // date through today. For example, the fifth of March of some year gives that year
            // followed by 0305.
            SimpleDateFormat sdf= new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            String today=sdf.format(d);

			mSamsungIapHelper = SamsungIapHelper.getInstance(this, MODE);
			// Requests inbox items 1 to 15 for the configured item group; the answer arrives in
			// onGetItemInbox.
			mSamsungIapHelper.getItemInboxList(getResources().getString(R.string.iap_group_id),
					1, 15, "20130101",
					today, this);

		} else if (getResources().getBoolean(R.bool.nokia)) {
			Log.i(TAG, "Base64:" + getString(R.string.base64EncodedPublicKey));
			// The manager is stored on the application object, so onActivityResult, menuBuy and
			// onDestroy reach it through mApplication rather than through a field here.
			mApplication.setPurchaseManager(new PurchaseManager(this, getString(R.string.base64EncodedPublicKey), true));
			mApplication.getPurchaseManager().addListener(this);
			mApplication.getPurchaseManager().initialize();
		} else if (getResources().getBoolean(R.bool.inapp_purchase) && !Constants.isEmulator()) {
			Log.i(TAG, "Base64:" + getString(R.string.base64EncodedPublicKey));
			mApplication.setPurchaseManager(new PurchaseManager(this, getString(R.string.base64EncodedPublicKey), false));
			mApplication.getPurchaseManager().addListener(this);
			mApplication.getPurchaseManager().initialize();
		} else {
			updateUi();
		}

		mList = (ListView) findViewById(R.id.list);
		// Long-press editing is enabled only when the edit_events resource is true.
		if (getResources().getBoolean(R.bool.edit_events))
			mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> adapter,
						final View view, final int position, final long id)
				{
					// Relies on every row view being a FestividadItem; any other row type would
					// throw a ClassCastException here.
					Festividad f = ((FestividadItem) view).getFestividad();
					modifyDay(f);
					// Returning false leaves the long press unconsumed, so the framework continues
					// normal handling after the edit dialog opens.
					return false;
				}
			});
	}

	protected void menuAbout() {
        mTracker.setScreenName("/about_dialog");
        mTracker.send(new HitBuilders.AppViewBuilder().build());

		SpannableString s2 = SpannableString.valueOf(getText(R.string.abouttext));
		// Only email addresses in the about text are turned into clickable links. The
		// LinkMovementMethod set below is what makes them respond to taps.
		Linkify.addLinks(s2, Linkify.EMAIL_ADDRESSES);
		TextView tx2 = new TextView(this);
		tx2.setText(s2);
		tx2.setTextSize(18);
		tx2.setPadding(3, 3, 3, 3);
		tx2.setAutoLinkMask(-1);
		tx2.setMovementMethod(LinkMovementMethod.getInstance());

		AlertDialog aboutDialog = new AlertDialog.Builder(Calendar.this).
				setTitle(getResources().getString(R.string.version)).
				setIcon(android.R.drawable.ic_dialog_info).
				setView(tx2).
				setPositiveButton(R.string.ok, null).
				create();
		aboutDialog.show();
	}

	protected void menuColors() {
        mTracker.setScreenName("/menu_colors");
        mTracker.send(new HitBuilders.AppViewBuilder().build());

		Intent intent = new Intent(Calendar.this, Color_Customizator.class);
		// Passes the premium flag so the colour screen can decide what to allow without querying
		// billing again.
		intent.putExtra(Constants.EXTRA_PREMIUM, mIsPremium);
		startActivity(intent);
	}

	/**
	 * We add new days to the calendar
	 */
	protected void addNewDay() {
		// The layout is set and the dialog shown before its views are looked up, because
		// findViewById on the dialog searches the content set here.
		final Dialog dialog = new Dialog(this);
		dialog.setTitle(getString(R.string.addnewday));
		dialog.setContentView(R.layout.newday);
		dialog.show();
		final EditText etName = (EditText) dialog.findViewById(R.id.etName);
		final DatePicker datePicker = (DatePicker) dialog
				.findViewById(R.id.datePicker);
		final Spinner repeatSpinner = (Spinner) dialog
				.findViewById(R.id.spinner);
		final ArrayAdapter<CharSequence> spinnerAdapter;
		// The repeat choices come from R.array.repeat_array. The selected position index, not the
		// label text, is what gets stored on the event.
		spinnerAdapter = ArrayAdapter.createFromResource(this,
				R.array.repeat_array, android.R.layout.simple_spinner_item);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		repeatSpinner.setAdapter(spinnerAdapter);
		Button btnCancelar = (Button) dialog.findViewById(R.id.btnCancelar);
		Button btnAceptar = (Button) dialog.findViewById(R.id.btnAceptar);

		btnCancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				dialog.dismiss();
			}
		});

		btnAceptar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				// Clearing focus makes the DatePicker commit any value still being typed into its
				// fields, so the getYear, getMonth and getDayOfMonth calls below read the value on
				// screen.
				datePicker.clearFocus();
				final String name = etName.getText().toString();

				// An empty name is rejected with a toast and the dialog stays open. The text is
				// not trimmed, so a name of only spaces is accepted.
				if (name.length() > 0) {
					final Festividad f = new Festividad(Calendar.this);

					// Calendar.getInstance starts at the current moment and set changes only year,
					// month and day. The saved time therefore carries the hour, minute and second
					// at which the user pressed the button.
					java.util.Calendar calendar = java.util.Calendar
							.getInstance();
					calendar.set(datePicker.getYear(),
							datePicker.getMonth(),
							datePicker.getDayOfMonth());

					f.setTime(calendar.getTimeInMillis());
					f.setName(name);
					int repeatValue = repeatSpinner.getSelectedItemPosition();
					f.setRepeat(repeatValue);
					f.setType("e");
					
					// The event is stored through the application first. loadFestividades then
					// rebuilds its list, and only after that can returnRes show the new entry.
					mApplication.addFestividad(f);
					dialog.dismiss();

					mApplication.loadFestividades();
					runOnUiThread(returnRes);
                    mTracker.setScreenName("/new_day_added");
                    mTracker.send(new HitBuilders.AppViewBuilder().build());
					onResume();
				} else {
					Toast.makeText(Calendar.this, getString(R.string.event_without_name), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Refreshes the list from the application's current events and reapplies the six header and
	 * row colours from preferences. It runs after every add or edit, so colour changes saved
	 * elsewhere also show up. The title shows the adapter's count plus a label: for example, three
	 * events give "3 " followed by the future_events text. An empty list shows no_events instead.
	 */
	protected Runnable returnRes = new Runnable()
	{
		@Override
		public void run()
		{
			final List<Festividad> listOfFestividades = mApplication
					.getCurrentFestividades();
			mAdapter.setCurrentFestividades(listOfFestividades);
			mAdapter.setColor(
					mPrefs.get_color_header_background(),
                    mPrefs.get_color_header_text(),
                    mPrefs.get_color_row1_background(),
                    mPrefs.get_color_row1_text(),
                    mPrefs.get_color_row2_background(),
                    mPrefs.get_color_row2_text());
			mAdapter.notifyDataSetChanged();

			if (listOfFestividades.size() > 0)
			{
				mTvTitle.setText(mAdapter.getCount() + " " + getString(R.string.future_events));
			}
			else
			{
				mTvTitle.setText(getString(R.string.no_events));
			}
		}
	};

    /**
     * Update of calendar data
     */
	protected void modifyDay(final Festividad f) {
        mTracker.setScreenName("/modify_day_dialog");
        mTracker.send(new HitBuilders.AppViewBuilder().build());

		final Dialog dialog = new Dialog(this);
		dialog.setTitle(getString(R.string.modifyday));
		dialog.setContentView(R.layout.updateday);
		dialog.show();
		final EditText etName = (EditText) dialog.findViewById(R.id.etName);

		etName.setText(f.getName());
		final DatePicker datePicker = (DatePicker) dialog
				.findViewById(R.id.datePicker);
		// DatePicker counts months from zero, so one is subtracted from the month the event
		// returns before filling the picker.
		datePicker.updateDate(f.getYear(), f.getMonth() - 1, f.getDay());

		final Button btnSave = (Button) dialog.findViewById(R.id.btnSave);
		final Button btnDelete = (Button) dialog.findViewById(R.id.btnDelete);
		final Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				dialog.cancel();
			}
		});
		// Deletion needs a second confirmation. On OK, both the confirmation and the edit dialog
		// are closed.
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				final AlertDialog alertDialog = new AlertDialog.Builder(
						Calendar.this)
						.setTitle(getResources().getString(R.string.delete))
						.setIcon(android.R.drawable.ic_menu_close_clear_cancel)
						.setMessage(
								getResources().getString(
										R.string.delete))
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener()
						{
									@Override
									public void onClick(final DialogInterface theDialog, final int id)
									{
										mApplication.deleteFestividad(f);
                                        mTracker.setScreenName("/delete_day");
                                        mTracker.send(new HitBuilders.AppViewBuilder().build());
										theDialog.cancel();
										dialog.cancel();
										Calendar.this.onResume();
									}
								})
						.setNegativeButton(R.string.no,
								new DialogInterface.OnClickListener()
						{
									@Override
                            public void onClick(final DialogInterface theDialog, final int id)
                            {
										theDialog.cancel();
									}
								}).create();

				alertDialog.show();
			}
		});

		// Saving changes only name, date and type. This dialog has no repeat spinner, so the event
		// keeps its repeat value. It is written back under its existing id.
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View arg0) {
				datePicker.clearFocus();
				final String name = etName.getText().toString();

				if (name.length() > 0) {
					// As in addNewDay, the stored time keeps the current time of day along with
					// the picked date.
					java.util.Calendar calendar = java.util.Calendar
							.getInstance();
					calendar.set(datePicker.getYear(),
							datePicker.getMonth(),
							datePicker.getDayOfMonth());
					f.setTime(calendar.getTimeInMillis());
					f.setName(name);
					f.setType("e");

					mApplication.modifyFestividad(
							f, f.getId());
					dialog.dismiss();
					mApplication.loadFestividades();
					runOnUiThread(returnRes);
                    mTracker.setScreenName("/day_modified");
                    mTracker.send(new HitBuilders.AppViewBuilder().build());

						Calendar.this.onResume();
					} else {
						Toast.makeText(Calendar.this, getString(R.string.event_without_name), Toast.LENGTH_LONG).show();
					}
				}
		});
	}

	/**
	 * Picks the purchase path from resource flags. With samsung, payment goes through the Samsung
	 * helper and the result arrives in onPayment. With in-app purchase, the PurchaseManager flow
	 * runs, and its result returns through onActivityResult and the listener callbacks. Otherwise
	 * the store page of the pro package opens.
	 */
	public void menuBuy() {
		if (getResources().getBoolean(R.bool.samsung)) {
            mTracker.setScreenName("/remove_ads_samsung");
            mTracker.send(new HitBuilders.AppViewBuilder().build());

			mSamsungIapHelper.startPayment(getResources().getString(R.string.iap_group_id),
					getResources().getString(R.string.iap_item_id),
					true,
					this);
		} else if (getResources().getBoolean(R.bool.inapp_purchase)) {
            mTracker.setScreenName("/remove_ads");
            mTracker.send(new HitBuilders.AppViewBuilder().build());

			// The request code is read from a string resource with Integer.valueOf, so that
			// resource must hold a plain integer. The same code lets onActivityResult hand the
			// result back to the manager.
			mApplication.getPurchaseManager().launchPurchaseFlow(this, getString(R.string.sku_premium),
					Integer.valueOf(getString(R.string.rc_request)));
		} else {
            mTracker.setScreenName("/get_full_version");
            mTracker.send(new HitBuilders.AppViewBuilder().build());
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getString(R.string.pro_version)));
			startActivity(intent);
		}
	}

    /**
     * All ad decisions wait until the AppRater prompt reports it was dismissed, so an interstitial
     * or banner change never happens while the rating prompt is up. It can be called several
     * times: once from onCreate or from a billing callback, and again after each successful
     * purchase.
     */
    protected void updateUi() {
        Log.i(TAG, "updateUi");
        AppRater.app_launched(this, new AppRater.Listener() {
            @Override
            public void onDismissAppRater() {
                Log.i(TAG, "onDismissAppRater");
                // Three cases: not premium with Millennial ads attaches the show and visibility
                // listeners; premium releases every ad object and disables the remove-ads item;
                // not premium with Inneractive (re)loads the interstitial.
                if (!mIsPremium && !getResources().getBoolean(R.bool.inneractive)) {
                        if (mMMInterAdView != null) {
                            mMMInterAdView.setListener(new InterstitialAd.InterstitialListener() {
                                @Override
                                public void onLoaded(InterstitialAd interstitialAd) {
                                    Log.i(TAG, "Interstitial Ad loaded.");
                                    try {
                                        // The interstitial is shown as soon as its load completes,
                                        // which makes this listener what actually displays it.
                                        mMMInterAdView.show(Calendar.this);
                                    } catch (MMException e) {
                                        Log.i(TAG,
                                                "Unable to show interstitial ad content, exception occurred");
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onLoadFailed(
                                        InterstitialAd interstitialAd,
                                        InterstitialAd.InterstitialErrorStatus errorStatus) {
                                    Log.i(TAG, "Interstitial Ad load failed.");
                                }

                                @Override
                                public void onShown(InterstitialAd interstitialAd) {
                                    Log.i(TAG, "Interstitial Ad shown.");

                                }

                                @Override
                                public void onShowFailed(
                                        InterstitialAd interstitialAd,
                                        InterstitialAd.InterstitialErrorStatus errorStatus) {
                                    Log.i(TAG, "Interstitial Ad show failed.");

                                }

                                @Override
                                public void onClosed(InterstitialAd interstitialAd) {
                                    Log.i(TAG, "Interstitial Ad closed.");

                                }

                                @Override
                                public void onClicked(InterstitialAd interstitialAd) {
                                    Log.i(TAG, "Interstitial Ad clicked.");

                                }

                                @Override
                                public void onAdLeftApplication(
                                        InterstitialAd interstitialAd) {
                                    Log.i(TAG, "Interstitial Ad left application.");

                                }

                                @Override
                                public void onExpired(InterstitialAd interstitialAd) {
                                    Log.i(TAG, "Interstitial Ad expired.");

                                }
                            });
                        } else {
                            Log.w(TAG, "Unable to show interstitial. Ad not loaded.");
                        }


                    //Banner top
                    String s;
                    if (Constants.isTablet(Calendar.this))
                        s = getString(R.string.MillenialTopTablet);
                    else
                        s = getString(R.string.MillenialTop);
                    Log.i(TAG, "Top banner: " + s);

                    if (mMMAdView != null) {
                        mMMAdView.setListener(new InlineAd.InlineListener() {
                            @Override
                            public void onRequestSucceeded(
                                    InlineAd adInstance) {
                                Log.i(TAG, "Inline Ad loaded.");
                                // The container's visibility is changed through runOnUiThread, so
                                // the view is touched on the UI thread whichever thread delivers
                                // the callback. A successful load shows the container and a failed
                                // one hides it.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        adContainer.setVisibility(View.VISIBLE);
                                    }
                                });
                            }

                            @Override
                            public void onRequestFailed(InlineAd adInstance,
                                                        InlineAd.InlineErrorStatus errorStatus) {
                                Log.i(TAG, errorStatus.toString());
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        adContainer.setVisibility(View.GONE);
                                    }
                                });
                            }

                            @Override
                            public void onClicked(InlineAd adInstance) {
                                Log.i(TAG, "Inline Ad clicked.");
                            }

                            @Override
                            public void onResize(InlineAd adInstance, int width,
                                                 int height) {
                                Log.i(TAG, "Inline Ad starting resize.");
                            }

                            @Override
                            public void onResized(InlineAd adInstance, int width,
                                                  int height, boolean toOriginalSize) {
                                Log.i(TAG, "Inline Ad resized.");
                            }

                            @Override
                            public void onExpanded(InlineAd adInstance) {
                                Log.i(TAG, "Inline Ad expanded.");
                            }

                            @Override
                            public void onCollapsed(InlineAd adInstance) {
                                Log.i(TAG, "Inline Ad collapsed.");
                            }

                            @Override
                            public void onAdLeftApplication(InlineAd adInstance) {
                                Log.i(TAG, "Inline Ad left application.");
                            }
                        });
                    }
                } else if (mIsPremium) {
					// Inneractive views are destroyed, while the Millennial references are only
					// dropped by setting them to null.
					if (mInnerInterstitial != null) {
						mInnerInterstitial.destroy();
					}
					if (mInnerBanner != null)
						mInnerBanner.destroy();
					if (mMMInterAdView != null)
						mMMInterAdView = null;
					if (mMMAdView != null)
						mMMAdView = null;

					// If the menu is not built yet, nothing happens here, and onCreateOptionsMenu
					// disables the item from mIsPremium later.
					if (mMenuItemRemoveAds != null) {
						Log.d(TAG, "mMenuItemRemoveAds not null - disabled");
						mMenuItemRemoveAds.setEnabled(false);
					} else {
						Log.d(TAG, "mMenuItemRemoveAds null");
					}
                } else { // Inneractive, not premium
					// A new interstitial is built with the configured id only when none exists. An
					// existing one is kept and simply reloaded.
					if (mInnerInterstitial == null)
						mInnerInterstitial = new InneractiveInterstitialView(
								Calendar.this, getString(
                                R.string.inneractive_id));

					mInnerInterstitial
							.setRefreshInterval(10);
					mInnerInterstitial.loadAd();

				}
            }
        });
    }

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		// The purchase manager gets the result first. The superclass sees it only when there is no
		// manager or the manager reports that the result was not its own.
		if (mApplication.getPurchaseManager() == null
				|| !mApplication.getPurchaseManager().handleActivityResult(requestCode, resultCode, data))
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// Back never closes the screen directly; it always asks for confirmation first.
		doExit();
	}

	private void doExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.version))
				.setMessage(getResources().getString(R.string.exit))
				.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, final int id) {

                                mTracker.setScreenName("/exit");
                                mTracker.send(new HitBuilders.AppViewBuilder().build());

								finish();
							}
						})
				.setNegativeButton(getResources().getString(R.string.no),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, final int id) {

                                mTracker.setScreenName("/exit_no");
                                mTracker.send(new HitBuilders.AppViewBuilder().build());

								dialog.cancel();
							}
						});

		builder.show();

	}

	@Override
	protected void onDestroy() {
		// The purchase manager is released on every destroy, including a configuration change. The
		// Inneractive manager is destroyed only when the activity is really finishing.
		if (mApplication.getPurchaseManager() != null)
			mApplication.getPurchaseManager().destroy();
		super.onDestroy();

		if (isFinishing()) {
			InneractiveAdManager.destroy();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_calendar_actions, menu);
		// Keeps the item so that updateUi can disable it later. Its enabled state here reflects
		// premium as known at menu creation.
		mMenuItemRemoveAds = menu.findItem(R.id.action_buy);
		mMenuItemRemoveAds.setEnabled(!mIsPremium);
        return super.onCreateOptionsMenu(menu);
    }

	// PurchaseManager.Listener

	@Override
	public void onPurchaseManagerInitialized(final boolean canMakePurchases)
	{
		Log.i(TAG, "onPurchaseManagerInitialized:" + canMakePurchases);
	}

	@Override
	public void onQueryInventoryFinished(Inventory inventory)
	{
		Log.i(TAG, getString(R.string.sku_premium));
		// Premium is true exactly when the inventory holds the premium SKU. A query without it
		// resets the flag to false, even if the pro resource had set it.
		mIsPremium = inventory.hasPurchase(getString(R.string.sku_premium));

		updateUi();
	}

	@Override
	public void onPurchaseSucceeded(Purchase purchase)
	{
		Log.i(TAG, "onPurchaseSucceeded:" + purchase.toString());

        mTracker.setScreenName("/remove_ads_successful");
        mTracker.send(new HitBuilders.AppViewBuilder().build());

		// Only a purchase of the premium SKU grants premium; any other SKU is logged and tracked
		// but changes nothing.
		if (purchase.getSku().equals(getString(R.string.sku_premium)))
		{
			mIsPremium = true;

            updateUi();
		}
	}

	@Override
	public void onPurchaseFailed(int result, String message)
	{
		Log.i(TAG, "onPurchaseFailed:" + message);

        mTracker.setScreenName("/remove_ads_failure");
        mTracker.send(new HitBuilders.AppViewBuilder().build());
	}

	/** End PurchaseManager.Listener implementation**/

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Part of the showDialog(id) mechanism: PROGRESS_DIALOG yields a spinner-style progress
		// dialog, and any other id yields null.
		switch (id) {
			case PROGRESS_DIALOG:
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDialog.setMessage(getString(R.string.reading_friends));
				mProgressDialog.setTitle(getString(R.string.please_wait));
				dialog = mProgressDialog;
				break;
		}
		return dialog;
	}

	/**
	 * Samsung payment callback
	 */
	@Override
	public void onPayment(ErrorVo _errorVO, PurchaseVo _purchaseVO) {
		// An error code of 0 means the payment went through. Any other code leaves premium
		// unchanged.
		if (_errorVO.getErrorCode() == 0) {
            Log.i(TAG, "SAMSGUNG onPayment YES! isPremium");
            mIsPremium = true;

            updateUi();
		} else {
            Log.i(TAG, "SAMSGUNG onPayment NO! !isPremium");
		}
	}

	@Override
	public void onGetItemInbox(ErrorVo _errorVO, ArrayList<InboxVo> _inboxList) {
		// Premium requires a zero error code and at least one item in the inbox. In that case the
		// flag is set without calling updateUi. Otherwise, which includes errors and a null or
		// empty inbox, updateUi runs with premium false, so the ads are set up.
		if (_errorVO.getErrorCode() == 0 && _inboxList != null && _inboxList.size() > 0) {
            Log.i(TAG, "SAMSGUNG onGetItemInbox YES! isPremium");
            mIsPremium = true;
		} else {
            Log.i(TAG, "SAMSGUNG onGetItemInbox NO! !isPremium");
			updateUi();
		}
	}
}

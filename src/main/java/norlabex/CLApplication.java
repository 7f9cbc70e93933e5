/*
 * Holds the app-wide list of Festividad objects and the shared helpers, so activities reach data,
 * alarms and purchases through one Application instance. onCreate fetches the tag manager and the
 * alarm service and starts an empty list. The load methods later replace that list with rows read
 * through the DBHelper singleton, while add and delete keep the database and the list in step.
 * Imported events come from EventBuilder and go one by one through addFestividad. setAlarm
 * schedules a daily repeating alarm for a caller's PendingIntent.
 */
package norlabex;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.util.Log;

import norlabex.data.DBHelper;
import norlabex.data.Festividad;
import norlabex.helpers.CalendarTagManager;
import norlabex.helpers.EventBuilder;
import norlabex.helpers.PurchaseManager;
import norlabex.preferences.Prefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Application
 * This class handles the main data and delegates when needed to the activities
 * This approach frees the activities from management of other objects
 * In this way, objects are created in a single point.
 *
 */
public class CLApplication extends Application implements CLApplicationDelegate {

    /**
     * Static so getTagManager can be called without an instance; it stays null until onCreate runs
     * initializeGa.
     */
    private static CalendarTagManager mTagManager;
    private static String CLASSTAG = CLApplication.class.getSimpleName();

    /**
     * In-memory list the screens read; the load methods swap in a new list object, so a reference
     * taken earlier through getCurrentFestividades stops tracking later adds and deletes.
     */
    protected List<Festividad> mCurrentFestividades;

    //Alarm Manager

    public AlarmManager mAlarmManager;

    //Google InApp Purchases

    private PurchaseManager mPurchaseManager;

    public List<Festividad> getCurrentFestividades() {
        return mCurrentFestividades;
    }


    public void setCurrentFestividades(List<Festividad> currentFestividades) {
        this.mCurrentFestividades = currentFestividades;
    }


    public PurchaseManager getPurchaseManager() {
        return mPurchaseManager;
    }

    public void setPurchaseManager(PurchaseManager purchaseManager) {
        mPurchaseManager = purchaseManager;
    }

    public static CalendarTagManager getTagManager() {
        return mTagManager;
    }

    private void initializeGa() {
        mTagManager = CalendarTagManager.getInstance(this);
    }



    @Override
    public void onCreate() {
        super.onCreate();
        initializeGa ();
        // setAlarm uses mAlarmManager directly, so it needs onCreate to have run first.
        mAlarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        mCurrentFestividades = new ArrayList<Festividad>();
    }


    /**
     * Checks if the database is empty, and the application needs to fill the database with initial data in the first place
     * @return  Boolean response
     */

    public Boolean isDatabaseEmpty( )
    {
        return DBHelper.getInstance(getApplicationContext()).isDatabaseEmpty(getContentResolver());
    }


    /*********************************************************
     * CRUD OPERATIONS
     *********************************************************/
    /**
     * Loads the festividades from the database, taking into consideration the preferences of showing past festividades
     */

    public void loadFestividades(){
        Prefs pref = new Prefs(getApplicationContext());

        // The preference records whether past events are shown, so it is inverted into the
        // only-future flag that readFestividades takes.
        Boolean show_only_future = !pref.getShowPastEvents();
        Log.i(CLASSTAG, "loadFestividades ShowOnlyFuture: "+show_only_future);

        mCurrentFestividades = DBHelper.getInstance(getApplicationContext()).readFestividades(getContentResolver(), show_only_future);

        Log.i(CLASSTAG, "loadFestividades: " + mCurrentFestividades.size());
    }

    public void loadFutureFestividades(){
        // Same read as loadFestividades but always passes true, ignoring the past-events
        // preference.
        mCurrentFestividades =  DBHelper.getInstance(getApplicationContext()).readFestividades(getContentResolver(),true);
        Log.i(CLASSTAG, "loadFutureFestividades: "+mCurrentFestividades.size());
    }

    public void addFestividad(Festividad festividad){
        Log.i(CLASSTAG, "addFestividad: "+festividad.getName());
        assert festividad != null;

        // The database write and the list append happen only when findFestividad returns false, so
        // a Festividad it already finds is skipped without error.
        if(!DBHelper.getInstance(getApplicationContext()).findFestividad(getContentResolver(), festividad)){

            String id = DBHelper.getInstance(getApplicationContext()).addNewFestividad(getContentResolver(),festividad);

            Log.i(CLASSTAG, "addFestividad: "+id);
            // The id returned by addNewFestividad is copied onto the object so later
            // deleteFestividad and modifyFestividad calls can address the stored row.
            festividad.setId(id);
            mCurrentFestividades.add(festividad);
        }
    }

    public void addFestividadLocal(String city){
        EventBuilder FestividadBuilder = new EventBuilder(getApplicationContext(), city);
        Festividad[] listOfEvents = FestividadBuilder.getEvents ();
        // A null or empty event array adds nothing; otherwise each event passes through
        // addFestividad and its find check.
        if(listOfEvents!=null && listOfEvents.length>0) {
            for (Festividad FestividadIterator : listOfEvents)
                addFestividad(FestividadIterator);
        }
    }

    public int deleteFestividadesFacebook(){
        return DBHelper.getInstance(getApplicationContext()).deleteAllFacebook(getContentResolver());
    }



    public int deleteFestividadesLocales(){
        return DBHelper.getInstance(getApplicationContext()).deleteFestividadesLocales(getContentResolver());
    }

    public void deleteFestividad(Festividad festividad){
        assert festividad != null;

        // Deletion is by stored id, so the Festividad should carry the id set by addFestividad or
        // read from the database.
        DBHelper.getInstance(getApplicationContext()).deleteFestividad(getContentResolver(), festividad.getId());
        mCurrentFestividades.remove(festividad);
    }

    public void modifyFestividad(Festividad festividad, String id){
        assert festividad != null;

        Log.i(CLASSTAG, " modifying "+id);
        // Only the database row is updated; mCurrentFestividades keeps its old object until the
        // next load.
        DBHelper.getInstance(getApplicationContext()).updateFestividad(getContentResolver(), festividad, id);
    }

    /*******************************************************
     *PREFERENCES AND ALARMS
     ******************************************************/
    public void setAlarm(PendingIntent pendingIntent, int hour, int minutes)
    {
        // Cancelling first clears any alarm already registered for this PendingIntent before the
        // new schedule is set.
        mAlarmManager.cancel(pendingIntent);


        // Starts from now and overwrites the time of day, keeping today's date; for hour 7 and
        // minutes 30 the first trigger is today at 07:30:00.000 local time, then every
        // INTERVAL_DAY after.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minutes);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    @Override
    public void addEvents() {
        // Unlike addFestividadLocal, the builder is given no city.
        EventBuilder FestividadBuilder = new EventBuilder(getApplicationContext ());
        Festividad[] listOfEvents = FestividadBuilder.getEvents ();
        if(listOfEvents!=null && listOfEvents.length>0) {
            for (Festividad FestividadIterator : listOfEvents)
                addFestividad(FestividadIterator);
        }
    }
}

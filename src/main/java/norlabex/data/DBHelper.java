/*
 * Keeps the festividades in one SQLite table with an autoincrement id, a name, a time in
 * milliseconds, a repeat value and a type, behind one shared helper from getInstance. Writes map a
 * Festividad to column values without the id. readFestividades builds a Festividad from every row,
 * moves past yearly ones to their next date, optionally drops past days and sorts by date.
 * exportDB and importDB close the helper and copy the database file to or from the root of
 * external storage; the next access reopens it.
 */
package norlabex.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import norlabex.calendar.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The app's SQLite database of festividades.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String CLASSTAG = DBHelper.class.getSimpleName();
    private static final int DB_VERSION = 1;
    private static final String TABLE = "festividades";
    private static final String ID = "_id";
    private static final String NAME = "name";
    private static final String TIME = "time";
    private static final String REPEAT = "repeat";
    private static final String TYPE = "type";

    private static DBHelper sInstance;
    private final Context mContext;

    private DBHelper(Context context) {
        super(context, context.getString(R.string.db_name), null, DB_VERSION);
        mContext = context;
    }

    /**
     * One helper for the application, made anew when the application is.
     */
    public static synchronized DBHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Every caller's context is reduced to the application context, so activities share one
        // helper. The check compares by identity.
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new DBHelper(app);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows. This class hands the
        // ids out as strings.
        db.execSQL("CREATE TABLE " + TABLE + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + NAME + " TEXT, " + TIME + " INTEGER, " + REPEAT + " INTEGER, " + TYPE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean isDatabaseEmpty(ContentResolver cr) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE) == 0;
    }

    /**
     * @param onlyFuture leave out the days before today
     * @return the festividades in date order, a yearly one that has passed at its next date
     */
    public List<Festividad> readFestividades(ContentResolver cr, boolean onlyFuture) {
        List<Festividad> list = new ArrayList<Festividad>();
        // All rows are fetched with no selection or order; filtering and sorting happen in Java
        // below.
        Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                Festividad f = new Festividad(mContext);
                f.setId(c.getString(c.getColumnIndexOrThrow(ID)));
                f.setName(c.getString(c.getColumnIndexOrThrow(NAME)));
                f.setTime(c.getLong(c.getColumnIndexOrThrow(TIME)));
                f.setRepeat(c.getInt(c.getColumnIndexOrThrow(REPEAT)));
                f.setType(c.getString(c.getColumnIndexOrThrow(TYPE)));
                // Example: a yearly event stored two years and one day before today gains a year
                // three times. After two years it is still one day past, so it ends 364 or 365
                // days ahead. An event that falls today has 0 days left and stays where it is.
                if (f.getRepeat() == Festividad.REPEAT_YEARLY) {
                    Calendar next = Calendar.getInstance();
                    next.setTimeInMillis(f.getTime());
                    while (f.getDaysLeft() < 0) {
                        next.add(Calendar.YEAR, 1);
                        f.setTime(next.getTimeInMillis());
                    }
                }
                // Past one-off events are kept only when onlyFuture is false. Yearly ones always
                // pass here after the loop.
                if (!onlyFuture || f.getDaysLeft() >= 0) {
                    list.add(f);
                }
            }
        } finally {
            // The cursor is closed in finally because getColumnIndexOrThrow throws when a column
            // is missing.
            c.close();
        }
        // Sorting comes after the yearly roll, so those events are placed by their next date.
        Collections.sort(list, new FestividadComparator());
        return list;
    }

    /**
     * @return whether a festividad of the same name and date is stored
     */
    public boolean findFestividad(ContentResolver cr, Festividad f) {
        // Times are stored at the start of the day, so a Festividad with the same name set to the
        // same local day matches.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, NAME + " = ? AND " + TIME + " = ?",
                new String[] { f.getName(), String.valueOf(f.getTime()) }) > 0;
    }

    /**
     * @return the id of the new row
     */
    public String addNewFestividad(ContentResolver cr, Festividad f) {
        // SQLiteDatabase.insert returns -1 on failure, which comes back here as "-1".
        return String.valueOf(getWritableDatabase().insert(TABLE, null, values(f)));
    }

    public void updateFestividad(ContentResolver cr, Festividad f, String id) {
        getWritableDatabase().update(TABLE, values(f), ID + " = ?", new String[] { id });
    }

    public void deleteFestividad(ContentResolver cr, String id) {
        getWritableDatabase().delete(TABLE, ID + " = ?", new String[] { id });
    }

    /**
     * @return how many rows went
     */
    public int deleteAllFacebook(ContentResolver cr) {
        return getWritableDatabase().delete(TABLE, TYPE + " = ?", new String[] { Festividad.TYPE_FACEBOOK });
    }

    /**
     * @return how many rows went
     */
    public int deleteFestividadesLocales(ContentResolver cr) {
        return getWritableDatabase().delete(TABLE, TYPE + " = ?", new String[] { Festividad.TYPE_LOCAL });
    }

    /**
     * Copies the database to external storage under the given name.
     */
    public void exportDB(String name) {
        // The open database is closed first so the copy sees a file with no open connection. The
        // next getReadableDatabase or getWritableDatabase reopens it, which after importDB means
        // the copied file.
        close();
        copy(mContext.getDatabasePath(getDatabaseName()),
                new File(Environment.getExternalStorageDirectory(), name));
    }

    /**
     * Replaces the database with the copy of that name on external storage.
     */
    public void importDB(String name) {
        close();
        copy(new File(Environment.getExternalStorageDirectory(), name),
                mContext.getDatabasePath(getDatabaseName()));
    }

    private static void copy(File from, File to) {
        // FileOutputStream truncates the target on open, and the output closes before the input.
        // An IOException is logged and not rethrown, so exportDB and importDB return normally
        // either way.
        try {
            InputStream in = new FileInputStream(from);
            try {
                OutputStream out = new FileOutputStream(to);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.e(CLASSTAG, "Copying " + from + " to " + to, e);
        }
    }

    private static ContentValues values(Festividad f) {
        // The id is left out, so an insert gets a new id and an update keeps the row's own.
        ContentValues values = new ContentValues();
        values.put(NAME, f.getName());
        values.put(TIME, f.getTime());
        values.put(REPEAT, f.getRepeat());
        values.put(TYPE, f.getType());
        return values;
    }
}

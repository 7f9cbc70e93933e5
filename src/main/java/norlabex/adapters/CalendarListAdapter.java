/*
 * Feeds Festividad rows, grouped under month headers, to a list view and answers the fast-scroll
 * SectionIndexer queries. setCurrentFestividades must run first: it copies and sorts the list and
 * fills mIndexer with a month index per position, plus the two 13-slot section arrays indexed by
 * month. getView binds each row, alternating two color pairs by position parity and showing a
 * header only where the month changes. In clickable mode, rows and headers open color pickers
 * whose choices are saved to Prefs and redrawn through notifyDataSetChanged. Subclasses supply
 * getHeaderView.
 */
package norlabex.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import norlabex.activities.Color_Customizator;
import norlabex.calendar.R;
import norlabex.colors.ColorPickerDialog;
import norlabex.data.Festividad;
import norlabex.data.FestividadComparator;
import norlabex.layouts.FestividadItem;
import norlabex.preferences.Prefs;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class CalendarListAdapter extends BaseAdapter implements SectionIndexer {

    private static final String CLASSTAG = CalendarListAdapter.class.getSimpleName();
    private final Context mContext;


    /**
     * Private sorted copy; it stays null until setCurrentFestividades runs, and meanwhile getCount
     * reports 0 while getItem and getView would fail.
     */
    private ArrayList<Festividad> mFestividades;

    /**
     * Both arrays are indexed by month minus one, so slot 0 is January; a number slot stays null
     * when no loaded Festividad falls in that month, and the names array is what getSections hands
     * to the list.
     */
    private final Integer[] mSortedMonthsNum = new Integer[13];
    private final String[] mSortedMonthsNames = new String[13];

    /**
     * Set only through the two-argument constructor; when true, the row and header click listeners
     * open the color dialogs, which cast the context to Color_Customizator.
     */
    private boolean mIsClickable = false;
    /**
     * Holds the month index, 0 to 11, for each sorted position; getView compares neighbours in it
     * to decide on headers, and both section methods map through it.
     */
    private Integer[] mIndexer;

    /**
     * All six colors stay 0 until setColor is called; afterwards the click dialogs overwrite
     * single fields as the user picks colors.
     */
    private int mColorHeaderBackground;
    private int mColorHeaderText;
    private int mColorRow1Background;
    private int mColorRow1Text;
    private int mColorRow2Background;
    private int mColorRow2Text;

    /**
     * Month names used as string resource names and resolved at run time with getIdentifier, so
     * each must exist as a string resource in the app package; index 0 is January.
     */
    private static final String[] monthName = {
            "enero", "febrero", "marzo", "abril", "mayo", "junio",
            "julio", "agosto", "septiembre", "octubre", "noviembre", "diciembre"
    };


    public CalendarListAdapter(final Context context) {
        mContext = context;
    }

    /**
     * The one-argument constructor leaves the list read-only, with no click listeners attached.
     */
    public CalendarListAdapter(final Context context, final boolean isClickable_) {
        this(context);
        mIsClickable = isClickable_;
    }


    /**
     * Only stores the values; the list shows them on its next redraw, for example after
     * notifyDataSetChanged.
     */
    public void setColor(final int headerBackground, final int headerText,
                         final int row1Background, final int row1Text, 
                         final int row2Background, final int row2Text) {
        mColorHeaderBackground = headerBackground;
        mColorHeaderText = headerText;
        mColorRow1Background = row1Background;
        mColorRow1Text = row1Text;
        mColorRow2Background = row2Background;
        mColorRow2Text = row2Text;        
    }

    public void setCurrentFestividades(List<Festividad> currentFestividades) {
        // Because the list is copied, later changes to the caller's list do not reach the adapter
        // until this method is called again.
        this.mFestividades = new ArrayList<Festividad>();
        for (int i = 0; i < currentFestividades.size(); i++) {
            mFestividades.add(currentFestividades.get(i));
        }

        // Sorting happens before mIndexer is built, so the indexer entries follow the same sorted
        // positions that getView and getItem use.
        Collections.sort(mFestividades, new FestividadComparator());

        mIndexer = new Integer[mFestividades.size()];
        // Clearing the month numbers lets getPositionForSection tell months with no Festividad in
        // the new list (null) from months that are present.
        Arrays.fill(mSortedMonthsNum, null);

        // The loop visits each position once; for example, sorted months 3, 3, 5 give mIndexer [2,
        // 2, 4] and fill section slots 2 and 4.
        for(int i= (mFestividades.size()-1); i>=0; i--){
            Festividad f = mFestividades.get(i);
            mIndexer[i] =  f.getMonth() - 1;
            // That month's section holds its number and localized name, as the month headers do.
            mSortedMonthsNum[mIndexer[i]] = mIndexer[i];
            mSortedMonthsNames[mIndexer[i]] = mContext.getString(mContext.getResources().getIdentifier(monthName[mIndexer[i]], "string", mContext.getPackageName()));

        }
    }

    @Override
    public int getCount() {
        // The null check lets the list ask for a count before any data has been set.
        return (mFestividades == null) ? 0 : mFestividades.size();
    }

    @Override
    public Festividad getItem(int position) {
        return mFestividades.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever setCurrentFestividades re-sorts.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        FestividadItem fi = null;

        final Festividad f = mFestividades.get(position);

        // A null Festividad leaves fi null, and getView then returns null.
        if (f != null) {

            // A recycled convertView is cast to FestividadItem on the assumption that this adapter
            // inflated it. Everything below is set again on it, because it still shows the last
            // row bound to it.
            if (convertView == null) {
                fi = (FestividadItem)View.inflate(mContext, R.layout.festividad_item, null);
            }
            else {
                fi = (FestividadItem)convertView;
            }

            if (mIsClickable) {
                // Even positions use the row 1 pair and odd positions the row 2 pair; these finals
                // capture the colors at bind time as the picker's starting color.
                final int color_background = (position % 2 == 0) ? mColorRow1Background : mColorRow2Background;
                final int color_text = (position % 2 == 0) ? mColorRow1Text : mColorRow2Text;

                // The listener is replaced on each bind, so its captured position and colors refer
                // to the row now shown.
                fi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog alertDialog = 
                            new AlertDialog.Builder(mContext)
                            .setTitle(mContext.getResources().getString(R.string.color_event_title))
                            .setIcon(android.R.drawable.ic_menu_edit)
                            .setMessage(mContext.getResources().getString(R.string.color_dialog_row))
                            .setPositiveButton(mContext.getResources().getString(R.string.color_background_button), 
                                               new DialogInterface.OnClickListener() {
                                                   // Records a screen view on the Color_Customizator
                                                   // tracker before opening the picker; mContext must
                                                   // be that activity or the cast throws.
                                                   public void onClick(DialogInterface dialogInterface, int i) {
                                                       (((Color_Customizator) mContext).mTracker).setScreenName(mContext.getResources().getString(R.string.color_background_event));
                                                       (((Color_Customizator) mContext).mTracker).send(new HitBuilders.AppViewBuilder().build());
                                                       ColorPickerDialog dialog = new ColorPickerDialog(mContext, 
                                                                                                        color_background, 
                                                                                                        new ColorPickerDialog.ColorPickerDialogListener() {
                                                                                                            // The choice applies to the whole parity group, not
                                                                                                            // just this row: picking on position 4 changes every
                                                                                                            // even row. prefs.save persists it and
                                                                                                            // notifyDataSetChanged repaints all rows.
                                                                                                            @Override public void onOk(ColorPickerDialog dialog, int color) {
                                                                                                                Prefs prefs = new Prefs(mContext);
                                                                                                                if (position % 2 == 0) {
                                                                                                                    prefs.set_color_row1_background(color);
                                                                                                                    mColorRow1Background = color;
                                                                                                                }
                                                                                                                else {
                                                                                                                    prefs.set_color_row2_background(color);
                                                                                                                    mColorRow2Background = color;
                                                                                                                }
                                                                                                                prefs.save();
                                                                                                                notifyDataSetChanged();
                                                                                                            }
                                                                                                            @Override public void onCancel(ColorPickerDialog dialog) {}
                                                                                                        });
                                                       dialog.show();
                                                   }
                                               })
                            .setNegativeButton(mContext.getResources().getString(R.string.color_text_button),
                                               new DialogInterface.OnClickListener() {
                                                   // The negative button edits the text color, with the
                                                   // same parity rule and tracking as the background
                                                   // button.
                                                   public void onClick(DialogInterface dialogInterface, int i) {
                                                       (((Color_Customizator) mContext).mTracker).setScreenName(mContext.getResources().getString(R.string.color_font_event));
                                                       (((Color_Customizator) mContext).mTracker).send(new HitBuilders.AppViewBuilder().build());
                                                       ColorPickerDialog dialog = new ColorPickerDialog(mContext,
                                                                                                        color_text,
                                                                                                        new ColorPickerDialog.ColorPickerDialogListener() {
                                                                                                            @Override public void onOk(ColorPickerDialog dialog, int color) {
                                                                                                                Prefs prefs = new Prefs(mContext);
                                                                                                                if (position % 2 == 0) {
                                                                                                                    prefs.set_color_row1_text(color);
                                                                                                                    mColorRow1Text = color;
                                                                                                                }
                                                                                                                else {
                                                                                                                    prefs.set_color_row2_text(color);
                                                                                                                    mColorRow2Text = color;
                                                                                                                }
                                                                                                                prefs.save();
                                                                                                                notifyDataSetChanged();
                                                                                                            }
                                                                                                            @Override public void onCancel(ColorPickerDialog dialog) {}
                                                                                                        });
                                                       dialog.show();
                                                   }
                                               })
                            .create();
                        alertDialog.show();
                    }                    
                });
            }
            
            // Colors are applied on every bind, clickable or not, so a recycled view drops the
            // previous row's colors.
            if (position % 2 == 0) {
                fi.setBackgroundColor(mColorRow1Background);
                fi.setTextColor(mColorRow1Text);
            } 
            else {
                fi.setBackgroundColor(mColorRow2Background);
                fi.setTextColor(mColorRow2Text);
            }


            // The drawable is looked up by the name returned from f.getType(); getIdentifier
            // returns 0 when no drawable of that name exists.
            int idResource = mContext.getResources().getIdentifier(f.getType(), "drawable", mContext.getPackageName());
            fi.setImageResource(idResource);
            fi.setFestividad(f);


            // A header appears at position 0 and wherever the month index differs from the
            // previous position; for months [2, 2, 4], positions 0 and 2 show one and position 1
            // hides it. The explicit GONE matters because a recycled view may still show a header.
            if (position != 0 && mIndexer[position] == mIndexer[position - 1]) {
                TextView h = (TextView) fi.findViewById(R.id.tvHeader);
                h.setVisibility(View.GONE);
            } 
            else {
                Log.i(CLASSTAG, "Position: "+position+". Month: "+f.getMonth()+". "+f.getName());
                TextView h = (TextView) fi.findViewById(R.id.tvHeader);
                int idMonth = mContext.getResources().getIdentifier(monthName[f.getMonth() - 1], "string", mContext.getPackageName());
                // The header text is the month name resolved through monthName, followed by the
                // year of this Festividad.
                h.setText(mContext.getResources().getString(idMonth) + " " + f.getYear());
                h.setVisibility(View.VISIBLE);

                // Every header shares one color pair, unlike rows, which alternate by parity.
                h.setBackgroundColor(mColorHeaderBackground);
                h.setTextColor(mColorHeaderText);
                
                if (mIsClickable) {
                    // A header click edits the shared header pair, so no parity check is needed;
                    // the picker starts from the field's current value.
                    h.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog alertDialog = 
                                new AlertDialog.Builder(mContext)
                                .setTitle(mContext.getResources().getString(R.string.color_header_title))
                                .setIcon(android.R.drawable.ic_menu_edit)
                                .setMessage(mContext.getResources().getString(R.string.color_dialog_header))
                                .setPositiveButton(mContext.getResources().getString(R.string.color_background_button), 
                                                   new DialogInterface.OnClickListener() {
                                                       public void onClick(DialogInterface dialogInterface, int i) {
                                                           (((Color_Customizator) mContext).mTracker).setScreenName(mContext.getResources().getString(R.string.color_background_header));
                                                           (((Color_Customizator) mContext).mTracker).send(new HitBuilders.AppViewBuilder().build());
                                                           ColorPickerDialog dialog = new ColorPickerDialog(mContext,
                                                                                                            mColorHeaderBackground,
                                                                                                            new ColorPickerDialog.ColorPickerDialogListener() {
                                                                                                                // Saves and applies the header background, then
                                                                                                                // repaints so every visible header picks it up.
                                                                                                                @Override public void onOk(ColorPickerDialog dialog, int color) {
                                                                                                                    Prefs prefs = new Prefs(mContext);
                                                                                                                    prefs.set_color_header_background(color);
                                                                                                                    prefs.save();
                                                                                                                    mColorHeaderBackground = color;
                                                                                                                    notifyDataSetChanged();
                                                                                                                }
                                                                                                                @Override public void onCancel(ColorPickerDialog dialog) {}
                                                                                                            });
                                                           dialog.show();
                                                       }
                                                   })
                                .setNegativeButton(mContext.getResources().getString(R.string.color_text_button),
                                                   new DialogInterface.OnClickListener() {
                                                       // Text-color counterpart of the header background
                                                       // button, saved through set_color_header_text.
                                                       public void onClick(DialogInterface dialogInterface, int i) {
                                                           (((Color_Customizator) mContext).mTracker).setScreenName(mContext.getResources().getString(R.string.color_font_header));
                                                           (((Color_Customizator) mContext).mTracker).send(new HitBuilders.AppViewBuilder().build());
                                                           ColorPickerDialog dialog = new ColorPickerDialog(mContext,
                                                                                                            mColorHeaderText,
                                                                                                            new ColorPickerDialog.ColorPickerDialogListener() {
                                                                                                                @Override public void onOk(ColorPickerDialog dialog, int color) {
                                                                                                                    Prefs prefs = new Prefs(mContext);
                                                                                                                    prefs.set_color_header_text(color);
                                                                                                                    prefs.save();
                                                                                                                    mColorHeaderText = color;
                                                                                                                    notifyDataSetChanged();
                                                                                                                }
                                                                                                                @Override public void onCancel(ColorPickerDialog dialog) {}
                                                                                                            });
                                                           dialog.show();
                                                       }
                                                   })
                                .create();
                            alertDialog.show();
                        }                    
                    });
                }

            }
        }

        return fi;
    }


    @Override
    public int getPositionForSection(int section) {
        // The section number is a month index; a month with no Festividad returns 0, the top of
        // the list.
        if(mSortedMonthsNum[section]!=null) {
            // Returns the first position in that month; for mIndexer [2, 2, 4], section 4 gives
            // position 2. Finishing the loop without a match also yields 0.
            for (int i = 0; i <= mFestividades.size() - 1; i++) {
                if (mIndexer[i] == mSortedMonthsNum[section])
                    return i;
            }
            return 0;
        }
        else
            return 0;
    }


    @Override
    public int getSectionForPosition(int position) {
        // Section numbers equal month indices, matching the slot layout of getSections.
        return mIndexer[position];
    }


    @Override
    public Object[] getSections() {
        // The full 13-slot array is returned, null entries included, so section numbers line up
        // with month indices rather than with a packed list of the months present.
        return mSortedMonthsNames;
    }

    /**
     *
     * Template method for the header view to be rendered
     * @param headerText text to be displayed
     * @param maxHeight maximum height of the view available on the scrolling layout
     * @return a subclass of the View class showing any desired header
     */
    abstract protected View getHeaderView(String headerText, int maxHeight, View convertView, ViewGroup parent);

}

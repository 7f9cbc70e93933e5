/*
 * A row view built from XML whose children are found by id on each call. setFestividad keeps the
 * Festividad and fills in the name, the long date and a days-left label. setImageResource sets the
 * type icon, and setTextColor colours the three texts.
 */
package norlabex.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import norlabex.calendar.R;
import norlabex.data.Festividad;

/**
 * A row of the list: the month header, the type's icon, the name, the date and the days left.
 */
public class FestividadItem extends LinearLayout {

    private Festividad mFestividad;

    public FestividadItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Festividad getFestividad() {
        return mFestividad;
    }

    public void setFestividad(Festividad festividad) {
        mFestividad = festividad;
        ((TextView) findViewById(R.id.tvName)).setText(festividad.getName());
        ((TextView) findViewById(R.id.tvDate)).setText(festividad.getDate());

        // Example: 0 shows the today string, 1 shows the tomorrow string, and 5 shows "5 "
        // followed by the days string. A past day gives its negative number the same way.
        int daysLeft = festividad.getDaysLeft();
        String text;
        if (daysLeft == 0) {
            text = getContext().getString(R.string.today);
        } else if (daysLeft == 1) {
            text = getContext().getString(R.string.tomorrow);
        } else {
            text = daysLeft + " " + getContext().getString(R.string.days);
        }
        ((TextView) findViewById(R.id.tvDaysLeft)).setText(text);
    }

    public void setImageResource(int resId) {
        ((ImageView) findViewById(R.id.ivType)).setImageResource(resId);
    }

    public void setTextColor(int color) {
        ((TextView) findViewById(R.id.tvName)).setTextColor(color);
        ((TextView) findViewById(R.id.tvDate)).setTextColor(color);
        ((TextView) findViewById(R.id.tvDaysLeft)).setTextColor(color);
    }
}

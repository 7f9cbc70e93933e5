/*
 * Orders by stored millisecond time, earliest first; Long.compare avoids the overflow that
 * subtracting could cause.
 */
package norlabex.data;

import java.util.Comparator;

/**
 * Date order, the earliest first.
 */
public class FestividadComparator implements Comparator<Festividad> {

    @Override
    public int compare(Festividad f1, Festividad f2) {
        return Long.compare(f1.getTime(), f2.getTime());
    }
}

/* Stand-in for the Fabric crash-reporting SDK, which cannot be had here: it reports nothing. */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}

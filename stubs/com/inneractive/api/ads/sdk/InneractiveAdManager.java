/* Stand-in for the Inneractive ad SDK, which cannot be had here: it serves no ad. */
package com.inneractive.api.ads.sdk;

import android.content.Context;

public class InneractiveAdManager {
    public static void initialize(Context context) {
    }

    public static void setLogLevel(int level) {
    }

    public static void destroy() {
    }
}

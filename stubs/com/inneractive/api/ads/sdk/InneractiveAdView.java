/* Stand-in for the Inneractive ad SDK, which cannot be had here: it serves no ad. */
package com.inneractive.api.ads.sdk;

import android.content.Context;

public class InneractiveAdView {
    public InneractiveAdView(Context context, String appId) {
    }

    public void destroy() {
    }
}

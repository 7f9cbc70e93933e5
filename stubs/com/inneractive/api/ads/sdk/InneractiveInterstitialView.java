/* Stand-in for the Inneractive ad SDK, which cannot be had here: it serves no ad. */
package com.inneractive.api.ads.sdk;

import android.content.Context;

public class InneractiveInterstitialView {
    public InneractiveInterstitialView(Context context, String appId) {
    }

    public void loadAd() {
    }

    public void setRefreshInterval(int interval) {
    }

    public void destroy() {
    }
}

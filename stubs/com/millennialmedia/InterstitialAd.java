/* Stand-in for the Millennial Media ad SDK, which cannot be had here: it serves no ad. */
package com.millennialmedia;

import android.content.Context;

public class InterstitialAd {
    public static class InterstitialErrorStatus {
        @Override
        public String toString() {
            return "no ad served";
        }
    }

    public interface InterstitialListener {
        void onLoaded(InterstitialAd ad);

        void onLoadFailed(InterstitialAd ad, InterstitialErrorStatus status);

        void onShown(InterstitialAd ad);

        void onShowFailed(InterstitialAd ad, InterstitialErrorStatus status);

        void onClosed(InterstitialAd ad);

        void onClicked(InterstitialAd ad);

        void onAdLeftApplication(InterstitialAd ad);

        void onExpired(InterstitialAd ad);
    }

    public static InterstitialAd createInstance(String placementId) throws MMException {
        return new InterstitialAd();
    }

    /**
     * Loads nothing and calls no listener (setListener drops it), unlike the SDK, which reports
     * onLoaded or onLoadFailed.
     */
    public void load(Context context, Object metadata) {
    }

    public void show(Context context) throws MMException {
        throw new MMException("No ad loaded");
    }

    public void setListener(InterstitialListener listener) {
    }
}

/* Stand-in for the Millennial Media ad SDK, which cannot be had here: it serves no ad. */
package com.millennialmedia;

import android.view.ViewGroup;

public class InlineAd {
    public static class AdSize {
        public static final AdSize BANNER = new AdSize();
    }

    public static class InlineAdMetadata {
        public InlineAdMetadata setAdSize(AdSize size) {
            return this;
        }
    }

    public static class InlineErrorStatus {
        @Override
        public String toString() {
            return "no ad served";
        }
    }

    public interface InlineListener {
        void onRequestSucceeded(InlineAd ad);

        void onRequestFailed(InlineAd ad, InlineErrorStatus status);

        void onClicked(InlineAd ad);

        void onResize(InlineAd ad, int width, int height);

        void onResized(InlineAd ad, int width, int height, boolean toOriginalSize);

        void onExpanded(InlineAd ad);

        void onCollapsed(InlineAd ad);

        void onAdLeftApplication(InlineAd ad);
    }

    private InlineListener listener;

    public static InlineAd createInstance(String placementId, ViewGroup container) throws MMException {
        return new InlineAd();
    }

    public void setRefreshInterval(int interval) {
    }

    /**
     * Fails at once on the calling thread, reaching only a listener set before this call, unlike
     * the SDK, which fetches an ad and reports later.
     */
    public void request(InlineAdMetadata metadata) {
        if (listener != null) {
            listener.onRequestFailed(this, new InlineErrorStatus());
        }
    }

    public void setListener(InlineListener listener) {
        this.listener = listener;
    }
}

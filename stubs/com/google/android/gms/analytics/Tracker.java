/* Stand-in for the Google Analytics SDK, which cannot be had here: it records nothing. */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
    }
}

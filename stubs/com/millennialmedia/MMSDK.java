/* Stand-in for the Millennial Media ad SDK, which cannot be had here: it serves no ad. */
package com.millennialmedia;

import android.content.Context;

public class MMSDK {
    public static void initialize(Context context) {
    }
}

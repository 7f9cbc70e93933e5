/* Stand-in for the Samsung in-app purchase library, which cannot be had here: it answers unpaid.
   An owned item; none is ever returned. */
package com.samsung.android.sdk.iap.lib.vo;

public class InboxVo {
}

/* Stand-in for the Samsung in-app purchase library, which cannot be had here: it answers unpaid. */
package com.samsung.android.sdk.iap.lib.vo;

public class PurchaseVo {
}

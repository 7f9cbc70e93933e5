/* Stand-in for the Samsung in-app purchase library, which cannot be had here: it answers unpaid. */
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;
import com.samsung.android.sdk.iap.lib.listener.OnGetInboxListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.InboxVo;
import java.util.ArrayList;

public class SamsungIapHelper {
    public static final int IAP_ERROR_NONE = 0;
    public static final int IAP_ERROR_PAYMENT_UNAVAILABLE = -1000;

    public static SamsungIapHelper getInstance(Context context, int mode) {
        return new SamsungIapHelper();
    }

    /**
     * Answers at once with no error and an empty list whatever the range or dates, where the
     * library queries the store for owned items.
     */
    public void getItemInboxList(String itemGroupId, int startNum, int endNum,
            String startDate, String endDate, OnGetInboxListener listener) {
        listener.onGetItemInbox(new ErrorVo(IAP_ERROR_NONE, ""), new ArrayList<InboxVo>());
    }

    public void startPayment(String itemGroupId, String itemId, boolean showSuccessDialog,
            OnPaymentListener listener) {
        listener.onPayment(new ErrorVo(IAP_ERROR_PAYMENT_UNAVAILABLE,
                "Samsung in-app purchase is not available in this build"), null);
    }
}

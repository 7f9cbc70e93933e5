/*
 * Tests, under Robolectric, when the Calendario activity counts as premium and when the AppRater
 * prompt appears. The billing stub fails every buy and reports only the purchases in the static
 * IabHelper.sStorePurchases, so a test seeds that list before launching and the @After method
 * empties it for later tests. The rate-prompt test sets launch count and first-launch time in the
 * "apprater" preferences before each AppRater.app_launched call.
 */
package norlabex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.MenuItem;

import com.android.util.IabHelper;
import com.android.util.Purchase;
import com.google.android.gms.analytics.Tracker;
import com.norlabex.calendar.uk.activities.Calendario;

import norlabex.calendar.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    @After
    public void clearPurchases() {
        IabHelper.sStorePurchases.clear();
    }

    @Test
    public void unpaidStartAndFailedBuyStayFreeUntilAPurchaseSucceeds() throws Exception {
        Calendario a = CalendarioTest.launch().get();
        assertFalse(a.isPremium());
        assertTrue(removeAds(a).isEnabled());
        // One launch is recorded, too few for a rate dialog.
        assertEquals(1, a.getSharedPreferences("apprater", 0).getLong("launch_count", 0));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The stub purchase flow always reports an error, so the tracker gets the failure screen
        // name; it is read by reflection because the stub Tracker has no getter.
        shadowOf(a).clickMenuItem(R.id.action_buy);
        Field screen = Tracker.class.getDeclaredField("screenName");
        screen.setAccessible(true);
        assertEquals("/remove_ads_failure", screen.get(a.mTracker));
        assertFalse(a.isPremium());
        // Only a purchase of the sku_premium SKU unlocks premium.
        a.onPurchaseSucceeded(new Purchase("other"));
        assertFalse(a.isPremium());
        a.onPurchaseSucceeded(new Purchase(a.getString(R.string.sku_premium)));
        assertTrue(a.isPremium());
        assertFalse(removeAds(a).isEnabled());
    }

    private static MenuItem removeAds(Calendario a) {
        return shadowOf(a).getOptionsMenu().findItem(R.id.action_buy);
    }

    @Test
    public void storedPurchaseMakesStartPremium() throws Exception {
        // A first launch only resolves the SKU string; the second launch queries the seeded
        // inventory.
        IabHelper.sStorePurchases.add(new Purchase(
                CalendarioTest.launch().get().getString(R.string.sku_premium)));
        Calendario a = CalendarioTest.launch().get();
        assertTrue(a.isPremium());
        assertFalse(removeAds(a).isEnabled());
    }

    @Test
    public void ratePromptShowsPastBothThresholdsAndListenerRunsOnDismiss() throws Exception {
        Calendario a = CalendarioTest.launch().get();
        SharedPreferences p = a.getSharedPreferences("apprater", 0);
        long now = System.currentTimeMillis();
        int[] ran = {0};
        AppRater.Listener l = () -> ran[0]++;
        // Each call has only one of launch count and age past its threshold (5 launches at 4 days,
        // 6 at 2 days), so the listener runs at once and no dialog appears.
        p.edit().putLong("launch_count", 5).putLong("date_firstlaunch", now - 4 * DateUtils.DAY_IN_MILLIS).commit();
        AppRater.app_launched(a, l);
        p.edit().putLong("launch_count", 6).putLong("date_firstlaunch", now - 2 * DateUtils.DAY_IN_MILLIS).commit();
        AppRater.app_launched(a, l);
        assertEquals(2, ran[0]);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        p.edit().putLong("launch_count", 6).putLong("date_firstlaunch", now - 4 * DateUtils.DAY_IN_MILLIS).commit();
        // With 6 launches at 4 days, a fresh launch shows the rate dialog.
        CalendarioTest.launch();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.rate_title), shadowOf(d).getTitle().toString());
        AppRater.app_launched(a, l);
        AlertDialog d2 = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(d, d2);
        // While the dialog is open the listener has not run, even after the looper drains.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ran[0]);
        d2.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ran[0]);
        // After a negative answer, the listener runs at once and no new dialog is shown.
        AppRater.app_launched(a, l);
        assertEquals(4, ran[0]);
        assertSame(d2, ShadowAlertDialog.getLatestAlertDialog());
    }
}

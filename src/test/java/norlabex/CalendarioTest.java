package norlabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.norlabex.calendar.uk.activities.Calendario;

import norlabex.calendar.R;
import norlabex.data.Festividad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarioTest {

    static void waitForList() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("GettingFestividades".equals(t.getName())) {
                t.join();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ActivityController<Calendario> launch() throws InterruptedException {
        ActivityController<Calendario> controller = Robolectric.buildActivity(Calendario.class).setup();
        waitForList();
        return controller;
    }

    @Test
    public void firstLaunchStoresDefaultEventsInDateOrder() throws Exception {
        Calendario activity = launch().get();
        ListView list = activity.findViewById(R.id.list);
        int count = list.getAdapter().getCount();
        assertTrue(count > 0);
        TextView title = activity.findViewById(R.id.tvTitle);
        assertEquals(count + " future events", title.getText().toString());
        long last = 0;
        for (int i = 0; i < count; i++) {
            Festividad f = (Festividad) list.getAdapter().getItem(i);
            assertTrue(f.getTime() >= last);
            assertTrue(f.getDaysLeft() >= 0);
            last = f.getTime();
        }
        System.out.println("isPremium " + activity.isPremium() + " " + android.os.Build.FINGERPRINT + " " + android.os.Build.MODEL + " " + android.os.Build.PRODUCT);
        List<Festividad> stored = ((CLApplication) activity.getApplication()).getCurrentFestividades();
        launch();
        assertEquals(stored.size(), ((CLApplication) activity.getApplication()).getCurrentFestividades().size());
    }
}

/*
 * Robolectric tests that send calls through the application's tracker and check what each
 * analytics backend logged. Google Analytics hits are read from the log under its tracker's tag,
 * and Firebase events under Firebase's tag. The tests show which calls reach which backend and
 * which user id each one carries.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velbetec.speechtrainer.TrainerApplication;
import com.velbetec.speechtrainer.sp_new_client.R;

import analytics.event.EventAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * Messages logged under the tag, in logging order; the index-based checks below assume the log
     * holds only this test's lines.
     */
    private static List<String> logged(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void eventsReachBothTrackersAsEachDecides() {
        Tracker analytics = TrainerApplication.getAnalytics();
        analytics.setUserId("u1");
        analytics.trackNavigationEvent(EventAction.NavigationClickBackLesson, "Unit 1", null);
        analytics.trackScreen("Menu");
        analytics.trackProductView(7, "Pack");
        analytics.trackPurchase(7, "Pack", null, new BigDecimal("4.99"), "EUR");

        List<String> ga = logged(com.google.android.gms.analytics.Tracker.TAG);
        // Each of the four track calls yields one GA hit, in call order, while the Firebase list
        // below holds only the navigation event.
        assertEquals(4, ga.size());
        // The tracking id is read from resources, so every hit must name the configured property
        // as well as the user.
        String tid = "&tid=" + TrainerApplication.getInstance().getString(R.string.analytics_tracking_id);
        for (String hit : ga) {
            assertTrue(hit, hit.contains(tid) && hit.contains("&uid=u1"));
        }
        assertTrue(ga.get(0).contains("&ea=NavigationClickBackLesson, &ec=Navigation, &el=Unit 1, &ev=0"));
        assertTrue(ga.get(1).contains("&cd=Menu") && ga.get(1).contains("&t=screenview"));
        assertTrue(ga.get(2).contains("&il1nm=Shop, &il1pi1id=7, &il1pi1nm=Pack"));
        // The purchase is checked as a product action with the id, name and price passed in and a
        // quantity of 1.
        assertTrue(ga.get(3).contains("&cu=USD") && ga.get(3).contains("&pa=purchase, &pr1id=7, &pr1nm=Pack, &pr1pr=4.99, &pr1qt=1"));
        assertEquals(List.of("event NavigationClickBackLesson {category=Navigation, label=Unit 1, userID=u1}"),
                logged(FirebaseAnalytics.TAG));
    }

    @Test
    public void blankUserIdIgnoredByFirebaseNullKeptByGa() {
        Tracker analytics = TrainerApplication.getAnalytics();
        analytics.setUserId("u2");
        analytics.trackShop(EventAction.PurchaseActionClickSmallShop, null, 1L);
        analytics.setUserId(null);
        analytics.trackShop(EventAction.PurchaseActionClickSmallShop, null, 2L);
        analytics.setUserId(" ");
        analytics.trackShop(EventAction.PurchaseActionClickSmallShop, null, 3L);

        List<String> ga = logged(com.google.android.gms.analytics.Tracker.TAG);
        assertTrue(ga.get(0).contains("&uid=u2"));
        // Setting null leaves GA on the previous id, so the second hit still carries u2.
        assertTrue(ga.get(1).contains("&uid=u2"));
        // A blank id is passed to GA as it is.
        assertTrue(ga.get(2).contains("&uid= }"));
        // Every Firebase shop event still carries u2, so neither the null nor the blank id
        // replaced it there.
        for (String event : logged(FirebaseAnalytics.TAG)) {
            assertTrue(event, event.contains("category=Shop") && event.contains("userID=u2"));
        }
    }
}

package analytics;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.d_2;
import com.google.android.gms.analytics.f_2;

import analytics.event.EventAction;
import analytics.event.EventCategory;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Random;

public class GaTracker implements Tracker {

    public enum TrackerType {
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER
    }

    /**
     * Lazily filled cache with one tracker per type, guarded by synchronizing on this.
     */
    private HashMap<TrackerType, f_2> trackers = new HashMap<>();
    private com.google.android.gms.analytics.a_2 googleAnalytics;

    private String trackingId;

    private String ecommerceTrackingId;

    private String userId;

    private GaTracker(Context context, String tracking_id, String ecommerce_tracking_id) {
        trackingId = tracking_id;
        ecommerceTrackingId = ecommerce_tracking_id;
        googleAnalytics = com.google.android.gms.analytics.a_2.a(context.getApplicationContext());
    }


    /**
     * The first request per type creates and caches the tracker; a null result is cached too.
     */
    private f_2 getTracker(TrackerType trackerType) {
        synchronized (this) {
            if (!trackers.containsKey(trackerType)) {
                f_2 tracker = null;
                if (trackerType.equals(TrackerType.GLOBAL_TRACKER)) {
                    tracker = googleAnalytics.b(trackingId);
                } else if (trackerType.equals(TrackerType.ECOMMERCE_TRACKER))
                    tracker = googleAnalytics.b(ecommerceTrackingId);
                trackers.put(trackerType, tracker);
            }
            return trackers.get(trackerType);
        }
    }

    private static Tracker instance;

    /**
     * Only the first call's arguments take effect; an empty tracking_id falls back to the string
     * resource.
     */
    public static synchronized Tracker getInstance(Context context, String tracking_id) {
        if (instance == null) {
            if (TextUtils.isEmpty(tracking_id)) {
                tracking_id = context.getResources().getString(AnalyticsIds.analytics_tracking_id);
            }
            String ecommerceTrackingId = context.getResources().getString(AnalyticsIds.analytics_commerce_tracking_id);
            instance = new GaTracker(context, tracking_id, ecommerceTrackingId);
        }
        return instance;
    }

    /**
     * Applies only to trackers already created; trackers made later get the uid at send time.
     * Holds the same lock as getTracker, which adds to the map read here.
     */
    private synchronized void applyUserId(){
        if(userId != null) {
            for (f_2 tracker : trackers.values()) {
                if (tracker != null)
                    tracker.a("&uid", userId);
            }
        }
    }

    /**
     * action must be non-null, or toString throws before sendHit's try block.
     */
    private void sendEvent(EventCategory category, EventAction action, String labal, Long value) {
        sendHit(category.toString(), action.toString(), labal, value, null);
    }

    /**
     * A null value is sent as 0. When t is null the hit goes to the global tracker. Any exception
     * during the send is swallowed.
     */
    private void sendHit(String category, String action, String labal, Long value, f_2 t) {
        if (value == null)
            value = 0l;
        try {
            com.google.android.gms.analytics.b_2 evBuilder = new com.google.android.gms.analytics.b_2();
            evBuilder.b(category);
            evBuilder.a(action);
            evBuilder.c(labal);
            evBuilder.a(value.longValue());

            if (t != null) {
                if(userId != null) {
                    t.a("&uid", userId);
                }
                t.a(evBuilder.a());
            } else {
                t = getTracker(TrackerType.GLOBAL_TRACKER);
                applyUserId();
                t.a(evBuilder.a());
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void trackProductView(long id, String name) {
        com.google.android.gms.analytics.a.a_2 pr = new com.google.android.gms.analytics.a.a_2();
        pr.a(String.valueOf(id));
        pr.b(name);

        d_2 builder = new d_2();

        // The product is attached under the "Shop" list name.
        builder.a(pr, "Shop");

        f_2 t = getTracker(TrackerType.GLOBAL_TRACKER);

        if (t != null) {
            if(userId != null) {
                t.a("&uid", userId);
            }

            t.g("PurchaseActivity");
            t.a(builder.a());
        }
    }

    @Override
    public void trackPurchase(long id, String name, String ean, BigDecimal price, String currency) {

        com.google.android.gms.analytics.a.a_2 pr = new com.google.android.gms.analytics.a.a_2();
        pr.a(String.valueOf(id));
        pr.b(name);
        // Price becomes a double, so BigDecimal precision beyond double is lost; price must be
        // non-null.
        pr.a(price.doubleValue());
        pr.a(1);

        // A random long serves as the transaction id, so repeated purchases are not de-duplicated.
        String transactionId = String.valueOf(new Random().nextLong());
        com.google.android.gms.analytics.a.b_2 ta = new com.google.android.gms.analytics.a.b_2("purchase");
        ta.b(transactionId);
        ta.a("Play Store");
        ta.a(price.doubleValue());

        d_2 builder = new d_2();

        builder.a(pr);
        builder.a(ta);


        f_2 t = getTracker(TrackerType.GLOBAL_TRACKER);

        if (t != null) {
            if(userId != null) {
                t.a("&uid", userId);
            }
            // Currency is always sent as USD whatever the currency argument; ean is never used.
            t.a("&cu", "USD");

            t.g("transaction");
            t.a(builder.a());
        }
    }

    @Override
    public void trackAction(EventAction actionDl, Long level) {
        // level must be non-null; it is sent as the label, with no value.
        sendEvent(EventCategory.DL, actionDl, level.toString(), null);
    }

    @Override
    public void trackLevel(EventAction actionDl, String name, Long value) {
        sendEvent(EventCategory.Level, actionDl, name, value);
    }

    /**
     * Unlike the other methods, this does not null-check the tracker and does not set the uid.
     */
    @Override
    public void trackScreen(String definition) {
        f_2 mTracker = getTracker(GaTracker.TrackerType.GLOBAL_TRACKER);
        mTracker.g(definition);
        mTracker.a((new d_2()).a());
    }


    @Override
    public void trackEvent(String app, String additional) {
        com.google.android.gms.analytics.a.a_2 pr = new com.google.android.gms.analytics.a.a_2();
        pr.b(app);

        // additional is used as the product action name.
        com.google.android.gms.analytics.a.b_2 ev = new com.google.android.gms.analytics.a.b_2(additional);

        d_2 builder = new d_2();

        builder.a(pr);
        builder.a(ev);

        f_2 t = getTracker(TrackerType.GLOBAL_TRACKER);

        if (t != null) {
            if(userId != null) {
                t.a("&uid", userId);
            }
            t.g("PurchaseActivity");
            t.a(builder.a());
        }
    }

    @Override
    public void trackMisc(EventAction actionDl, String name, Long value) {
        sendEvent(EventCategory.MiscCategory, actionDl, name, value);
    }

    @Override
    public void trackCatalog(EventAction actionDl, String name, Long value) {
        sendEvent(EventCategory.Catalog, actionDl, name, value);
    }

    @Override
    public void trackPurchaseEvent(EventAction actionDl, String name, Long value) {
        sendEvent(EventCategory.Purchase, actionDl, name, value);
    }

    @Override
    public void trackQuiz(EventAction actionDl, String name, Long value) {
        sendEvent(EventCategory.QuizCategory, actionDl, name, value);
    }

    @Override
    public void trackSettings(EventAction actionDl, String name, Long value) {
        sendEvent(EventCategory.SettingsCategory, actionDl, name, value);
    }

    @Override
    public void trackLearn(EventAction actionDl, String name, Long value) {
        sendEvent(EventCategory.LearnCategory, actionDl, name, value);
    }

    @Override
    public void trackCatalogPremium(EventAction actionDl, String name, Long value) {
        sendEvent(EventCategory.CatalogPremium, actionDl, name, value);
    }

    @Override
    public void trackUserProfile(EventAction actionDl, String name, Long value) {
        sendEvent(EventCategory.UserProfile, actionDl, name, value);
    }

    @Override
    public void trackShop(EventAction actionDl, String name, Long value) {
        sendEvent(EventCategory.Shop, actionDl, name, value);
    }

    @Override
    public void trackNavigationEvent(EventAction actionDl, String name, Long value) {
        sendEvent(EventCategory.Navigation, actionDl, name, value);
    }

    /**
     * A null id is stored, but applyUserId then skips it, so earlier uids stay on existing
     * trackers.
     */
    @Override
    public void setUserId(String id) {
        userId = id;
        applyUserId();
    }
}

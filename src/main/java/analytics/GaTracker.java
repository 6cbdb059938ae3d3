/*
 * Sends app analytics to Google Analytics through one shared instance created by a synchronized
 * getInstance. GA trackers are built lazily per TrackerType and cached in a map. All hits in this
 * class go through the global one. Category methods route through sendEvent and sendHit to send
 * event hits. The product, purchase and event methods build screen-view hits carrying Product and
 * ProductAction data. The stored userId is written as the &uid field on trackers before each hit.
 */
package analytics;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import analytics.event.EventAction;
import analytics.event.EventCategory;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Random;

public class GaTracker implements Tracker {

    /**
     * Keys of the trackers map, each tied to one of the two tracking ids passed to the
     * constructor.
     */
    public enum TrackerType {
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER
    }

    /**
     * Filled lazily by getTracker and guarded by this instance's monitor, which applyUserId also
     * holds while iterating it.
     */
    private HashMap<TrackerType, com.google.android.gms.analytics.Tracker> trackers = new HashMap<>();
    private GoogleAnalytics googleAnalytics;

    private String trackingId;

    private String ecommerceTrackingId;

    private String userId;

    private GaTracker(Context context, String tracking_id, String ecommerce_tracking_id) {
        trackingId = tracking_id;
        ecommerceTrackingId = ecommerce_tracking_id;
        googleAnalytics = GoogleAnalytics.getInstance(context.getApplicationContext());
    }


    /**
     * The check, create and put run under one lock, so concurrent callers get the same cached
     * tracker. Within this class getTracker is only requested with GLOBAL_TRACKER.
     */
    private com.google.android.gms.analytics.Tracker getTracker(TrackerType trackerType) {
        synchronized (this) {
            if (!trackers.containsKey(trackerType)) {
                com.google.android.gms.analytics.Tracker tracker = null;
                if (trackerType.equals(TrackerType.GLOBAL_TRACKER)) {
                    tracker = googleAnalytics.newTracker(trackingId);
                } else if (trackerType.equals(TrackerType.ECOMMERCE_TRACKER))
                    tracker = googleAnalytics.newTracker(ecommerceTrackingId);
                trackers.put(trackerType, tracker);
            }
            return trackers.get(trackerType);
        }
    }

    private static Tracker instance;

    /**
     * Only the first call builds the instance, and later calls return it and ignore tracking_id. A
     * null or empty id falls back to the analytics_tracking_id resource. The ecommerce id always
     * comes from resources.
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
        // With userId null nothing is written, so trackers keep any &uid they were given earlier.
        if(userId != null) {
            for (com.google.android.gms.analytics.Tracker tracker : trackers.values()) {
                if (tracker != null)
                    tracker.set("&uid", userId);
            }
        }
    }

    /**
     * action.toString() runs outside sendHit's try block, so a null action throws
     * NullPointerException to the caller.
     */
    private void sendEvent(EventCategory category, EventAction action, String label, Long value) {
        sendHit(category.toString(), action.toString(), label, value, null);
    }

    /**
     * A null value is sent as 0. Callers here pass t as null, so the else branch fetches the
     * global tracker, pushes the uid to all created trackers, then sends. Example: trackLevel(a,
     * "x", null) sends label "x" with value 0.
     */
    private void sendHit(String category, String action, String label, Long value, com.google.android.gms.analytics.Tracker t) {
        if (value == null)
            value = 0l;
        try {
            HitBuilders.EventBuilder evBuilder = new HitBuilders.EventBuilder();
            evBuilder.setCategory(category);
            evBuilder.setAction(action);
            evBuilder.setLabel(label);
            evBuilder.setValue(value.longValue());

            if (t != null) {
                if(userId != null) {
                    t.set("&uid", userId);
                }
                t.send(evBuilder.build());
            } else {
                t = getTracker(TrackerType.GLOBAL_TRACKER);
                applyUserId();
                t.send(evBuilder.build());
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void trackProductView(long id, String name) {
        // The product is sent as an impression in the list "Shop" on a screen view named
        // PurchaseActivity.
        Product pr = new Product();
        pr.setId(String.valueOf(id));
        pr.setName(name);

        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();

        builder.addImpression(pr, "Shop");

        com.google.android.gms.analytics.Tracker t = getTracker(TrackerType.GLOBAL_TRACKER);

        if (t != null) {
            if(userId != null) {
                t.set("&uid", userId);
            }

            t.setScreenName("PurchaseActivity");
            t.send(builder.build());
        }
    }

    @Override
    public void trackPurchase(long id, String name, String ean, BigDecimal price, String currency) {

        // price must be non-null, since doubleValue is called on it before any send. Product price
        // and transaction revenue both equal price, with quantity fixed at 1. For example, price
        // 4.99 gives revenue 4.99.
        Product pr = new Product();
        pr.setId(String.valueOf(id));
        pr.setName(name);
        pr.setPrice(price.doubleValue());
        pr.setQuantity(1);

        // A fresh random long on each call, so two calls for the same product record two separate
        // transactions.
        String transactionId = String.valueOf(new Random().nextLong());
        ProductAction ta = new ProductAction("purchase");
        ta.setTransactionId(transactionId);
        ta.setTransactionAffiliation("Play Store");
        ta.setTransactionRevenue(price.doubleValue());

        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();

        builder.addProduct(pr);
        builder.setProductAction(ta);


        com.google.android.gms.analytics.Tracker t = getTracker(TrackerType.GLOBAL_TRACKER);

        if (t != null) {
            if(userId != null) {
                t.set("&uid", userId);
            }
            t.set("&cu", "USD");

            t.setScreenName("transaction");
            t.send(builder.build());
        }
    }

    @Override
    public void trackAction(EventAction actionDl, Long level) {
        // level becomes the event label and the value is left null, which sendHit turns into 0.
        // For example, level 3 sends label "3" and value 0. A null level throws before anything is
        // sent.
        sendEvent(EventCategory.DL, actionDl, level.toString(), null);
    }

    @Override
    public void trackLevel(EventAction actionDl, String name, Long value) {
        sendEvent(EventCategory.Level, actionDl, name, value);
    }

    @Override
    public void trackScreen(String definition) {
        // No &uid is set in this method, so the hit carries whatever uid applyUserId or an earlier
        // send left on the tracker.
        com.google.android.gms.analytics.Tracker mTracker = getTracker(GaTracker.TrackerType.GLOBAL_TRACKER);
        mTracker.setScreenName(definition);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    @Override
    public void trackEvent(String app, String additional) {
        Product pr = new Product();
        pr.setName(app);

        // additional is used as the ProductAction's action string, and app as the product name.
        ProductAction ev = new ProductAction(additional);

        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();

        builder.addProduct(pr);
        builder.setProductAction(ev);

        com.google.android.gms.analytics.Tracker t = getTracker(TrackerType.GLOBAL_TRACKER);

        if (t != null) {
            if(userId != null) {
                t.set("&uid", userId);
            }
            t.setScreenName("PurchaseActivity");
            t.send(builder.build());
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

    @Override
    public void setUserId(String id) {
        // A null id is stored too, but applyUserId then writes nothing, and send methods skip
        // setting &uid while it is null.
        userId = id;
        applyUserId();
    }
}

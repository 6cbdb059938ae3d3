/*
 * Sends app analytics events to Firebase Analytics through one lazily created, process-wide
 * instance. Most category methods forward to sendEvent, which packs the category, an optional
 * label and value, and the user id into a Bundle. It logs that Bundle under the action's name.
 * Several Tracker methods have empty bodies, so those calls send nothing. setUserId stores the id
 * that later sendEvent calls read.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import analytics.event.EventAction;
import analytics.event.EventCategory;

import java.math.BigDecimal;

import kotlin.text.StringsKt;

public final class FirebaseTracker implements Tracker {

    /**
     * Volatile so that a thread reading it without the lock in Companion.getInstance sees a fully
     * constructed tracker.
     */
    private static volatile FirebaseTracker instance;

    public static final Companion Companion = new Companion();

    private final FirebaseAnalytics analytics;

    private String userId;


    public static final class Companion {
        private Companion() {
        }


        /**
         * Double-checked creation locked on the Companion object. The first read skips locking
         * once the tracker exists, and the second read inside the lock stops two threads that both
         * saw null from building two trackers.
         */
        public final Tracker getInstance(Context context) {
            FirebaseTracker instance = FirebaseTracker.getInstance();
            if (instance == null) {
                synchronized (this) {
                    instance = FirebaseTracker.getInstance();
                    if (instance == null) {
                        instance = new FirebaseTracker(context);
                        FirebaseTracker.setInstance(instance);
                    }
                }
            }
            return instance;
        }

    }

    private FirebaseTracker(Context context) {
        // The application context is passed so the long-lived singleton does not keep the caller's
        // Activity alive.
        this.analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
        // Starts empty, which sendEvent treats as blank, so no userID is sent until setUserId
        // stores a non-blank id.
        this.userId = "";
    }

    public static final FirebaseTracker getInstance() {
        return instance;
    }

    /**
     * Label and value are added only when non-null, and a null action is logged as NOT_SPECIFIED.
     * Example: trackLevel(a, "3", 5L) logs event a.toString() with category from
     * EventCategory.Level, label "3", value 5, plus userID when one is set.
     */
    private final void sendEvent(EventCategory eventCategory, EventAction eventAction, String label, Long value) {
        Bundle bundle = new Bundle();
        bundle.putString("category", eventCategory.toString());
        if (label != null) {
            bundle.putString("label", label);
        }
        if (value != null) {
            bundle.putLong("value", value.longValue());
        }
        String userId = this.userId;
        // a blank user id is not sent
        if (StringsKt.isBlank(userId)) {
            userId = null;
        }
        if (userId != null) {
            bundle.putString("userID", userId);
        }
        String eventName = eventAction != null ? eventAction.toString() : null;
        if (eventName == null) {
            eventName = "NOT_SPECIFIED";
        }
        this.analytics.logEvent(eventName, bundle);
    }

    /**
     * Replaces the shared instance without taking the Companion lock, and Companion.getInstance
     * returns whatever is stored here.
     */
    public static final void setInstance(FirebaseTracker tracker) {
        instance = tracker;
    }


    @Override
    public void trackProductView(long id, String name) {
    }


    @Override
    public void trackPurchase(long id, String name, String ean, BigDecimal price, String currency) {
    }


    @Override
    public void trackAction(EventAction actionDl, Long level) {
    }


    @Override
    public void trackLevel(EventAction actionDl, String name, Long value) {
        sendEvent(EventCategory.Level, actionDl, name, value);
    }


    @Override
    public void trackScreen(String definition) {

    }


    @Override
    public void trackEvent(String app, String additional) {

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
     * Null or blank ids are ignored, so once an id is stored this method cannot clear it.
     */
    @Override
    public void setUserId(String id) {
        if (id == null || StringsKt.isBlank(id)) {
            return;
        }
        this.userId = id;
    }
}

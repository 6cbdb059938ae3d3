/*
 * Declares the analytics calls the app makes, implemented in this package by GaTracker and
 * FirebaseTracker. Most methods take an EventAction, a label and an optional Long value, and each
 * implementation picks the event category per method.
 */
package analytics;

import analytics.event.EventAction;

import java.math.BigDecimal;

public interface Tracker {

    void trackProductView(long id, String name);

    void trackPurchase(long id, String name, String brand, BigDecimal price, String currency);

    void trackAction(EventAction actionDl, Long level);

    void trackLevel(EventAction actionDl, String name, Long value);

    void trackScreen(String definition);

    void trackEvent(String app, String additional);

    void trackMisc(EventAction actionDl, String name, Long value);

    void trackCatalog(EventAction actionDl, String name, Long value);

    void trackPurchaseEvent(EventAction actionDl, String name, Long value);

    void trackQuiz(EventAction actionDl, String name, Long value);

    void trackSettings(EventAction actionDl, String name, Long value);

    void trackLearn(EventAction actionDl, String name, Long value);

    void trackCatalogPremium(EventAction actionDl, String name, Long value);

    void trackUserProfile(EventAction actionDl, String name, Long value);

    void trackShop(EventAction actionDl, String name, Long value);

    void trackNavigationEvent(EventAction actionDl, String name, Long value);

    /**
     * Implementations differ on null: GaTracker stores it, while FirebaseTracker ignores null or
     * blank ids.
     */
    void setUserId(String id);
}

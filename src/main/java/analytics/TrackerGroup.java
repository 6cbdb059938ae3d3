/*
 * Passes each analytics call unchanged to the trackers given at construction, looping over them in
 * array order. No tracker's exception is caught here, so one that throws stops the loop, and the
 * trackers after it get nothing for that call. TrainerApplication.getAnalytics builds one lazily,
 * holding a Google Analytics and a Firebase tracker.
 */
package analytics;

import analytics.event.EventAction;

import java.math.BigDecimal;

/**
 * The app's analytics: forwards each call to every tracker it holds, in order; each tracker
 * decides itself what it sends.
 */
public final class TrackerGroup implements Tracker {

    private final Tracker[] trackers;

    public TrackerGroup(Tracker... trackers) {
        // Stores the varargs array itself. A call with no trackers gives an empty array, and each
        // method then does nothing. An array passed in directly stays shared with the caller.
        this.trackers = trackers;
    }

    @Override
    public void trackProductView(long id, String name) {
        // With the Google Analytics and Firebase trackers from TrainerApplication, a product view
        // is sent to Google Analytics first, then to Firebase.
        for (Tracker t : trackers) t.trackProductView(id, name);
    }

    @Override
    public void trackPurchase(long id, String name, String brand, BigDecimal price, String currency) {
        // Price and currency go to each tracker as given; any rounding or formatting is up to each
        // tracker.
        for (Tracker t : trackers) t.trackPurchase(id, name, brand, price, currency);
    }

    @Override
    public void trackAction(EventAction actionDl, Long level) {
        // level is a boxed Long and reaches each tracker as is, null included.
        for (Tracker t : trackers) t.trackAction(actionDl, level);
    }

    @Override
    public void trackLevel(EventAction actionDl, String name, Long value) {
        // The category-specific methods below all follow this shape, and the category each one
        // sends under is chosen inside each tracker.
        for (Tracker t : trackers) t.trackLevel(actionDl, name, value);
    }

    @Override
    public void trackScreen(String definition) {
        for (Tracker t : trackers) t.trackScreen(definition);
    }

    @Override
    public void trackEvent(String app, String additional) {
        for (Tracker t : trackers) t.trackEvent(app, additional);
    }

    @Override
    public void trackMisc(EventAction actionDl, String name, Long value) {
        for (Tracker t : trackers) t.trackMisc(actionDl, name, value);
    }

    @Override
    public void trackCatalog(EventAction actionDl, String name, Long value) {
        for (Tracker t : trackers) t.trackCatalog(actionDl, name, value);
    }

    @Override
    public void trackPurchaseEvent(EventAction actionDl, String name, Long value) {
        for (Tracker t : trackers) t.trackPurchaseEvent(actionDl, name, value);
    }

    @Override
    public void trackQuiz(EventAction actionDl, String name, Long value) {
        for (Tracker t : trackers) t.trackQuiz(actionDl, name, value);
    }

    @Override
    public void trackSettings(EventAction actionDl, String name, Long value) {
        for (Tracker t : trackers) t.trackSettings(actionDl, name, value);
    }

    @Override
    public void trackLearn(EventAction actionDl, String name, Long value) {
        for (Tracker t : trackers) t.trackLearn(actionDl, name, value);
    }

    @Override
    public void trackCatalogPremium(EventAction actionDl, String name, Long value) {
        for (Tracker t : trackers) t.trackCatalogPremium(actionDl, name, value);
    }

    @Override
    public void trackUserProfile(EventAction actionDl, String name, Long value) {
        for (Tracker t : trackers) t.trackUserProfile(actionDl, name, value);
    }

    @Override
    public void trackShop(EventAction actionDl, String name, Long value) {
        for (Tracker t : trackers) t.trackShop(actionDl, name, value);
    }

    @Override
    public void trackNavigationEvent(EventAction actionDl, String name, Long value) {
        for (Tracker t : trackers) t.trackNavigationEvent(actionDl, name, value);
    }

    @Override
    public void setUserId(String id) {
        // Every tracker receives the same id, in the same order as the events.
        for (Tracker t : trackers) t.setUserId(id);
    }
}

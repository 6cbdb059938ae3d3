package analytics.event;

/**
 * What the user did; sent as the event's action (Google Analytics) or its name (Firebase).
 */
public enum EventAction {
    /**
     * Each constant is one user action. TrackerGroup passes it unchanged to every tracker.
     */
    NavigationClickBackLesson,
    PurchaseActionClickSmallShop
}

package analytics.event;

/**
 * The event category each Tracker method sends under.
 */
public enum EventCategory {
    Catalog,
    CatalogPremium,
    DL,
    LearnCategory,
    Level,
    MiscCategory,
    Navigation,
    Purchase,
    QuizCategory,
    SettingsCategory,
    Shop,
    UserProfile
}

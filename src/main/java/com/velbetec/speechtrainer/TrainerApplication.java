package com.velbetec.speechtrainer;

import android.app.Application;
import android.content.Intent;

import com.squareup.picasso.Picasso;
import com.velbetec.lms.client.LmsClient;
import com.velbetec.speechtrainer.content.UnitAvailabilityNotifier;
import com.velbetec.speechtrainer.downloadmanager.DownloaderService;
import com.velbetec.speechtrainer.payments.PaymentsConfig;
import com.velbetec.speechtrainer.progress.ProgressTracker;
import com.velbetec.speechtrainer.progress.StatisticsManager;
import com.velbetec.speechtrainer.settings.TrainerPreference;
import com.velbetec.speechtrainer.user.UserDataManager;

import analytics.FirebaseTracker;
import analytics.GaTracker;
import analytics.Tracker;
import analytics.TrackerGroup;

/**
 * The app's start: holds the app-wide singletons behind static getters.
 */
public class TrainerApplication extends Application {

    /**
     * Null until onCreate runs; Log checks for that.
     */
    private static TrainerApplication instance;

    private static TrainerPreference settings;

    private static ProgressTracker progressTracker;

    private static StatisticsManager statistics;

    private static LmsClient lmsClient;

    private static DownloaderService downloader;

    private static UnitAvailabilityNotifier unitAvailabilityNotifier;

    private static PaymentsConfig paymentsConfig;

    private static Tracker analytics;

    public static TrainerApplication getInstance() {
        return instance;
    }

    public static TrainerPreference getSettings() {
        return settings;
    }

    public static ProgressTracker getProgressTracker() {
        return progressTracker;
    }

    public static StatisticsManager getStatistics() {
        return statistics;
    }

    public static LmsClient getLmsClient() {
        return lmsClient;
    }

    public static DownloaderService getDownloader() {
        return downloader;
    }

    public static UnitAvailabilityNotifier getUnitAvailabilityNotifier() {
        return unitAvailabilityNotifier;
    }

    public static PaymentsConfig getPaymentsConfig() {
        return paymentsConfig;
    }

    /**
     * Tells the app's receivers that the user's details (gender, age group, native language) were
     * saved, by a broadcast of the action {@code <package>.USER_DETAILS_CHANGED} within the app.
     */
    public static void notifyUserDetailsChanged() {
        // Throws a NullPointerException if called before onCreate sets the instance.
        String packageName = instance.getPackageName();
        // setPackage limits the broadcast to this app's own receivers.
        instance.sendBroadcast(new Intent(packageName + ".USER_DETAILS_CHANGED").setPackage(packageName));
    }

    /** The user whose progress and units the app shows. */
    public String getCurrentUserId() {
        // getUserId creates and stores an id on its first call.
        return settings.getUserId();
    }

    /** The app's analytics: each call goes to Google Analytics and to Firebase. */
    public static synchronized Tracker getAnalytics() {
        // Built on first use rather than in onCreate. Synchronized so two threads cannot build two
        // groups. GaTracker is listed first, so it gets each call before Firebase.
        if (analytics == null) {
            analytics = new TrackerGroup(GaTracker.getInstance(instance, null),
                    FirebaseTracker.Companion.getInstance(instance));
        }
        return analytics;
    }

    /** The licence state, kept in the app's preferences. */
    public static UserDataManager getLicenseManager() {
        // A new UserDataManager on every call; none is kept.
        return new UserDataManager(instance);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the other singletons, so Log lines from here on also reach the file.
        instance = this;
        settings = new TrainerPreference(this);
        progressTracker = new ProgressTracker(this);
        // Takes progressTracker, so it must come after it.
        statistics = new StatisticsManager(progressTracker);
        lmsClient = new LmsClient();
        downloader = new DownloaderService();
        unitAvailabilityNotifier = new UnitAvailabilityNotifier();
        paymentsConfig = new PaymentsConfig();
        try {
            // setSingletonInstance throws IllegalStateException once a Picasso singleton exists.
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException alreadySet) {
            // A host that creates the application again in one process keeps the first Picasso.
        }
    }
}

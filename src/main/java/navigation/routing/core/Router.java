package navigation.routing.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Opens the app's routes. A route is an intent whose action is {@link #ACTION_PREFIX} and the
 * route's name; the screen that declares that action answers it.
 */
public final class Router {

    /**
     * The route name is appended unchanged, e.g. "Main" gives
     * "com.velbetec.speechtrainer.sp.route.Main".
     */
    public static final String ACTION_PREFIX = "com.velbetec.speechtrainer.sp.route.";

    public static final String DEFAULT_ROUTE = "Main";

    /**
     * Called for every intent a route prepares, before it is started.
     */
    public interface IntentListener {
        void onPrepareIntent(String action, String hash, String location, Intent server_request_intent, Intent client_request_intent);
    }

    private static final Router instance = new Router();

    /**
     * Copy-on-write, so a listener may add or remove listeners during a callback without breaking
     * the loop in open.
     */
    private final List<IntentListener> listeners = new CopyOnWriteArrayList<>();

    private Router() {
    }

    public static Router getInstance() {
        return instance;
    }

    public void addIntentListener(IntentListener listener) {
        listeners.add(listener);
    }

    public void removeIntentListener(IntentListener listener) {
        listeners.remove(listener);
    }

    public Route route(String name) {
        // A new Route on every call, so extras never carry over between calls.
        return new Route(name);
    }

    public void openDefault(Activity activity) {
        route(DEFAULT_ROUTE).open(activity);
    }

    public final class Route {
        private final String name;
        private final Bundle extras = new Bundle();

        private Route(String name) {
            this.name = name;
        }

        /** Extras for the route's intent. */
        public Route putExtras(Bundle extras) {
            // Copies the mappings in; a repeated key replaces the earlier value.
            this.extras.putAll(extras);
            return this;
        }

        public void open(Activity activity) {
            // setPackage keeps the intent inside this app, so only its own screens can answer the
            // route.
            Intent intent = new Intent(ACTION_PREFIX + name).setPackage(activity.getPackageName()).putExtras(extras);
            for (IntentListener listener : listeners) {
                // Passes the route name as hash, the calling activity's class as location, the
                // caller's own intent, and the new intent, which listeners may still change.
                listener.onPrepareIntent(intent.getAction(), name, activity.getClass().getName(), activity.getIntent(), intent);
            }
            // When no screen declares the action, startActivity throws ActivityNotFoundException.
            activity.startActivity(intent);
        }
    }
}

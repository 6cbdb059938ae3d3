package com.velbetec.speechtrainer.content;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when a unit's content arrived on the device (or went away).
 */
public class UnitAvailabilityNotifier {

    public interface Listener {
        void onUnitAvailabilityChanged(boolean available);
    }

    /**
     * Copy-on-write, so a listener may add or remove listeners while it is being told.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(Listener listener) {
        // Not deduplicated: a listener added twice is told twice.
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** Call on the main thread. */
    public void notifyAvailabilityChanged(boolean available) {
        for (Listener listener : listeners) {
            listener.onUnitAvailabilityChanged(available);
        }
    }
}

/*
 * Callback pair reporting that a value was added or removed, tagged with an int type.
 */
package ui.callback;

public interface ValueListener {
    void onValueAdded(int type, Object value);
    void onValueRemoved(int type, Object value);
}

/*
 * Receives events through a single callback method.
 */
package app.events;

public interface Listener {
    void onEvent(Event event);
}

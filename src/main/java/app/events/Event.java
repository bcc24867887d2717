package app.events;

/**
 * What a Listener is handed.
 */
public class Event {
}

package listener;

/**
 * Hears the popup framework's events; FireworkManager keeps one that does nothing until the host
 * sets its own.
 */
public interface FireworkListener {
}

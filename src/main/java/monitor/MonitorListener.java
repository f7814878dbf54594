package monitor;

/**
 * Receives what a monitor collects; handed to a monitor when it is set up.
 */
public interface MonitorListener {
}

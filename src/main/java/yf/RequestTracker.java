package yf;

/**
 * Hears the requests of the transfer client of a DownloadConfig.
 */
public interface RequestTracker {
}

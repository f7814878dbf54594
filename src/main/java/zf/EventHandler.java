package zf;

/**
 * Handles transfer events of a DownloadConfig.
 */
public interface EventHandler {
}

package wf;

/**
 * Supplies extra request headers to the transfer client of a DownloadConfig.
 */
public interface HeaderProvider {
}

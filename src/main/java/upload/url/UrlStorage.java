package upload.url;

/**
 * Where a DownloadConfig keeps the upload addresses it uses.
 */
public interface UrlStorage {
}

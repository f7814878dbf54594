package upload.url;

/**
 * The UrlStorage a DownloadConfig uses when its builder sets none.
 */
public class DefaultUrlStorage implements UrlStorage {
}

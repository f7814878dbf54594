package callback;

/**
 * Handed to MediaLoader.loadMedia to hear about the media it loads.
 */
public interface MediaLoadCallback {
}

package app.effect;

/**
 * Told whether the sound-balance effect SDK is in use for the current playback.
 */
public interface OnEffectUsedListener {
    void onEffectUsed(boolean used);
}

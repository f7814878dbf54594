package soundeffect;

/**
 * Told when a sound effect config has been applied to the playing audio.
 */
public interface SoundEffectCallback {
    void onConfigApplied(String payload);
}

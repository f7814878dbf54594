package soundeffect;

/**
 * One sound effect config ready for the pipeline: the engine's work folder, the module config and
 * the payload handed back to the callback once it is applied.
 */
public class SoundEffectConfigModel {

    public String workPath;
    public String config;
    public String payload;

    public boolean isValid() {
        return config != null && !config.isEmpty();
    }

    @Override
    public String toString() {
        return "SoundEffectConfigModel{workPath=" + workPath + ", payload=" + payload + "}";
    }
}

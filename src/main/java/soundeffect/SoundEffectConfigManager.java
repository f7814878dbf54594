package soundeffect;

import com.google.android.exoplayer2.audio.AudioProcessor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the sound effect config template (a JSON object) and its parameters, and builds from them
 * the model the pipeline is configured with.
 */
public class SoundEffectConfigManager {

    private String template;
    private String params;
    private float scale = 1.0f;

    /**
     * A template that is not a JSON object is refused and the previous one is kept.
     */
    public boolean setConfigJsonTemplate(String template, String params) {
        if (template == null) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(template);
            this.scale = (float) json.optDouble("scale", 1.0);
        } catch (JSONException e) {
            return false;
        }
        this.template = template;
        this.params = params;
        return true;
    }

    public boolean hasConfig() {
        return template != null;
    }

    public float getScale() {
        return scale;
    }

    public SoundEffectConfigModel createConfigModel(AudioProcessor.AudioFormat format) {
        if (template == null || format == null) {
            return null;
        }
        SoundEffectConfigModel model = new SoundEffectConfigModel();
        try {
            model.workPath = new JSONObject(template).optString("workPath", "");
        } catch (JSONException e) {
            return null;
        }
        model.config = template;
        model.payload = params;
        return model;
    }

    /**
     * The engine's effects config, with the sample rate and channel count of the audio to play.
     */
    public String adaptConfig(String effectsConfig, AudioProcessor.AudioFormat format) {
        try {
            JSONObject json = new JSONObject(effectsConfig);
            json.put("sampleRate", format.sampleRate);
            json.put("channelCount", format.channelCount);
            return json.toString();
        } catch (JSONException e) {
            return effectsConfig;
        }
    }
}

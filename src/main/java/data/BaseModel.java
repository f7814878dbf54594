package data;

/**
 * A record a network monitor hands on: serialize gives the form it is reported in; fullSampling
 * true reports every record rather than a sample; shouldUpload false keeps it local.
 */
public abstract class BaseModel {

    public abstract String serialize();

    public boolean fullSampling() {
        return false;
    }

    public boolean shouldUpload() {
        return true;
    }
}

package apm.framework.shared.core.module.model;

/**
 * A record a monitor module hands on: serialize gives the form it is reported in; a record that
 * answers fullSampling true is reported every time rather than sampled.
 */
public abstract class BaseModel {

    public abstract String serialize();

    public boolean fullSampling() {
        return false;
    }
}

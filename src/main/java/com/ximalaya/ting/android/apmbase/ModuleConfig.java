/*
 * A mutable holder of one module's settings, filled through setters before the module's init reads
 * it; nothing here checks or copies a value.
 */
package com.ximalaya.ting.android.apmbase;

import java.util.List;
import java.util.Map;

/**
 * One monitor module's config: its switch, how often it samples and submits, its exception
 * parameters and custom settings.
 */
public class ModuleConfig {

    private boolean enable;
    /**
     * Milliseconds between samples; 0 until set, and XmApm sets one minute, which is 60000.
     */
    private long sampleInterval;
    private long submitInterval;
    /**
     * Exception parameters by name; XmApm puts a JSON string under "dump" for the memory module.
     */
    private Map<String, Object> exception;
    private Map<String, List<String>> customSettings;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public long getSampleInterval() {
        return sampleInterval;
    }

    public void setSampleInterval(long sampleInterval) {
        this.sampleInterval = sampleInterval;
    }

    public long getSubmitInterval() {
        return submitInterval;
    }

    public void setSubmitInterval(long submitInterval) {
        this.submitInterval = submitInterval;
    }

    /**
     * Returns the stored map itself, so a change made through it reaches this config; null until
     * set.
     */
    public Map<String, Object> getException() {
        return exception;
    }

    public void setException(Map<String, Object> exception) {
        this.exception = exception;
    }

    public Map<String, List<String>> getCustomSettings() {
        return customSettings;
    }
}

package com.ximalaya.ting.android.hybridview.component;

/** A downloaded web component: its id and version. */
public class Component {
    private final String id;
    private final String version;

    public Component(String id, String version) {
        this.id = id;
        this.version = version;
    }

    public String getID() {
        return id;
    }

    public String getVersion() {
        return version;
    }
}

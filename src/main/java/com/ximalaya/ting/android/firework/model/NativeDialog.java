package com.ximalaya.ting.android.firework.model;

/**
 * A native dialog about to show, as the popup framework sees it: the MD5 of its layout name as
 * its id, the page it shows on, its layout name, title and dialog class id.
 */
public class NativeDialog {

    public String id;
    public String pageId;
    public String name;
    public String title;
    public String dialogClass;
    /** Set by the framework when a frequency rule covers this dialog; its popup time is then kept. */
    public boolean inFrequency;

    public NativeDialog(String id, String pageId, String name, String title, String dialogClass) {
        this.id = id;
        this.pageId = pageId;
        this.name = name;
        this.title = title;
        this.dialogClass = dialogClass;
    }

    public boolean isInFrequency() {
        return inFrequency;
    }
}

/*
 * Holds a web share: the destination passed to the superclass, plus a title, a description, a data
 * string and icon bytes, filled in by ShareRequestTask for type "web".
 */
package com.ximalaya.qiqi.android.share;

public class WebShareRequest extends ShareRequest {
    public final String title;
    public final String desc;
    public final String data;
    public final byte[] icon;

    public WebShareRequest(Dest dest, String title, String desc, String data, byte[] icon) {
        super(dest);
        this.title = title;
        this.desc = desc;
        this.data = data;
        this.icon = icon;
    }
}

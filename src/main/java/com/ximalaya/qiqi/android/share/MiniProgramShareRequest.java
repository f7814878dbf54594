package com.ximalaya.qiqi.android.share;

/**
 * Share of a WeChat mini program page: title, description, the program's user name and page path,
 * a thumbnail and a big picture given as raw bytes, and the web page shown where mini programs
 * can't open. It always goes to WeChat.
 */
public class MiniProgramShareRequest extends ShareRequest {
    public final String title;
    public final String description;
    public final String userName;
    public final String path;
    public final byte[] thumbData;
    public final byte[] bigThumbData;
    public final String webpageUrl;

    public MiniProgramShareRequest(
            String title,
            String description,
            String userName,
            String path,
            byte[] thumbData,
            byte[] bigThumbData,
            String webpageUrl) {
        super(Dest.WECHAT);

        this.title = title;
        this.description = description;
        this.userName = userName;
        this.path = path;
        this.thumbData = thumbData;
        this.bigThumbData = bigThumbData;
        this.webpageUrl = webpageUrl;
    }
}

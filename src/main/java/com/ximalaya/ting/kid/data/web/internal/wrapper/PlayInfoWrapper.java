package com.ximalaya.ting.kid.data.web.internal.wrapper;

/**
 * A track's play information as the backend sends it. A paid track carries fileId and ep, from
 * which the client builds the signed address; a free one carries playPath.
 */
public class PlayInfoWrapper {

    public long trackId;
    public long trackUid;
    public String title;
    public String coverPath;
    public String playPath;
    public String fileId;
    public String ep;
    public String domain;
    public String apiVersion;
    public String prePasterPlayPath;
    public String suffPasterPlayPath;
    public long duration;
    public long sampleDuration;
    public long downloadSize;
    public int status;
    public int recordType;
    public int freePages;
    public int hasRichIntro;
    public String richIntroUrl;
    public boolean isSubscribe;
    public boolean isTryOut;
    public boolean isAuthorized;
    /** 0 means the track may be played; 2 means the account must buy it, other values need VIP. */
    public int noAuthorizedReason;
    public int audioTranscodeStatus;
    public int currentLanguage;
    public int[] languageSupport;
    public String pictureBookContent;
}

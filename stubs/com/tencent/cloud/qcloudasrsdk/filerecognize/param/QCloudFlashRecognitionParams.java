// Stand-in for Tencent Cloud ASR's QCloudFlashRecognitionParams (the SDK is not served): the
// options of one flash recognition request, kept as given.
package com.tencent.cloud.qcloudasrsdk.filerecognize.param;

public class QCloudFlashRecognitionParams {
    public String path;
    public String voiceFormat;
    public String engineModelType;
    public int filterDirty;
    public int filterModal;
    public int filterPunc;
    public int convertNumMode;
    private int speakerDiarization;
    private int firstChannelOnly;
    private int wordInfo;
    private String customizationID;
    private String hotwordID;
    private int readTimeout;
    private int reinforceHotword;
    private int sentenceMaxLength;

    public static QCloudFlashRecognitionParams defaultRequestParams() {
        return new QCloudFlashRecognitionParams();
    }

    public void setSpeakerDiarization(int speakerDiarization) {
        this.speakerDiarization = speakerDiarization;
    }

    public void setFirstChannelOnly(int firstChannelOnly) {
        this.firstChannelOnly = firstChannelOnly;
    }

    public void setWordInfo(int wordInfo) {
        this.wordInfo = wordInfo;
    }

    public void setCustomizationID(String customizationID) {
        this.customizationID = customizationID;
    }

    public void setHotwordID(String hotwordID) {
        this.hotwordID = hotwordID;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setReinforceHotword(int reinforceHotword) {
        this.reinforceHotword = reinforceHotword;
    }

    public void setSentenceMaxLength(int sentenceMaxLength) {
        this.sentenceMaxLength = sentenceMaxLength;
    }
}

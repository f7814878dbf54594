package app.datasource;

import android.net.Uri;

import java.io.IOException;

import okhttp3.Response;

public interface DataSourceInterceptor {
    boolean useFlacExtensionDecoder();

    boolean deleteFilesAfterDecodeFail();

    boolean useFfmpegExtensionDecoder();

    void exitPlayer();

    boolean useOptDataSource();

    String getCacheDir();

    int getIntConfig(String key, int def);

    boolean getBooleanConfig(String key, boolean def);

    boolean isHostInOptHostList(String host);
    void uploadInfo(String tag, String text);

    boolean retryPlayAfterFail();
    boolean openDumpInfo();

    void flvDataOutput(int media, byte[] output);
    String getBluetoothState();

    default void onTransferStart(Uri uri) {

    }

    default void onTransferInitializing(Uri uri) {

    }

    Response getResponse(String finalRequest, boolean acceptEncodingGzip, Uri uri, long bytesSkipped, boolean retryOpenCdnUrl, boolean firstChunck) throws IOException;

    default void onStartReadFlvVideoTag(int tagTpye){

    }

    default void onStartReadFlvScriptTag() {
    }

    default void onReadFlvScriptTagFinished(int calculatedWidth, int calculatedHeight, double videoFrameRate, double videoDuration) {
    }

    default void onReadFlvVideoTagFinished(int tagType){

    }

    default void onStartReadFlvHeader() {
    }

    default void onReadFlvHeaderFinished() {
    }

    default void onStartReadAudioHeader() {
    }
    default void onReadAudioHeaderFinished() {
    }
}

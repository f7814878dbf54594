/*
 * Creates the app's media players, which are ExoMediaPlayer instances wired to a
 * DataSourceInterceptor built here. The interceptor's getResponse is where player data is fetched.
 * It picks an OkHttpClient, builds a GET request with range, user-agent and cache headers, and
 * runs it synchronously. On a first HTTP 403, a charged address is renewed through the player
 * service's domain callback, or a private track is renewed by fetching its info again. The request
 * is then repeated once with the retry flag set, so a second 403 is handed back as it is. The
 * other overrides return fixed settings, except the decoder choice, the user agent and FLV data
 * forwarding, which delegate to other classes.
 */
package com.ximalaya.ting.android.opensdk.player.service;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequestForMain;
import com.ximalaya.ting.android.opensdk.httputil.BaseCall;
import com.ximalaya.ting.android.opensdk.httputil.util.freeflow.FreeFlowServiceUtil;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.manager.TrackDecoderStrategy;
import com.ximalaya.ting.android.opensdk.player.manager.TrackUrlChooseManager;
import com.ximalaya.ting.android.player.IDomainServerIpCallback;
import com.ximalaya.ting.android.player.XMediaplayerImpl;
import com.ximalaya.ting.android.xmutil.Logger;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.player2.ExoMediaPlayer;

import app.datasource.DataSourceInterceptor;

public class XmMediaPlayerFactory {
    /**
     * Each call builds a new player around a newly created interceptor.
     */
    private static ExoMediaPlayer createXExoMediaPlayer(Context context) {
            return new ExoMediaPlayer(context, getDefaultDataSourceInterceptor());
    }

    /**
     * Returns a new anonymous interceptor on every call. It keeps no state of its own and reads
     * the current player service and track each time it needs them.
     */
    public static DataSourceInterceptor getDefaultDataSourceInterceptor() {
        DataSourceInterceptor cacheInterceptor = new DataSourceInterceptor() {

            // The url parameter is not the address: it is the value sent as the Range header,
            // while uri holds the address. isRetrySomething is true only when called from the two
            // renew methods below, which limits 403 handling to one extra request.
            private Response getResponseReal(String url, boolean addHeadCommon, Uri uri, boolean isRetrySomething) throws IOException {
                if (uri == null) {
                    throw new IOException("uri 为null");
                }
                String uriString = uri.toString();
                boolean isFlv = false;
                boolean isTaiheFlac = false;
                // Both checks are case-insensitive substring matches on the path, so "/a/B.FLV"
                // sets isFlv.
                if (uri.getPath() != null) {
                    String path = uri.getPath().toLowerCase();
                    isFlv = path.contains(".flv");
                    isTaiheFlac = path.contains("#ximalaya-taihe");
                }
                OkHttpClient okHttpClient;
                // FLV and taihe paths get a plain new OkHttpClient. Other addresses use BaseCall's
                // client for that URL, and a malformed address passes a null URL to
                // getOkHttpClient.
                if (isFlv || isTaiheFlac) {
                    FreeFlowServiceUtil.getFreeFlowService();
                    okHttpClient = new OkHttpClient();
                } else {
                    URL requestUrl;
                    try {
                        requestUrl = new URL(uriString);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        requestUrl = null;
                    }
                    okHttpClient = BaseCall.getInstanse().getOkHttpClient(requestUrl);
                }
                Request.Builder builder = new Request.Builder().url(uriString);
                // Range is added only when a non-empty value is given. Otherwise the whole
                // resource is requested.
                if (!TextUtils.isEmpty(url)) {
                    builder.addHeader("Range", url);
                }
                builder.addHeader("User-Agent", this.getUserAgent());
                builder.addHeader("playType","exo");
                // Without the common headers, the request asks for an uncompressed body and
                // forbids caching, so the bytes received are the raw stream.
                if (!addHeadCommon) {
                    builder.addHeader("Accept-Encoding", "identity");
                    CacheControl.Builder cBuilder = new CacheControl.Builder();
                    cBuilder.noCache();
                    cBuilder.noStore();
                    builder.cacheControl(cBuilder.build());
                }
                builder.get();
                // execute blocks the calling thread until the headers arrive. The returned
                // response is owned by the caller, which must close it.
                Response temp = okHttpClient.newCall(builder.build()).execute();

                // Only the first 403 is handled. A 403 on a renewed address is returned to the
                // caller unchanged.
                if (temp.code() == 403 && !isRetrySomething) {
                    // The check looks at the whole address string, so a query parameter matches
                    // too. If renewing fails, the closed 403 response is dropped and an
                    // IOException is thrown instead.
                    if (uriString.contains("is_charge")) {
                        temp.close();
                        Response response = updateChargePlayUrl(url, addHeadCommon, uriString, isRetrySomething);
                        if (response != null) {
                            return response;
                        } else {
                            throw new IOException("更新付费地址失败");
                        }
                    }
                    if (XmPlayerService.getPlayerSrvice() != null) {
                        PlayableModel currPlayModel = XmPlayerService.getPlayerSrvice().getCurrPlayModel();
                        Logger.logToFile("XmMediaPlayerFactory : onPrivatePlay403 "+currPlayModel);
                        // A track counts as private if the current Track is not public or the host
                        // contains "audioprivate". Otherwise, or when no service is running, the
                        // 403 response is returned.
                        if ((currPlayModel instanceof Track && !((Track) currPlayModel).isPublic()) || (uri.getHost() != null && uri.getHost().contains("audioprivate"))) {
                            temp.close();
                            Response response = updatePrivateTrackPlayUrl(url, addHeadCommon, uriString, isRetrySomething);
                            if (response != null) {
                                return response;
                            } else {
                                throw new IOException("私密播放地址更新失败");
                            }
                        }
                    }
                }

                return temp;
            }
            /**
             * 更新付费地址，然后直接重试
             *
             * @param url              流长度
             * @param addHeadCommon    是否添加common那些头文件
             * @param uriString        oldUri
             * @param isRetrySomething 是否已经尝试过了
             */
            private Response updateChargePlayUrl(String url, boolean addHeadCommon, String uriString, boolean isRetrySomething) throws IOException {
                // Returns null when the service, the callback or the renewed address is missing.
                // The caller turns that null into an IOException. The retry always passes true,
                // whatever was passed in.
                if (XmPlayerService.getPlayerSrvice() != null) {
                    IDomainServerIpCallback callback = XmPlayerService.getPlayerSrvice().getIDomainServerIpCallback();
                    if (callback != null) {
                        String renewUrl = callback.getNewDownloadUrlIfExpire(0, uriString);
                        if (!TextUtils.isEmpty(renewUrl)) {
                            return getResponseReal(url, addHeadCommon, Uri.parse(renewUrl), true);
                        }
                    }
                }
                return null;
            }

            // Fetches the current track's info again through CommonRequestForMain, which blocks
            // this thread. It then picks an address with getTrackUrl(track, true) and repeats the
            // request once. Returns null if no service, Track, info or address is available.
            private Response updatePrivateTrackPlayUrl(String url, boolean addHeadCommon, String uriString, boolean isRetrySomething) throws IOException {
                if (XmPlayerService.getPlayerSrvice() != null) {
                    PlayableModel playableModel = XmPlayerService.getPlayerSrvice().getCurrPlayModel();
                    if (playableModel instanceof Track) {
                        //请求数据并更新，然后重试
                        Track track = CommonRequestForMain.getTrackInfo((Track) XmPlayerService.getPlayerSrvice().getCurrPlayModel());
                        if (track != null) {
                            String privateTrackPlayUrl = TrackUrlChooseManager.getInstance().getTrackUrl(track, true);
                            if (!TextUtils.isEmpty(privateTrackPlayUrl)) {
                                return getResponseReal(url, addHeadCommon, Uri.parse(privateTrackPlayUrl), true);

                            }
                        }
                    }
                }
                return null;
            }

            @Override
            public Response getResponse(String url, boolean addHeadCommon, Uri uri, long mTransferredBytes, boolean checkFlv, boolean hasEssentialData) throws IOException {
                return getResponseReal(url, addHeadCommon, uri, false);
            }

            // The config getters ignore both key and default and return fixed values: an empty
            // string, false and 0.
            public String getStringConfig(String key, String defaultValue) {
                return "";
            }

            @Override
            public boolean getBooleanConfig(String key, boolean defaultValue) {
                return false;
            }

            @Override
            public int getIntConfig(String key, int defaultValue) {
                return 0;
            }



            @Override
            public void uploadInfo(String errorOn, String error) {

            }

            @Override
            public String getCacheDir() {
                // The cache directory is a bare relative name, not a full path.
                return "new_player_cache";
            }

            @Override
            public boolean retryPlayAfterFail() {
                return false;
            }

            @Override
            public boolean deleteFilesAfterDecodeFail() {
                return false;
            }

            @Override
            public boolean useOptDataSource() {
                return false;
            }

            @Override
            public boolean useFfmpegExtensionDecoder() {
                // Decided again on each call from TrackDecoderStrategy, and the result is logged
                // to file.
                boolean userSoftDecode = TrackDecoderStrategy.getInstance().useSoftDecoder();
                Logger.logToFile("XmMediaPlayerFactory : useFfmpegExtensionDecoder = "+userSoftDecode);
                return userSoftDecode;
            }

            @Override
            public boolean useFlacExtensionDecoder() {
                return false;
            }

            public String getUserAgent() {
                return CommonRequestForMain.getUserAgent();
            }

            @Override
            public boolean openDumpInfo() {
                return false;
            }

            @Override
            public String getBluetoothState() {
                return "";
            }

            @Override
            public boolean isHostInOptHostList(String host) {
                return false;
            }

            @Override
            public void flvDataOutput(int index, byte[] bytes) {
                // FLV chunks go to the player service only while it exists. Otherwise they are
                // dropped.
                if (XmPlayerService.getPlayerSrvice() != null) {
                    XmPlayerService.getPlayerSrvice().flvDataOutputCallback(index, bytes);
                }
            }

            @Override
            public void exitPlayer() {
            }
        };
        return cacheInterceptor;
    }

    private static boolean isUseSystemPlayer = false;
    /**
     * Logs the player choice and returns a new ExoMediaPlayer from createXExoMediaPlayer.
     */
    public static XMediaplayerImpl getMediaPlayer(Context context) {
            Logger.log("XmMediaPlayerFactory : 使用的是ExoPlayer ");
            return createXExoMediaPlayer(context);
    }

    public static void setPlayerMode(boolean isSystemPlayer){
        isUseSystemPlayer = isSystemPlayer;
    }
}

/*
 * Decides, inside the player process, whether a playback error should start an automatic retry.
 * onPlayError first tries another play URL of the current track when the error message is not a
 * connection failure. Otherwise it restarts playback through RetryControl, which allows one retry
 * per distinct error code. When the device is offline, it records the error time instead, and the
 * registered NetworkBroadcastReceiver restarts playback if a usable network appears within 90
 * seconds. All state is static and shared between these paths.
 */
package com.ximalaya.ting.android.opensdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.manager.CrossProcessTransferValueManager;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService;
import com.ximalaya.ting.android.xmutil.Logger;
import com.ximalaya.ting.android.xmutil.NetworkType;
import com.ximalaya.ting.android.xmutil.NetworkType.NetWorkType;

import java.util.ArrayList;
import java.util.List;

public class OnPlayErrorRetryUtilForPlayProcess
{

    private static NetWorkType lastNetType;
    private static NetworkBroadcastReceiver mNetworkBroadcastReceiver;
    /**
     * Time of the last offline failure. Together with isShowPlayError, it lets the receiver
     * restart playback only within 90 seconds of that failure; resertPlayErrorSign clears both.
     */
    public static long lastErrorTime = 0;
    public static boolean isShowPlayError = false;
    private static final RetryControl mRetryControl = new RetryControl();
    private static final MediaDecodeError mMediaDecodeError = new MediaDecodeError();

    /**
     * Returns true only when a retry was started, either with another URL through playTrackInner
     * or with a restart through startPlay; false leaves the error for the caller to handle.
     */
    public static boolean onPlayError(XmPlayerException exception)
    {
        // 这里先判断一下 如果用户不允许播放器自动重试 直接就返回了
        // app层会处理重试的问题
        final XmPlayerService playerSrvice = XmPlayerService
                .getPlayerSrvice();
        if (null == playerSrvice)
        {
            return false;
        }

        Logger.logToFile("OnPlayErrorRetryUtilForPlayProcess :  " + CrossProcessTransferValueManager.playErrRetry);
        if (!CrossProcessTransferValueManager.playErrRetry)
        {
            return false;
        }
        // 有错误信息且不是连接失败时 按解码错误处理
        if (null != exception && null != exception.getMessage() && !exception.getMessage().toLowerCase()
                .contains("unable to connect"))
        {
            // 这种不一定能确定是哪个播放地址错了 这里就加一个换用其他播放地址的策略
            if (mMediaDecodeError.errorCount >= 3) {
                return false;
            }
            // The counter rises before it is known whether another URL exists, so the cap of three
            // above limits attempts, not successful switches; resetMediaDecodeErrorOnSoundSwitch
            // clears it.
            mMediaDecodeError.errorCount++;

            PlayableModel listData = playerSrvice.getCurrPlayModel();

            // Models that are not "track" kinds skip URL switching and fall through to the generic
            // retry path below.
            if (listData instanceof Track && "track".equals(listData.getKind())) {
                Track track = (Track) listData;
                // The candidate order is fixed, and the search below only moves forward through it
                // from the entry after the current URL.
                List<String> playUrlList = new ArrayList<>();
                playUrlList.add(track.getPlayUrl64M4a());
                playUrlList.add(track.getPlayUrl64());
                playUrlList.add(track.getPlayUrl24M4a());
                playUrlList.add(track.getPlayUrl32());
                // 从当前播放地址之后的位置开始查找可用的播放地址
                String curPlayUrl = playerSrvice.getCurPlayUrl();
                int startIndex = 0;
                String playUrl = null;
                if (!TextUtils.isEmpty(curPlayUrl)) {
                    String curPlayUrlPath = null;
                    try {
                        // Only the path is compared, so a current URL with a different host or
                        // query for the same file still matches its candidate.
                        Uri uri = Uri.parse(curPlayUrl);
                        curPlayUrlPath = uri.getPath();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // startIndex is one past the first candidate that contains the current path.
                    // For example, a path found in the 64 URL starts the search at index 2, the 24
                    // m4a URL; a match only on the last entry, or no match, leaves it at 0.
                    if (curPlayUrlPath != null) {
                        if (track.getPlayUrl64M4a() != null && track.getPlayUrl64M4a().contains(curPlayUrlPath)) {
                            startIndex = 1;
                        } else {
                            if (track.getPlayUrl64() != null && track.getPlayUrl64().contains(curPlayUrlPath)) {
                                startIndex = 2;
                            } else {
                                if (track.getPlayUrl24M4a() != null && track.getPlayUrl24M4a().contains(curPlayUrlPath)) {
                                    startIndex = 3;
                                }
                            }
                        }
                        for (int i = startIndex; i < playUrlList.size(); i++) {
                            String tempUrl = playUrlList.get(i);
                            if (!TextUtils.isEmpty(tempUrl)) {
                                // Empty entries are skipped, and so is an entry equal to its
                                // predecessor, so a track whose 64M4a and 64 fields hold the same
                                // string moves on to the next distinct URL.
                                if (i <= 0 || !TextUtils.equals(playUrlList.get(i - 1), tempUrl)) {
                                    playUrl = tempUrl;
                                    break;
                                }
                            }
                        }
                    } else {
                        // If the current URL has no parsable path, or no current URL is known at
                        // all, the 64 URL is used.
                        playUrl = track.getPlayUrl64();
                    }
                } else {
                    playUrl = track.getPlayUrl64();
                }


                Logger.logToFile("OnPlayErrorRetryUtilForPlayProcess : playUrl " + playUrl);
                // No usable alternative was found, so the error is reported back unhandled.
                if (TextUtils.isEmpty(playUrl)) {
                    return false;
                } else {
                    playerSrvice.playTrackInner(playUrl, track, true);
                }
                return true;
            }
        }

        if (null != exception)
        {
            // This must run before the checks below, because errorForNoPlayUrl and canRetryPlay
            // read the count it updates.
            mRetryControl.onPlayError(exception);
            // Because && binds tighter than ||, codes 726 and 614 always stop here, while 612
            // stops only when errorForNoPlayUrl reports that its repeats within five minutes are
            // used up.
            if (exception.getWhat() == 726
            		|| exception.getWhat() == 614
            		|| exception.getWhat() == 612 && !mRetryControl.errorForNoPlayUrl()) {
                return false;
            }
        }
        // 这里如果中断了 那么后续的处理逻辑就终止了 避免取消播放音频的时候 继续播放
        if (playerSrvice.getCurrPlayModel() == null) {
            return false;
        }
        // check 网络错误 只有在联网的错误下才进行重试
        if (NetworkType.isConnectTONetWork(playerSrvice))
        {
            // One restart is allowed per error code. The first occurrence leaves the count at 0
            // and a restart follows; a repeat of the same code raises it to 1, which blocks
            // further restarts.
            if (mRetryControl.canRetryPlay()) {
                Logger.logToSd("OnPlayErrorRetryUtilForPlayProcess = retryPlay");
                playerSrvice.startPlay();
            } else {
                return false;
            }
        }
        else
        {
            // Offline: the error is flagged so that NetworkBroadcastReceiver can restart playback
            // once connectivity returns.
            isShowPlayError = true;
            lastErrorTime = System.currentTimeMillis();
            return false;
        }
        return true;
    }


    /**
     * The receiver is created once but registered on every call; registration failures are only
     * logged.
     */
    public static void register(Context context)
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        try
        {
            if (mNetworkBroadcastReceiver == null)
            {
                mNetworkBroadcastReceiver = new NetworkBroadcastReceiver();
            }
            context.registerReceiver(mNetworkBroadcastReceiver, filter);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * lastNetType starts as null, so the first broadcast always counts as a change; after that,
     * only changes of network type are acted on.
     */
    public static class NetworkBroadcastReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            NetWorkType netWorkType = NetworkType.getNetWorkType(context);
            // 网络类型没变时不处理
            if (lastNetType == netWorkType)
            {
                return;
            }

            lastNetType = netWorkType;
            // 网络发生了切换 但是到底能不能retry 还是会有很多条件的
            if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)
                    && netWorkType != NetWorkType.NETWORKTYPE_INVALID)
            {
                // 之前由于网络原因播放出错 且距今不到90秒 才重新播放
                if (isShowPlayError
                        && System.currentTimeMillis() - lastErrorTime < 90 * 1000
                        && XmPlayerService.getPlayerSrvice() != null)
                {
                    // isShowPlayError is not cleared here, so another type change within the same
                    // 90 seconds restarts playback again, until resertPlayErrorSign runs.
                    XmPlayerService.getPlayerSrvice().startPlay();
                }
            }
        }

    }

    /**
     * Clears the offline-error flag and the per-code retry state, so the next error gets a full
     * retry allowance.
     */
    public static void resertPlayErrorSign()
    {
        isShowPlayError = false;
        lastErrorTime = 0;
        mRetryControl.resert();
    }

    /**
     * Gives the next sound a fresh allowance of three URL switches.
     */
    public static void resetMediaDecodeErrorOnSoundSwitch() {
        mMediaDecodeError.reset();
    }

    public static void unregister(Context context)
    {
        try
        {
            // Always uses the single shared receiver. Unregistering a receiver that was never
            // registered throws, and that exception is caught and logged.
            context.unregisterReceiver(mNetworkBroadcastReceiver);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static class MediaDecodeError {
        long trackId;
        int errorCount;

        public void reset() {
            trackId = 0;
            errorCount = 0;
        }
    }

    /**
     * Tracks retries for the most recent error code only; a different code resets the count and
     * the start time.
     */
    public static class RetryControl
    {
        private static final int MAX_RETRY_COUNT = 1;
        int errorCode, retryCountForErrorCode;
        long firstRetryTime;

        public void onPlayError(XmPlayerException exception)
        {
            if (errorCode != exception.getWhat())
            {
                errorCode = exception.getWhat();
                // 不同错误码应该分开重试 各有各的重试机会
                retryCountForErrorCode = 0;
                firstRetryTime = 0;
            }
            else
            {
                // Each repeat of the same code raises the count. firstRetryTime marks the first
                // repeat and anchors the five-minute window used by errorForNoPlayUrl.
                retryCountForErrorCode++;
                if(firstRetryTime == 0) {
                    firstRetryTime = System.currentTimeMillis();
                }
            }
        }

        public boolean canRetryPlay()
        {
            return retryCountForErrorCode < MAX_RETRY_COUNT;
        }

        /**
         * Returns true until the same code has repeated at least twice (count above 1) within five
         * minutes of the first repeat. After those five minutes, it resets the count and time,
         * which also restores canRetryPlay, and returns true.
         */
        public boolean errorForNoPlayUrl()
        {
            if (retryCountForErrorCode > 1) {
                if (System.currentTimeMillis() - firstRetryTime >= 5 * 60 * 1000) {
                    retryCountForErrorCode = 0;
                    firstRetryTime = 0;
                } else {
                    return false;
                }
            }
            return true;
        }

        public void resert()
        {
            errorCode = 0;
            retryCountForErrorCode = 0;
            firstRetryTime = 0;
        }
    }
}

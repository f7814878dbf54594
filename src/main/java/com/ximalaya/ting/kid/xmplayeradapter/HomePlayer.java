/*
 * Shares one muted media player among home-screen video slots, each named by an integer identity.
 * getMediaPlayer resolves a banner's video URL, from a cache keyed by record id or else from the
 * content service on an IO thread, then creates the player if needed and registers the identity
 * before handing both back. Slots then call setSource, bindSurface and resume. release stops the
 * player only after the last registered identity leaves, and releaseReal discards it so that the
 * next request builds a new one.
 */
package com.ximalaya.ting.kid.xmplayeradapter;

import android.content.Context;
import android.os.Looper;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.ximalaya.ting.kid.baseutils.cache.TimelinessCache;
import com.ximalaya.ting.kid.domain.model.ResId;
import com.ximalaya.ting.kid.domain.model.column.Banner;
import com.ximalaya.ting.kid.domain.rx.DomainContext;
import com.ximalaya.ting.kid.playerservice.context.MediaPlayer;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.Set;

import okhttp3.OkHttpClient;

public class HomePlayer {

    private static final String TAG = "HomeVideo.Player";
    public static final String HOME_PLAYER_CACHE_DIR = "home_player_cache";
    public static final boolean LOG_ENABLE = false;

    /**
     * Created lazily by instanceMediaPlayer and shared by every identity until releaseReal sets it
     * back to null.
     */
    private static MediaPlayer sMediaPlayer;
    /**
     * Identities that received the player and have not yet released it; the player is stopped only
     * when this becomes empty.
     */
    private Set<Integer> mHomePlayerSet = new HashSet<>();
    /**
     * The identity that last called setSource or resume, or -1 when none holds the player. It is
     * reset when that identity releases or when releaseReal runs.
     */
    private static int sIdentity = -1;
    /**
     * Static, so cached URLs outlive any one caller; clearCache empties it.
     */
    private static TimelinessCache<Long, String> mUrlCache = new TimelinessCache<>(10, 60 * 60 * 1000L);
    private static OkHttpClient sOkHttpClient;

    private HomePlayer() {
    }

    /**
     * Must run before the first player is created, because instanceMediaPlayer passes whatever
     * this field holds at that moment.
     */
    public static void init(OkHttpClient okHttpClient) {
        sOkHttpClient = okHttpClient;
    }

    /**
     * Holder-class singleton: SINGLETON is built on the first getInstance call, and JVM class
     * initialization makes that happen once.
     */
    private static class Holder {
        private static final HomePlayer SINGLETON = new HomePlayer();
    }

    public static HomePlayer getInstance() {
        return Holder.SINGLETON;
    }

    public interface OnMediaPlayerCallback {

        void onSuccess(@NonNull MediaPlayer mediaPlayer, @NonNull String url);

        void onError(@NonNull Throwable throwable);
    }

    /**
     * A null callback returns without doing anything. A missing banner or video object is reported
     * through onError. On a cache hit, everything runs synchronously on the calling thread;
     * otherwise the callback fires later on the main thread.
     */
    public void getMediaPlayer(Context context, Banner banner, int identity, OnMediaPlayerCallback callback) {
        if (callback == null) {
            return;
        }
        if (banner == null || banner.videoObject == null) {
            callback.onError(new Throwable("params is null"));
            return;
        }
        String serverUrl = mUrlCache.get(banner.videoObject.recordId);
        if (serverUrl != null) {
            // Any exception from creating the player or from callback.onSuccess itself is caught
            // and passed to onError instead.
            try {
                log(identity + ": get from cache (" + serverUrl + ")");
                instanceMediaPlayer(context);
                mHomePlayerSet.add(identity);
                callback.onSuccess(sMediaPlayer, serverUrl);
            } catch (Exception e) {
                callback.onError(e);
            }
            return;
        }
        // Fetches the play info on the IO scheduler. Failures from the content service reach
        // onError through the emitter.
        Single.<String>create(emitter -> {
            try {
                String dataSource = DomainContext.Companion.getInstance().getServiceManager().getContentService()
                        .getPlayInfo(new ResId(100000, banner.videoObject.recordId, 0L), true, true).dataSource;
                emitter.onSuccess(dataSource);
            } catch (Throwable throwable) {
                emitter.onError(throwable);
            }
        }).subscribeOn(Schedulers.io())
                .doOnSuccess(s -> {
                    // Runs on the IO thread, before observeOn, so the URL is cached before the
                    // main-thread callback runs.
                    mUrlCache.put(banner.videoObject.recordId, s);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<String>() {
                    // The Disposable is not kept, so this request is not cancelled from here when
                    // the caller goes away.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String url) {
                        log(identity + ": get from server (" + url + ")");
                        // Creation and registration happen on the main thread, just before the
                        // callback receives the shared player.
                        instanceMediaPlayer(context);
                        mHomePlayerSet.add(identity);
                        callback.onSuccess(sMediaPlayer, url);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }
                });
    }

    public void clearCache() {
        mUrlCache.clear();
    }

    /**
     * Does nothing until a player exists. Otherwise it loads the URL and makes this identity the
     * current one.
     */
    public void setSource(String url, int identity) {
        log("setSource identity=" + identity);
        if (sMediaPlayer != null) {
            sMediaPlayer.setDataSource(url);
            sIdentity = identity;
        }
    }

    /**
     * The identity is only logged. The surface is set on the shared player, so the last caller
     * decides where video is drawn.
     */
    public void bindSurface(Surface surface, int identity) {
        log("bindSurface identity=" + identity);
        if (sMediaPlayer != null) {
            sMediaPlayer.setSurface(surface);
        }
    }

    /**
     * Resuming also makes this identity the current one.
     */
    public void resume(int currentContentIdentity) {
        if (sMediaPlayer != null) {
            sMediaPlayer.resume();
            sIdentity = currentContentIdentity;
        }
    }

    public static int getIdentity() {
        return sIdentity;
    }

    /**
     * For example, with identities 1 and 2 registered, release(1) leaves size 1 and the player
     * keeps running; release(2) empties the set and stops it. The stopped player is kept for
     * reuse. Nothing happens while no player exists.
     */
    public void release(int identity) {
        if (sMediaPlayer != null) {
            mHomePlayerSet.remove(identity);
            log("stop mediaPlayer >>> size = " + mHomePlayerSet.size());
            if (identity == sIdentity) {
                sIdentity = -1;
            }
            if (mHomePlayerSet.isEmpty()) {
                log("stop mediaPlayer >>> ");
                sMediaPlayer.stop();
            }
        }
    }

    /**
     * Frees the player and resets both the registry and the current identity, so the next
     * getMediaPlayer builds a fresh player. The URL cache is kept.
     */
    public void releaseReal() {
        if (sMediaPlayer != null) {
            log("release mediaPlayer >>> ");
            sMediaPlayer.release();
            sMediaPlayer = null;
            mHomePlayerSet.clear();
            sIdentity = -1;
        }
    }

    /**
     * Builds the player only once, on the main looper, with the home cache directory and the
     * client from init. Volume 0 mutes every home slot.
     */
    private void instanceMediaPlayer(Context context) {
        if (sMediaPlayer == null) {
            sMediaPlayer = new MediaPlayerImpl(context, Looper.getMainLooper(), HOME_PLAYER_CACHE_DIR, sOkHttpClient);
            sMediaPlayer.setVolume(0);
        }
    }

    /**
     * The body is empty, so log calls produce no output.
     */
    private void log(String msg) {
    }
}

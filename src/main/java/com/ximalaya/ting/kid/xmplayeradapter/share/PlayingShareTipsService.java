/*
 * Watches playback and tells registered listeners when it is time to show a share tip for the
 * current item. start() attaches a state listener and a progress listener to the player handle.
 * Each progress callback with a nonzero position bumps a shared counter, and the state listener
 * resets that counter when new media is scheduled. When the counter reaches exactly THRESHOLD,
 * either the track listeners or the picture-book listeners are called, depending on the current
 * media's type.
 */
package com.ximalaya.ting.kid.xmplayeradapter.share;

import com.ximalaya.ting.kid.baseutils.Logger;
import com.ximalaya.ting.kid.playerservice.PlayerHelper;
import com.ximalaya.ting.kid.playerservice.listener.PlayerStateListener;
import com.ximalaya.ting.kid.playerservice.listener.ProgressListener;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.xmplayeradapter.ConcreteTrack;
import com.ximalaya.ting.kid.xmplayeradapter.media.PictureBookMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责播放时检测是否应该弹出分享提示通知
 */
public class PlayingShareTipsService {
    private static final String TAG = "PlayingShareTipsService";

    /**
     * Counts nonzero-position progress callbacks, not time; the check is an equality, so only the
     * 20th callback notifies and the 21st onward do not.
     */
    private static final int THRESHOLD = 20;

    private int mPlayDuration;
    private Media<?> mCurrentMedia;

    private List<OnShareTipsListener> mOnTrackShareTipsListener = new ArrayList<>();
    private List<OnShareTipsListener> mOnPictureBookShareTipsListener = new ArrayList<>();

    private ProgressListener mProgressListener = new ProgressListener() {
        @Override
        public void onProgress(int position, int total) {
            // Position 0 is not counted, so callbacks reported before playback leaves the start do
            // not advance the counter.
            if (position != 0) {
                mPlayDuration++;
                dispatchPlaying();
            }
        }
    };

    /**
     * Rewritten on every stop and true only when the stopped media was a picture book; it lets
     * onScheduled keep the count when that same book is scheduled again.
     */
    private boolean mStoppedPictureBook = false;

    private PlayerStateListener mPlayerStateListener = new PlayerStateListener() {
        @Override
        public void onScheduled(Media<?> media) {
            // Example: a picture book stops with the counter at 12 and is then scheduled again, so
            // the count stays at 12 and the tip fires after 8 more callbacks. Different media, or
            // a previous stop of a non-book, resets the counter to 0.
            if (!mStoppedPictureBook || mCurrentMedia == null || !mCurrentMedia.equals(media)) {
                mPlayDuration = 0;
                mCurrentMedia =  media;
            }
        }

        @Override
        public void onStopped(Media<?> media) {
            PlayerStateListener.super.onStopped(media);
            mStoppedPictureBook = media instanceof PictureBookMedia;
        }

        @Override
        public void onScheduling() {

        }
    };

    /**
     * Holder idiom: the single instance is created when getInstance first touches this class, and
     * JVM class initialization runs that creation once.
     */
    private static class Holder {
        public static final PlayingShareTipsService INSTANCE = new PlayingShareTipsService();
    }

    public static PlayingShareTipsService getInstance() {
        return PlayingShareTipsService.Holder.INSTANCE;
    }

    private PlayingShareTipsService() {

    }

    /**
     * Until this runs, no listeners are attached and nothing is dispatched; the handle arrives
     * through a callback rather than a return value.
     */
    public void start() {
        PlayerHelper.getInstance().obtainPlayerHandle(handle -> {
            handle.addPlayerStateListener(mPlayerStateListener);
            handle.addProgressListener(mProgressListener);
        });
    }

    public void addShareTipsListenerForTrack(OnShareTipsListener listener) {
        if (!mOnTrackShareTipsListener.contains(listener)) {
            mOnTrackShareTipsListener.add(listener);
        }
    }
    public void removeShareTipsListenerForTrack(OnShareTipsListener listener) {
        mOnTrackShareTipsListener.remove(listener);
    }

    public void addShareTipsListenerForPictureBook(OnShareTipsListener listener) {
        if (!mOnPictureBookShareTipsListener.contains(listener)) {
            mOnPictureBookShareTipsListener.add(listener);
        }
    }
    public void removeShareTipsListenerForPictureBook(OnShareTipsListener listener) {
        mOnPictureBookShareTipsListener.remove(listener);
    }

    private void dispatchPlaying() {
        if (mCurrentMedia == null) return;
        boolean isTrack = mCurrentMedia instanceof ConcreteTrack;
        boolean isPictureBook = mCurrentMedia instanceof PictureBookMedia;

        Logger.d(TAG, "dispatchPlaying: " + (isTrack ? "isTrack" : isPictureBook ? "isPictureBook" : mCurrentMedia.getClass().getSimpleName()) + " duration=" + mPlayDuration);

        // Media that is neither a ConcreteTrack nor a PictureBookMedia is logged here but never
        // notifies anyone.
        if (mPlayDuration != THRESHOLD) return;

        if (isTrack) {
            notifyTrackListener();
        } else if (isPictureBook) {
            notifyPictureBookListener();
        }
    }

    private void notifyTrackListener() {
        notifyListener(mOnTrackShareTipsListener);
    }
    private void notifyPictureBookListener() {
        notifyListener(mOnPictureBookShareTipsListener);
    }
    private void notifyListener(List<OnShareTipsListener> listeners) {
        for (PlayingShareTipsService.OnShareTipsListener l: listeners) {
            l.onShareTipsShow();
        }
    }

    public interface OnShareTipsListener {
        void onShareTipsShow();
    }
}

package com.ximalaya.ting.kid.playerservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.media.MediaMetadataCompat;
import android.view.Surface;
import android.widget.RemoteViews;

import com.ximalaya.ting.kid.playerservice.context.DataSourceTransformer;
import com.ximalaya.ting.kid.playerservice.context.MediaPlayer;
import com.ximalaya.ting.kid.playerservice.context.MediaSupplier;
import com.ximalaya.ting.kid.playerservice.context.PlayerContext;
import com.ximalaya.ting.kid.playerservice.context.PlayerLogger;
import com.ximalaya.ting.kid.playerservice.context.PlayingController;
import com.ximalaya.ting.kid.playerservice.context.PolicyCenter;
import com.ximalaya.ting.kid.playerservice.context.RemoteControllerAdapter;
import com.ximalaya.ting.kid.playerservice.internal.XPlayerHandle;
import com.ximalaya.ting.kid.playerservice.model.DataSources;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.model.MediaId;
import com.ximalaya.ting.kid.playerservice.model.patch.MediaPatches;
import com.ximalaya.ting.kid.playerservice.source.MediaList;
import com.ximalaya.ting.kid.playerservice.source.MediaNotFoundException;
import com.ximalaya.ting.kid.playerservice.source.MediaSource;
import com.ximalaya.ting.kid.xmplayeradapter.manager.SimplePlayingController;
import com.ximalaya.ting.kid.xmplayeradapter.receiver.NotifyBroadcastReceiver;

import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A PlayerContext made of test parts around the project's SimplePlayingController. */
class PlayerTestKit implements PlayerContext {

    static class Track extends Media<Track.Id> {
        static class Id implements MediaId {
            final long id;

            Id(long id) {
                this.id = id;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(id);
            }
        }

        Track(long id) {
            super(new Id(id));
        }

        @Override
        public String toString() {
            return "Track" + getMediaId().id;
        }
    }

    /** Reports each call as the real engine would: start, pause, resume and stop call back at once. */
    static class FakeMediaPlayer implements MediaPlayer {
        final List<PlayStatusListener> listeners = new ArrayList<>();
        final List<String> calls = new ArrayList<>();

        @Override public void addPlayerStateListener(PlayStatusListener l) { listeners.add(l); }
        @Override public void removePlayerStateListener(PlayStatusListener l) { listeners.remove(l); }
        @Override public void addBufferingListener(BufferingListener l) { }
        @Override public void removeBufferingListener(BufferingListener l) { }
        @Override public void setSurface(Surface surface) { }
        @Override public void setDataSource(String uri) { calls.add("source " + uri); }
        @Override public void start() { calls.add("start"); for (PlayStatusListener l : listeners) l.onStart(); }
        @Override public void pause() { calls.add("pause"); for (PlayStatusListener l : listeners) l.onPause(); }
        @Override public void stop() { calls.add("stop"); for (PlayStatusListener l : listeners) l.onStop(); }
        @Override public void release() { }
        @Override public void resume() { calls.add("resume"); for (PlayStatusListener l : listeners) l.onResume(); }
        @Override public void seekTo(int position) { calls.add("seek " + position); }
        @Override public boolean isError() { return false; }
        @Override public Throwable getError() { return null; }
        @Override public boolean isBuffering() { return false; }
        @Override public boolean isPlaying() { return false; }
        @Override public void setPlaybackSpeed(float speed) { }
        @Override public float getPlaybackSpeed() { return 1f; }
        @Override public void setAccuracy(int accuracy) { }
        @Override public void setVolume(float volume) { }

        void progress(int position, int duration) { for (PlayStatusListener l : listeners) l.onProgress(position, duration); }
        void fail(Throwable t) { for (PlayStatusListener l : listeners) l.onError(t); }
        void complete() { for (PlayStatusListener l : listeners) l.onComplete(); }
    }

    final List<Track> tracks = new ArrayList<>();
    /** Tracks whose data source can't be found. */
    final List<Track> missing = new ArrayList<>();
    final FakeMediaPlayer mediaPlayer = new FakeMediaPlayer();
    final PolicyCenter policyCenter = sources -> sources.getChannels().iterator().next();
    private PlayingController playingController;

    PlayerTestKit(int count) {
        for (int i = 1; i <= count; i++) tracks.add(new Track(i));
    }

    private final MediaList<Track> mediaList = new MediaList<Track>() {
        @Override public void init() { }
        @Override public long size() { return tracks.size(); }
        @Override public Track get(long index) { return tracks.get((int) index); }
        @Override public long indexOf(Track media) throws MediaNotFoundException {
            int index = tracks.indexOf(media);
            if (index < 0) throw new MediaNotFoundException();
            return index;
        }
    };

    private final MediaSupplier mediaSupplier = new MediaSupplier() {
        @Override public void invalid() { }
        @Override public DataSources getDataSources(Media media) throws Throwable {
            if (missing.contains(media)) throw new FileNotFoundException(media.toString());
            return DataSources.obtainCreator().putChannel("local", "file:///" + media + ".mp3").create();
        }
        @Override public MediaPatches getMediaPatches(Media media) { return null; }
        @Override public int getDuration(Media media) { return 100; }
        @Override public MediaSource getMediaSource(Media media) { return mediaList; }
    };

    private final RemoteControllerAdapter remoteControllerAdapter = new RemoteControllerAdapter() {
        @Override public String[] getOperationActions() {
            return new String[]{NotifyBroadcastReceiver.ACTION_TOGGLE_PLAYING, NotifyBroadcastReceiver.ACTION_FORWARD,
                    NotifyBroadcastReceiver.ACTION_BACKWARD, NotifyBroadcastReceiver.ACTION_CLOSE};
        }
        @Override public BroadcastReceiver getActionReceiver(XPlayerHandle handle) { return new NotifyBroadcastReceiver(handle); }
        @Override public Bitmap getMediaArtwork(Media media) { return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); }
        @Override public String getMediaArtworkUrl(Media media) { return "file:///cover.png"; }
        @Override public String getMediaArtworkId(Media media) { return media.toString(); }
        @Override public MediaMetadataCompat getMediaMetadata(Media media) { return new MediaMetadataCompat.Builder().build(); }
        @Override public String getChannelId() { return "player"; }
        @Override public String getChannelName() { return "Player"; }
        @Override public int getSmallIconId() { return android.R.drawable.ic_media_play; }
        @Override public int getNotificationId() { return 7; }
        @Override public int getFastSeekStep() { return 15; }
        @Override public int getContentViewLayout(Media m, XPlayerHandle h, boolean light, boolean big) { return android.R.layout.simple_list_item_1; }
        @Override public void onSetContentView(Media m, XPlayerHandle h, Bitmap art, RemoteViews v, boolean light, boolean big) { }
    };

    @Override public Application getApplication() { return RuntimeEnvironment.getApplication(); }
    @Override public MediaSupplier getMediaSupplier() { return mediaSupplier; }
    @Override public PolicyCenter getPolicyCenter() { return policyCenter; }
    @Override public MediaPlayer getMediaPlayer() { return mediaPlayer; }
    @Override public DataSourceTransformer getDataSourceTransformer() { return url -> url; }
    @Override public Looper getWorkLooper() { return Looper.getMainLooper(); }
    @Override public PlayerLogger getPlayerLogger() {
        return new PlayerLogger() {
            @Override protected void doLog(String tag, String message) { }
        };
    }
    @Override public void init(XPlayerHandle handle) {
        getPlayingController().init((XPlayerHandle) handle.fork());
        playingController.start();
    }
    @Override public RemoteControllerAdapter getRemoteControllerAdapter() { return remoteControllerAdapter; }
    @Override public PlayingController getPlayingController() {
        if (playingController == null) playingController = new SimplePlayingController(policyCenter);
        return playingController;
    }
    @Override public void release() { playingController.stop(); }

    /** Runs the main looper until the condition holds (work runs on pool threads too). */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}

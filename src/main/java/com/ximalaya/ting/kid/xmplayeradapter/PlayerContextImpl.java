/*
 * Supplies the player core with its working parts: a work looper on its own started thread, a
 * policy center, a data source transformer, a lazily built media player and playing controller,
 * and a media supplier. The media supplier picks a cached per-kind supplier for each media and
 * creates new ones on a cache miss. Punch services exist only in the player process, and `init`
 * and `release` skip them elsewhere. Call `init` with a handle before `release`. It gives each
 * consumer its own fork of the handle and then starts the playing controller.
 */
package com.ximalaya.ting.kid.xmplayeradapter;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ximalaya.ting.kid.baseutils.ProcessUtils;
import com.ximalaya.ting.kid.domain.model.ResId;
import com.ximalaya.ting.kid.domain.service.ServiceManager;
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
import com.ximalaya.ting.kid.playerservice.model.patch.MediaPatches;
import com.ximalaya.ting.kid.playerservice.model.patch.PostMediaPatch;
import com.ximalaya.ting.kid.playerservice.model.patch.PreMediaPatch;
import com.ximalaya.ting.kid.playerservice.source.MediaSource;
import com.ximalaya.ting.kid.xmplayeradapter.manager.KidPlayingController;
import com.ximalaya.ting.kid.xmplayeradapter.manager.PlayDataManager;
import com.ximalaya.ting.kid.xmplayeradapter.manager.SimplePlayingController;
import com.ximalaya.ting.kid.xmplayeradapter.media.ExampleAudioMedia;
import com.ximalaya.ting.kid.xmplayeradapter.media.ExemplaryCourseMedia;
import com.ximalaya.ting.kid.xmplayeradapter.media.PictureBookMedia;
import com.ximalaya.ting.kid.xmplayeradapter.punch300.ContentPunchService;
import com.ximalaya.ting.kid.xmplayeradapter.punch300.PunchService;
import com.ximalaya.ting.kid.xmplayeradapter.supplier.CourseSupplier;
import com.ximalaya.ting.kid.xmplayeradapter.supplier.DownloadedAlbumSupplier;
import com.ximalaya.ting.kid.xmplayeradapter.supplier.DownloadedTracksSupplier;
import com.ximalaya.ting.kid.xmplayeradapter.supplier.ExamplaryCourseSupplier;
import com.ximalaya.ting.kid.xmplayeradapter.supplier.ExampleAudioSupplier;
import com.ximalaya.ting.kid.xmplayeradapter.supplier.FavoritesSupplier;
import com.ximalaya.ting.kid.xmplayeradapter.supplier.KidSupplier;
import com.ximalaya.ting.kid.xmplayeradapter.supplier.NetworkSupplier;
import com.ximalaya.ting.kid.xmplayeradapter.supplier.PictureBookSupplier;
import com.ximalaya.ting.kid.xmplayeradapter.supplier.SceneSupplier;
import com.ximalaya.ting.kid.xmplayeradapter.supplier.TryoutSupplier;
import com.ximalaya.ting.kid.xmplayeradapter.supplier.UgcFollowSupplier;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import okhttp3.OkHttpClient;

public class PlayerContextImpl implements PlayerContext {

    /**
     * Caches suppliers for concrete tracks by `SupplierToken`, holding at most five entries and
     * dropping the least recently used. Its lookups depend on the token's own `equals` and
     * `hashCode`.
     */
    private LruCache<SupplierToken, KidSupplier> token2Supplier = new LruCache<>(5);
    /**
     * Holds one supplier per picture book id, at most five at a time.
     */
    private LruCache<Long, KidSupplier> id2PictureBookSupplier = new LruCache<>(5);
    private LruCache<ResId, KidSupplier> id2ExamplaryCourseSupplier = new LruCache<>(5);
    private ExampleAudioSupplier exampleAudioSupplier;
    private Application application;
    private Looper workLooper;
    private PlayingController playingController;
    private ServiceManager serviceManager;
    private PunchService punchService;
    private ContentPunchService contentPunchService;
    private DataSourceTransformer dataSourceTransformer;
    /**
     * Volatile because `getMediaPlayer` reads it outside any lock before its locked second check.
     */
    private volatile MediaPlayer mediaPlayer;
    private RemoteControllerAdapter remoteControllerAdapter;
    private PlayerLogger playerLogger;
    private PolicyCenter policyCenter;
    private MediaSupplier mediaSupplier;
    private OkHttpClient okHttpClient;

    public PlayerContextImpl(Application application,
                             PlayerAdapterContextProvider playerAdapterContextProvider) {
        this.application = application;
        // The thread must be started before `getLooper`, which returns null for a thread that is
        // not alive and otherwise waits until the looper is ready.
        HandlerThread handlerThread = new HandlerThread("player_work_thread");
        handlerThread.start();
        workLooper = handlerThread.getLooper();
        this.serviceManager = playerAdapterContextProvider.provideServiceManager();
        // Only the player process gets punch services, and the null checks in `init` and `release`
        // rely on that.
        if (ProcessUtils.isPlayerProcess(application)) {
            this.punchService = new PunchService(application, serviceManager);
            this.contentPunchService = new ContentPunchService(application, serviceManager);
        }
        this.dataSourceTransformer = playerAdapterContextProvider.provideDataSourceTransformer();
        okHttpClient = playerAdapterContextProvider.provideOkHttpClient();
        this.playerLogger = playerAdapterContextProvider.providePlayerLogger();
        // Picks the first channel in the iteration order of the sources' channel collection. An
        // empty collection makes `next()` throw `NoSuchElementException`.
        this.policyCenter = sources -> sources.getChannels().iterator().next();   // just return the first channel

        this.mediaSupplier = new MediaSupplier() {

            // Synchronised on the anonymous supplier instance, the same lock that `invalid` takes,
            // so a lookup and a cache eviction never interleave. Checks run in this order: picture
            // book, example audio, exemplary course. Any other media is cast to `ConcreteTrack`,
            // so an unrelated type throws `ClassCastException`.
            private synchronized KidSupplier getMediaSupplier(@NonNull Media media) {
                if (media instanceof PictureBookMedia) {
                    Long pictureBookId = ((PictureBookMedia) media).getMediaId().getResId().getId();
                    KidSupplier supplier = id2PictureBookSupplier.get(pictureBookId);
                    if (supplier == null) {
                        supplier = new PictureBookSupplier(serviceManager);
                        id2PictureBookSupplier.put(pictureBookId, supplier);
                    }
                    return supplier;
                }

                // A single example-audio supplier serves every `ExampleAudioMedia`, whatever its
                // id.
                if (media instanceof ExampleAudioMedia) {
                    if (exampleAudioSupplier == null) {
                        exampleAudioSupplier = new ExampleAudioSupplier(serviceManager);
                    }
                    return exampleAudioSupplier;
                }

                if (media instanceof ExemplaryCourseMedia) {
                    ResId resId = ((ExemplaryCourseMedia) media).getMediaId_2().getResId();
                    KidSupplier supplier = id2ExamplaryCourseSupplier.get(resId);
                    if (supplier == null) {
                        supplier = new ExamplaryCourseSupplier(serviceManager);
                        id2ExamplaryCourseSupplier.put(resId, supplier);
                    }
                    return supplier;
                }

                // For a concrete track, the token decides sharing. Two tracks of source 0 from
                // different albums make equal tokens, so they share one `NetworkSupplier`. A
                // source-4 token equals only itself, so each call misses the cache, builds a new
                // `UgcFollowSupplier` and stores one more entry.
                ConcreteTrack track = (ConcreteTrack) media;
                SupplierToken supplierToken = obtainSupplierToken(track);
                KidSupplier supplier = token2Supplier.get(supplierToken);
                if (supplier == null) {
                    int sourceType = track.getSource();
                    // Source types 3 and anything outside 0 to 7 fall to `default` and get a
                    // `TryoutSupplier`.
                    switch (sourceType) {
                        case 0:
                            supplier = new NetworkSupplier(serviceManager);
                            break;
                        case 1:
                            supplier = new DownloadedAlbumSupplier(serviceManager);
                            break;
                        case 2:
                            supplier = new DownloadedTracksSupplier(serviceManager);
                            break;
                        case 4:
                            supplier = new UgcFollowSupplier(serviceManager);
                            break;
                        case 5:
                            supplier = new SceneSupplier(serviceManager);
                            break;
                        case 6:
                            supplier = new FavoritesSupplier(serviceManager);
                            break;
                        case 7:
                            supplier = new CourseSupplier(serviceManager);
                            break;
                        default:
                            supplier = new TryoutSupplier(serviceManager);
                            break;
                    }
                    token2Supplier.put(supplierToken, supplier);
                }

                return supplier;
            }

            @Override
            @NonNull
            public MediaSource getMediaSource(@NonNull Media media) {
                // Uses the same cached supplier as `getDataSources`, so a media's source and its
                // data sources come from one supplier instance.
                return getMediaSupplier(media).getMediaSource(media);
            }

            @Nullable
            @Override
            public MediaPatches getMediaPatches(@NonNull Media media) {
                // Always returns a `MediaPatches` object, never null. Only a `ConcreteTrack` with
                // a non-empty pre-patch or post-patch string gets entries, and every other media
                // gets an empty set.
                MediaPatches mediaPatches = new MediaPatches();
                if (media instanceof ConcreteTrack) {
                    ConcreteTrack track = (ConcreteTrack) media;
                    if (!TextUtils.isEmpty(track.getPrePatch())) {
                        mediaPatches.add(new PreMediaPatch(track.getPrePatch()));
                    }
                    if (!TextUtils.isEmpty(track.getPostPatch())) {
                        mediaPatches.add(new PostMediaPatch(track.getPostPatch()));
                    }
                }
                return mediaPatches;
            }

            @NonNull
            @Override
            public DataSources getDataSources(@NonNull Media media) throws Throwable {
                return getMediaSupplier(media).getDataSource(media);
            }

            @Override
            public int getDuration(Media media) {
                if (media instanceof ConcreteTrack) {
                    // The long duration is narrowed to int, so values above `Integer.MAX_VALUE`
                    // wrap around.
                    return (int) ((ConcreteTrack) media).getDuration();
                } else if (media instanceof PictureBookMedia) {
                    return 0;
                } else if (media instanceof ExemplaryCourseMedia) {
                    return ((ExemplaryCourseMedia) media).getDuration();
                } else {
                    return 0;
                }
            }

            @Override
            public synchronized void invalid() {
                token2Supplier.evictAll();
                id2PictureBookSupplier.evictAll();
                id2ExamplaryCourseSupplier.evictAll();
                exampleAudioSupplier = null;
            }
        };
    }

    @NonNull
    @Override
    public PlayingController getPlayingController() {
        // Built lazily without a lock. The main process gets a `SimplePlayingController`, and any
        // other process gets a `KidPlayingController` wired to the service manager.
        if (playingController == null) {
            if (ProcessUtils.isMainProcess(application)) {
                playingController = new SimplePlayingController(policyCenter);
            } else {
                playingController = new KidPlayingController(application, serviceManager, policyCenter);
            }
        }
        return playingController;
    }

    @NonNull
    @Override
    public Application getApplication() {
        return application;
    }

    @Override
    public MediaSupplier getMediaSupplier() {
        return mediaSupplier;
    }

    @NonNull
    @Override
    public PolicyCenter getPolicyCenter() {
        return policyCenter;
    }

    @NonNull
    @Override
    public DataSourceTransformer getDataSourceTransformer() {
        return dataSourceTransformer;
    }

    @NonNull
    @Override
    public MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            // The engine is tied to the work looper and must be built on its thread: from
            // another thread the build runs there and this waits for it.
            if (Looper.myLooper() != workLooper) {
                // The task calls this same method on the work thread, where the looper check
                // passes and the locked build below runs. The caller then blocks in `get` until
                // the task completes.
                FutureTask<MediaPlayer> build = new FutureTask<>(this::getMediaPlayer);
                new Handler(workLooper).post(build);
                try {
                    return build.get();
                } catch (InterruptedException | ExecutionException e) {
                    // Interruption and any failure thrown while building the player both surface
                    // as `IllegalStateException`.
                    throw new IllegalStateException(e);
                }
            }
            synchronized (this) {
                // The second check under the lock makes sure only one `MediaPlayerImpl` is ever
                // assigned.
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayerImpl(application, workLooper, okHttpClient);
                }
            }
        }
        return mediaPlayer;
    }

    @NonNull
    @Override
    public RemoteControllerAdapter getRemoteControllerAdapter() {
        if (remoteControllerAdapter == null) {
            // Created on first use without a lock.
            remoteControllerAdapter = new KidRemoteControllerAdapter(application);
        }
        return remoteControllerAdapter;
    }

    @NonNull
    @Override
    public PlayerLogger getPlayerLogger() {
        return playerLogger;
    }

    @Override
    public Looper getWorkLooper() {
        return workLooper;
    }

    @Override
    public void init(XPlayerHandle handle) {
        // Guarantees `playingController` is non-null before it is used below.
        getPlayingController();
        if (punchService != null) {
            // Each consumer receives its own fork of the handle. `PlayDataManager` alone gets the
            // original handle.
            punchService.init((XPlayerHandle) handle.fork());
        }
        if (contentPunchService != null) {
            contentPunchService.init((XPlayerHandle) handle.fork());
        }
        playingController.init((XPlayerHandle) handle.fork());
        playingController.start();
        if (ProcessUtils.isPlayerProcess(application)) {
            PlayDataManager.getInstance().init(handle, serviceManager);
        }
    }

    @Override
    public void release() {
        // Dereferences `playingController` directly, so `init` or `getPlayingController` must have
        // run first, or this throws `NullPointerException`.
        playingController.stop();
        if (punchService != null) {
            punchService.release();
        }
        if (contentPunchService != null) {
            contentPunchService.release();
        }
        if (ProcessUtils.isPlayerProcess(application)) {
            PlayDataManager.getInstance().release();
        }
    }

    /**
     * All five track fields go into the token, but `equals` reads only some of them, depending on
     * the source type.
     */
    private SupplierToken obtainSupplierToken(ConcreteTrack track) {
        return new SupplierToken(
                track.getSource(),
                track.getAlbumId(),
                track.getAlbumUid(),
                track.getSubSceneId(),
                track.getScenePlaylistId()
        );
    }

    /**
     * A cache key that decides which concrete tracks share a supplier. Its equality depends on the
     * source type, not on every field.
     */
    private static class SupplierToken {

        public int sourceType;
        public long albumId;
        public long albumUid;
        public long subSceneId;
        public long scenePlaylistId;

        public SupplierToken(int sourceType, long albumId, long albumUid, long subSceneId, long scenePlaylistId) {
            this.sourceType = sourceType;
            this.albumId = albumId;
            this.albumUid = albumUid;
            this.subSceneId = subSceneId;
            this.scenePlaylistId = scenePlaylistId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SupplierToken that = (SupplierToken) o;
            if (sourceType != that.sourceType) {
                return false;
            } else {
                if (sourceType == 5) {
                    return subSceneId == that.subSceneId && scenePlaylistId == that.scenePlaylistId;
                } else return sourceType != 4;
            }
        }

        @Override
        public int hashCode() {
            // Uses only the fields equals compares: sourceType, plus the sub-scene and playlist
            // ids for source 5, keeping the low 32 bits.
            if (sourceType == 5) {
                // Example: source 5, sub-scene 8, playlist 3 gives 5 | 8 | 3 = 15.
                return (int) (sourceType | subSceneId | scenePlaylistId);
            }
            // All tokens of one non-5 source type share a hash, which stays consistent with
            // `equals` ignoring their ids.
            return sourceType;
        }
    }
}

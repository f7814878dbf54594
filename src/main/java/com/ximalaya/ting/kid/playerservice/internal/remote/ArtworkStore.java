/*
 * Caches artwork bitmaps for media, keyed by the artwork id that the remote controller adapter
 * reports, so repeated lookups skip the adapter's fetch. A failed or empty fetch is cached as a
 * sentinel, so it is not retried while its entry stays in the cache. One process-wide instance is
 * handed out through a synchronized getter.
 */
package com.ximalaya.ting.kid.playerservice.internal.remote;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.Nullable;

import com.ximalaya.ting.kid.baseutils.Logger;
import com.ximalaya.ting.kid.playerservice.internal.ContextHolder;
import com.ximalaya.ting.kid.playerservice.model.Media;

public class ArtworkStore {

    private static final String TAG = "ArtworkStore";

    /**
     * Sentinel stored in place of null, since LruCache does not accept null values; getArtwork
     * maps it back to null on a hit.
     */
    private static final Bitmap NULL
            = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);

    /**
     * Holds up to three entries; the least recently used one is evicted first.
     */
    private LruCache<String, Bitmap> id2Artwork = new LruCache<>(3);

    private static ArtworkStore sInstance;

    public static synchronized ArtworkStore getInstance() {
        if (sInstance == null) {
            sInstance = new ArtworkStore();
        }
        return sInstance;
    }

    @Nullable
    public synchronized Bitmap getArtwork(Media media) {
        String mediaArtworkId = ContextHolder.getRemoteControllerAdapter().getMediaArtworkId(media);
        if (TextUtils.isEmpty(mediaArtworkId)) {
            return null;
        }
        // Presence is tested on a snapshot, which leaves recency untouched; the get that follows
        // marks the entry as recently used.
        if (id2Artwork.snapshot().containsKey(mediaArtworkId)) {
            Bitmap bitmap = id2Artwork.get(mediaArtworkId);
            if (bitmap == NULL) {
                return null;
            }
            Logger.d(TAG, "hit media artwork...");
            return bitmap;
        }

        // An adapter exception is logged and treated like a missing artwork, so it ends up cached
        // as the sentinel.
        Bitmap artwork = null;
        try {
            Logger.d(TAG, "get media artwork..." + media);
            artwork = ContextHolder.getRemoteControllerAdapter().getMediaArtwork(media);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
        id2Artwork.put(mediaArtworkId,
                artwork == null ? NULL : artwork);
        return artwork;
    }

}

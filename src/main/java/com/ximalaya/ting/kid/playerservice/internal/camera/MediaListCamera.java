package com.ximalaya.ting.kid.playerservice.internal.camera;

import android.util.LruCache;

import androidx.annotation.NonNull;

import com.ximalaya.ting.kid.playerservice.internal.camera.index.Index;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.source.MediaList;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A camera over a MediaList. The focus is the current media; the index, built lazily by the
 * subclass from the list and the focus, decides which media come forward, backward and next.
 * A focus given by {@link #setFocus} is not played yet, so the first move after it lands on that
 * media itself (a source is scheduled with NEXT, and a camera made for a new play mode is moved
 * onto the media still playing). Media read from the list are cached by index.
 */
abstract class MediaListCamera implements MediaCamera {

    protected final MediaList mediaList;

    protected final Lock lock = new ReentrantLock();

    protected final LruCache<Long, Media> index2Media = new LruCache<>(64);

    protected Media curMedia;

    protected Index index;

    private boolean focusPending = false;

    MediaListCamera(@NonNull MediaList mediaList) {
        this.mediaList = mediaList;
    }

    protected abstract Index createIndex(MediaList mediaList, Media initFocus) throws Throwable;

    /**
     * Built on first use from the current focus (or the list's start when there is none).
     */
    protected Index getIndex() throws Throwable {
        if (index == null) {
            index = createIndex(mediaList, curMedia);
        }
        return index;
    }

    /**
     * Moves the focus to the given media; the index is rebuilt around it when next needed.
     */
    public void setFocus(Media media) {
        lock.lock();
        try {
            curMedia = media;
            index = null;
            focusPending = media != null;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void init() throws Throwable {
        mediaList.init();
    }

    @Override
    public void reset() {
        lock.lock();
        try {
            curMedia = null;
            index = null;
            focusPending = false;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void release() {
        index2Media.evictAll();
    }

    @NonNull
    @Override
    public Media getFocus() throws Throwable {
        lock.lock();
        try {
            if (curMedia == null) {
                curMedia = getMedia(getIndex().getCurrent());
            }
            return curMedia;
        } finally {
            lock.unlock();
        }
    }

    /**
     * The media that follow the focus in play order, at most the given number, without moving
     * the focus.
     */
    @NonNull
    @Override
    public MediaPreview getPreview(int number) throws Throwable {
        lock.lock();
        try {
            Index preview = getIndex().fork();
            MediaPreview.Creator creator = MediaPreview.obtainCreator();
            for (int i = 0; i < number && preview.canMoveNext(); i++) {
                long next = preview.moveNext();
                creator.add(next, getMedia(next));
            }
            return creator.create();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean canFocusForward() {
        lock.lock();
        try {
            return focusPending || getIndex().canMoveForward();
        } catch (Throwable t) {
            return false;
        } finally {
            lock.unlock();
        }
    }

    @NonNull
    @Override
    public Media focusForward() throws Throwable {
        lock.lock();
        try {
            if (focusPending) {
                focusPending = false;
                return getFocus();
            }
            curMedia = getMedia(getIndex().moveForward());
            return curMedia;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean canFocusBackward() {
        lock.lock();
        try {
            return focusPending || getIndex().canMoveBackward();
        } catch (Throwable t) {
            return false;
        } finally {
            lock.unlock();
        }
    }

    @NonNull
    @Override
    public Media focusBackward() throws Throwable {
        lock.lock();
        try {
            if (focusPending) {
                focusPending = false;
                return getFocus();
            }
            curMedia = getMedia(getIndex().moveBackward());
            return curMedia;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean canFocusNext() {
        lock.lock();
        try {
            return focusPending || getIndex().canMoveNext();
        } catch (Throwable t) {
            return false;
        } finally {
            lock.unlock();
        }
    }

    @NonNull
    @Override
    public Media focusNext() throws Throwable {
        lock.lock();
        try {
            if (focusPending) {
                focusPending = false;
                return getFocus();
            }
            curMedia = getMedia(getIndex().moveNext());
            return curMedia;
        } finally {
            lock.unlock();
        }
    }

    @SuppressWarnings("unchecked")
    private Media getMedia(long position) throws Throwable {
        Media media = index2Media.get(position);
        if (media == null) {
            media = mediaList.get(position);
            index2Media.put(position, media);
        }
        return media;
    }
}

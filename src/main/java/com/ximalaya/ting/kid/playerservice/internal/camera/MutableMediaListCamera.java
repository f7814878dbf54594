/*
 * Extends the list camera with change tracking: when the underlying list is a MutableMediaList,
 * the camera registers as its observer. On each change it drops cached media, re-checks its focus
 * and tells its own observers that their data is outdated. Camera observers are kept in a set
 * guarded by a read-write lock, separate from the camera lock inherited from MediaListCamera.
 * release clears those observers and unregisters from the list before the base release.
 */
package com.ximalaya.ting.kid.playerservice.internal.camera;

import androidx.annotation.NonNull;

import com.ximalaya.ting.kid.baseutils.Logger;
import com.ximalaya.ting.kid.playerservice.source.MediaList;
import com.ximalaya.ting.kid.playerservice.source.MediaNotFoundException;
import com.ximalaya.ting.kid.playerservice.source.MutableMediaList;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class MutableMediaListCamera extends MediaListCamera {

    private static final String TAG = MutableMediaListCamera.class.getSimpleName();

    /**
     * Kept in a field because each evaluation of a method reference may yield a new object, and
     * removal in release needs the same instance that was added.
     */
    private MutableMediaList.MediaListObserver mediaListObserver = this::onMediaListChanged;

    private Set<MediaCameraObserver> mediaCameraObservers = new HashSet<>();

    /**
     * Adding, removing and clearing take the write lock; notification only reads the set, so it
     * takes the read lock.
     */
    private ReadWriteLock observerLock = new ReentrantReadWriteLock();

    public MutableMediaListCamera(@NonNull MediaList mediaList) {
        super(mediaList);
        if (mediaList instanceof MutableMediaList) {
            ((MutableMediaList) mediaList).addMediaListObserver(mediaListObserver);
        }
    }

    @Override
    public void init() throws Throwable {
        mediaList.init();
    }

    public void addMediaCameraObserver(@NonNull MediaCameraObserver observer) {
        observerLock.writeLock().lock();
        try {
            mediaCameraObservers.add(observer);
        } finally {
            observerLock.writeLock().unlock();
        }
    }

    public void removeMediaCameraObserver(@NonNull MediaCameraObserver observer) {
        observerLock.writeLock().lock();
        try {
            mediaCameraObservers.remove(observer);
        } finally {
            observerLock.writeLock().unlock();
        }
    }

    private void onMediaListChanged() {
        // Eviction, refocus and notification all run under the inherited camera lock, and
        // observers hear of the change only after the focus has been checked against the new list.
        lock.lock();
        try {
            index2Media.evictAll();
            refocusIfNeeded();
            notifyMediaListChanged();
        } finally {
            lock.unlock();
        }
    }

    private void notifyMediaListChanged() {
        observerLock.readLock().lock();
        try {
            for (MediaCameraObserver observer : mediaCameraObservers) {
                observer.onDataOutdatedUnexpected();
            }
        } finally {
            observerLock.readLock().unlock();
        }
    }

    /**
     * indexOf is called only to test membership, and its result is ignored. A
     * MediaNotFoundException moves the focus by position; any other failure leaves the focus as it
     * was.
     */
    private boolean refocusIfNeeded() {
        boolean ret = false;
        try {
            if (curMedia != null) {
                mediaList.indexOf(curMedia);
                ret = false;
            }
        } catch (MediaNotFoundException e) {
            Logger.e(TAG, e);
            ret = refocus();
        } catch (Throwable t) {
            Logger.e(TAG, t);
            ret = false;
        }
        // The index is cleared in every case, including when there is no current media, since its
        // bounds may no longer match the changed list.
        index = null;
        return ret;
    }

    /**
     * Reads the position from the index still held before it is cleared. If the item focused at
     * position 3 was removed, whatever item now sits at position 3 becomes the focus; any failure
     * returns false and keeps the old media.
     */
    private boolean refocus() {
        try {
            long curIndex = getIndex().getCurrent();
            curMedia = mediaList.get(curIndex);
        } catch (Throwable t) {
            return false;
        }
        return true;
    }

    @Override
    public void release() {
        clearMediaCameraObserver();
        if (mediaList instanceof MutableMediaList) {
            ((MutableMediaList) mediaList).removeMediaListObserver(mediaListObserver);
        }
        super.release();
    }

    private void clearMediaCameraObserver() {
        observerLock.writeLock().lock();
        try {
            mediaCameraObservers.clear();
        } finally {
            observerLock.writeLock().unlock();
        }
    }

    public interface MediaCameraObserver {

        void onDataOutdatedUnexpected();

    }

}

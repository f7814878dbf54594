package com.ximalaya.ting.kid.playerservice.source;

import com.ximalaya.ting.kid.playerservice.model.Media;

import java.util.List;

/**
 * A media list that can change while it is played; observers hear each change.
 */
public interface MutableMediaList<M extends Media> extends MediaList<M> {

    void add(M media);

    void add(M media, long index);

    void addAll(List<M> list);

    void remove(M media);

    void clear();

    void addMediaListObserver(MediaListObserver observer);

    void removeMediaListObserver(MediaListObserver observer);

    interface MediaListObserver {

        void onMediaListChanged();
    }
}

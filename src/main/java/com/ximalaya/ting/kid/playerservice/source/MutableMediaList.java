package com.ximalaya.ting.kid.playerservice.source;

import com.ximalaya.ting.kid.playerservice.model.Media;

import java.util.List;

/**
 * A media list that can change while it is played; observers hear each change.
 */
public interface MutableMediaList extends MediaList<Media> {

    void add(Media media);

    void add(Media media, long index);

    void addAll(List<Media> list);

    void remove(Media media);

    void clear();

    void addMediaListObserver(MediaListObserver observer);

    void removeMediaListObserver(MediaListObserver observer);

    interface MediaListObserver {

        void onMediaListChanged();
    }
}

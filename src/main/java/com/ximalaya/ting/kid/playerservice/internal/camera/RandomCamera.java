package com.ximalaya.ting.kid.playerservice.internal.camera;

import androidx.annotation.NonNull;

import com.ximalaya.ting.kid.playerservice.internal.camera.index.Index;
import com.ximalaya.ting.kid.playerservice.internal.camera.index.IndexHelper;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.source.MediaList;

import java.util.Map;

class RandomCamera extends MutableMediaListCamera {

    public RandomCamera(@NonNull MediaList mediaList) {
        super(mediaList);
    }

    /**
     * Forks the followed index and copies its cached media, so both cameras continue the same
     * random sequence, each with its own cursor. The followed camera is read under its lock.
     */
    synchronized void trace(@NonNull RandomCamera followed) {
        followed.lock.lock();
        try {
            this.index = followed.index == null ? null : followed.index.fork();
            this.curMedia = followed.curMedia;
            for (Map.Entry<Long, Media> entry : followed.index2Media.snapshot().entrySet()) {
                this.index2Media.put(entry.getKey(), entry.getValue());
            }
        } finally {
            followed.lock.unlock();
        }
    }

    @Override
    protected Index createIndex(MediaList mediaList, Media initFocus) throws Throwable {
        // Without an initial focus the random index always starts at 0.
        long start;
        if (initFocus == null) {
            start = 0;
        } else {
            start = mediaList.indexOf(initFocus);
        }
        return IndexHelper.obtainRandomIndexCreator().setMin(0)
                .setMax(mediaList.size() - 1)
                .setCur(start)
                .create();
    }
}

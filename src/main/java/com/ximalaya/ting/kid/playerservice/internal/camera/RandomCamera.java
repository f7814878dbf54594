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
     * Shares the followed index object and copies its cached media, so both cameras continue the
     * same random sequence. Only this camera's monitor is held.
     */
    synchronized void trace(@NonNull RandomCamera followed) {
        this.index = followed.index;
        this.curMedia = followed.curMedia;
        for (Map.Entry<Long, Media> entry : followed.index2Media.snapshot().entrySet()) {
            this.index2Media.put(entry.getKey(), entry.getValue());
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

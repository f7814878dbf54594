/*
 * Camera over a MediaList that walks items in list order, optionally reversed, endless or locked
 * on one item. MediaCameraManager fixes those flags at construction from the play mode, and only
 * the starting index is worked out here.
 */
package com.ximalaya.ting.kid.playerservice.internal.camera;

import com.ximalaya.ting.kid.playerservice.internal.camera.index.Index;
import com.ximalaya.ting.kid.playerservice.internal.camera.index.IndexHelper;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.source.MediaList;

class OrdinalCamera extends MutableMediaListCamera {

    private final boolean isEndless;

    private final boolean isFocusLocked;

    private final boolean isReversed;

    public OrdinalCamera(MediaList mediaList, boolean isEndless, boolean isReversed, boolean isFocusLocked) {
        super(mediaList);
        this.isEndless = isEndless;
        this.isFocusLocked = isFocusLocked;
        this.isReversed = isReversed;
    }

    @Override
    protected Index createIndex(MediaList mediaList, Media initFocus) throws Throwable {
        long start;
        // Without a focus it starts at an end: for a list of 10 items, index 9 when reversed and 0
        // otherwise. With a focus it starts at that media's list position, and the range is always
        // 0 to size minus 1.
        if (initFocus == null) {
            start = isReversed ? mediaList.size() - 1 : 0;
        } else {
            start = mediaList.indexOf(initFocus);
        }
        return IndexHelper.obtainOrdinalIndexCreator().setMin(0)
                .setMax(mediaList.size() - 1)
                .setLocked(isFocusLocked)
                .setCur(start)
                .setEndless(isEndless)
                .setReversed(isReversed)
                .create();
    }

}

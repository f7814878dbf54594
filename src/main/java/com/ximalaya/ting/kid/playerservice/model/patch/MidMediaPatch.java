/*
 * A patch placed at a position within the media; MediaPatches serves the lowest unscheduled
 * position first.
 */
package com.ximalaya.ting.kid.playerservice.model.patch;

public class MidMediaPatch extends MediaPatch {

    private int position;

    public MidMediaPatch(int position, String dataSource) {
        super(dataSource);
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}

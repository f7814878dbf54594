/*
 * A patch that getPostMediaPatch finds by type.
 */
package com.ximalaya.ting.kid.playerservice.model.patch;

public class PostMediaPatch extends MediaPatch {

    public PostMediaPatch(String dataSource) {
        super(dataSource);
    }
}

/*
 * A patch that getPreMediaPatch finds by type.
 */
package com.ximalaya.ting.kid.playerservice.model.patch;

public class PreMediaPatch extends MediaPatch {

    public PreMediaPatch(String dataSource) {
        super(dataSource);
    }
}

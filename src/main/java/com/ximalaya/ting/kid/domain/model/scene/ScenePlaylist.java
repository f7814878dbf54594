/*
 * Holds a playlist's id, the ids of the scene and sub scene it belongs to, its name and its
 * tracks, all in final fields set once by the constructor.
 */
package com.ximalaya.ting.kid.domain.model.scene;

import java.util.List;

/** One playlist of a sub scene and its tracks. */
public class ScenePlaylist {

    public final long id;
    public final long sceneId;
    public final long subSceneId;
    public final String name;
    public final List<SceneTrack> tracks;

    public ScenePlaylist(long id, long sceneId, long subSceneId, String name, List<SceneTrack> tracks) {
        this.id = id;
        this.sceneId = sceneId;
        this.subSceneId = subSceneId;
        this.name = name;
        this.tracks = tracks;
    }
}

/*
 * Turns the backend's answer for a sub scene's listening list into a ScenePlaylist. Data carries
 * the list's ids and title plus raw TrackWrapper records. convert walks those records, copies each
 * field one for one into a SceneTrack through its builder, and wraps the tracks with the list's
 * ids and title.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper.scene;

import com.ximalaya.ting.kid.data.web.internal.wrapper.BaseWrapper;
import com.ximalaya.ting.kid.domain.model.scene.ScenePlaylist;
import com.ximalaya.ting.kid.domain.model.scene.SceneTrack;

import java.util.ArrayList;
import java.util.List;

/** The answer with the next listening list of a sub scene and its tracks. */
public class ScenePlaylistWrapper extends BaseWrapper<ScenePlaylistWrapper.Data> {

    public static class Data {
        public long id;
        public long typeId;
        public long categoryId;
        public String title;
        public List<TrackWrapper> records;
    }

    public static class TrackWrapper {
        public long albumId;
        public long albumUid;
        public String albumCoverPath;
        public String albumShortInfo;
        public String albumTitle;
        public int duration;
        public boolean isTryOut;
        public int no;
        public int status;
        public String title;
        public long trackSourceId;
        public String viewTitle;
        public int vipType;
        public int hasRichIntro;
    }

    public ScenePlaylist convert() {
        List<SceneTrack> tracks = new ArrayList<>();
        // A missing records array gives a playlist with an empty track list instead of null, so
        // callers can iterate the tracks without a check.
        if (data.records != null) {
            for (TrackWrapper t : data.records) {
                // Tracks keep the order the backend sent them in, and each record becomes exactly
                // one SceneTrack.
                tracks.add(SceneTrack.obtainBuilder()
                        .setAlbumId(t.albumId)
                        .setAlbumUid(t.albumUid)
                        .setAlbumCoverPath(t.albumCoverPath)
                        .setAlbumShortInfo(t.albumShortInfo)
                        .setAlbumTitle(t.albumTitle)
                        .setDuration(t.duration)
                        .setIsTryOut(t.isTryOut)
                        .setNo(t.no)
                        .setStatus(t.status)
                        .setTitle(t.title)
                        .setTrackSourceId(t.trackSourceId)
                        .setViewTitle(t.viewTitle)
                        .setVipType(t.vipType)
                        .setHasRichIntro(t.hasRichIntro)
                        .build());
            }
        }
        // typeId fills the scene id and categoryId the sub scene id, in the order ScenePlaylist's
        // constructor expects; swapping them would mix up scene and sub scene.
        return new ScenePlaylist(data.id, data.typeId, data.categoryId, data.title, tracks);
    }
}

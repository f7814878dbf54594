/*
 * Static mapping functions that turn the app's various domain models (downloads, play records,
 * follow and scene tracks, album or course tracks, subscriptions, search results) into the
 * player's ConcreteTrack, and turn some of them, plus ConcreteTrack itself, back into domain Track
 * objects. Each overload picks which input supplies each field, and some set a fixed source code
 * (4 for follow tracks, 5 for scene tracks). The methods keep no state.
 */
package com.ximalaya.ting.kid.xmplayeradapter.utils;

import com.ximalaya.ting.kid.domain.model.album.AlbumDetail;
import com.ximalaya.ting.kid.domain.model.content.Content;
import com.ximalaya.ting.kid.domain.model.course.CourseDetail;
import com.ximalaya.ting.kid.domain.model.scene.ScenePlaylist;
import com.ximalaya.ting.kid.domain.model.scene.SceneTrack;
import com.ximalaya.ting.kid.domain.model.search.SearchTrack;
import com.ximalaya.ting.kid.domain.model.track.DownloadTrack;
import com.ximalaya.ting.kid.domain.model.track.SubscribeTrack;
import com.ximalaya.ting.kid.domain.model.track.Track;
import com.ximalaya.ting.kid.domain.model.upload.FollowTrack;
import com.ximalaya.ting.kid.domain.model.userdata.PlayRecord;
import com.ximalaya.ting.kid.xmplayeradapter.ConcreteTrack;

import java.util.ArrayList;
import java.util.List;

public class Converter {

    /**
     * The result is always marked as downloaded, and its sample flag comes from the download's
     * try-out flag. The album uid, name and cover are read from getAlbumDetail(), so the download
     * must carry its album detail.
     */
    public static ConcreteTrack toPlayerTrack(DownloadTrack downloadTrack) {
        ConcreteTrack track = new ConcreteTrack();
        track.setAlbumId(downloadTrack.getAlbumId())
                .setDuration(downloadTrack.getDuration())
                .setTrackId(downloadTrack.getTrackId())
                .setSample(downloadTrack.isTryOut())
                .setType(downloadTrack.getType())
                .setDownloaded(true)
                .setName(downloadTrack.getTitle())

                .setAlbumUid(downloadTrack.getAlbumDetail().uid)
                .setAlbumName(downloadTrack.getAlbumDetail().name)
                .setCoverImageUrl(downloadTrack.getAlbumDetail().coverImageUrl);
        return track;
    }

    /**
     * The album name and cover come from the play record, while the uid, type, punch flag and
     * label come from the album detail. The episode number is taken from the record's trackIndex.
     * No source code is set.
     */
    public static ConcreteTrack toPlayerTrack(PlayRecord playRecord, AlbumDetail albumDetail) {
        ConcreteTrack track = new ConcreteTrack();
        track.setAlbumName(playRecord.albumName)
                .setCoverImageUrl(playRecord.coverImageUrl)
                .setRecordId(playRecord.recordId)

                .setAlbumUid(albumDetail.uid)

                .setAlbumId(playRecord.albumId)
                .setType(albumDetail.type)
                .setDuration(playRecord.duration)
                .setPunchEnabled(albumDetail.isPunchEnabled)
                .setLabelType(albumDetail.labelType)
                .setName(playRecord.trackName)
                .setTrackId(playRecord.trackId)
                .setEpisodeNo(playRecord.trackIndex);
        return track;
    }

    /**
     * The track id is filled from the follow track's record id, not from a track id. All album
     * fields come from albumDetail, and the source is 4.
     */
    public static ConcreteTrack toPlayerTrack(FollowTrack track, AlbumDetail albumDetail) {
        ConcreteTrack concreteTrack = new ConcreteTrack();
        concreteTrack.setSource(4)
                .setAlbumName(albumDetail.name)
                .setCoverImageUrl(albumDetail.coverImageUrl)
                .setAlbumUid(albumDetail.uid)
                .setAlbumId(albumDetail.id)
                .setType(albumDetail.type)
                .setDuration(track.getDuration())
                .setPunchEnabled(albumDetail.isPunchEnabled)
                .setLabelType(albumDetail.labelType)
                .setName(track.getTitle())
                .setTrackId(track.getRecordId());
        return concreteTrack;
    }

    /**
     * The source is 5. The type comes from vipType, the track id from trackSourceId and the
     * display name from viewTitle. The scene, sub-scene and playlist ids are copied from the
     * playlist.
     */
    public static ConcreteTrack toPlayerTrack(ScenePlaylist scenePlaylist, SceneTrack sceneTrack) {
        ConcreteTrack track = new ConcreteTrack();
        track.setSource(5)
                .setAlbumName(sceneTrack.albumTitle)
                .setCoverImageUrl(sceneTrack.albumCoverPath)

                .setAlbumUid(sceneTrack.albumUid)
                .setAlbumId(sceneTrack.albumId)
                .setType(sceneTrack.vipType)
                .setDuration(sceneTrack.duration)
                .setName(sceneTrack.title)
                .setEpisodeNo(sceneTrack.no)
                .setTrackId(sceneTrack.trackSourceId)
                .setSample(sceneTrack.isTryOut)
                .setSceneId(scenePlaylist.sceneId)
                .setSubSceneId(scenePlaylist.subSceneId)
                .setScenePlaylistId(scenePlaylist.id)
                .setDisplayName(sceneTrack.viewTitle);
        return track;
    }

    /**
     * Any Content that is not an AlbumDetail is cast to CourseDetail, so any other subtype throws
     * ClassCastException.
     */
    public static ConcreteTrack toPlayerTrack(Track track, Content detail) {
        return detail instanceof AlbumDetail ?
                toPlayerTrack(track, (AlbumDetail) detail) :
                toPlayerTrack(track, (CourseDetail) detail);
    }

    /**
     * Unlike the course variant, this one also copies the play count, the punch flag and the label
     * type.
     */
    public static ConcreteTrack toPlayerTrack(Track track, AlbumDetail albumDetail) {
        ConcreteTrack concreteTrack = new ConcreteTrack();
        concreteTrack.setAlbumId(albumDetail.id)
                .setDuration(track.duration)
                .setTrackId(track.id)
                .setSample(track.isSample)
                .setRecordId(track.recordId)
                .setType(track.type)
                .setPlayTimes(track.playTimes)
                .setPunchEnabled(albumDetail.isPunchEnabled)
                .setLabelType(albumDetail.labelType)
                .setName(track.name)
                .setEpisodeNo(track.episodeNo)
                .setAlbumUid(albumDetail.uid)
                .setAlbumName(albumDetail.name)
                .setCoverImageUrl(albumDetail.coverImageUrl);
        return concreteTrack;
    }

    /**
     * The album id, uid, title and cover come from the course detail. No play count, punch flag or
     * label is set.
     */
    public static ConcreteTrack toPlayerTrack(Track track, CourseDetail detail) {
        ConcreteTrack concreteTrack = new ConcreteTrack();
        concreteTrack.setAlbumId(detail.getAlbumId())
                .setDuration(track.duration)
                .setTrackId(track.id)
                .setSample(track.isSample)
                .setRecordId(track.recordId)
                .setType(track.type)
                .setName(track.name)
                .setEpisodeNo(track.episodeNo)
                .setAlbumUid(detail.albumUid)
                .setAlbumName(detail.getTitle())
                .setCoverImageUrl(detail.getCoverPath());
        return concreteTrack;
    }

    /**
     * Every field comes from the subscription. The duration uses getRecordDuration, and the sample
     * flag uses the record's try-out flag.
     */
    public static ConcreteTrack toPlayerTrack(SubscribeTrack subscribeTrack) {
        ConcreteTrack concreteTrack = new ConcreteTrack();
        concreteTrack.setAlbumId(subscribeTrack.getAlbumId())
                .setDuration(subscribeTrack.getRecordDuration())
                .setTrackId(subscribeTrack.getTrackId())
                .setSample(subscribeTrack.isRecordIsTryOut())
                .setRecordId(subscribeTrack.getRecordId())
                .setType(subscribeTrack.getRecordVipType())
                .setName(subscribeTrack.getRecordTitle())
                .setEpisodeNo(subscribeTrack.getRecordNo())
                .setAlbumUid(subscribeTrack.getAlbumUid())
                .setAlbumName(subscribeTrack.getTitle())
                .setCoverImageUrl(subscribeTrack.getCoverPath());
        return concreteTrack;
    }

    /**
     * Builds a minimal Track with only the album id, record id, track id and name.
     */
    public static Track toTrack(SearchTrack searchTrack){
        return Track.createBuilder()

                .setAlbumId(searchTrack.getAlbumId())
                .setRecordId(searchTrack.getRecordId())
                .setId(searchTrack.getTrackId())
                .setName(searchTrack.getRecordTitle())
                .build();

    }

    /**
     * A record status of 0 marks the track as sold out. The duration is narrowed to int, and the
     * rich-intro flag is copied.
     */
    public static Track toTrack(SubscribeTrack subscribeTrack) {
        return Track.createBuilder()
                .setName(subscribeTrack.getRecordTitle())
                .setType(subscribeTrack.getRecordVipType())
                .setId(subscribeTrack.getTrackId())
                .setHasRichIntro(subscribeTrack.getHasRichIntro())
                .setRecordId(subscribeTrack.getRecordId())
                .setAlbumId(subscribeTrack.getAlbumId())
                .setEpisodeNo(subscribeTrack.getRecordNo())
                .setSample(subscribeTrack.isRecordIsTryOut())
                .setDuration((int) subscribeTrack.getRecordDuration())
                .setPlayTimes(subscribeTrack.getPlayCount())
                .setSoldOut(subscribeTrack.getRecordStatus() == 0)
                .build();
    }

    /**
     * Same mapping as the single-argument version, except that it sets totalLength and leaves the
     * sold-out and rich-intro flags unset.
     */
    public static Track toTrack(SubscribeTrack subscribeTrack, int totalLength) {
        return Track.createBuilder()
                .setName(subscribeTrack.getRecordTitle())
                .setType(subscribeTrack.getRecordVipType())
                .setId(subscribeTrack.getTrackId())
                .setRecordId(subscribeTrack.getRecordId())
                .setAlbumId(subscribeTrack.getAlbumId())
                .setEpisodeNo(subscribeTrack.getRecordNo())
                .setSample(subscribeTrack.isRecordIsTryOut())
                .setDuration((int) subscribeTrack.getRecordDuration())
                .setPlayTimes(subscribeTrack.getPlayCount())
                .setTotalLength(totalLength)
                .build();
    }

    /**
     * Keeps the input order and maps each item with the single-argument toTrack, so the sold-out
     * flags are filled in.
     */
    public static List<Track> toTracks(List<SubscribeTrack> subscribeTracks) {
        List<Track> tracks = new ArrayList<>();
        for (SubscribeTrack subscribeTrack : subscribeTracks) {
            tracks.add(toTrack(subscribeTrack));
        }
        return tracks;
    }

    /**
     * The reverse mapping narrows the long duration to int. Album name, cover and uid are not
     * carried back.
     */
    public static Track toTrack(ConcreteTrack track) {
        return Track.createBuilder()
                .setId(track.getTrackId())
                .setName(track.getName())
                .setSample(track.isSample())
                .setDisplayName(track.getDisplayName())
                .setRecordId(track.getRecordId())
                .setType(track.getType())
                .setEpisodeNo(track.getEpisodeNo())
                .setAlbumId(track.getAlbumId())
                .setDuration((int) track.getDuration())
                .build();
    }
}

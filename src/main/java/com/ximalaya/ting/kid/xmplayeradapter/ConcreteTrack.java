/*
 * Describes one playable track as a Media item: ids for its album, scene, unit and course, display
 * data, flags and patch sources, all set through chainable setters. It can be copied, parcelled or
 * Java-serialized. It is compared by source and ids rather than by all fields, and it supplies a
 * play-record injector and punch state to the interfaces it implements.
 */
package com.ximalaya.ting.kid.xmplayeradapter;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ximalaya.ting.kid.domain.model.ResId;
import com.ximalaya.ting.kid.domain.model.userdata.PlayRecord;
import com.ximalaya.ting.kid.domain.model.userdata.PlayRecordSupportable;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.model.MediaId;
import com.ximalaya.ting.kid.xmplayeradapter.media.Punchable;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * 单曲.
 */
public class ConcreteTrack extends Media implements Serializable, PlayRecordSupportable, Punchable {

    /**
     * A fixed serialVersionUID keeps already serialized tracks readable after compatible class
     * changes, instead of the default UID changing with the class shape.
     */
    private static final long serialVersionUID = 1L;

    public static final int SOURCE_ALBUM = 0; // 正常的专辑播放所用到的track
    public static final int SOURCE_DOWNLOADED_ALBUM = 1; // 已下载音频播放所用到的track
    public static final int SOURCE_DOWNLOADED_TRACKS = 2; // 已下载列表功能所用到的track
    /**
     * Further origins. equals treats SOURCE_SCENE specially, and getPlayRecordInjector returns no
     * injector for SOURCE_SCENE, SOURCE_UGC and SOURCE_COURSE.
     */
    public static final int SOURCE_TRYOUT = 3;
    public static final int SOURCE_UGC = 4;
    public static final int SOURCE_SCENE = 5;
    public static final int SOURCE_FAVORITE = 6;
    public static final int SOURCE_COURSE = 7;

    /**
     * One of the SOURCE_ constants. It takes part in equals and decides whether a play-record
     * injector is built.
     */
    private int source;
    /**
     * Passed into the ResId as the bind id and written back to the play record as the record id.
     */
    private long recordId;
    private long trackId;
    private long albumId;
    private long duration;
    private String name;
    /**
     * Passed into the ResId and written back to the play record as the track index.
     */
    private int episodeNo;
    /**
     * isVip tests for 1 and isPayable tests for 2, so any other value is neither. It is also
     * handed to the play-record injector.
     */
    private int type;
    private int labelType;
    /**
     * Deprecated, but it is still copied, parcelled and printed, so it must stay in those lists
     * while the field exists.
     */
    private int total;
    private long albumUid;
    private String albumName;
    private String coverImageUrl;
    private boolean isDownloaded = false;
    private boolean isSample = false;
    private long subSceneId;
    private long scenePlaylistId;
    private long sceneId;
    /**
     * When this is null or empty, getDisplayName falls back to name.
     */
    private String displayName;
    private long unitId;
    /**
     * Data source strings for the patches before and after the track. They travel through the copy
     * constructor and the parcel, but nothing else in this class reads them.
     */
    private String prePatch;
    private String postPatch;
    /**
     * Returned by isPunchEnabled. It defaults to false and is carried through the copy constructor
     * and the parcel.
     */
    private boolean isPunchEnabled = false;
    private long courseId;
    private long playTimes;
    private boolean isVideo;

    /**
     * Starts the Media part with a null MediaId; every field here keeps its default until a setter
     * runs.
     */
    public ConcreteTrack() {
        super((MediaId) null);
    }

    /**
     * Copies each field declared in this class. The Media part, however, starts from a null
     * MediaId rather than the original's state. A field added to the class must also be added here
     * and to both parcel methods, or copies silently lose it.
     */
    public ConcreteTrack(ConcreteTrack original) {
        super((MediaId) null);
        source = original.source;
        trackId = original.trackId;
        albumId = original.albumId;
        duration = original.duration;
        name = original.name;
        episodeNo = original.episodeNo;
        labelType = original.labelType;
        total = original.total;
        albumUid = original.albumUid;
        albumName = original.albumName;
        coverImageUrl = original.coverImageUrl;
        isDownloaded = original.isDownloaded;
        type = original.type;
        isSample = original.isSample;
        recordId = original.recordId;
        subSceneId = original.subSceneId;
        scenePlaylistId = original.scenePlaylistId;
        sceneId = original.sceneId;
        displayName = original.displayName;
        unitId = original.unitId;
        isVideo = original.isVideo;
        prePatch = original.prePatch;
        postPatch = original.postPatch;
        courseId = original.courseId;
        playTimes = original.playTimes;
        isPunchEnabled = original.isPunchEnabled;
    }

    /**
     * Reads the Media part first, then this class's fields in exactly the order writeToParcel
     * writes them. If one list changes without the other, every later field is read from the wrong
     * offset. A boolean comes back from one byte, where any non-zero value means true.
     */
    protected ConcreteTrack(Parcel in) {
        super(in);
        source = in.readInt();
        trackId = in.readLong();
        albumId = in.readLong();
        duration = in.readLong();
        name = in.readString();
        episodeNo = in.readInt();
        type = in.readInt();
        labelType = in.readInt();
        total = in.readInt();
        albumUid = in.readLong();
        albumName = in.readString();
        coverImageUrl = in.readString();
        isDownloaded = in.readByte() != 0;
        isSample = in.readByte() != 0;
        recordId = in.readLong();
        subSceneId = in.readLong();
        scenePlaylistId = in.readLong();
        sceneId = in.readLong();
        displayName = in.readString();
        unitId = in.readLong();
        isVideo = in.readByte() != 0;
        prePatch = in.readString();
        postPatch = in.readString();
        courseId = in.readLong();
        playTimes = in.readLong();
        isPunchEnabled = in.readByte() != 0;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public ConcreteTrack setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
        return this;
    }

    public String getPrePatch() {
        return prePatch;
    }

    public ConcreteTrack setPrePatch(String prePatch) {
        this.prePatch = prePatch;
        return this;
    }

    public String getPostPatch() {
        return postPatch;
    }

    public ConcreteTrack setPostPatch(String postPatch) {
        this.postPatch = postPatch;
        return this;
    }

    /**
     * Uses name when displayName is null or empty. For example, displayName "" with name "Ep 1"
     * returns "Ep 1". The result also becomes the title in the play-record injector.
     */
    public String getDisplayName() {
        return TextUtils.isEmpty(displayName) ? name : displayName;
    }

    public ConcreteTrack setDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    public long getSceneId() {
        return sceneId;
    }

    public ConcreteTrack setSceneId(long sceneId) {
        this.sceneId = sceneId;
        return this;
    }

    public long getSubSceneId() {
        return subSceneId;
    }

    public ConcreteTrack setSubSceneId(long subSceneId) {
        this.subSceneId = subSceneId;
        return this;
    }

    public long getScenePlaylistId() {
        return scenePlaylistId;
    }

    public ConcreteTrack setScenePlaylistId(long scenePlaylistId) {
        this.scenePlaylistId = scenePlaylistId;
        return this;
    }

    public int getSource() {
        return source;
    }

    public ConcreteTrack setSource(int source) {
        this.source = source;
        return this;
    }

    public long getRecordId() {
        return recordId;
    }

    public ConcreteTrack setRecordId(long recordId) {
        this.recordId = recordId;
        return this;
    }

    public long getTrackId() {
        return trackId;
    }

    public ConcreteTrack setTrackId(long trackId) {
        this.trackId = trackId;
        return this;
    }

    public boolean isSample() {
        return isSample;
    }

    public ConcreteTrack setSample(boolean sample) {
        isSample = sample;
        return this;
    }

    public long getAlbumId() {
        return albumId;
    }

    public ConcreteTrack setAlbumId(long albumId) {
        this.albumId = albumId;
        return this;
    }

    public long getDuration() {
        return duration;
    }

    public ConcreteTrack setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public String getName() {
        return name;
    }

    public ConcreteTrack setName(String name) {
        this.name = name;
        return this;
    }

    public int getEpisodeNo() {
        return episodeNo;
    }

    public ConcreteTrack setEpisodeNo(int episodeNo) {
        this.episodeNo = episodeNo;
        return this;
    }

    public int getType() {
        return type;
    }

    public int getLabelType() {
        return labelType;
    }

    public boolean isVip() {
        return type == 1;
    }

    public boolean isPayable() {
        return type == 2;
    }

    public ConcreteTrack setType(int type) {
        this.type = type;
        return this;
    }

    @Deprecated
    public int getTotal() {
        return total;
    }

    @Deprecated
    public ConcreteTrack setTotal(int total) {
        this.total = total;
        return this;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public ConcreteTrack setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
        return this;
    }

    public String getAlbumName() {
        return albumName;
    }

    public ConcreteTrack setAlbumName(String albumName) {
        this.albumName = albumName;
        return this;
    }


    public long getUnitId() {
        return unitId;
    }

    public ConcreteTrack setUnitId(long unitId) {
        this.unitId = unitId;
        return this;
    }

    public long getCourseId() {
        return courseId;
    }

    public ConcreteTrack setCourseId(long courseId) {
        this.courseId = courseId;
        return this;
    }

    public long getAlbumUid() {
        return albumUid;
    }

    public ConcreteTrack setAlbumUid(long albumUid) {
        this.albumUid = albumUid;
        return this;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public ConcreteTrack setVideo(boolean video) {
        isVideo = video;
        return this;
    }

    public long getPlayTimes() {
        return playTimes;
    }

    public ConcreteTrack setPlayTimes(long playTimes) {
        this.playTimes = playTimes;
        return this;
    }

    /**
     * Two tracks match on source and trackId. If either side comes from SOURCE_SCENE, the scene id
     * and scene playlist id must match too. For example, two album tracks with trackId 5 are equal
     * whatever their album ids, while two scene tracks with trackId 5 in different playlists are
     * not. A scene track never equals a track from another source, because the sources differ.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof ConcreteTrack)) {
            return false;
        }
        ConcreteTrack track = (ConcreteTrack) o;
        if (source == ConcreteTrack.SOURCE_SCENE || track.source == ConcreteTrack.SOURCE_SCENE) {
            return source == track.source
                    && sceneId == track.sceneId
                    && scenePlaylistId == track.scenePlaylistId
                    && trackId == track.trackId;
        } else {
            return source == track.source
                    && trackId == track.trackId;
        }
    }

    /**
     * Debug text; labelType, the patches, courseId, playTimes and the punch flag are not printed.
     */
    @Override
    public String toString() {
        return "ConcreteTrack{" +
                "source=" + source +
                ", trackId=" + trackId +
                ", albumId=" + albumId +
                ", duration=" + duration +
                ", name='" + name + '\'' +
                ", episodeNo=" + episodeNo +
                ", type=" + type +
                ", total=" + total +
                ", albumUid=" + albumUid +
                ", albumName='" + albumName + '\'' +
                ", coverImageUrl='" + coverImageUrl + '\'' +
                ", isDownloaded=" + isDownloaded +
                ", isSample=" + isSample +
                ", recordId=" + recordId +
                ", subSceneId=" + subSceneId +
                ", scenePlaylistId=" + scenePlaylistId +
                ", sceneId=" + sceneId +
                ", displayName='" + displayName + '\'' +
                ", unitId=" + unitId +
                ", isVideo=" + isVideo +
                '}';
    }

    /**
     * Lets Android rebuild tracks from a Parcel through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<ConcreteTrack> CREATOR = new Parcelable.Creator<ConcreteTrack>() {
        @Override
        public ConcreteTrack createFromParcel(Parcel in) {
            return new ConcreteTrack(in);
        }

        @Override
        public ConcreteTrack[] newArray(int size) {
            return new ConcreteTrack[size];
        }
    };

    /**
     * Writes each boolean as one byte, 1 or 0, so the Parcel constructor can read it back with a
     * non-zero test.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(source);
        out.writeLong(trackId);
        out.writeLong(albumId);
        out.writeLong(duration);
        out.writeString(name);
        out.writeInt(episodeNo);
        out.writeInt(type);
        out.writeInt(labelType);
        out.writeInt(total);
        out.writeLong(albumUid);
        out.writeString(albumName);
        out.writeString(coverImageUrl);
        out.writeByte((byte) (isDownloaded ? 1 : 0));
        out.writeByte((byte) (isSample ? 1 : 0));
        out.writeLong(recordId);
        out.writeLong(subSceneId);
        out.writeLong(scenePlaylistId);
        out.writeLong(sceneId);
        out.writeString(displayName);
        out.writeLong(unitId);
        out.writeByte((byte) (isVideo ? 1 : 0));
        out.writeString(prePatch);
        out.writeString(postPatch);
        out.writeLong(courseId);
        out.writeLong(playTimes);
        out.writeByte((byte) (isPunchEnabled ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Scene, UGC and course tracks get null, so they produce no play-record injector. Any other
     * source gets one built from a ResId of trackId, albumId, episodeNo and recordId, plus album
     * name, display name, cover, type and label type. The int cast keeps only the low 32 bits of
     * duration.
     */
    @NotNull
    @Override
    public PlayRecordInjector getPlayRecordInjector() {
        if (getSource() == ConcreteTrack.SOURCE_SCENE) {
            return null;
        } else if (getSource() == ConcreteTrack.SOURCE_UGC) {
            return null;
        } else if (getSource() == ConcreteTrack.SOURCE_COURSE) {
           return null;
        } else {
            return new PlayRecordInjector(new ResId(6, trackId, albumId, episodeNo, recordId),
                    albumName, getDisplayName(), coverImageUrl, type, labelType, (int) duration, true) {
                @NotNull
                @Override
                public PlayRecordInjector injectResId(@NotNull PlayRecord.Builder builder) {
                    builder.setAlbumId(getResId().getGroupId())
                            .setRecordId(getResId().getBindId())
                            .setTrackId(getResId().getId())
                            .setTrackIndex((int) getResId().getSubGroupId());
                    return this;
                }
            };
        }
    }

    /**
     * The entry id reported for this track is its album id.
     */
    @Override
    public long getEntryId() {
        return albumId;
    }

    @Override
    public boolean isPunchEnabled() {
        return isPunchEnabled;
    }

    public ConcreteTrack setPunchEnabled(boolean punchEnabled) {
        isPunchEnabled = punchEnabled;
        return this;
    }

    public ConcreteTrack setLabelType(int labelType) {
        this.labelType = labelType;
        return this;
    }
}

/*
 * Describes a request for scene playlists under a sub-scene in one of three forms, chosen by
 * constructor: sub-scene only, a specific playlist id, or a history of playlist ids already shown.
 * Fields are final and equals, hashCode and toString all use the same three fields, so two
 * requests built from the same values act as the same key in hash-based collections.
 */
package com.ximalaya.ting.kid.domain.service.request;

import java.util.List;

/**
 * 拉取情景专辑请求
 * 根据不同的入参，返回不同的情景专辑
 * 1、subSceneId，返回该二级情景下推荐的情景专辑
 * 2、subSceneId和playlistId，返回该二级情景下指定的情景专辑
 * 3、subSceneId和playlistHistory，返回播放情景专辑时“点我换一换”按钮的数据
 */
public class ScenePlaylistRequest {

    public final long subSceneId;
    public final long playlistId;
    public final List<Long> playlistHistory;

    /**
     * 拉取某个二级情景下推荐的的情景专辑
     *
     * @param subSceneId 二级情景的id
     */
    public ScenePlaylistRequest(long subSceneId) {
        this.subSceneId = subSceneId;
        // -1 marks that no specific playlist is asked for; equals and hashCode treat it like any
        // other id.
        this.playlistId = -1;
        this.playlistHistory = null;
    }

    /**
     * 拉取某个二级情景下指定id的情景专辑
     *
     * @param subSceneId 二级情景的id
     * @param playlistId 需要拉取的情景专辑id
     */
    public ScenePlaylistRequest(long subSceneId, long playlistId) {
        this.subSceneId = subSceneId;
        this.playlistId = playlistId;
        this.playlistHistory = null;
    }

    /**
     * “点我换一换”按钮获取新的情景专辑推荐，记录历史的情景专辑id
     *
     * @param subSceneId      二级情景的id
     * @param playlistHistory 换一换的历史
     */
    public ScenePlaylistRequest(long subSceneId, List<Long> playlistHistory) {
        this.subSceneId = subSceneId;
        // The caller's list is kept as the same object, so later changes to it show up in equals,
        // hashCode and toString.
        this.playlistHistory = playlistHistory;
        this.playlistId = -1;
    }

    /**
     * 重写了equals方法，按字段比较请求
     */
    @Override
    public boolean equals(Object obj) {
        // Subclass instances also pass the instanceof test, so they are compared by these same
        // fields.
        if (obj == null || !(obj instanceof ScenePlaylistRequest)) return false;
        ScenePlaylistRequest request = (ScenePlaylistRequest) obj;
        if (subSceneId != request.subSceneId || playlistId != request.playlistId) return false;
        // Two null histories are equal, two non-null ones compare element by element in order
        // through List.equals, and a null history against an empty list is unequal.
        if (playlistHistory == null && request.playlistHistory == null) return true;
        else if (playlistHistory != null && request.playlistHistory != null) {
            return playlistHistory.equals(request.playlistHistory);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Folds each 64-bit id into 32 bits by XOR of its halves; for example, subSceneId 1,
        // playlistId -1 and no history give 1, then 31*1 + 0 = 31, then 31*31 + 0 = 961.
        int result = (int) (subSceneId ^ (subSceneId >>> 32));
        result = 31 * result + (int) (playlistId ^ (playlistId >>> 32));
        result = 31 * result + (playlistHistory != null ? playlistHistory.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ScenePlaylistRequest{" +
                "subSceneId=" + subSceneId +
                ", playlistId=" + playlistId +
                ", playlistHistory=" + playlistHistory +
                '}';
    }
}

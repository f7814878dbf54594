/*
 * Declares two blocking scene queries: getScenes lists scenes, and getScenePlaylist fetches a
 * playlist from a request object; both report failure by throwing.
 */
package com.ximalaya.ting.kid.domain.service;

import com.ximalaya.ting.kid.domain.model.scene.Scene;
import com.ximalaya.ting.kid.domain.model.scene.ScenePlaylist;
import com.ximalaya.ting.kid.domain.service.request.ScenePlaylistRequest;

import java.util.List;

public interface SceneService {

    /**
     * 查询场景列表
     */
    List<Scene> getScenes() throws Throwable;

    /**
     * 查询播放列表
     * @param scenePlaylistRequest 所需请求参数的包装类
     * @return ScenePlaylist
     */
    ScenePlaylist getScenePlaylist(ScenePlaylistRequest scenePlaylistRequest) throws Throwable;

}

/*
 * Fetches the scene list and scene playlists synchronously, tagging each request with the
 * signed-in account's uid and the selected child's babyId when they exist. Both methods block on
 * the HttpClient and unwrap the response with a ResponseConverter, letting any Throwable from the
 * request or conversion reach the caller.
 */
package com.ximalaya.ting.kid.data.web;

import com.ximalaya.ting.kid.data.web.internal.ServiceImpl;
import com.ximalaya.ting.kid.data.web.internal.http.HttpClient;
import com.ximalaya.ting.kid.data.web.internal.wrapper.BaseWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.scene.ScenePlaylistWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.scene.ScenesWrapper;
import com.ximalaya.ting.kid.domain.model.scene.Scene;
import com.ximalaya.ting.kid.domain.model.scene.ScenePlaylist;
import com.ximalaya.ting.kid.domain.service.SceneService;
import com.ximalaya.ting.kid.domain.service.request.ScenePlaylistRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneServiceImpl extends ServiceImpl implements SceneService {
    private HttpClient client;
    private AccountManager accountManager;

    public SceneServiceImpl(AccountManager accountManager, HttpClient client) {
        super(client.getWebServiceEnv());
        this.client = client;
        this.accountManager = accountManager;
    }

    /**
     * Each id is added only when present, so a request made while signed out carries neither. The
     * babyId may come from getSelectedChild's first-child fallback.
     */
    private void appendAccountParams(Map<String, Object> params) {
        if (accountManager.getCurrentAccount() != null)
            params.put("uid", accountManager.getCurrentAccount().getId());
        if (accountManager.getSelectedChild() != null)
            params.put("babyId", accountManager.getSelectedChild().getId());
    }

    @Override
    public List<Scene> getScenes() throws Throwable {
        HashMap<String, Object> params = new HashMap<>();
        appendAccountParams(params);
        return new ResponseConverter<List<Scene>, ScenesWrapper>(client.getSync(urlResolver.getScenes(), params)) {
            @Override
            protected List<Scene> handleWrapper(ScenesWrapper wrapper) {
                return BaseWrapper.bulkConvert(wrapper.data.types);
            }
        }.convert();
    }

    @Override
    public ScenePlaylist getScenePlaylist(ScenePlaylistRequest scenePlaylistRequest) throws Throwable {
        Map<String, Object> params = new HashMap<>();
        appendAccountParams(params);
        params.put("categoryId", scenePlaylistRequest.subSceneId);
        if (scenePlaylistRequest.playlistId != -1)
            params.put("currentTingListId", scenePlaylistRequest.playlistId);
        if (scenePlaylistRequest.playlistHistory != null && scenePlaylistRequest.playlistHistory.size() != 0)
            params.put("already", scenePlaylistRequest.playlistHistory);

        return new ResponseConverter<ScenePlaylist, ScenePlaylistWrapper>(
                client.postSync(urlResolver.getScenePlaylist(), params)) {
            @Override
            protected ScenePlaylist handleWrapper(ScenePlaylistWrapper wrapper) {
                return wrapper.convert();
            }
        }.convert();
    }
}

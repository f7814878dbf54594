package com.ximalaya.ting.kid.domain.service.listener;

import com.ximalaya.ting.kid.domain.model.album.AlbumDetail;

/** Sees every album detail that the content service receives. */
public interface AlbumDetailMonitor {

    void onAlbumDetailReceived(AlbumDetail albumDetail);
}

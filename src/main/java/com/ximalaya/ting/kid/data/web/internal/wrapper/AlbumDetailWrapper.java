/*
 * Holds one album's detail as parsed from JSON and copies it field by field into an AlbumDetail
 * through its builder, so the domain model never sees the backend's field names.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper;

import com.ximalaya.ting.kid.domain.model.album.AlbumDetail;

/** An album's detail as the backend sends it; richIntroUrl is filled in by the client. */
public class AlbumDetailWrapper implements Convertible<AlbumDetail> {

    public long albumId;
    public long albumUid;
    public int vipType;
    public String title;
    public String coverPath;
    public String shortIntro;
    public int labelType;
    public boolean isPunchEnabled;
    public String richIntroUrl;

    @Override
    public AlbumDetail convert() {
        // Backend names map to differently named setters, for example vipType to type, title to
        // name and shortIntro to briefIntro; a string missing from the JSON stays null and is
        // handed on as null.
        return AlbumDetail.createBuilder()
                .setId(albumId)
                .setUid(albumUid)
                .setType(vipType)
                .setName(title)
                .setCoverImageUrl(coverPath)
                .setBriefIntro(shortIntro)
                .setLabelType(labelType)
                .setPunchEnabled(isPunchEnabled)
                .setRichIntroUrl(richIntroUrl)
                .build();
    }
}

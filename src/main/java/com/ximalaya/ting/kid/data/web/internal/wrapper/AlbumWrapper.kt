/*
 * Maps one album entry of a page onto a mutable Album; several page wrappers in this package hold
 * lists of it, and the reading column converts them through BaseWrapper.bulkConvert.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper

import com.ximalaya.ting.kid.domain.model.album.Album

/** An album entry of a list as the backend sends it. */
data class AlbumWrapper(
    val albumId: Long = 0,
    val albumUid: Long = 0,
    val title: String? = null,
    val coverPath: String? = null,
    val shortIntro: String? = null,
    val vipType: Int = 0,
    val albumType: Int = 0,
    val labelType: Int = 0
) : Convertible<Album> {

    override fun convert(): Album = Album().also {
        it.id = albumId
        it.uid = albumUid
        it.name = title
        it.coverImageUrl = coverPath
        it.briefIntro = shortIntro
        // The Album's type comes from vipType, not albumType; albumType goes into its own field.
        it.type = vipType
        it.albumType = albumType
        it.labelType = labelType
    }
}

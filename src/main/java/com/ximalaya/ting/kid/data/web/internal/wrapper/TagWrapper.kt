package com.ximalaya.ting.kid.data.web.internal.wrapper

import com.ximalaya.ting.kid.data.model.common.Tag

/** A tag as the backend sends it. */
data class TagWrapper(
    val id: Long = 0,
    val name: String? = null
) : Convertible<Tag> {

    override fun convert(): Tag = Tag(id, name)
}

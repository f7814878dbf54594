package com.ximalaya.qiqi.android.container.accompany

/**
 * Section kinds a level tab may be fixed to: recommended tabs are left out of the level lists,
 * and a tab fixed to a section is listed as a level tab whose type is that section.
 */
object ContentType {
    const val CONTENT_TYPE_RECOMMEND = "recommend"
    const val CONTENT_TYPE_LEVEL = "level"
}

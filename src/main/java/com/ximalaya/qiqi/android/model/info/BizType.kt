/*
 * Defines comma-separated version-code strings as compile-time constants, grouped into version
 * sets.
 */
package com.ximalaya.qiqi.android.model.info

class BizType {

    companion object {

        /**
         * 兼容所有版本
         */
        const val BIZ_TYPE_VERSION_ALL = "1,3,6,12"

        const val BIZ_TYPE_VERSION_1 = "1,3,6"

        const val BIZ_TYPE_VERSION_2_AND_3 = "12"

    }
}

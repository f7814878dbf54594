/*
 * Holds the fixed failure messages reported for each stage of a hot update.
 */
package com.ximalaya.ting.android.xmccmanager.hotupdate

/**
 * 热更新各阶段的失败描述
 */

class HotUpdateState {
    companion object {
        const val REQUEST_FAILED = "请求配置失败"

        const val DOWNLOAD_FAILED = "下载文件失败"

        const val CHECK_MD5_FAIL = "md5校验不通过"

        const val REQUEST_CONFIG_EMPTY = "请求配置为空"

        const val REQUEST_CONFIG_ERROR = "配置解析失败"

        const val UNZIP_FAILED = "解压失败"

        const val COPY_FILE_FAILED = "复制文件失败"
    }
}

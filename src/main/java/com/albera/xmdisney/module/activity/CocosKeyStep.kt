/*
 * Chinese display names for the Cocos startup stages: hot update, MD5 check, download, unzip, copy
 * and error dialog.
 */
package com.albera.xmdisney.module.activity

/**
 * Cocos 启动链路关键阶段名称。
 */
class CocosKeyStep {
    companion object {
        const val STEP_HOT_UPDATE = "热更新阶段"

        const val STEP_MD5 = "md5校验阶段"

        const val STEP_DOWNLOAD = "下载阶段"

        const val STEP_UNZIP = "解压阶段"

        const val STEP_COPY = "复制阶段"

        const val STEP_ERROR_DIALOG = "出错弹框阶段"
    }
}

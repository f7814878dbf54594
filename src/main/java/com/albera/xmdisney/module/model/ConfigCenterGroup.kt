/*
 * Keeps a configuration-center group name as a shared constant.
 */
package com.albera.xmdisney.module.model

object ConfigCenterGroup {
    const val CONFIGURE_CENTER_SDK = "SDKControl"
}

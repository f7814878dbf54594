/*
 * Holds two configuration-center key strings shared as constants.
 */
package com.albera.xmdisney.module.util

object ConfigManager {
    const val CONFIGURE_CENTER_APP = "AppVersion"
    const val CONFIGURE_CENTER_SDK = "SDKControl"

}

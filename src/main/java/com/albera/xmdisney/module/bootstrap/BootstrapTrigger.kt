/*
 * Declaration order fixes each ordinal: COLD_START is 0 and TIMER is 3.
 */
package com.albera.xmdisney.module.bootstrap

/**
 * 引导的触发来源。
 */
internal enum class BootstrapTrigger {
    COLD_START,
    HOME,
    FOREGROUND,
    TIMER
}

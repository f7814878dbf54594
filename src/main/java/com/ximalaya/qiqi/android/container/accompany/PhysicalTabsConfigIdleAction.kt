/*
 * A no-argument action that does nothing when invoked.
 */
package com.ximalaya.qiqi.android.container.accompany

internal val PhysicalTabsConfigIdleAction = {}

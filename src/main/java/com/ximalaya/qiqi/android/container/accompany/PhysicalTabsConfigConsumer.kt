/*
 * A no-op consumer that accepts a physical tab-config list and discards it.
 */
package com.ximalaya.qiqi.android.container.accompany

import com.ximalaya.qiqi.android.model.info.PhysicalTabConfig

import java.util.ArrayList

internal val PhysicalTabsConfigConsumer: (ArrayList<PhysicalTabConfig>) -> Unit = {}

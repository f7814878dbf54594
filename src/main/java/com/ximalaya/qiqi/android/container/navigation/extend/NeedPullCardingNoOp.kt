/*
 * A callback that accepts a NeedPullCardingInfo, ignores it and does nothing.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

import com.ximalaya.qiqi.android.model.info.NeedPullCardingInfo

internal object NeedPullCardingNoOp : (NeedPullCardingInfo) -> Unit {
override fun invoke(it: NeedPullCardingInfo) {}
}

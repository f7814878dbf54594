/*
 * A stateless singleton Function0 with the same empty body as UserAbTestingEmptyAction1.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

internal object UserAbTestingEmptyAction2 : Function0<Unit> {
    override fun invoke() = Unit
}

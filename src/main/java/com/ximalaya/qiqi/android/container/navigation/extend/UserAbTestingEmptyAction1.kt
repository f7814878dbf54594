/*
 * A stateless singleton Function0 whose invoke does nothing and returns Unit.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

internal object UserAbTestingEmptyAction1 : Function0<Unit> {
    override fun invoke() = Unit
}

package com.ximalaya.ting.android.xmabtest.interfaces

/**
 * Told each time the A/B test id changes.
 */
interface IXAbTestIdObservable {
    fun update(xabtestId: String)
}

/*
 * Gives the entry id a punch is recorded under; punching stays off unless overridden.
 */
package com.ximalaya.ting.kid.xmplayeradapter.media

interface Punchable {

    val entryId: Long

    val isPunchEnabled: Boolean get() = false

}

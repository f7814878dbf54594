package com.ximalaya.ting.android.opensdk.model.album

/**
 * Who a track is by, as the player shows it. The app also uses it to tag its own lists:
 * accompany tracks carry the content type in kind, the list type in nickname and
 * "announcer_accompany" in announcerPosition.
 */
class Announcer {
    var nickname: String? = null
    var kind: String? = null
    var announcerPosition: String? = null
}

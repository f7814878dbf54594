// Stand-in for the live SDK UI's (com.baijiayun) live room screen base: its router.
package com.baijiayun.liveuibase.base

import androidx.appcompat.app.AppCompatActivity
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

abstract class LiveRoomBaseActivity : AppCompatActivity() {
    abstract val routerListener: RouterViewModel
}

// Stand-in for the live SDK UI's (com.baijiayun) room view model, which hands room events to the
// router view model.
package com.baijiayun.liveuibase.viewmodel

import androidx.lifecycle.ViewModel

open class LiveRoomViewModel(val routerViewModel: RouterViewModel) : ViewModel()

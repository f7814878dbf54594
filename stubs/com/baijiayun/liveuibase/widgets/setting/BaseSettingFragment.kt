// Stand-in for the live SDK UI's (com.baijiayun) settings page base: a page of the room's settings
// with the room's router.
package com.baijiayun.liveuibase.widgets.setting

import androidx.fragment.app.Fragment
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

abstract class BaseSettingFragment : Fragment() {
    var routerViewModel: RouterViewModel? = null
}

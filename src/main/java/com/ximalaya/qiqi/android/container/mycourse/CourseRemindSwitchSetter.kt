/*
 * Sets the switch to a value without firing its change listener; anything but a Boolean, including
 * null, turns it off.
 */
package com.ximalaya.qiqi.android.container.mycourse

import com.kyleduo.switchbutton.SwitchButton

internal class CourseRemindSwitchSetter(val switchButton: SwitchButton) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        switchButton.setCheckedImmediatelyNoEvent(value as? Boolean ?: false)
    }
}

/*
 * One-shot follow-up for openStudyPage: on the first true from webCloseEvent it stops observing,
 * resets the event to false, and opens the card's linkUrl; false is ignored.
 */
package com.ximalaya.qiqi.android.container.navigation.study

import android.app.Activity
import androidx.lifecycle.Observer
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.CourseCardBean
import com.ximalaya.qiqi.android.network.SchemaController

class WebCloseObserver(val activity: Activity, val bean: CourseCardBean) : Observer<Boolean> {
    override fun onChanged(t: Boolean) {
        if (t) {
            StoreManager.webCloseEvent().removeObserver(this)
            StoreManager.webCloseEvent().value = false
            SchemaController.openUrl(activity, bean.linkUrl)
        }
    }
}

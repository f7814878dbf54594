/*
 * Routes an Intent inside the app by the string code in its TYPE_GO extra, reading further extras
 * for that code and opening the matching screen or web page. It returns quietly when the intent,
 * context or code is missing, and it ignores unknown codes and code 3.
 */
package app.deeplink

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ximalaya.qiqi.android.container.Navigator
import com.ximalaya.qiqi.android.container.accompany.AccompanyTingActivity
import com.ximalaya.qiqi.android.container.mycourse.MyCourseActivity
import com.ximalaya.qiqi.android.container.navigation.dashboard.DashboardTingActivity

/**
 * Describe: 页面内的Intent路由处理器
 */
fun dispatch(intent: Intent?, context: Context?
             , switchTab: Boolean = true) {
    intent ?: return
    context ?: return

    val target = intent.extras?.getString("TYPE_GO")
    target ?: return
    when (target) {
        "2" -> if (target == "2") {
            // 我的课
            val businessType = intent.extras?.getString("BUSINESSTYPE")
            businessType?.let {
                MyCourseActivity.start(context!!,businessType)
            }
        }
        "3" -> if (target == "3") {
            // 个人中心（不跳转）
        }
        "4" -> if (target == "4") {
            // 打开web
            val url = intent.extras?.getString("URL")
            // getBoolean yields false when the key is absent, so orientation is null only when
            // there are no extras; the elvis below treats that case as portrait too.
            val orientation = intent.extras?.getBoolean("PAGEORIENTATION")
            url?.let {
                Navigator.openAction(context!!,url,isH5Landscape = orientation?:false)
            }
        }
        "5" -> if (target == "5") {
            // 伴听
            AccompanyTingActivity.startExplicit(context)
        }
        "6" -> if (target == "6") {
            // cocos跳转，PARAMS为原始url
            intent.extras?.getString("PARAMS")?.let {
                val dataUri = Uri.parse(it)
                // With a non-Activity context, the bundle link is dropped and nothing else opens.
                if(context is Activity)
                    Navigator.openOrtBundle(context,dataUri)
            }
        }
        "7" -> if (target == "7") {

            // 切换tab页面
            if(switchTab){
                DashboardTingActivity.start(context)
            }

        }
    }
}

package tracking

import com.ximalaya.qiqi.android.youshu.YouShuPageModel
import com.ximalaya.ting.android.xmlog.XmLogger

/**
 * Page timing and page errors of the screens, written to the app's log channel as JSON
 * ([YouShuPageModel]) under the type "apm" and the given subtype.
 */
object PageTracker {

    /** An error of [pageName]: node "fatal" or "error", with the cause as text. */
    fun buildPageError(pageName: String, fatal: Boolean, cause: Throwable?): YouShuPageModel {
        return YouShuPageModel(
            traceName = pageName,
            nodeName = if (fatal) "fatal" else "error",
            errorInfo = cause?.toString()
        )
    }

    /** One page event (for example "pageStart" or "pageEnd" with its cost in ms) as JSON. */
    fun buildPageEvent(pageName: String, event: String, cost: Long, errorInfo: String?): String {
        return YouShuPageModel(
            traceName = pageName,
            traceCostTime = cost,
            nodeName = event,
            errorInfo = errorInfo
        ).getTranceContent()
    }

    fun send(subType: String, content: String) {
        XmLogger.log("apm", subType, content)
    }
}

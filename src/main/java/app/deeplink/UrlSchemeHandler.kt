/*
 * Turns a URL string into a navigation request. The URL is lowercased and parsed, and for the
 * app's own scheme its path selects a Bundle holding a TYPE_GO code and extras, using the same
 * codes and keys that dispatch reads. navigate then hands that Bundle to the landing navigation
 * helper. Unrecognised paths under that scheme open the landing screen with no bundle, and other
 * schemes do nothing.
 */
package app.deeplink

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.container.navigation.extend.land.BreakThroughJumpUtil
import java.util.Locale

/**
 * Describe: H5唤起APP的处理类，只处理 qimiaoenglish 协议的跳转
 */

// 首页
private const val PATH_HOME = "/home"

// 我
private const val PATH_PERSIONAL = "/mine"

// 套餐功能跳转到列表
private const val PATH_CLASSLIST = "/classlist"

// 伴听
private const val PATH_FM_AUDIO = "/fm_audio"

// 嵌入网页跳转
private const val PATH_WEB = "/web"

// cocos跳转
private const val PATH_COCOS = "/cocos"


/**
 * Returns false only for a blank url; every other input, including one with a foreign scheme,
 * returns true.
 */
fun handleUrl(url: String): Boolean {
    UtilLog.d("pushSchemaController", "-----jump url $url")
    if (url.isBlank()) {
        return false
    }
    // Lowercasing makes the scheme, path and query names case-insensitive, so /HOME matches
    // PATH_HOME, but it also lowercases every query value.
    val newUrl = url.lowercase(Locale.getDefault())

    val urlObj = Uri.parse(newUrl)
    val scheme = urlObj.scheme?.trim()

    UtilLog.d("pushSchemaController", "-----jump 111 url path ${urlObj.path}")
    when (scheme) {
        "qimiaoenglish" -> when (urlObj.path) {
            PATH_HOME -> {
                // 首页
                navigate(MainApplication.instance)
            }
            PATH_PERSIONAL -> {
                // 个人页面
                val target = Bundle().apply {
                    putString("TYPE_GO", "3")
                }
                navigate(MainApplication.instance, target)
            }

            PATH_CLASSLIST -> {
                // 套餐功能跳转到列表需要传参
                val businesstype = urlObj.getQueryParameter("businesstype")
                val target = Bundle().apply {
                    putString("TYPE_GO", "2")
                    // A missing businesstype stores null, and dispatch then skips opening the
                    // course page.
                    putSerializable("BUSINESSTYPE", businesstype)
                }
                navigate(MainApplication.instance, target)
            }

            // 伴听
            PATH_FM_AUDIO -> {
                // url已转为小写，参数名也用小写
                val target = Bundle().apply {
                    putString("TYPE_GO", "5")
                    putString("ENTRANCEID", urlObj.getQueryParameter("entranceid"))
                }
                navigate(MainApplication.instance, target)
            }

            // 嵌入网页跳转，参数：url、orientation
            PATH_WEB -> {
                val urlStr = Uri.parse(url).getQueryParameter("url") ?: urlObj.getQueryParameter("url")
                val pageOrientation = urlObj.getQueryParameter("orientation")
                val target = Bundle().apply {
                    putString("TYPE_GO", "4")
                    putString("URL", urlStr)
                    // Any other orientation value, or none at all, gives false.
                    putBoolean("PAGEORIENTATION", "horizontal" == pageOrientation)
                }
                navigate(MainApplication.instance, target)
            }

            // cocos跳转，传入原始url
            PATH_COCOS -> {
                val target = Bundle().apply {
                    putString("TYPE_GO", "6")
                    // Passes the original-case url rather than newUrl, so the receiver sees the
                    // link as written.
                    putString("PARAMS", url)
                }
                navigate(MainApplication.instance, target)
            }

            else -> navigate(MainApplication.instance)
        }
        else -> {
            return true
        }
    }

    return true
}

fun navigate(context: Context, bundle: Bundle? = null) {
    BreakThroughJumpUtil.startLandNavigation(context, bundle)
}

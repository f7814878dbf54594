package com.ximalaya.qiqi.android.share

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.talreto.common.android.lib.util.UtilClipboard
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.network.NetworkApi
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.Locale

object ShareCodeReportHelper {

    /**
     * Returns the whole input, not only the code, when it starts with Xm or splits on # into
     * exactly three parts whose middle starts with Xm and has no slash; a#Xm12#b comes back
     * unchanged, while a#Xm1/2#b or a#Xm#b#c gives an empty string.
     */
    fun extractShareCode (inputStr: String): String {
        if (TextUtils.isEmpty(inputStr)) return ""

        // 检查是否以"Xm"开头
        if (inputStr.startsWith("Xm")) {
            return inputStr
        }

        // 使用"#"分割字符串，并检查分割后的结果
        if (inputStr.contains("#")) {
            val parts = inputStr.split("#")
            val potentialShareCode = if (parts.size == 3) parts[1] else ""

            // 检查分割后的第二部分是否以"Xm"开始且不包含"/"
            if (potentialShareCode.startsWith("Xm") && !potentialShareCode.contains("/")) {
                return inputStr
            }
        }

        // 如果不满足任何上述条件，返回空字符串
        return ""
    }


    fun checkClipboardShareCode(activity: FragmentActivity) {
        try {
            val inputCharSequence = UtilClipboard.getClipboardText(activity)
            UtilLog.d(
                "ShareCodeReportHelper",
                "checkAndReportShareCode clipboardStr=${inputCharSequence}, length=${inputCharSequence?.length}"
            )
            if (inputCharSequence == null || inputCharSequence.isEmpty()) {
                UtilLog.w(
                    "ShareCodeReportHelper",
                    "剪贴板内容为空"
                )
                return
            }
            val inputStr = URLDecoder.decode(inputCharSequence.toString(), StandardCharsets.UTF_8.name())
            val splitArray = inputStr.split("|")
            // With fewer than three fields the clipboard is left untouched; a non-numeric third
            // field makes toLong throw into the outer catch, also before clearing.
            if (splitArray.isEmpty() || splitArray.size < 3) return
            val schemaPart = splitArray[0]
            val protocolSchema = splitArray[1]
            val timeStampPart = splitArray[2]
            val timeStamp = timeStampPart.toLong()
            val currTimeStamp = System.currentTimeMillis()
            // Fresh means copied at most 1,800,000 ms ago; a timestamp in the future gives a
            // negative difference and passes too, and the scheme check ignores letter case.
            val isValidTime = (currTimeStamp - timeStamp) <= 30 * 60 * 1000 // 30分钟
            if (schemaPart.lowercase(Locale.ROOT).startsWith("qimiaoenglish://") && isValidTime) {
                StoreManager.openCocosSignal().postValue(schemaPart)
            }
            UtilLog.d(
                "ShareCodeReportHelper",
                "checkAndReportShareCode clearClipboard schema=${schemaPart}, timeStamp=${timeStamp}, isValidTime=${isValidTime}"
            )
            UtilClipboard.clearClipboard(activity)
            val shareCode = extractShareCode(protocolSchema)
            if (shareCode.isBlank()) return;
            reportShareCode(shareCode)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * The outcome is only logged; nothing is returned to checkClipboardShareCode.
     */
    private fun reportShareCode(shareCode: String) {
        NetworkApi.redeemShareCode(shareCode)
                .attemptGetResponseBody()
                .composeForApi()
                .doOnSubscribe {

                }
                .doOnNext {
                    UtilLog.d("ShareCodeReportHelper", "reportShareCode ${shareCode} success")
                }
                .doOnError {
                    UtilLog.d("ShareCodeReportHelper", "reportShareCode fail")
                }
                .subscribe()
    }

}

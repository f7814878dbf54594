/*
 * Builds the JSON parameters for one speech-scoring request from an EvalParamBean, and runs plain
 * GET or POST calls off the caller's thread. getEvalRequest maps the bean's type to one of four
 * builders. Each builder sets coreType, refText and rank 100, and they differ in their extra
 * flags. requestWithUrl reports success, an HTTP error or a thrown error through a single
 * onRequestFinish call.
 */
package com.albera.xmdisney.module.singsound

import com.talreto.common.android.lib.network.QHttpClient
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.ting.android.xmccmanager.XMCCNetworkInterface
import com.ximalaya.ting.kid.cocos.ORT
import org.json.JSONObject

object EvalRequestProvider {
    // EvalParamBean.type 的取值
    private const val ALPHA = 1

    private const val WORD = 2

    private const val SENT = 3

    private const val PARAGRAPH = 4

    // 核心请求类型
    private const val CORE_TYPE_SENT = "en.sent.score"
    private const val CORE_TYPE_WORD = "en.word.score"
    private const val CORE_TYPE_PARAGRAPH = "en.pred.score"
    private const val CORE_TYPE_ALPHA = "en.alpha.score"

    /**
     * The sentence and paragraph builders send this as feedback. Nothing in this object changes
     * it, so both always send 0.
     */
    private var isRealTime = 0

    const val SS_ENGINE_INIT_FAIL = 60001 // 引擎初始化失败
    const val SS_WARRANT_ID_TIME_OUT = 70017 // warrantId失效

    /**
     * @param refText 待评测文本
     */
    private fun getAlphaRequest(refText: String): JSONObject {
        val postBody = JSONObject()
        //评测内容
        postBody.put("coreType", CORE_TYPE_ALPHA)
        //评测参考文本
        postBody.put("refText", refText)
        //指定分制
        postBody.put("rank", 100)
        return postBody
    }

    /**
     * @param refText 待评测文本
     */
    private fun getParagraphRequest(refText: String): JSONObject {
        val postBody = JSONObject()
        //评测内容
        postBody.put("coreType", CORE_TYPE_PARAGRAPH)
        //评测参考文本
        postBody.put("refText", refText)
        //指定分制
        postBody.put("rank", 100)
        postBody.put("precision", 0.5)
        //是否返回音素等级得分
        postBody.put("symbol", 1)
        //是否开启实时返回评测结果
        postBody.put("feedback", isRealTime)
        return postBody
    }

    /**
     * @param refText 待评测文本
     */
    private fun getSentRequest(refText: String): JSONObject {
        val postBody = JSONObject()
        //评测内容
        postBody.put("coreType", CORE_TYPE_SENT)
        //评测参考文本
        postBody.put("refText", refText)
        //指定分制
        postBody.put("rank", 100)
        //是否返回音素等级得分
        postBody.put("symbol", 1)
        //是否开启实时返回评测结果
        postBody.put("feedback", isRealTime)
        return postBody
    }

    /**
     * @param refText 待评测文本
     */
    private fun getWordRequest(refText: String): JSONObject {
        // Unlike the sentence and paragraph bodies, this one sends no symbol or feedback keys. It
        // asks for phoneme and syllable detail through phdet and syldet.
        val postBody = JSONObject()
        //评测内容
        postBody.put("coreType", CORE_TYPE_WORD)
        //评测参考文本
        postBody.put("refText", refText)
        //1以词典为分母，0以文本每个字出现次数为分母
        postBody.put("typeThres", 0)
        //是否返回音素等级得分
        postBody.put("phdet", 1)
        //是否开启表示返回每个单词的音节信息、每个音节信息以及每个音节音素信息
        postBody.put("syldet", 1)
        //表示自动对分数进行处理
        postBody.put("rank", 100)
        return postBody
    }


    fun getEvalRequest(evalParamBean: EvalParamBean): JSONObject? {
        // Matches the literals 1 to 4, which equal ALPHA to PARAGRAPH, so the two must be kept in
        // step. For example, type 3 with refText "good morning" gives
        // {"coreType":"en.sent.score","refText":"good
        // morning","rank":100,"symbol":1,"feedback":0}. Type 5 is logged and returns null, which
        // callers must handle.
        return when (evalParamBean.type) {
            1 -> getAlphaRequest(evalParamBean.refText)
            2 -> getWordRequest(evalParamBean.refText)
            3 -> getSentRequest(evalParamBean.refText)
            4 -> getParagraphRequest(evalParamBean.refText)
            else -> {
                UtilLog.d(
                    "SingSoundManager",
                    "Current evalType:${evalParamBean.type} is not support!"
                )
                null
            }
        }
    }

    /**
     * method 0 sends a GET; any other value sends a POST. param is handed to QHttpClient as given.
     */
    fun requestWithUrl(url: String, method: Int, param: Map<String, Any>?, listener: XMCCNetworkInterface.RequestListener?) {
        // Runs on the course runtime's executor (ORT.executor), so the listener is called on that thread, not the
        // caller's.
        ORT.executor.execute {
            // method 为 0 时走 GET，其余走 POST
            val isGet = (method == 0)
            try {
                val response = if (isGet) {
                    QHttpClient.getSync(url, param)
                } else {
                    QHttpClient.postSync(url, param)
                }
                // Only a response that is present but unsuccessful is reported as an HTTP failure;
                // for example, a 404 gives (false, null, "http 404"). A null response falls
                // through to the success call with a null body.
                if (response?.isSuccessful == false) {
                    listener?.onRequestFinish(false, null, "http ${response.code}")
                    return@execute
                }
                listener?.onRequestFinish(true, response?.body?.string(), null)
            } catch (th: Throwable) {
                listener?.onRequestFinish(false, null, th.message)
            }

        }
    }
}

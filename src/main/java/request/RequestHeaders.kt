package request

/**
 * The Cookie and User-Agent headers of the app's own requests, built from a [RequestInfo].
 */
object RequestHeaders {

    /**
     * `<env>&_device=android&<version>;channel=..;[manufacturer=..;]XD=<device id>;impl=..;` and,
     * for a logged-in user with a token, `<env>&_token=<uid>&<token>;`; ends with `path=/;`.
     */
    fun cookie(info: RequestInfo): String {
        val sb = StringBuilder()
        sb.append(info.environmentId).append("&_device=android&").append(info.version.orEmpty()).append(';')
        sb.append("channel=").append(info.channel).append(';')
        if (!info.manufacturer.isNullOrEmpty()) {
            sb.append("manufacturer=").append(info.manufacturer).append(';')
        }
        sb.append("XD=").append(info.deviceId).append(';')
        sb.append("impl=").append(info.impl.orEmpty()).append(';')
        if (info.isLogin && !info.uid.isNullOrEmpty() && !info.token.isNullOrEmpty()) {
            sb.append(info.environmentId).append("&_token=").append(info.uid).append('&').append(info.token).append(';')
        }
        sb.append("path=/;")
        return sb.toString()
    }

    /**
     * The system's user agent (non-ASCII characters dropped) followed by the app tag and version,
     * e.g. `Dalvik/2.1.0 qimiaoenglish 4.7.9 `.
     */
    fun userAgent(info: RequestInfo): String {
        val systemAgent = System.getProperty("http.agent")
        val prefix = if (systemAgent != null && systemAgent != "null") systemAgent.replace(Regex("[^\\x00-\\x7F]"), "") else ""
        return prefix + info.appTag + info.version.orEmpty() + " "
    }
}

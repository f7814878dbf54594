package request

/**
 * What the app's own requests say about the client and the user, gathered once per header
 * (re)build: [appTag] opens the user agent's app part, [environmentId] is the API environment
 * (1 production, 4 development, 6 UAT).
 */
data class RequestInfo(
    val appTag: String,
    val baseUrl: String,
    val environmentId: String,
    val deviceId: String,
    val version: String?,
    val channel: String,
    val manufacturer: String?,
    val model: String,
    val impl: String?,
    val uid: String?,
    val token: String?,
    val isLogin: Boolean,
    val isUnicomFreeFlow: Boolean?,
    val deviceType: String?,
    val macAddress: String?,
    val mobileOperator: String?,
    val networkType: String?,
    val deviceSoftwareVersion: String?,
    val screenWidth: String,
    val screenHeight: String
)

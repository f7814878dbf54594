package loginmodel

import android.content.Context
import okhttp3.OkHttpClient

/**
 * What the login's risk control (captcha, SMS checks) needs of the app: its context, environment
 * (true: production), device, the HTTP client with its cookie and user agent, and the user.
 */
class RiskModel(
    val context: Context,
    val environment: Boolean,
    val deviceId: String,
    val isDebug: Boolean?,
    val httpClient: OkHttpClient,
    val cookie: String?,
    val userAgent: String?,
    val userId: Long?
)

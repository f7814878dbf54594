/*
 * Reports the device's connection state, connection kind, IP address and SIM operator through
 * Android system services, and turns server replies into error codes and messages. isConnected and
 * isWifi each read the capabilities of the active network, and getNetworkType combines the two
 * into one of three strings. getErrorCode and getErrorMsg parse a response body with Gson and fall
 * back to null or fixed text when parsing fails. FineLibErrorCode pairs numeric codes with display
 * messages. Two reassignable lambdas build the RxJava retryWhen functions.
 */
package com.talreto.common.android.lib.network

import android.Manifest.permission
import android.content.Context
import android.content.Context.CONNECTIVITY_SERVICE
import android.content.Context.TELEPHONY_SERVICE
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkCapabilities.TRANSPORT_CELLULAR
import android.net.NetworkCapabilities.TRANSPORT_ETHERNET
import android.net.NetworkCapabilities.TRANSPORT_WIFI
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager

import androidx.annotation.RequiresPermission

import com.talreto.common.android.lib.util.UtilLog
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException

import java.net.Inet4Address
import java.net.NetworkInterface

import io.reactivex.Flowable
import io.reactivex.Observable

import io.reactivex.functions.Function

object UtilNetwork {
    /**
     * The class's simple name, used as the log tag by isConnected and isWifi.
     */
    private val TAG = UtilNetwork::class.java.simpleName

    /**
     * Integer codes for network categories: -1 for no network, the generation number for 2G to 4G,
     * and 5 for Wi-Fi.
     */
    const val NETWORK_NO = -1
    const val NETWORK_2G = 2
    const val NETWORK_3G = 3
    const val NETWORK_4G = 4
    const val NETWORK_WIFI = 5

    const val NETWORK_UNKNOWN = 1
    private const val NETWORK_TYPE_GSM = 16

    private const val NETWORK_TYPE_TD_SCDMA = 17

    private const val NETWORK_TYPE_IWLAN = 18

    private const val CDMA2000 = "CDMA2000"
    private const val TD_SCDMA = "TD-SCDMA"
    private const val WCDMA = "WCDMA"

    /**
     * These three strings are the only values getNetworkType returns.
     */
    private const val NETWORK_WIFI_STR = "wifi"
    private const val NETWORK_MOBILE_STR = "cellular"
    private const val NETWORK_NO_STR = "no_net"

    /**
     * For processing retry flowable.
     */
    var generateFlowableRetryWhenHandler: (String, Int, Int, Boolean) -> Function<Flowable<Throwable>, Flowable<*>> =
        { operationName, retryCount, retryInterval, isDelayable ->
            DefaultFlowableRetryWithDelay(
                retryCount,
                retryInterval,
                operationName
            )
        }

    /**
     * For processing retry observable.
     */
    var generateObservableRetryWhenHandler: (String, Int, Int, Boolean) -> Function<Observable<Throwable>, Observable<*>> =
        { operationName, retryCount, retryInterval, isDelayable ->
            DefaultObservableRetryWithDelay(
                retryCount,
                retryInterval,
                operationName
            )
        }


    /**
     * 获取网络类型
     *
     * @param context 上下限文
     * @return 网络类型  wifi cellular no_net
     */
    fun getNetworkType(context: Context?): String {
        // With a null context no state can be read, so the method reports no network instead of
        // throwing.
        if (context == null) {
            return NETWORK_NO_STR
        }
        // Wi-Fi is tested only after some transport is confirmed, so a connection over cellular or
        // over Ethernet both fall through to "cellular".
        if (isConnected(context)) {
            if (isWifi(context)) {
                return NETWORK_WIFI_STR
            }
            return NETWORK_MOBILE_STR
        }
        return NETWORK_NO_STR
    }

    /**
     * 检查网络是否连接
     *
     * @param context context
     * @return true -- 连接正常, false -- 网络连接失败
     */
    @RequiresPermission(permission.ACCESS_NETWORK_STATE)
    fun isConnected(context: Context): Boolean {
        // getNetworkCapabilities returns null when there is no active network, so the let block is
        // skipped and false is returned. Any exception from the system service, such as a missing
        // permission, is logged and also gives false.
        try {
            val connectivityManager =
                context.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            val nw = connectivityManager.activeNetwork
            val actNw = connectivityManager.getNetworkCapabilities(nw)
            actNw?.let {
                // Only these three transports count as connected, so an active network with none
                // of them yields false.
                return it.hasTransport(TRANSPORT_WIFI) ||
                        it.hasTransport(TRANSPORT_CELLULAR) ||
                        it.hasTransport(TRANSPORT_ETHERNET)
            }
        } catch (e: Exception) {
            UtilLog.d(TAG, "isConnected 获取网络状态失败：原因：${e.message}")
        }
        return false
    }

    /**
     * 判断WIFI是否连接
     *
     * @param context context
     * @return true -- WIFI连接, false -- WIFI_NOT连接
     */
    @RequiresPermission(permission.ACCESS_NETWORK_STATE)
    fun isWifi(context: Context): Boolean {
        // Uses the same lookup as isConnected, but returns true only for a Wi-Fi transport. No
        // active network, or an exception, gives false.
        try {
            val connectivityManager =
                context.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            val nw = connectivityManager.activeNetwork
            connectivityManager.getNetworkCapabilities(nw)?.let {
                return it.hasTransport(TRANSPORT_WIFI)
            }
        } catch (e: Exception) {
            UtilLog.d(TAG, "isWifi 获取网络状态失败：原因：${e.message}")
        }
        return false
    }

    /**
     * 返回值定义
     */
    enum class FineLibErrorCode(val code: Int) {
        /** 服务器错误 */
        ServerError(100),
        ForbiddenError(101),
        /**
         * The code values are plain Ints, so a number returned by getErrorCode can be matched
         * against code.
         */
        AlreadyLoggedIn(1000),
        InputPatternError(1001),
        VerificationCodeAccountError(1002),
        EmailOrPasswordError(1003),
        LoginWithoutVerifyError(1004),
        EmailEmptyError(1006),
        VerificationCodeForgetPwdError(1007),
        NotLoginError(1008),
        VerificationCodeChangePwdError(1009),
        OldPwdError(1009),
        NewPwdPatternError(1011),
        EmailPatternError(1012),
        RequestParaError(1013),
        EmailUsedError(1014),
        NeedToVerifyError(1020),
        CreateMqttError(1021),
        UserNotFindError(1023),
        DeviceSnNotFindError(1024),
        DeviceShareLimitError(1025);

        /**
         * 根据code返回 message
         */
        val codeMessage: String
            get() {
                // The when covers every constant and is used as an expression, so it needs no else
                // branch, and adding a constant without a message will not compile.
                return when (this) {
                    ServerError -> "Something went wrong. Please try again later"
                    ForbiddenError -> "The request is not allowed"
                    AlreadyLoggedIn -> "You are already logged in"
                    InputPatternError -> "Your request failed"
                    VerificationCodeAccountError -> "Your verification code is incorrect"
                    EmailOrPasswordError -> "Email or password is incorrect"
                    LoginWithoutVerifyError -> "Please check your email to verify your account first"
                    EmailEmptyError -> "An email must be provided"
                    VerificationCodeForgetPwdError -> "The code is incorrect"
                    NotLoginError -> "You are not logged in"
                    VerificationCodeChangePwdError -> "The email or verification code is incorrect"
                    OldPwdError -> "The password is incorrect"
                    NewPwdPatternError -> "The request to change password failed. Please check to make sure your password meets the requirements and try again"
                    EmailPatternError -> "The request to log out failed. Please check your request and try again later"
                    RequestParaError -> "There is a problem with your request. Please try again later"
                    EmailUsedError -> "The email has been registered"
                    NeedToVerifyError -> "You need to verify your account first"
                    CreateMqttError -> "Failed to create MQTT credentials"
                    UserNotFindError -> "The user does not exist"
                    DeviceSnNotFindError -> "The device does not exist"
                    DeviceShareLimitError -> "The device share limit has been hit"
                }
            }
    }

    /**
     * Records the name together with the downstream bandwidth in kbps as text. The entry is added
     * only when the list is mutable at runtime, which the list built in getNetworkCapabilities is.
     */
    private fun makeNetLog(name: String, networkCapabilities: NetworkCapabilities, list: List<NetworkInfoLog>) {
        val log = NetworkInfoLog(name, "${networkCapabilities.getLinkDownstreamBandwidthKbps()}")
        if (list is MutableList) {
            list.add(log)
        }
    }

    fun getNetworkCapabilities(context: Context): String {
        // Walks every network, not just the active one, and collects at most one entry per
        // network.
        var result = mutableListOf<NetworkInfoLog>()
        val connectivityManager =
            context.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val allNetworks: Array<android.net.Network> = connectivityManager.getAllNetworks()

        for (network in allNetworks) {
            val networkCapabilities = connectivityManager.getNetworkCapabilities(network)

            // The INTERNET test is made on the capabilities' text form. A network with no
            // capabilities gives an empty string and is skipped.
            val str = networkCapabilities?.toString() ?: ""
            if (str.contains("INTERNET")) {
                // Cellular is tested first, then Wi-Fi, then Ethernet, so a network that reports
                // more than one of these is logged under the first match only.
                if (networkCapabilities?.hasTransport(android.net.NetworkCapabilities.TRANSPORT_CELLULAR) == true) {
                    makeNetLog("CELLULAR", networkCapabilities, result)
                }
                else if (networkCapabilities?.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI) == true) {
                    makeNetLog("WIFI", networkCapabilities, result)
                }
                else if (networkCapabilities?.hasTransport(android.net.NetworkCapabilities.TRANSPORT_ETHERNET) == true) {
                    makeNetLog("ETHERNET", networkCapabilities, result)
                }
            }
        }

        // Entries are joined with commas; when no network qualifies, the result is an empty
        // string.
        return result.joinToString(",")
    }

    @Throws(Exception::class)
    fun getIpAddress(context: Context?): String? {
        // A null context gives null. Otherwise the legacy activeNetworkInfo type decides how the
        // address is found, and any exception propagates to the caller.
        if (context == null) {
            return null
        }
        val manager = context.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        if (info != null && info.isConnected) {
            if (info.type == ConnectivityManager.TYPE_MOBILE) {
                // On mobile data every interface is scanned, and the first non-loopback IPv4
                // address in enumeration order is returned, whichever interface it belongs to.
                val en = NetworkInterface.getNetworkInterfaces()
                while (en.hasMoreElements()) {
                    val addresses = en.nextElement().inetAddresses
                    while (addresses.hasMoreElements()) {
                        val address = addresses.nextElement()
                        // 如果不是回环地址
                        if (!address.isLoopbackAddress) {
                            // 直接返回本地IP地址
                            if (address is Inet4Address) {
                                return address.hostAddress
                            }
                        }
                    }
                }
            } else if (info.type == ConnectivityManager.TYPE_WIFI) {
                // WifiManager is taken from the application context. The Wi-Fi address arrives as
                // an Int and is formatted by intIP2StringIP.
                val wifiManager =
                    context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val wifiInfo = wifiManager.connectionInfo
                return intIP2StringIP(wifiInfo.ipAddress)
            } else if (info.type == ConnectivityManager.TYPE_ETHERNET) {
                // For Ethernet no lookup is made and a fixed string is returned.
                return "0.0.0.0"
            }
        }
        // Reached when there is no connection, when the type is none of the three above, or when
        // the mobile scan finds no IPv4 address.
        return null
    }

    private fun intIP2StringIP(ip: Int): String {
        return (ip and 0xFF).toString() + "." +
                (ip shr 8 and 0xFF) + "." +
                (ip shr 16 and 0xFF) + "." +
                (ip shr 24 and 0xFF)
    }

    /**
     * Retrieve carrier operator.
     */
    fun getCarrierOperator(context: Context): String {

        // The SIM operator code is compared with fixed lists by exact string equality. An empty
        // code, a code in no list, or an exception all give "None".
        var telephonyManager = context.getSystemService(TELEPHONY_SERVICE) as TelephonyManager

        try {
            val operator = telephonyManager.simOperator
            operator?.let {
                var resultCarrier = "None"

                if (it.isNullOrEmpty())
                    return resultCarrier

                when (it) {
                    "46000", "46002", "46004", "46007", "46008" -> {
                        resultCarrier = "Mobile"
                    }
                    "46001", "46006", "46009" -> {
                        resultCarrier = "Unicom"
                    }
                    "46003", "46005", "460011" -> {
                        resultCarrier = "Telecom"
                    }
                    "46020"->{
                        resultCarrier = "Tietong"
                    }
                    else -> {
                        resultCarrier = "None"
                    }
                }
                return resultCarrier
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return "None"
    }

    fun getErrorCode(response: String?) : Int ?{
        // The code field is read through asString, so both {"code":1003} and {"code":"1003"} give
        // 1003.
        var code : Int? = null
        try {
            // A body that is not a JSON object throws IllegalStateException. That is caught, and
            // null is returned; so is any other failure, such as no body, a JSON null code or a
            // code that is not a number.
            val responseObject = JsonParser().parse(response).asJsonObject
            val codeString = responseObject.get("code")?.asString

            codeString?.let {
                code = it.toInt()
            }
        } catch (exp: IllegalStateException) {
            exp.printStackTrace()
        } catch (exp: JsonSyntaxException) {
            exp.printStackTrace()
        } catch (exp: Exception) {
            exp.printStackTrace()
        }
        return code
    }

    fun getErrorMsg(httpStatusCode: Int, response: String?): String {

        // The raw body is the starting message. A null response starts from a fixed fallback text
        // instead.
        var errorMessage = response ?: "未知异常"

        // The status codes listed here return fixed text at once, and the body is never parsed.
        // Any other status, including 200, goes on to the JSON step.
        when (httpStatusCode) {
            500 -> {
                errorMessage = "Something went wrong. Please try again later."
                return errorMessage
            }
            // 服务器忙
            503 -> {
                errorMessage = "服务器忙，请稍后重试"
                return errorMessage
            }
            // 网关请求超时
            504 -> {
                errorMessage = "网关请求超时，请稍后重试"
                return errorMessage
            }
            // 网关请求失败
            502 -> {
                errorMessage = "网关请求失败，请稍后重试"
                return errorMessage
            }
            403 -> {
                errorMessage = "请求被拒绝或找不到文件"
                return errorMessage
            }
            404 -> {
                errorMessage = "Something went wrong. Please try again later."
                return errorMessage
            }
            401 -> {
                errorMessage = "Something went wrong. Please try again later."
                return errorMessage
            }
        }

        try {
            // If the body is a JSON object with a message field, that field replaces the starting
            // text: status 400 with {"message":"Bad input"} returns "Bad input". A body that is
            // not an object, or has no message field, is returned as it is.
            val responseObject = JsonParser().parse(response).asJsonObject
            val message = responseObject.get("message")?.asString
            message?.let {
                errorMessage = it
            }
        } catch (exp: IllegalStateException) {
            exp.printStackTrace()
        } catch (exp: JsonSyntaxException) {
            exp.printStackTrace()
        } catch (exp: ClassCastException) {
            exp.printStackTrace()
        } catch (exp: Exception) {
        }
        return errorMessage
    }
}

/*
 * Collects compile-time string constants: APP_SP_NAME and the key names used with it. Because they
 * are const vals, each value is inlined where it is used. Every value must stay distinct, since
 * two constants sharing one string would name the same entry.
 */
package com.ximalaya.qiqi.android.constants

object SpConstants {
    const val APP_SP_NAME = "qiqi_sp"

    const val LOGIN_INFO = "login_info"
    const val LOGIN_INFO_SENTRY = "login_info_sentry"
    const val USER_ID = "user_id"
    const val EMAIL = "email"
    const val SENTRY_DSN = "sentry_dsn"

    //配对设备SN
    const val PAIR_SN = "pair_sn"

    //登录token

    const val JWT_TOKEN = "jwt_Token"

    //token 生成的时间
    const val JWT_TOKEN_DATE = "jwt_Token_date"

    //设备的版本信息
    const val DEVICE_VERSION_MAP = "device_version_map"

    //MQTT 配置
    const val MQTT_BEAN = "mqtt_bean"

    //设备唯一id string
    const val DEVICE_ID = "device_id"

    const val NEED_CHECK_NOTIFICATION = "need_check_notification"

    //设备构建信息
    const val DEVICE_BUILD_INFO = "device_build_info"

    //隐私政策
    const val POLICY = "policy"
}

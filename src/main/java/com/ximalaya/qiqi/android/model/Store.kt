/*
 * Keeps the app's small settings and flags, mostly in shared preferences through the
 * UtilSharedPreference property delegate, plus a few values in MMKV and two held only in memory.
 * Each getter and setter builds its own local delegate with the same key and default, so no value
 * is held in a field of Store, and the getter and setter must agree on both. Object values such as
 * login info, the download record, device build info and country are stored as Gson JSON strings,
 * and an empty string means absent. Login holds account and policy data, Config holds switches and
 * dialog bookkeeping, and Player keeps play order in MMKV.
 */
package com.ximalaya.qiqi.android.model

import com.talreto.common.android.lib.util.UtilGson
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilSharedPreference
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.model.info.Country
import com.ximalaya.qiqi.android.tool.DisplayMode
import com.ximalaya.qiqi.android.tool.update.DownloadSuccessConfigData
import com.ximalaya.ting.android.opensdk.util.MmkvCommonUtil
import com.ximalaya.ting.kid.data.model.account.Account

import account2.AccountManager
import account2.GlobalMMKV

object Store {

    /**
     * The book id is appended straight to the key, so each book has its own flag; for id "7" the
     * key is recommend_book_dialog_show7. The result stays false until recommendBookDialogShowed
     * has been called with the same id.
     */
    fun recommendBookDialogIsShowed(bookId: String): Boolean {
        val show by UtilSharedPreference("recommend_book_dialog_show$bookId", false)
        return show
    }

    /**
     * Assigning to the local delegated variable is what writes true under the per-book key.
     * Nothing here resets the flag to false.
     */
    fun recommendBookDialogShowed(bookId: String) {
        var show by UtilSharedPreference("recommend_book_dialog_show$bookId", false)
        show = true
    }

    /**
     * Account and policy values tied to login, partly cleared by cleanAll.
     */
    object Login {
        var basicInfo: Account.BasicInfo?
            get() {
                // The account info is stored as one JSON string, and an empty string is read as no
                // account info.
                val loginInfoString by UtilSharedPreference("login_info", "")
                return if (loginInfoString.isNotEmpty()) {
                    UtilGson.fromJson(
                        loginInfoString,
                        Account.BasicInfo::class.java
                    )
                } else {
                    null
                }
            }
            set(info) {
                var loginInfoString by UtilSharedPreference("login_info", "")
                UtilLog.d(
                    "Store.loginInfo",
                    "------loginInfo set before " + loginInfoString + "  "
                )
                // orEmpty turns a null result from toJson into the empty string, which the getter
                // reads back as null.
                loginInfoString = UtilGson.toJson(info).orEmpty()
                UtilLog.d("Store.loginInfo", "------loginInfo set after " + loginInfoString)
            }

        /**
         * A null assignment stores "" and the getter then returns "", not null, because the
         * delegate's default is a non-null string.
         */
        var email: String?
            get() {
                val email by UtilSharedPreference("email", "")
                return email
            }
            set(value) {
                var email by UtilSharedPreference("email", "")
                email = value.orEmpty()
                UtilLog.d("Store.policy", "------set email " + email)
            }

        var appPolicyVersion: String?
            get() {
                val policy by UtilSharedPreference("policy_app_version", "")
                return policy
            }
            set(value) {
                var policy by UtilSharedPreference("policy_app_version", "")
                policy = value.orEmpty()
                UtilLog.d("Store.policy", "------set policy " + policy)
            }

        /**
         * Only an explicit true is stored as true. Null and false both store false, so the getter
         * never tells "not asked yet" apart from "declined".
         */
        var agreePolicy: Boolean?
            get() {
                val agreePolicy by UtilSharedPreference("policy", false)
                return agreePolicy
            }
            set(value) {
                var agreePolicy by UtilSharedPreference("policy", false)
                agreePolicy = value == true
                UtilLog.d("Store.agreePolicy", "------set agreePolicy " + agreePolicy)
            }


        /**
         * -1 means no token date has been stored yet. The getter logs the value on every read.
         */
        var jwtTokenDate: Long
            get() {
                val jwtTokenDate by UtilSharedPreference("jwt_Token_date", -1L)
                UtilLog.d("jwtToken date ${jwtTokenDate}")
                return jwtTokenDate
            }
            set(value) {
                var jwtTokenDate by UtilSharedPreference("jwt_Token_date", -1L)
                jwtTokenDate = value
                UtilLog.d("Store.Login", "------set jwtToken " + jwtTokenDate)
            }

        /**
         * Only email and basicInfo are reset here. jwtTokenDate, appPolicyVersion and agreePolicy
         * keep their stored values.
         */
        fun cleanAll() {
            UtilLog.d("Store.Login", "------cleanAll")
            email = null
            basicInfo = null
        }
    }

    /**
     * App-wide switches, cached URLs and show-once or timing flags for dialogs, each under its own
     * fixed key.
     */
    object Config {
        /**
         * The local delegate is named firstLoad but is bound to the h5_url_cache key. An unset
         * cache reads as "".
         */
        var h5UrlCache: String
            get() {
                val firstLoad by UtilSharedPreference("h5_url_cache", "")
                return firstLoad
            }
            set(value) {
                var firstLoad by UtilSharedPreference("h5_url_cache", "")
                firstLoad = value
            }

        var logisticsFlagName: String
            get() {
                val name by UtilSharedPreference("logistics_flag_name", "")
                return name
            }
            set(value) {
                var name by UtilSharedPreference("logistics_flag_name", "")
                name = value
                UtilLog.d("Store", "------set versionCode " + name)
            }

        // the key is prefixed with the current account id
        var curHuiBenVersion: Int
            get() {
                // The account id is read again on every access, so switching accounts switches the
                // key. With id 42 the key is 42_cur_huiBen_version. With no current account the
                // null id becomes the text "null", so all signed-out use shares
                // null_cur_huiBen_version. The default of -1 means no version is recorded.
                val curVersion by UtilSharedPreference(
                    "${AccountManager.getInstance().getCurrentAccount()?.id}_cur_huiBen_version",
                    -1
                )
                return curVersion
            }
            set(value) {
                // The setter must build the key the same way as the getter, or the value written
                // would not be the one read back.
                var curVersion by
                    UtilSharedPreference("${AccountManager.getInstance().getCurrentAccount()?.id}_cur_huiBen_version", -1)
                curVersion = value
                UtilLog.d("Store", "------set curVersion " + curVersion)
            }

        /**
         * The download record is kept as JSON. An empty string, or a null turned into one by
         * orEmpty, reads back as null.
         */
        var lastDownloadSuccessTimestamp: DownloadSuccessConfigData?
            get() {
                val configData by UtilSharedPreference("last_download_apk_success_time", "")
                return if (configData.isNotEmpty()) {
                    UtilGson.fromJson(
                        configData,
                        DownloadSuccessConfigData::class.java
                    )
                } else {
                    null
                }
            }
            set(value) {
                var configData by UtilSharedPreference("last_download_apk_success_time", "")
                configData = UtilGson.toJson(value).orEmpty()
                UtilLog.d("Store", "----lastDownloadSuccessTimestamp $configData")
            }

        // Set when the user puts off the update that the check-update dialog offers.
        var checkCancel: Boolean
            get() {
                val checkCancel by UtilSharedPreference("check_update_cancel", false)
                return checkCancel
            }
            set(value) {
                var checkCancel by UtilSharedPreference("check_update_cancel", false)
                checkCancel = value
            }

        /**
         * "0" is both the default and what a null assignment stores, so the getter returns "0"
         * rather than null when no version was recorded.
         */
        var lastCheckVersion: String?
            get() {
                val lastCheckVersion by UtilSharedPreference("last_update_check_version", "0")
                return lastCheckVersion
            }
            set(value) {
                var lastCheckVersion by UtilSharedPreference("last_update_check_version", "0")
                lastCheckVersion = value ?: "0"
                UtilLog.d("Store.lastCheckVersion ", "----set lastCheckVersion " + lastCheckVersion)
            }

        /**
         * Device build info round-trips as JSON in the same way as the login info, with an empty
         * string for absent.
         */
        var deviceBuildInfo: DeviceBuildInfo?
            get() {
                val infoString by UtilSharedPreference("device_build_info", "")
                return if (infoString.isNotEmpty()) {
                    UtilGson.fromJson(
                        infoString,
                        DeviceBuildInfo::class.java
                    )
                } else {
                    null
                }
            }
            set(value) {
                var infoString by UtilSharedPreference("device_build_info", "")
                infoString = UtilGson.toJson(value).orEmpty()
                UtilLog.d(
                    "Store.Login ",
                    "----deviceBuildInfo " + infoString
                )
            }

        /**
         * The last country used at login is stored as JSON. An empty string reads as null.
         */
        var countryInfo: Country?
            get() {
                val countryInfo by UtilSharedPreference("last_login_country_info", "")
                return if (countryInfo.isNotEmpty()) {
                    UtilGson.fromJson(countryInfo, Country::class.java)
                } else {
                    null
                }
            }
            set(value) {
                var countryInfo by UtilSharedPreference("last_login_country_info", "")
                countryInfo = UtilGson.toJson(value).orEmpty()
                UtilLog.d(
                    "Store",
                    "----countryInfo " + countryInfo
                )
            }

        /**
         * The default comes from DisplayMode.getMode() and is evaluated again on every access. An
         * unset value therefore follows whatever that call returns at read time, and a null
         * assignment stores the mode current at that moment.
         */
        var envConfig: Int?
            get() {
                val envConfig by UtilSharedPreference("env_config", DisplayMode.getMode())
                return envConfig
            }
            set(value) {
                var envConfig by UtilSharedPreference("env_config", DisplayMode.getMode())
                envConfig = value ?: DisplayMode.getMode()
                UtilLog.d(
                    "Store.envConfig",
                    "------set envConfig " + envConfig
                )
            }

        var hasShowAddTeacher: Boolean
            get() {
                val addTeacher by UtilSharedPreference("break_through_has_show_add_teacher", false)
                return addTeacher
            }
            set(value) {
                var addTeacher by
                    UtilSharedPreference("break_through_has_show_add_teacher", false)
                addTeacher = value
                UtilLog.d(
                    "Store",
                    "------set addTeacher " + addTeacher
                )
            }

        /**
         * The local name beo is reused here, but this property is bound to add_teacher_close, not
         * to the blue eye key.
         */
        var addTeacherClose: Boolean
            get() {
                val beo by UtilSharedPreference("add_teacher_close", false)
                return beo
            }
            set(value) {
                var beo by UtilSharedPreference("add_teacher_close", false)
                beo = value
                UtilLog.d(
                    "Store",
                    "------set beo " + beo
                )
            }

        var clickInvite: Boolean
            get() {
                val click by UtilSharedPreference("click_invite", false)
                return click
            }
            set(value) {
                var click by UtilSharedPreference("click_invite", false)
                click = value
                UtilLog.d(
                    "Store",
                    "------set clickInvite " + click
                )
            }

        /**
         * This defaults to true, so the notification dialog counts as open until false is written.
         */
        var notificationOpen: Boolean
            get() {
                val open by UtilSharedPreference("notification_dialog_open", true)
                return open
            }
            set(value) {
                var open by UtilSharedPreference("notification_dialog_open", true)
                open = value
                UtilLog.d(
                    "Store",
                    "------set open " + open
                )
            }
        var apmStartupVersion: String?
            get() {
                val version by UtilSharedPreference("apm_startup_version", "")
                return version
            }
            set(value) {
                var version by UtilSharedPreference("apm_startup_version", "")
                version = value.orEmpty()
                UtilLog.d(
                    "Store.Login ",
                    "----apmStartupVersion ${version}"
                )
            }

        /**
         * Both dialog times default to 0, which the getters return when nothing has been stored.
         */
        var operationDialogShowedTime: Long
            get() {
                val time by UtilSharedPreference("homepage_operation_dialog", 0L)
                return time
            }
            set(value) {
                var time by UtilSharedPreference("homepage_operation_dialog", 0L)
                time = value
                UtilLog.d(
                    "Store",
                    "------set operationDialogShowedTime " + time
                )
            }

        var operationDialogNextShowTime: Long
            get() {
                val time by UtilSharedPreference("homepage_operation_dialog_next_show_time", 0L)
                return time
            }
            set(value) {
                var time by UtilSharedPreference("homepage_operation_dialog_next_show_time", 0L)
                time = value
            }

        /**
         * The recommendation switch defaults to on.
         */
        var recommendSettingSwitch: Boolean
            get() {
                val switcher by UtilSharedPreference("recommend_switch", true)
                return switcher
            }
            set(value) {
                var switcher by UtilSharedPreference("recommend_switch", true)
                switcher = value
                UtilLog.d(
                    "Store",
                    "------set switcher " + switcher
                )
            }

        var studyGuidanceShowed: Boolean
            get() {
                val studyGuidanceShowed by UtilSharedPreference("study_guidance_showed", false)
                return studyGuidanceShowed
            }
            set(value) {
                var studyGuidanceShowed by UtilSharedPreference("study_guidance_showed", false)
                studyGuidanceShowed = value
                UtilLog.d(
                    "Store",
                    "------set studyGuidanceShowed " + studyGuidanceShowed
                )
            }

        /**
         * This defaults to true, so the notification check counts as needed until false is
         * written.
         */
        var needCheckNotification: Boolean
            get() {
                val check by UtilSharedPreference("need_check_notification", true)
                return check
            }
            set(value) {
                var check by
                    UtilSharedPreference("need_check_notification", true)
                check = value
                UtilLog.d(
                    "Store.Config",
                    "----needCheckNotification ${check}"
                )
            }

        var xLogReportSwitch: Boolean
            get() {
                val swt by UtilSharedPreference("xlog_single_config", false)
                return swt
            }
            set(value) {
                var swt by UtilSharedPreference("xlog_single_config", false)
                swt = value
                UtilLog.d(
                    "Store",
                    "------set single " + swt
                )
            }

        // stored both in the shared preference and in the global MMKV, which takes precedence when present
        var blueEyeOpen: Boolean
            get() {
                // The preference value is read first and passed as MMKV's fallback. If
                // GlobalMMKV.mmkv is null, or has no entry, the preference value is returned. For
                // example, with the preference true and no MMKV entry the result is true.
                val beo by
                    UtilSharedPreference("blue_eye_open", false)
                return (GlobalMMKV.mmkv
                    ?.getBoolean("blue_eye_open", beo)
                    ?: beo)
            }
            set(value) {
                var beo by
                    UtilSharedPreference("blue_eye_open", false)
                // The setter writes both stores with the same value, which keeps the preference
                // copy ready as the fallback whenever MMKV is unavailable.
                beo = value
                GlobalMMKV.mmkv?.putBoolean("blue_eye_open", value)
                UtilLog.d(
                    "Store",
                    "------set beo " + beo
                )
            }

        /**
         * This uses the same two-store pattern as blueEyeOpen under the sit_posture_open key: MMKV
         * wins when present, and the preference is both the fallback and a second copy written by
         * the setter.
         */
        var sitPostureSwitch: Boolean
            get() {
                val sitPostureSwitch by UtilSharedPreference("sit_posture_open", false)
                return (GlobalMMKV.mmkv
                    ?.getBoolean("sit_posture_open", sitPostureSwitch)
                    ?: sitPostureSwitch)
            }
            set(value) {
                var sitPostureSwitch by UtilSharedPreference("sit_posture_open", false)
                sitPostureSwitch = value
                GlobalMMKV.mmkv?.putBoolean("sit_posture_open", value)
                UtilLog.d(
                    "Store",
                    "------set sitPostureSwitch " + sitPostureSwitch
                )
            }

        /**
         * The getter logs each read. The type is nullable, but the delegate's Boolean default
         * means the getter returns false rather than null when nothing is stored.
         */
        var logSwitch: Boolean?
            get() {
                val logSwitch by UtilSharedPreference("log_config", false)
                UtilLog.d(
                    "Store.logSwitch",
                    "------get logSwitch " + logSwitch
                )
                return logSwitch
            }
            set(value) {
                var logSwitch by UtilSharedPreference("log_config", false)
                // A null assignment is stored as false, so only an explicit true turns logging on.
                logSwitch = value == true
                UtilLog.d("Store.logSwitch", "------set logSwitch " + logSwitch)
            }
    }

    object Notification {
        /**
         * This is a plain field, not persisted, so it starts at 0 in every new process.
         */
        var count = 0
    }

    object Player {
        /**
         * Any stored value other than exactly "ASC" counts as descending. A missing key, or a null
         * MMKV instance, also gives false.
         */
        fun isOrderAsc(): Boolean {
            val mmkv = MmkvCommonUtil.getInstance(MainApplication.getContext())
            val orderAsc = mmkv?.getString("player_play_order")
            return orderAsc == "ASC"
        }

        /**
         * The order flips by reading the current value and writing its opposite. When nothing is
         * stored, isOrderAsc is false, so the first toggle writes "ASC". If getInstance returns
         * null, the safe call skips the write and the order stays unchanged.
         */
        fun togglePlayOrder() {
            if (isOrderAsc())
                MmkvCommonUtil.getInstance(MainApplication.getContext())?.saveString("player_play_order", "DESC")
            else
                MmkvCommonUtil.getInstance(MainApplication.getContext())?.saveString("player_play_order", "ASC")
        }
    }


    object Doorbell {
        /**
         * The token is held in memory only and is null in each new process until something assigns
         * it.
         */
        var deviceToken: String? = null
    }

}

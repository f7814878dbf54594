/*
 * Backs the lesson settings screen by running one network request per method and handing the
 * result to the caller's callbacks, and sometimes to a LiveData or a field. Each request goes
 * through NetworkApi, then attemptGetResponseBody and composeForApi, and its subscription is added
 * to compositeDisposable so that onCleared can drop any requests still pending. In most methods a
 * null data body counts as failure and goes to onError. The read-difficulty state is shared
 * between methods: queryCurrentDifficultSetting fills currentDifficultSetting, and
 * markCurrentDifficulty reads it. Until that query has landed, the first list item is marked as
 * checked.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilToast
import com.talreto.common.android.lib.util.addTo
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.CustomerServiceInfo
import com.ximalaya.qiqi.android.model.info.LessonSettingRetBean
import com.ximalaya.qiqi.android.model.info.ReadDifficultBean
import com.ximalaya.qiqi.android.model.info.UserSettingsInfo
import com.ximalaya.qiqi.android.network.NetworkApi
import io.reactivex.disposables.CompositeDisposable

class LessonSettingViewModel : ViewModel() {

    companion object {
        private const val TAG = "LessonSettingViewModel"
    }

    /**
     * Gathers every request subscription made below so that onCleared can dispose of them all at
     * once.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Stays null until queryCustomerServiceInfo succeeds, and keeps the last good value after
     * later failures.
     */
    var customerServiceInfo: CustomerServiceInfo? = null
    /**
     * Starts as null, which markCurrentDifficulty treats as "no choice yet". It is written only
     * through postValue in queryCurrentDifficultSetting.
     */
    var currentDifficultSetting = MutableLiveData<ReadDifficultBean?>(null)
    /**
     * Replaced as a whole (cleared, then refilled) on each successful list query, so entries from
     * an earlier response never linger.
     */
    val difficultSettingList = mutableListOf<ReadDifficultBean>()
    /**
     * Has no initial value. An error sets it to null, so observers must handle null.
     */
    val unlockModeSettings = MutableLiveData<UserSettingsInfo>()

    /**
     * 根据用户订单拉取用户信息
     */
    fun deduceUserByOrder(onSuccess: () -> Unit = {}, onError: () -> Unit = {}) {
        NetworkApi.fetchUserStatus()
            .attemptGetResponseBody()
            .composeForApi()
            .doOnNext {
                if ((it.data) != null) {
                    // The user status goes into StoreManager's shared holder rather than this view
                    // model, and onSuccess fires only after that store is updated.
                    StoreManager.deduceUserByOrderRet().setValue(it.data!!)
                    onSuccess.invoke()
                } else onError.invoke()
            }
            .doOnError {
                UtilLog.e(TAG, "----onError $it")
                onError.invoke()
            }
            .doOnSubscribe { it.addTo(compositeDisposable) }
            .subscribe()
    }

    fun getLessonUnlockModeSettings() {
        NetworkApi.fetchUserSettings()
            .attemptGetResponseBody()
            .composeForApi()
            .doOnNext {
                // Unlike the other queries, a null data body is set as is rather than treated as
                // failure.
                unlockModeSettings.setValue(it.data)
            }
            .doOnError {
                UtilLog.e(TAG, "getLessonUnlockModeSettings $it")
                unlockModeSettings.setValue(null)
            }
            .doOnSubscribe { it.addTo(compositeDisposable) }
            .subscribe()
    }

    /**
     * 完成每一个朗读难度的选中态
     */
    fun markCurrentDifficulty(list: List<ReadDifficultBean>): List<ReadDifficultBean> {
        // Changes the check flag on the given items in place and returns those same objects. With
        // no current setting, [A, B, C] gives A checked and B, C unchecked. With a current
        // quotaValue of "2", every item whose quotaValue equals "2" is checked, so zero or several
        // items may end up checked.
        return list.map {
            val cds = currentDifficultSetting.value
            // indexOf finds the first equal element, so an item equal to the first one is checked
            // as well.
            if (cds == null) it.check = list.indexOf(it) == 0
            else it.check = it.quotaValue.equals(cds.quotaValue)
            it
        }
    }

    /**
     * 查询当前的朗读难度
     * @param onError 获取值失败回调
     * @param onSuccess 请求完毕回调
     */
    fun queryCurrentDifficultSetting(
        onError: () -> Unit = {},
        onSuccess: (ReadDifficultBean) -> Unit = {}
    ) {
        NetworkApi.fetchReadDifficulty()
            .attemptGetResponseBody()
            .composeForApi()
            .doOnNext {
                if ((it.data) != null) {
                    // postValue applies the value later on the main thread. Because of this,
                    // currentDifficultSetting.value may still be old when onSuccess runs, and the
                    // callback gets the bean directly.
                    currentDifficultSetting.postValue(it.data)
                    onSuccess.invoke(it.data!!)
                } else onError.invoke()
            }
            .doOnError {
                UtilLog.e(TAG, "----onError $it")
                onError.invoke()
            }
            .doOnSubscribe { it.addTo(compositeDisposable) }
            .subscribe()
    }

    /**
     * 查询客服信息
     * @param onError 获取值失败回调
     * @param onSuccess 请求完毕回调
     */
    fun queryCustomerServiceInfo(
        onError: () -> Unit = {},
        onSuccess: (CustomerServiceInfo) -> Unit = {}
    ) {
        NetworkApi.fetchCustomerService()
            .attemptGetResponseBody()
            .composeForApi()
            .doOnNext {
                if ((it.data) != null) {
                    customerServiceInfo = it.data
                    onSuccess.invoke(it.data!!)
                } else onError.invoke()
            }
            .doOnError {
                UtilLog.e(TAG, "----onError $it")
                onError.invoke()
            }
            .doOnSubscribe { it.addTo(compositeDisposable) }
            .subscribe()
    }

    /**
     * 查询朗读难度选择列表
     * @param onError 获取值失败回调
     * @param onSuccess 请求完毕回调
     */
    fun queryDifficultSettingList(
        onError: () -> Unit = {},
        onSuccess: (List<ReadDifficultBean>) -> Unit = {}
    ) {
        NetworkApi.fetchReadDifficultyList()
            .attemptGetResponseBody()
            .composeForApi()
            .doOnNext {
                if (it.data != null) {
                    difficultSettingList.clear()
                    // it.data is read again after the null check. This works because each read
                    // returns the same response field.
                    difficultSettingList.addAll(it.data!!)
                    onSuccess.invoke(it.data!!)
                } else onError.invoke()
            }
            .doOnError {
                UtilLog.e(TAG, "----onError $it")
                onError.invoke()
            }
            .doOnSubscribe { it.addTo(compositeDisposable) }
            .subscribe()
    }

    /**
     * 查询用户课程相关设置
     */
    fun queryLessonSetting(onError: () -> Unit = {}, onSuccess: (LessonSettingRetBean) -> Unit = {}) {
        // Nothing is cached here; the settings reach the caller only through onSuccess.
        NetworkApi.fetchLessonSetting()
            .attemptGetResponseBody()
            .composeForApi()
            .doOnNext {
                if (it.data != null) {
                    onSuccess(it.data!!)
                } else onError()
            }
            .doOnError {
                UtilLog.e(TAG, "----onError $it")
                onError()
            }
            .doOnSubscribe { it.addTo(compositeDisposable) }
            .subscribe()
    }

    /**
     * 上报用户的强制朗读状态
     */
    fun reportLessonSetting(
        state: Int,
        onError: () -> Unit = {},
        onPreExecute: () -> Unit = {},
        onSuccess: (result: Boolean) -> Unit = {}
    ) {
        NetworkApi.updateForceRead(state)
            .attemptGetResponseBody()
            .composeForApi(
                doOnSubscribe = {
                    onPreExecute.invoke()
                }
            )
            .doOnNext {
                // The Boolean compares the server's isForceRead string with the requested state.
                // For example, state 1 against "1" gives true, and against "0" gives false. A
                // mismatch is still a success call, not onError.
                if(it.data != null) onSuccess(it.data!!.isForceRead == state.toString())
                else onError.invoke()
            }
            .doOnError {
                UtilLog.e(TAG, "----onError $it")
                onError.invoke()
            }
            .doOnSubscribe { it.addTo(compositeDisposable) }
            .subscribe()
    }

    /**
     * 选中或更新朗读难度设置
     * @param quotaValue 要更新到的字符串值
     */
    fun updateDifficultSetting(quotaValue: String, onError: () -> Unit, onSuccess: (Boolean) -> Unit) {
        NetworkApi.checkQuota(quotaValue)
            .attemptGetResponseBody()
            .composeForApi()
            .doOnNext {
                // The server's Boolean is passed on unchanged. Neither currentDifficultSetting nor
                // difficultSettingList is refreshed here, so the caller must query again to see
                // the new choice.
                if(it.data != null) onSuccess(it.data!!)
                else onError()
            }
            .doOnError {
                UtilLog.e(TAG, "----onError $it")
                onError()
            }
            .doOnSubscribe { it.addTo(compositeDisposable) }
            .subscribe()
    }

    /**
     * 选中或更新课程解锁模式设置
     */
    fun updateLessonLockModeSettings(
        isOpen: Boolean,
        onSuccess: () -> Unit = {},
        onError: () -> Unit = {}
    ) {
        NetworkApi.updateOpenSetting(isOpen)
            .attemptGetResponseBody()
            .composeForApi()
            .doOnNext {
                // Success is judged by ret being "0", not by data. Any other ret shows the
                // submit-fail toast and then calls onError, and unlockModeSettings is left
                // unchanged in both cases.
                if (it.ret != "0") {
                    UtilToast.showSafe(
                        UtilResource.getString(R.string.submit_fail),
                        MainApplication.context
                    )
                    onError()
                } else {
                    onSuccess.invoke()
                }
            }
            .doOnError {
                // This is logged at debug level, unlike the other methods. The user sees the same
                // toast as for a non-zero ret.
                UtilLog.d(TAG, "updateLessonLockModeSettings $it")
                UtilToast.showSafe(UtilResource.getString(R.string.submit_fail), MainApplication.context)
                onError.invoke()
            }
            .doOnSubscribe { it.addTo(compositeDisposable) }
            .subscribe()
    }

    public override fun onCleared() {
        super.onCleared()
        // clear disposes of every pending request, so no callback above fires after the view model
        // is cleared.
        compositeDisposable.clear()
    }
}

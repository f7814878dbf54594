/*
 * Holds the account-choice state (login type, account data, selected index) and runs the
 * switch-user request. Every subscription goes into a composite that onCleared disposes, so a
 * pending request is dropped once the owner is gone. The caller learns the outcome only through
 * the three callbacks.
 */
package com.ximalaya.qiqi.android.container.usercenter.login

import androidx.lifecycle.ViewModel
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.addTo
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.ximalaya.qiqi.android.model.info.QueryUserListRet
import com.ximalaya.qiqi.android.network.NetworkApi
import io.reactivex.disposables.CompositeDisposable

class DoubleAccountViewModel : ViewModel() {

    // 负责处理登陆时的账户数据
    var accountData: QueryUserListRet? = null

    // 登陆的类型
    var loginType: Int = 6

    private val disposables = CompositeDisposable()

    /**
     * 当前选择的用户的下标
     */
    var selectedIndex = -1

    companion object {}

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    /**
     * onPre runs through composeForApi when the request starts. onSuccess runs only when
     * data.status is true. Any other body, including null data, and any stream error both call
     * onError. The empty subscribe consumers are enough because doOnNext and doOnError already
     * handle the results, and passing an error consumer keeps RxJava from treating an error as
     * unhandled.
     */
    fun changeUser(
        fromUserId: String, toUserId: String,
        onPre: () -> Unit, onSuccess: () -> Unit, onError: () -> Unit
    ) {
        NetworkApi.switchUser(fromUserId, toUserId)
            .attemptGetResponseBody()
            .composeForApi { onPre() }
            .doOnNext {
                UtilLog.d("DoubleAccountViewModel", "-----changeUser ${it}")

                if (it.data?.status == true) {
                    onSuccess()
                    return@doOnNext
                }

                onError()
            }
            .doOnError {
                UtilLog.e("DoubleAccountViewModel", it)
                onError()
            }
            .doOnSubscribe { it.addTo(disposables) }
            .subscribe({}, {})
    }
}

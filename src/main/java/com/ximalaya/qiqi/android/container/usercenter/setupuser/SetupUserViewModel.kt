package com.ximalaya.qiqi.android.container.usercenter.setupuser

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.JsonObject
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.addTo
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.ximalaya.qiqi.android.container.navigation.extend.land.UrlParamBuilder
import com.ximalaya.qiqi.android.container.userCenter.UserInfoConsumer
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.CourseConfigBean
import com.ximalaya.qiqi.android.model.info.CourseTradeOrderBean
import com.ximalaya.qiqi.android.model.info.UserStatusInfo
import com.ximalaya.qiqi.android.network.CommonServices
import com.ximalaya.qiqi.android.network.NetworkApi
import com.ximalaya.qiqi.android.repository.UserInfoRepository

class SetupUserViewModel : ViewModel() {
  private val disposables = io.reactivex.disposables.CompositeDisposable()

  private val gender = MutableLiveData<String>()
  private val nickname = MutableLiveData<String>()
  private val birthday = MutableLiveData<String>()
  private val source = MutableLiveData<String>()
  private val currentStep = MutableLiveData<String>()
  private var courseConfig: CourseConfigBean? = null

  /** "boy" or "girl". */
  fun gender(): LiveData<String> = gender

  fun setGender(value: String) {
    gender.value = value
  }

  fun setNickname(value: String) {
    nickname.value = value
  }

  /** "yyyy-MM-dd", as the birthday picker gives it. */
  fun birthday(): LiveData<String> = birthday

  fun setBirthday(value: String) {
    birthday.value = value
  }

  /** Where the set-up was opened from ("2": the user info page was shown before). */
  fun setSource(value: String) {
    source.value = value
  }

  /** The step of the first-meeting flow the page on screen stands for. */
  fun setCurrentStep(step: String) {
    currentStep.value = step
  }

  /** Reports the guide step the signed-in user has reached. */
  fun updateStep(step: String) {
    val uid = CommonServices.currentAccount()?.uid() ?: return
    NetworkApi.reportStudyGuidance(uid.toString(), step)
      .attemptGetResponseBody()
      .composeForApi()
      .doOnError { UtilLog.e(TAG, it) }
      .doOnSubscribe { it.addTo(disposables) }.subscribe({}, {})
  }

  /**
   * Sends the answers given so far (gender, name, birthday; unanswered ones are left out) and
   * reloads the stored profile. With [finish] the set-up then goes on as after a skip.
   */
  fun uploadUserInfo(finish: Boolean, activity: Activity?) {
    uploadNickname(finish, activity, {}, {})
  }

  /** As [uploadUserInfo], then [onSuccess] or [onError] by the answer. */
  fun uploadNickname(finish: Boolean, activity: Activity?, onSuccess: () -> Unit, onError: () -> Unit) {
    NetworkApi.updateBabyProfile(nickname = nickname.value, userSex = gender.value, birthday = birthday.value)
      .attemptGetResponseBody()
      .flatMap { UserInfoRepository.getUserInfo() }
      .composeForApi()
      .doOnNext {
        UserInfoConsumer.saveUserInfo(it)
        onSuccess()
        if (finish) {
          (activity as? SetupUserActivity)?.checkUserInfo()
        }
      }.doOnError {
        UtilLog.e(TAG, it)
        onError()
      }
      .doOnSubscribe { it.addTo(disposables) }.subscribe({}, {})
  }

  /**
   * Learns from the user's orders whether any class (camp) was bought: sets StoreManager.hasClasses
   * and the order status, then calls [onSuccess]; [onError] when it can't be known.
   */
  fun loadClasses(onSuccess: () -> Unit, onError: () -> Unit) {
    NetworkApi.fetchUserStatus()
      .attemptGetResponseBody()
      .composeForApi()
      .doOnNext {
        val status = it.data
        if (status == null) {
          onError()
          return@doOnNext
        }
        StoreManager.deduceUserByOrderRet().value = status
        StoreManager.hasClasses().value = listOf(
          status.hasBuyOldCamp, status.hasBuyNewCamp, status.hasBuyThreeCamp, status.hasBuyFourCamp
        ).any { b -> b == true }
        onSuccess()
      }.doOnError {
        UtilLog.e(TAG, it)
        onError()
      }
      .doOnSubscribe { it.addTo(disposables) }.subscribe({}, {})
  }

  /** What the server deduced from the user's orders, once loaded. */
  fun userStatusInfo(): UserStatusInfo? = StoreManager.deduceUserByOrderRet().value

  /** Loads the recommended course; [success] gets it when the answer has one. */
  fun fetchCourseConfig(doOnStart: () -> Unit, doOnEnd: () -> Unit, success: (CourseConfigBean) -> Unit) {
    NetworkApi.fetchCourseConfig()
      .attemptGetResponseBody()
      .composeForApi { doOnStart() }
      .doOnNext {
        it.data?.let { config ->
          courseConfig = config
          success(config)
        }
      }.doOnError { UtilLog.e(TAG, it) }
      .doFinally { doOnEnd() }
      .doOnSubscribe { it.addTo(disposables) }.subscribe({}, {})
  }

  /**
   * Places an order for the loaded course. [fail] gets the order's error code ("" when the request
   * itself failed); [success] gets the order.
   */
  fun createTradeOrder(loading: () -> Unit, fail: (String) -> Unit, success: (CourseTradeOrderBean) -> Unit) {
    val config = courseConfig
    val body = JsonObject().apply {
      addProperty("campID", config?.campID)
      addProperty("albumID", config?.albumID)
      addProperty("promoID", config?.promoID)
      addProperty("channelLv1", config?.channelLv1)
      addProperty("channelLv2", config?.channelLv2)
    }
    NetworkApi.getApiService().createTradeOrder(body = body)
      .attemptGetResponseBody()
      .composeForApi { loading() }
      .doOnNext {
        val order = it.data
        val code = order?.orderResponseDto?.code
        if (order == null || (code != null && code != 0)) {
          fail(code?.toString() ?: "")
        } else {
          success(order)
        }
      }.doOnError {
        UtilLog.e(TAG, it)
        fail("")
      }
      .doOnSubscribe { it.addTo(disposables) }.subscribe({}, {})
  }

  /** Asks whether the order for [albumID] is done: [httpSuccess] only when it is. */
  fun queryOrderStatus(albumID: Long?, httpSuccess: () -> Unit, httpFail: () -> Unit) {
    NetworkApi.getApiService().queryOrderStatus(albumId = albumID)
      .attemptGetResponseBody()
      .composeForApi()
      .doOnNext {
        if (it.data?.orderStatus == true) {
          httpSuccess()
        }
      }.doOnError {
        UtilLog.e(TAG, it)
        httpFail()
      }
      .doOnSubscribe { it.addTo(disposables) }.subscribe({}, {})
  }

  /** The guide page address with who opened it: [source], the camp and the user. */
  fun buildGuideUrl(url: String, source: String, campID: String, userID: Long?): String =
    UrlParamBuilder.appendParams(url, mapOf("source" to source, "campId" to campID, "uid" to (userID?.toString() ?: "")))


  /**
   * Requests the A/B test group for [testingCode]; calls [onSuccess] when a group is returned, else [onError].
   */
  fun userAbTesting(testingCode: String, onSuccess: () -> Unit = {}, onError: () -> Unit = {}) {
    // The subscription is added to disposables so onCleared can release it with the view model.
    NetworkApi.fetchAbTestGroup(testingCode)
      .attemptGetResponseBody()
      .composeForApi()
      .doOnNext {
        // A response with null data is treated as a failure, so onError covers both an empty
        // result and a stream error.
        if (it.data != null) {
          onSuccess()
        } else {
          onError()
        }
      }.doOnError {
        UtilLog.e(TAG, it)
        onError()
      }
      .doOnSubscribe { it.addTo(disposables) }.subscribe({}, {})
  }

  override fun onCleared() {
    super.onCleared()
    disposables.dispose()
  }

  companion object {
    private const val TAG = "SetupUserViewModel"
  }
}

/*
 * Backs a navigation screen with network requests: each method builds an RxJava chain from
 * NetworkApi, registers its subscription in one shared CompositeDisposable, and reports results
 * through caller callbacks or StoreManager values. initialize runs startup work once: a Cocos
 * config fetch, a benefit query whose result is reduced to three flags and stored in StoreManager,
 * and a download check. Two fields carry state between calls. teacherDetail is filled by
 * listBizAddTeacherDetail. npsQuestionnaire is filled by queryPlanPageBottomBanner and read by
 * reportUserBehaviour, so the banner query has to run first for a strategyId to be sent. onCleared
 * disposes every pending subscription.
 */
package com.ximalaya.qiqi.android.container.navigation

import account2.AccountManager
import io.reactivex.disposables.CompositeDisposable
import android.net.Uri
import androidx.lifecycle.ViewModel
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.addTo
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.albera.xmdisney.module.CocosDownloadManager
import com.google.gson.JsonObject
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.BusTypeBenefitBean
import com.ximalaya.qiqi.android.model.info.BusTypeBenefitInfo
import com.ximalaya.qiqi.android.model.info.CocosPrefetchTargetInfo
import com.ximalaya.qiqi.android.model.info.ListBizAddTeacherDetailBean
import com.ximalaya.qiqi.android.model.info.LogisticsBean
import com.ximalaya.qiqi.android.model.info.NpsQuestionnaireInfo
import com.ximalaya.qiqi.android.model.info.ResourceInfoBean
import com.ximalaya.qiqi.android.model.info.UserLogReportRetBean
import com.ximalaya.qiqi.android.model.info.UserStatusInfo
import com.ximalaya.qiqi.android.network.NetworkApi
import com.ximalaya.qiqi.android.tool.HttpExceptionHandler
import com.ximalaya.qiqi.android.tool.ScanCodeHandler
import com.ximalaya.ting.kid.cocos.ORT
import java.util.concurrent.TimeUnit

class NavigationViewModel : ViewModel() {

  /**
   * Every request adds its Disposable here in doOnSubscribe, so onCleared can cancel all of them
   * at once.
   */
  private val disposables = CompositeDisposable()

  /**
   * Set once all startup calls have been started, not when their requests finish.
   */
  private var initialized = false

  /**
   * Holds the first entry of the latest non-empty listBizAddTeacherDetail result; only this class
   * can write it.
   */
  var teacherDetail: ListBizAddTeacherDetailBean? = null
    private set

  /**
   * Written by queryPlanPageBottomBanner, which sets it to null on failure; reportUserBehaviour
   * reads its strategyId.
   */
  var npsQuestionnaire: NpsQuestionnaireInfo? = null

  fun initialize() {
    // Later calls return here, so the startup fetches happen once per ViewModel instance.
    if (initialized) return
    ORT.fetchCocosConfigDefault()
    // 权益数据
    fetchBenefitByBusTypes(listOf(12, 3, 8, 11))
    CocosDownloadManager.checkStartDownload()
    initialized = true
  }

  /**
   * A flag becomes true if any entry of its type has hasBenefit == true, and types 12 and 3 share
   * the first flag. For example, [{12,false},{3,true},{8,null}] gives true, false, false. Entries
   * of any other type are ignored. An empty list still stores an all-false bean.
   */
  private fun saveBusTypeBenefits(benefits: List<BusTypeBenefitInfo>) {

    var hasTree = false
    var hasTheme09 = false
    var hasNewConcept = false

    benefits.forEach { it ->
      if (it.businessType == 12 || it.businessType == 3) {
        // hasBenefit is nullable, and null counts the same as false.
        if (it.hasBenefit == true) hasTree = true
      } else if (it.businessType == 8) {
        if (it.hasBenefit == true) hasTheme09 = true
      } else if (it.businessType == 11) {
        if (it.hasBenefit == true) hasNewConcept = true
      }
    }

    val busTypeBenefitBean =
      BusTypeBenefitBean(
        isBckHaveBenefit = hasTree,
        isMathsHaveBenefit = hasTheme09,
        isNewEngHaveBenefit = hasNewConcept
      )
    // Replaces the bean already held by StoreManager, so a response with null data (mapped to an
    // empty list) resets all three flags to false.
    StoreManager.busTypeBenefitBean().value = busTypeBenefitBean
    UtilLog.d(
      "NavigationViewModel",
      "权益数据已存储: 牛津树=$hasTree, 何秋光=$hasTheme09, 新概念=$hasNewConcept"
    )

  }

  /**
   * On a non-empty list, onSuccess gets only the first resource info, and a missing businessType
   * is passed as 0. An empty or null list skips onSuccess, but onComplete still runs when the
   * stream completes. On error, onComplete is not called and the throwable goes to
   * HttpExceptionHandler.
   */
  fun queryAddTeacherDialog(
    onSuccess: (ResourceInfoBean?, Int?) -> Unit,
    onComplete: () -> Unit
  ) {
    NetworkApi.fetchTeacherDialog()
      .attemptGetResponseBody()
      .composeForApi()
      .doOnNext {
        val resourceInfos = it.data?.resourceInfos
        if (!resourceInfos.isNullOrEmpty()) {
          val resourceInfo = resourceInfos.getOrNull(0)
          onSuccess(resourceInfo, it.data?.businessType ?: 0)
        }
      }
      .doOnError {
        UtilLog.d("NavigationViewModel", "queryAddTeacherDialog $it")
        HttpExceptionHandler.handleHttpException(it)
      }
      .doOnComplete { onComplete() }
      .doOnSubscribe { it.addTo(disposables) }
      .subscribe()
  }

  /**
   * Failures are only logged: no callback runs and StoreManager keeps its previous bean.
   */
  fun fetchBenefitByBusTypes(busTypes: List<Int>) {
    NetworkApi.fetchBenefitByBusTypes(busTypes)
      .attemptGetResponseBody()
      .composeForApi()
      .doOnNext {
        val data = it.data
        saveBusTypeBenefits(data ?: emptyList())
      }
      .doOnError {
        UtilLog.e("NavigationViewModel", "queryBenefitByBusTypes onError $it")
      }
      .doOnSubscribe { it.addTo(disposables) }
      .subscribe()

  }

  /** The benefits of [businessTypes] (comma-separated) for one caller: [onSuccess] gets the list, [onError] a failure. */
  fun queryBenefitByBusTypes(
    businessTypes: String,
    onPreExecute: (() -> Unit)?,
    onSuccess: (List<BusTypeBenefitInfo>?) -> Unit,
    onError: () -> Unit
  ) {
    // The string is parsed before any request is made, so "12, 3" becomes [12, 3]. A non-numeric
    // entry throws NumberFormatException here, in the caller's thread. Failures reach the caller
    // only through onError.
    NetworkApi.fetchBenefitByBusTypes(businessTypes.split(",").map { it.trim().toInt() })
      .attemptGetResponseBody()
      .composeForApi { onPreExecute?.invoke() }
      .doOnNext { onSuccess(it.data) }
      .doOnError { onError() }
      .doOnSubscribe { it.addTo(disposables) }
      .subscribe({}, {})
  }

  fun queryUserReport(
    type: String,
    onPreExecute: () -> Unit = { },
    onError: () -> Unit = { },
    onSuccess: (UserLogReportRetBean?) -> Unit = { }
  ) {

    // Without a current account the method returns at once, with no request and no callback.
    val account = AccountManager.getInstance().currentAccount ?: return

    NetworkApi.reportUserLog(account.id.toString(), type)
      .attemptGetResponseBody()
      .composeForApi { onPreExecute() }
      .doOnNext { onSuccess(it.data) }
      .doOnError {
        UtilLog.e("NavigationViewModel", "----onError $it")
        onError()
        HttpExceptionHandler.handleHttpException(it)
      }
      .doOnSubscribe { it.addTo(disposables) }
      .subscribe()
  }

  fun listBizAddTeacherDetail(
    bizTypeList: String,
    onSuccess: (ListBizAddTeacherDetailBean) -> Unit = { },
    onError: (Throwable?) -> Unit = { },
    timeOut: Long? = null
  ) {
    val timeOutObservable =
      NetworkApi.fetchBizAddTeacherDetails(bizTypeList)
        .attemptGetResponseBody()

    // The timeOut value is in seconds and is applied to the raw response before composeForApi.
    // With timeOut = 5, a reply slower than five seconds ends the stream with a TimeoutException.
    // A null timeOut adds no limit.
    val finalObservable = timeOut?.let { timeOutObservable.timeout(it, TimeUnit.SECONDS) } ?: timeOutObservable

    finalObservable
      .composeForApi()
      .doOnNext {
        val it = it.data
        // A null or empty list calls onError(null), which separates "no data" from a real failure,
        // and teacherDetail keeps its earlier value.
        if (it.isNullOrEmpty()) onError(null)
        else it[0].let { bean ->
          teacherDetail = bean
          onSuccess(bean)
        }
      }
      .doOnSubscribe { it.addTo(disposables) }
      .subscribe({

      }, {
        // Errors, including timeouts, are handled in the subscribe error consumer, so onError
        // receives the actual throwable.
        UtilLog.e("NavigationViewModel", "----onError $it")
        onError(it)
        HttpExceptionHandler.handleHttpException(it)
      })
  }

  fun parseIsbn(scheme: String): String = kotlin.runCatching {
    Uri.parse(scheme).getQueryParameter("isbn").orEmpty()
  }.onFailure {
    it.printStackTrace()
  }.getOrDefault("")

  fun verifyIsbnLesson(
    scheme: String,
    onSuccess: (String?) -> Unit,
    onError: (String?) -> Unit
  ) {
    // The request is sent even when no isbn was found.
    val isbn = parseIsbn(scheme)
    NetworkApi.fetchPhysicalChoose(isbn).attemptGetResponseBody()
      .composeForApi()
      .doOnNext {
        val data = it.data
        if (data != null) {
          // ScanCodeHandler receives both callbacks and decides which one runs. Null data and
          // network errors both call onError(null), with no message.
          ScanCodeHandler.dispatchChooseResult(data, onSuccess, onError)
        } else {
          onError(null)
        }
      }.doOnError {
        UtilLog.e("NavigationViewModel", "verifyIsbnLesson $it")
        onError(null)
      }
      .doOnSubscribe { it.addTo(disposables) }
      .subscribe()
  }

  fun queryCocosPrefetchTargets(
    onSuccess: (CocosPrefetchTargetInfo) -> Unit,
    onError: (Throwable) -> Unit
  ) {
    NetworkApi.fetchCocosPrefetchTargets()
      .attemptGetResponseBody()
      .composeForApi()
      .doOnNext {
        onSuccess(it.data)
      }
      .doOnError {
        // The throwable is passed on unchanged, unlike most other methods here, which only signal
        // that a failure happened.
        UtilLog.e("NavigationViewModel", "queryCocosPrefetchTargets failed", it)
        onError(it)
      }
      .doOnSubscribe { it.addTo(disposables) }
      .subscribe()
  }

  fun deduceUserByOrder(
    onSuccess: (UserStatusInfo) -> Unit = { },
    onError: () -> Unit = { }
  ) {
    NetworkApi.fetchUserStatus()
      .attemptGetResponseBody()
      .composeForApi()
      .doOnNext {
        val it = it.data
        if (it != null) {
          // Stored in StoreManager before onSuccess, so observers of deduceUserByOrderRet and the
          // callback see the same value.
          StoreManager.deduceUserByOrderRet().value = it
          onSuccess(it)
        } else {
          onError()
        }
      }
      .doOnError {
        UtilLog.e("NavigationViewModel", "----onError $it")
        onError()
      }
      .doOnSubscribe { it.addTo(disposables) }
      .subscribe()
  }

  fun getLogisticsInfo(
    onSuccess: (LogisticsBean) -> Unit,
    onError: () -> Unit
  ) {
    NetworkApi.fetchLogisticsInfo()
      .attemptGetResponseBody()
      .composeForApi()
      .doOnNext {
        // Each response triggers exactly one callback: onSuccess with non-null data, otherwise
        // onError.
        it?.data?.let { data ->
          onSuccess(data)
        } ?: onError()
      }
      .doOnError {
        onError()
      }
      .doOnSubscribe { it.addTo(disposables) }
      .subscribe()
  }


  fun reportUserBehaviour(
    type: String,
  ) {

    // strategyId is null if the banner query has not run or has failed. The outcome is only
    // logged.
    NetworkApi.submitStrategyComplete(
      strategyId = npsQuestionnaire?.strategyId,
      type = type
    ).attemptGetResponseBody()
      .composeForApi()
      .doOnNext {
        UtilLog.d("NavigationViewModel", "reportUserBehaviour $this")
      }
      .doOnError {
        UtilLog.d("NavigationViewModel", "reportUserBehaviour $this")
      }
      .doOnSubscribe { it.addTo(disposables) }
      .subscribe()
  }

  fun queryPlanPageBottomBanner(
    onSuccess: (NpsQuestionnaireInfo) -> Unit,
    onError: () -> Unit,
  ) {
    NetworkApi.fetchNpsQuestionnaire()
      .attemptGetResponseBody()
      .composeForApi()
      .doOnNext {
        // The field is assigned before the callbacks, so onSuccess can read it. Null data clears
        // the field and leads to onError.
        npsQuestionnaire = it?.data
        it?.data?.let { data ->
          onSuccess(data)
        } ?: onError()

      }.doOnError {
        npsQuestionnaire = null
        onError()
      }.doOnSubscribe { it.addTo(disposables) }
      .subscribe()
  }

  fun reportUser(
    type: String,
    onError: () -> Unit = {},
    onSuccess: (JsonObject) -> Unit = {}
  ) {
    // Follows the same no-account rule as queryUserReport; onSuccess receives the whole JsonObject
    // body.
    val account = AccountManager.getInstance().currentAccount ?: return
    NetworkApi.reportUserType(
      userId = account.id.toString(),
      behaviorType = type
    )
      .attemptGetResponseBody()
      .composeForApi()
      .doOnNext {
        onSuccess(it)
      }
      .doOnError {
        UtilLog.e("NavigationViewModel", "上报用户log onError $it")
        onError()
      }
      .doOnSubscribe { it.addTo(disposables) }
      .subscribe()
  }

  override fun onCleared() {
    super.onCleared()
    // clear() disposes every added subscription but leaves the composite usable.
    disposables.clear()
  }

  companion object

}

/*
 * Holds the editable profile fields for the mine page and drives two flows. Avatar upload chains
 * three async HTTP steps: uploadAvatar fetches an upload token, uploadBlock posts the whole file
 * as one block, and createFileOnServer commits it and stores the resulting URL in uploadedFileUrl
 * and headerUrl before calling avatarChangeCallback. updateUserInfo sends the given fields through
 * NetworkApi and writes a merged copy into StoreManager only after the server answers ret "0".
 * Error toasts are posted through a lazily created main-looper Handler.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import android.app.Application
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import com.talreto.common.android.lib.network.QHttpClient
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilToast
import com.talreto.common.android.lib.util.addTo
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.google.gson.Gson
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.network.NetworkApi
import com.ximalaya.ting.kid.data.model.upload.FileMake
import com.ximalaya.ting.kid.data.model.upload.Upload
import com.ximalaya.ting.kid.data.model.upload.UploadToken
import inject.ApiEnv
import java.io.File
import java.io.IOException
import java.net.URI
import java.net.URISyntaxException
import io.reactivex.disposables.CompositeDisposable
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class UserInfoViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "UserInfoViewModel"

        const val UPLOAD_TYPE_FACE = "face"
        const val UPLOAD_CONTENT_TYPE_APP_STREAM = "application/octet-stream"
        const val UPLOAD_CONTENT_TYPE_TEXT = "text/plain"

    }

    /**
     * Created on first use by postToMainThread and emptied in onCleared, so toasts still queued
     * are dropped once the ViewModel is cleared.
     */
    private var mainHandler: Handler? = null

    /**
     * Holds the updateUserInfo subscriptions so that onCleared can dispose of requests still in
     * flight.
     */
    private val disposables = CompositeDisposable()

    public var sex: String? = ""

    /** Where the screen was opened from; "from_login" when it follows sign-in. */
    var from: String = ""
    public var nickname: String? = null
    public var headerUrl: String? = null
    public var birthday: String? = null
    public var uploadedFileUrl: String? = null

    /**
     * Avatar changed or uploaded callback
     */
    public var avatarChangeCallback: () -> Unit = {}

    /**
     * 上传头像
     */
    fun uploadAvatar(uri: Uri) {
        try {
            // The uri must be an absolute file: URI, because File(URI) accepts no other form. Only
            // a malformed string is caught here, and it ends the upload after a stack trace, with
            // no toast.
            val file = File(URI(uri.toString()))

            // 获取token的uri参数，文件名不带后缀
            val data = HashMap<String, Any>()
            // The name is cut at its first dot, so "photo.tmp.jpg" is sent as "photo". A name with
            // no dot is sent whole.
            data["fileName"] = file.name.let { if(it.contains(".")) it.substring(0, it.indexOf(".")) else it }
            data["fileSize"] = file.length()
            data["uploadType"] = UPLOAD_TYPE_FACE

            val ctx = getApplication<Application>()
            // This is step one of three. The returned token authorises both later requests.
            QHttpClient.postAsync(QHttpClient.splitUrl("${ApiEnv.environment.config(ctx).current().uploadHost}/clamper-token/token", data), data, object : Callback {

                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    postToMainThread { UtilToast.showSafe(ctx.getString(R.string.toast_try_later), ctx) }
                    UtilLog.d(TAG, "-----getUploadToken onFailure $e")
                }

                override fun onResponse(call: Call, response: Response) {
                    var data: UploadToken? = null
                    try {
                        // A parse failure leaves data null, and the chain then stops with a toast
                        // and no avatarChangeCallback.
                        data = Gson().fromJson(response.body?.string(), UploadToken::class.java)
                    } catch (e: Exception) {
                    }

                    // A token that parsed is passed on together with the same File, whose length
                    // is reused in the mkfile URL.
                    if (data != null) {
                        uploadBlock(data, file)
                    } else {
                        postToMainThread { UtilToast.showSafe(ctx.getString(R.string.toast_try_later), ctx) }
                    }

                    UtilLog.d(TAG, "-----getUploadToken onResponse ${response.body ?: ""} ||data $data")

                }
            })
        } catch (e: URISyntaxException) {
            e.printStackTrace()
        }

    }

    /**
     * 上传头像
     */
    private fun uploadBlock(data: UploadToken, file: File) {
        val ctx = getApplication<Application>()

        // The whole file goes up as a single block, with no chunking.
        val body = file.asRequestBody(UPLOAD_CONTENT_TYPE_APP_STREAM.toMediaTypeOrNull())
        val request = Request.Builder()
                .url("${ApiEnv.environment.config(ctx).current().uploadHost}/clamper-server/mkblk")
                .addHeader("Authorization", data.token ?: "")
                .post(body)

        QHttpClient.postAsync(request, object : Callback {
            override fun onResponse(call: Call, response: Response) {
                var upload: Upload? = null
                try {
                    upload = Gson().fromJson(response.body?.string(), Upload::class.java)
                } catch (e: Exception) {
                }
                UtilLog.d(TAG, "------uploadPic onResponse $upload || ${response.body}")

                // If the block response does not parse, the chain ends here without a toast or
                // callback.
                if (upload != null) {
                    createFileOnServer(upload, file, data)
                }
            }

            override fun onFailure(call: Call, e: IOException) {
                UtilLog.d(TAG, "-----uploadpic onFailure $e")
                e.printStackTrace()
                postToMainThread { UtilToast.showSafe(ctx.getString(R.string.toast_try_later), ctx) }
            }
        })
    }


    /**
     * 在服务器创建文件节点
     */
    private fun createFileOnServer(data: Upload, originFile: File, upToken: UploadToken) {
        val fileName = originFile.name
        // The extension is everything after the first dot, so "photo.tmp.jpg" gives "tmp.jpg".
        // With no dot, indexOf returns -1 and the whole name is used.
        val fileExt = fileName.substring(fileName.indexOf(".") + 1)

        val ctx = getApplication<Application>()
        // A 2048-byte file named "a.jpg" yields ".../clamper-server/mkfile/2048/ext/jpg". The
        // escaped %1$s and %2$s are positional format arguments.
        val url = String.format("${ApiEnv.environment.config(ctx).current().uploadHost}/clamper-server/mkfile/%1\$s/ext/%2\$s", originFile.length().toString(), fileExt)

        // The block context from mkblk goes in the body, and the server-ip header sends the commit
        // to the server that holds that block.
        val bodyData = "ctxLis=${data.ctx}"
        val body = bodyData.toByteArray(charset = Charsets.UTF_8).toRequestBody(UPLOAD_CONTENT_TYPE_TEXT.toMediaTypeOrNull())
        val request = Request.Builder()
                .url(url)
                .addHeader("Content-Type", UPLOAD_CONTENT_TYPE_TEXT)
                .addHeader("Authorization", upToken.token ?: "")
                .addHeader("x-clamper-server-ip", data.serverIp ?: "")
                .post(body)

        QHttpClient.postAsync(request, object : Callback {
            override fun onResponse(call: Call, response: Response) {
                var fileMake: FileMake? = null
                try {
                    fileMake = Gson().fromJson(response.body?.string(), FileMake::class.java)
                } catch (e: Exception) {
                }

                UtilLog.d(TAG, "-----createFile onResponse data $upToken || fileMake $fileMake")

                // If the response does not parse, uploadedFileUrl becomes null while headerUrl
                // keeps its previous value.
                uploadedFileUrl = fileMake?.fileUrl
                // The page compares and saves headerUrl, so the new avatar takes its place.
                headerUrl = uploadedFileUrl ?: headerUrl

                // This runs whenever mkfile answers, even without a parsed URL, so listeners must
                // tolerate an unchanged headerUrl.
                avatarChangeCallback()
            }

            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                UtilLog.d(TAG, "-----createFile onFailure")
                postToMainThread { UtilToast.showSafe(ctx.getString(R.string.toast_try_later), ctx) }
            }
        })
    }


    /**
     * Only the Rx subscriptions and queued Handler messages are cancelled here. The upload
     * callbacks are not tracked by either.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        mainHandler?.removeCallbacksAndMessages(null)
    }


    /**
     * 切换到主线程执行runnable
     */
    private fun postToMainThread(runnable: Runnable) {
        // The main looper is used so that toasts from the network callbacks appear on the UI
        // thread.
        if (mainHandler == null) {
            mainHandler = Handler(Looper.getMainLooper())
        }

        mainHandler?.post(runnable)
    }

    /**
     * Update user info
     */
    fun updateUserInfo(nickname: String?, sex: String?, birthday: String?, headerUrl: String?, onSuccess: () -> Unit, onError: (code: String) -> Unit) {
        // With every argument null, neither callback fires.
        if (nickname == null && sex == null && birthday == null && headerUrl == null) {
            return
        }

        //基于当前状态生成更新后的副本，请求成功后再写回
        val ui = StoreManager.userInfo().value ?: return
        // Null arguments keep the stored values, so nickname "A" with the others null changes only
        // the nickname. The server call below still receives the raw nullable arguments. If no
        // user info is stored yet, the method returns silently.
        val newUserInfo = ui.copy(nickname = nickname ?: ui.nickname, sex = sex
                ?: ui.sex, birthday = birthday
                ?: ui.birthday, headerUrl = headerUrl ?: ui.headerUrl)

        UtilLog.d(TAG, "-----updateUserInfo $birthday || $headerUrl")
        NetworkApi.updateBabyProfile(nickname, sex, birthday, headerUrl)
                .attemptGetResponseBody()
                .composeForApi()
                .doOnNext {
                    UtilLog.d(TAG, "-----updateUserInfo ${it.ret} ${it.code}")
                    // Only ret "0" counts as success. Any other ret reports the server's code and
                    // leaves the store untouched.
                    if (it.ret == "0") {
                        StoreManager.userInfo().value = newUserInfo
                        onSuccess()

                    } else {
                        onError(it.code)
                    }
                }
                .doOnError {
                    UtilLog.e(TAG, "updateUserInfo error ${it.message}")
                    // An empty code marks a transport or parse error, as distinct from a server
                    // rejection.
                    onError("")
                }
                .doOnSubscribe { it.addTo(disposables) }
                .subscribe({}, {})
    }
}

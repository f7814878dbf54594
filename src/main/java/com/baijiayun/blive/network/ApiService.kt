/*
 * Retrofit endpoints, each a POST of a prebuilt RequestBody returning an RxJava Observable that
 * emits a ResponModel wrapping a raw Gson JsonObject.
 */
package com.baijiayun.blive.network

import com.baijiayun.blive.bean.ResponModel
import com.google.gson.JsonObject
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiService {

    @POST("collection/blive/reports")
     fun getBLiveReportRes(@Body body: RequestBody): Observable<ResponModel<JsonObject>>

    //获取 token
    @POST("vrm/api/auth/token/blive")
    fun getTokenBySign(@Body body: RequestBody): Observable<ResponModel<JsonObject>>
}

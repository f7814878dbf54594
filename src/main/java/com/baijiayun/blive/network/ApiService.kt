package com.baijiayun.blive.network

import com.baijiayun.blive.bean.ResponModel
import com.google.gson.JsonObject
import oi.p_2
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiService {

    /**
     * Path has no leading slash, so Retrofit resolves it under the base URL's path.
     */
    @POST("collection/blive/reports")
     fun getBLiveReportRes(@Body body: RequestBody): p_2<ResponModel<JsonObject>>

    //获取 token
    @POST("vrm/api/auth/token/blive")
    fun getTokenBySign(@Body body: RequestBody): p_2<ResponModel<JsonObject>>
}

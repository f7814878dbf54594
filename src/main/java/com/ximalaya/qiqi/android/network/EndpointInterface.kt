/*
 * Declares the HTTP endpoints that Retrofit turns into the EndpointInterface clients. Each call
 * returns an RxJava Observable of the raw Response, so callers can check the HTTP status before
 * reading the Gson-parsed body.
 */
package com.ximalaya.qiqi.android.network

import com.talreto.common.android.lib.network.ResponseInfo
import com.google.gson.JsonObject
import com.ximalaya.qiqi.android.model.info.UserInfo
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface EndpointInterface {
    //登录（测试环境）
    @FormUrlEncoded
    @POST("/user/login")
    fun login(@Field("email") email: String, @Field("password") password: String): Observable<Response<ResponseInfo<LoginTestInfo>>>

    @GET("/ort/front/user/current/app")
    fun getUserInfo(): Observable<Response<UserInfo>>

    //更新用户信息
    @POST("/ort/front/user/info?productId=1")
    fun updateUserInfo(@Body bean: JsonObject): Observable<Response<JsonObject>>

    @GET("/api/v1/todo")
    fun todoList(): Observable<Response<List<Todo>>>
}

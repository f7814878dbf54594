/*
 * Subclassing TypeToken keeps the full generic DataResponse<NewHomePageInfoBean> type at runtime,
 * so Gson can parse the home-info body into it.
 */
package com.ximalaya.qiqi.android.container.basemode

import com.google.gson.reflect.TypeToken
import com.ximalaya.qiqi.android.model.DataResponse
import com.ximalaya.qiqi.android.model.info.NewHomePageInfoBean

internal class HomeInfoTypeToken : TypeToken<DataResponse<NewHomePageInfoBean>>()

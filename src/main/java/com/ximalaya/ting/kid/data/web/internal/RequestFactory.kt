package com.ximalaya.ting.kid.data.web.internal

/** The addresses the punch service asks, from the URL resolver of the current environment. */
class RequestFactory(private val urlResolver: UrlResolver) {

    fun getPunchInfoUrl(): String = urlResolver.punchInfoByEntryId
}

package com.ximalaya.qiqi.android.model.info

/** The A/B test group the server puts the user in for one testing code. */
data class UserAbTestGroupInfo(
    val testingCode: String? = null,
    val groupCode: String? = null,
)

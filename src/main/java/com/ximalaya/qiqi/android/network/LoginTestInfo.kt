/*
 * Holds a test login reply and turns its token into a Bearer value.
 */
package com.ximalaya.qiqi.android.network

data class LoginTestInfo(
    val email: String,
    val token: String,
    val user_id: String,
    val username: String
) {
    fun jwtToken(): String? {
        // An empty token gives null, never a bare "Bearer " prefix.
        if (token.isEmpty()) return null
        return "Bearer $token"
    }
}

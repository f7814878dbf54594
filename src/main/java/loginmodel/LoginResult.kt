package loginmodel

/**
 * A login answer as the login flow hands it on: [ret] 0 is a login, other codes ask for more
 * (e.g. a phone check, with [bizKey] and the ciphered/masked mobile); [isFirst] marks a new user.
 */
data class LoginResult(
    val ret: Int,
    val bizKey: String?,
    val mobileCipher: String?,
    val mobileMask: String?,
    val toastString: String?,
    val isFirst: Boolean
)

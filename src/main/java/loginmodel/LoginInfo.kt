package loginmodel

/**
 * A login answer as the login flow hands it on: [popupType] 0 is a login, other codes ask for more
 * (e.g. a phone check, with [bizKey] and the ciphered/masked mobile); [isRegister] marks a new user.
 */
data class LoginInfo(
    val popupType: Int,
    val bizKey: String?,
    val mobileCipher: String?,
    val mobileMask: String?,
    val toastString: String?,
    val isRegister: Boolean
)

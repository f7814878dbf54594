package com.ximalaya.qiqi.android.container.userCenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The answers of the profile setup steps, shared by the setup activity and its fragment.
 */
class SetupViewModel : ViewModel() {
    private val _gender = MutableLiveData<String>()
    private val _nickname = MutableLiveData<String>()
    private val _birthDay = MutableLiveData<String>()

    /** "boy" or "girl". */
    val gender: LiveData<String> = _gender
    val nickname: LiveData<String> = _nickname
    /** "yyyy-MM-dd". */
    val birthDay: LiveData<String> = _birthDay

    fun setGender(value: String) {
        _gender.value = value
    }

    fun setNickname(value: String) {
        _nickname.value = value
    }

    fun setBirthDay(value: String) {
        _birthDay.value = value
    }
}

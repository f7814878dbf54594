/*
 * Holds three profile fields as MutableLiveData. Setter methods ignore null input. The fields are
 * public and mutable, so other code can also set them directly. Updates go through setValue, which
 * LiveData allows only on the main thread.
 */
package com.ximalaya.qiqi.android.container.userCenter

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class LoginViewModel : ViewModel() {

    //-----------------------------------个人信息----------------------------------------------

    val userSex: MutableLiveData<String> = MutableLiveData()
    val userNickName: MutableLiveData<String> = MutableLiveData()
    val userDateBirth: MutableLiveData<String> = MutableLiveData()



    fun updateUserSex(sex: String?) {
        // An equal value is skipped here, so observers aren't notified again. Nickname and birth
        // date are set even when unchanged, which notifies observers each time.
        if (sex != null && sex != userSex.value) {
            userSex.value = sex
        }
    }


    fun updateUserNickName(nickName: String?) {
        if (nickName != null) {
            userNickName.value = nickName
        }
    }

    fun updateUserDateBirth(date: String?) {
        if (date != null) {
            userDateBirth.value = date
        }
    }
    //-----------------------------------个人信息----------------------------------------------


}

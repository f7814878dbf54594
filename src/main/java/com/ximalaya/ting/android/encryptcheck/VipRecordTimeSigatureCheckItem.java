/*
 * Signs one fixed string with getVipRecordTimeSigature and throws unless the result equals the
 * hard-coded value. TextUtils.equals returns false for a null result, so a null result fails as
 * well.
 */
package com.ximalaya.ting.android.encryptcheck;

import android.content.Context;
import android.text.TextUtils;

import com.ximalaya.ting.android.encryptservice.EncryptUtil;

public class VipRecordTimeSigatureCheckItem extends BaseCheckItem{

    @Override
    boolean checkIsRight(Context context, EncryptUtil encryptUtil) {
        if(!TextUtils.equals("7d053602f4aeedf295a423af56f5f356",encryptUtil.getVipRecordTimeSigature("喜马拉雅ximalaya"))){
            throw new RuntimeException("VipRecordTimeSigatureCheckItem 生成错误");
        }
        return true;
    }
}

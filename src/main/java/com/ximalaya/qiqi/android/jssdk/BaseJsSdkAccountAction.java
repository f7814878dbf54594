/*
 * Reports the signed-in account to a hybrid page through a JS SDK callback, combining user info
 * from StoreManager with the current account from AccountManager.
 */
package com.ximalaya.qiqi.android.jssdk;

import com.ximalaya.qiqi.android.model.StoreManager;
import com.ximalaya.qiqi.android.model.info.UserInfo;
import com.ximalaya.ting.android.hybridview.IHybridContainer;
import com.ximalaya.ting.android.hybridview.NativeResponse;
import com.ximalaya.ting.android.hybridview.provider.BaseAction;
import com.ximalaya.ting.android.hybridview.provider.BaseJsSdkAction;
import com.ximalaya.ting.kid.data.model.account.Account;

import account2.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseJsSdkAccountAction extends BaseAction {
    @Override
    public boolean needStatRunloop() {
        return false;
    }

    /**
     * Both sources must be present; if either is null, the page gets a success response holding
     * only isLogin false. Otherwise it gets uid, token and nickName, plus isLogin true only when
     * addLogin is set, so a caller passing false gets no isLogin key at all.
     */
    public void getAccountCallBackParams(IHybridContainer container, BaseJsSdkAction.AsyncCallback mCallback, boolean addLogin) {
        UserInfo userInfo = StoreManager.INSTANCE.userInfo().getValue();
        Account currentAccount = AccountManager.getInstance().getCurrentAccount();
        try {
            if (userInfo == null || currentAccount == null) {
                JSONObject json = new JSONObject();
                json.put("isLogin", false);
                mCallback.callback(NativeResponse.success(json));
                return;
            }
            JSONObject json = new JSONObject();
            json.put("uid", currentAccount.getId());
            json.put("token", currentAccount.getBasicInfo().token);
            json.put("nickName", userInfo.getNickname());
            if (addLogin) {
                json.put("isLogin", true);
            }
            mCallback.callback(NativeResponse.success(json));
        } catch (JSONException e) {
            e.printStackTrace();
            mCallback.callback(NativeResponse.fail(-1L, "JSONException"));
        }
    }
}

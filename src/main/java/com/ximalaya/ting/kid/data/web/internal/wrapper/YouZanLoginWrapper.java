/*
 * Parses the shop sign-in answer and copies its cookie key, cookie value and open id into an
 * Account.YouZanUserInfo.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper;

import com.ximalaya.ting.kid.data.model.account.Account;

/** The shop sign-in: the cookie the shop pages take and the user's id there. */
public class YouZanLoginWrapper extends BaseWrapper<YouZanLoginWrapper.Data> {

    public static class Data implements Convertible<Account.YouZanUserInfo> {
        public String cookieKey;
        public String cookieValue;
        public String thirdPartyOpenId;

        @Override
        public Account.YouZanUserInfo convert() {
            // Each call builds a fresh object, so changing the result does not touch this
            // wrapper's fields.
            Account.YouZanUserInfo info = new Account.YouZanUserInfo();
            info.cookieKey = cookieKey;
            info.cookieValue = cookieValue;
            info.thirdPartyOpenId = thirdPartyOpenId;
            return info;
        }
    }
}

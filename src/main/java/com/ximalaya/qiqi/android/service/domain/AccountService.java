/*
 * Account operations layered on TingService: synchronous checks of login state, current account
 * and user id, plus asynchronous logout and state refresh that report through a Callback and
 * return a Call.
 */
package com.ximalaya.qiqi.android.service.domain;

import com.ximalaya.ting.kid.data.model.account.Account;
import com.ximalaya.ting.kid.domain.model.account.UserId;
import com.ximalaya.ting.kid.domain.service.TingService;

public interface AccountService extends TingService {

    boolean hasLogin();
    Account getCurrentAccount();
    UserId getCurrentUserId();
    Call logout(Callback<Void> callback );
    Call refreshAccountState(TingService.Callback<Void> callback );
}

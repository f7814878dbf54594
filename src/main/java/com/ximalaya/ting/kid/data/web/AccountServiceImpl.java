/*
 * Implements the account side of the app's web service layer. It builds request parameters, calls
 * the HTTP client, unwraps the JSON wrappers and pushes the results into the shared
 * AccountManager, which also keeps every listener registered here. Asynchronous calls go through
 * client.get or post with an OkHttpCallback subclass whose handleWrapper processes the reply.
 * Synchronous ones use getSync or postSync with a ResponseConverter and throw on failure. Loading
 * children runs setAccountProperties, inflateAgeGroupNames and setChildren in that order, so
 * parent flags and age-group names are in place before listeners hear of the new list. Per-child
 * UserDataService instances are kept in a five-entry LRU map that releases each instance it drops.
 */
package com.ximalaya.ting.kid.data.web;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.ximalaya.ting.android.encryptservice.EncryptUtil;
import com.ximalaya.ting.kid.baseutils.Logger;
import com.ximalaya.ting.kid.data.DataStoreCompat;
import com.ximalaya.ting.kid.data.UserDataServiceImpl;
import com.ximalaya.ting.kid.data.web.internal.PunchInfoService;
import com.ximalaya.ting.kid.data.web.internal.ServiceImpl;
import com.ximalaya.ting.kid.data.web.internal.http.AbstractOkHttpCallback;
import com.ximalaya.ting.kid.data.web.internal.http.BaseBuilder;
import com.ximalaya.ting.kid.data.web.internal.http.HttpClient;
import com.ximalaya.ting.kid.data.web.internal.http.OkHttpCallback;
import com.ximalaya.ting.kid.data.web.internal.wrapper.AgeGroupInfoWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.BaseWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.BooleanWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.PunchStateWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.SsoAuthWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.XiPointWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.YouZanLoginWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.account.ChildOperatorResult;
import com.ximalaya.ting.kid.data.web.internal.wrapper.account.ChildrenWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.account.RegisterInfoWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.upload.FileMakeWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.upload.TokenWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.upload.UploadWrapper;
import com.ximalaya.ting.kid.domain.exception.BusinessException;
import com.ximalaya.ting.kid.domain.exception.common.ServerError;
import com.ximalaya.ting.kid.data.model.account.Account;
import com.ximalaya.ting.kid.data.model.account.AgeGroup;
import com.ximalaya.ting.kid.data.model.account.Child;
import com.ximalaya.ting.kid.domain.model.account.RegisterInfo;
import com.ximalaya.ting.kid.domain.model.account.UserId;
import com.ximalaya.ting.kid.domain.model.sso.SsoAuth2AccessToken;
import com.ximalaya.ting.kid.domain.model.sso.SsoAuthInfo;
import com.ximalaya.ting.kid.domain.model.sso.SsoScopeInfo;
import com.ximalaya.ting.kid.domain.model.sso.SsoThirdAppInfo;
import com.ximalaya.ting.kid.data.model.upload.Upload;
import com.ximalaya.ting.kid.data.model.upload.UploadToken;
import com.ximalaya.ting.kid.domain.model.userdata.PunchInfo;
import com.ximalaya.ting.kid.domain.service.AccountService;
import com.ximalaya.ting.kid.domain.service.TingService;
import com.ximalaya.ting.kid.domain.service.UserDataService;
import com.ximalaya.ting.kid.domain.service.listener.AccountListener;
import com.ximalaya.ting.kid.domain.service.listener.ChildrenListener;
import com.ximalaya.ting.kid.domain.service.listener.XiPointListener;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Most account state lives in accountManager. This class adds the network round trips and the
 * per-child user data cache, and uses the inherited webServiceEnv and urlResolver for the context
 * and the endpoint addresses.
 */
public class AccountServiceImpl extends ServiceImpl implements AccountService {

    private HttpClient client;
    private DataStoreCompat dataStore;
    /**
     * Per-child services, at most five, keyed by Child; dropping an entry releases its service
     * (see UserDataServiceMap).
     */
    private UserDataServiceMap child2UserDataService;
    /**
     * Service for the null child, created on first request and kept outside the LRU map, so it is
     * never evicted or released here.
     */
    private UserDataServiceImpl mAnonymousUserDataService;
    private EncryptUtil encryptUtil;
    private PunchInfoService punchInfoService;
    /**
     * Holds the account, children and listener state; most public methods here only forward to it.
     */
    private AccountManager accountManager;

    /**
     * The data store is built from the environment's context, while the punch service gets the
     * context passed in. webServiceEnv and urlResolver are not assigned in this class, so they
     * must hold usable values once super returns.
     */
    public AccountServiceImpl(Context context, HttpClient client, AccountManager accountManager) {
        super(client.getWebServiceEnv());

        this.client = client;
        this.dataStore = new DataStoreCompat(webServiceEnv.getContext());
        this.punchInfoService = new PunchInfoService(context, accountManager, client, urlResolver);

        child2UserDataService = new UserDataServiceMap();

        this.accountManager = accountManager;

        encryptUtil = EncryptUtil.getInstance(context);

    }

    /**
     * Returns one cached service per child, creating it on first use with the account that is
     * current at that moment. Synchronized so two threads asking for the same child can't each
     * create and cache a service. A null child maps to the single anonymous instance, which keeps
     * whatever account was current when it was first built. For other children the lookup also
     * refreshes the LRU position: with five children cached, asking for a sixth evicts and
     * releases the one untouched longest.
     */
    @Override
    public synchronized UserDataService getUserDataService(Child child) {

        Logger.d(TAG, "getUserDataService:" + child);
        if (child == null) {
            if (mAnonymousUserDataService == null) {
                mAnonymousUserDataService = new UserDataServiceImpl(webServiceEnv, client, dataStore, getCurrentAccount(), child);
            }
            return mAnonymousUserDataService;
        }

        UserDataService userDataService = child2UserDataService.get(child);

        if (userDataService == null) {
            userDataService = new UserDataServiceImpl(webServiceEnv, client, dataStore, getCurrentAccount(), child);
            child2UserDataService.put(child, userDataService);
        }

        return userDataService;
    }


    /**
     * Fetches the balance asynchronously. uid is added only when an account is present, and
     * subAccountTypeId is always sent as 100.
     */
    @Override
    public TingService.Call getXiPoint(TingService.Callback<BigDecimal> onCompletion) {

        Map<String, Object> params = new HashMap<>();

        appendAccountParams(params);
        params.put("subAccountTypeId", 100);
        String url = urlResolver.getXiPoint();
        return client.get(url, params, new OkHttpCallback<BigDecimal, XiPointWrapper>(onCompletion) {
            @Override
            protected void handleWrapper(XiPointWrapper wrapper, TingService.Callback<BigDecimal> callback) {
                BigDecimal result = new BigDecimal(wrapper.data.balanceAmount);
                callback.onSuccess(result);
            }
        });
    }

    @Override
    public void registerXiPointListener(XiPointListener listener) {
        accountManager.registerXiPointListener(listener);
    }

    @Override
    public void unregisterXiPointListener(XiPointListener listener) {
        accountManager.unregisterXiPointListener(listener);
    }



    /**
     * Public but not one of the AccountService overrides; lets other data classes fire the balance
     * listeners that accountManager holds.
     */
    public void notifyXiPointChanged() {
        accountManager.notifyXiPointChanged();
    }

    @Override
    public boolean isCurrentAccountOperator() {
        return accountManager.isCurrentAccountOperator();
    }

    @Override
    public boolean isPreviewModeEnabled() {
        return accountManager.isPreviewModeEnabled();
    }

    @Override
    public boolean setPreviewModeEnabled(boolean isPreviewModeEnable) {
        return accountManager.setPreviewModeEnabled(isPreviewModeEnable);
    }

    @Override
    public Child getSelectedChild() {
        return accountManager.getSelectedChild();
    }

    @Override
    public void selectChild(long id) {
        accountManager.selectChild(id);
    }

    @Override
    public UserId getCurrentUserId() {
        return accountManager.getCurrentUserId();
    }

    private void notifyAccountChanged() {
        accountManager.notifyAccountChanged();
    }

    @Override
    public void notifyAccountStateChanged() {
        accountManager.notifyAccountStateChanged();
    }

    @Override
    public boolean isCurrentAccountPunchable() {
        return accountManager.isCurrentAccountPunchable();
    }

    /**
     * Delegates to accountManager.isAlbumPunchable, which is a separate check from
     * isCurrentAccountPunchable.
     */
    @Override
    public boolean isCurrentAccountAlbumPunchable() {
        return accountManager.isAlbumPunchable();
    }
    /**
     * Synchronous: blocks the calling thread on getSync and returns the server's signStatus.
     * Failures in transport or in the wrapper surface as the Throwable thrown by convert. The
     * parameter map is empty, so no uid is sent from here.
     */
    @Override
    public int getPunchState() throws Throwable {
        HashMap<String, Object> params = new HashMap<>();

        return new ResponseConverter<Integer, PunchStateWrapper>(client.getSync(urlResolver.getPunchState(), params)) {
            @Override
            protected Integer handleWrapper(PunchStateWrapper wrapper) {
                return wrapper.data.signStatus;
            }
        }.convert();
    }

    /**
     * Synchronous sign-in post with empty parameters. The Boolean the converter extracts is
     * discarded, so a caller learns of a failure only through the thrown Throwable.
     */
    @Override
    public void punch() throws Throwable {
        HashMap<String, Object> params = new HashMap<>();

        new ResponseConverter<Boolean, BooleanWrapper>(client.postSync(urlResolver.punch(), params)) {
            @Override
            protected Boolean handleWrapper(BooleanWrapper baseWrapper) {
                return baseWrapper.data;
            }
        }.convert();
    }

    @Override
    public String getPunch300HomeUrl() {
        return urlResolver.getPunch300HomeUrl();
    }

    /**
     * Builds a URL only: albumId and recordId are passed with the base address to
     * BaseBuilder.splitUrl, and no request is made.
     */
    @Override
    public String getReadRankUrl(long albumId, long recordId) {
        Map<String, Object> params = new HashMap<>();
        params.put("albumId", albumId);
        params.put("recordId", recordId);
        String url = urlResolver.getReadRankUrl();
        return BaseBuilder.splitUrl(url, params);
    }

    /**
     * Posts the shop login with an empty parameter map; no uid or other account data is added
     * here.
     */
    @Override
    public void loginYouZan(final TingService.Callback<Account.YouZanUserInfo> onComplete) {
        HashMap<String, Object> params = new HashMap<>();
        String url = urlResolver.getYouZanLoginUrl();
        client.post(url, params, new OkHttpCallback<Account.YouZanUserInfo,YouZanLoginWrapper>(onComplete) {

            @Override
            protected void handleWrapper(YouZanLoginWrapper wrapper, TingService.Callback<Account.YouZanUserInfo> callback) {
                // A non-zero ret, a null data block or a conversion exception is logged and
                // reported to the callback as an error.
                if (wrapper.ret == 0) {

                    Log.d(TAG, "login you zan success");
                    try {
                        if (wrapper.data != null) {
                            // If there is no current account, the setter below throws. The catch
                            // then turns that into onError, and the converted info is not
                            // delivered.
                            Account.YouZanUserInfo info = wrapper.data.convert();
                            getCurrentAccount().setYouZanUserInfo(info);
                            if (callback != null) {
                                callback.onSuccess(info);
                            }
                        } else if (callback != null) {
                            callback.onError(new Throwable("you zan login fail"));
                        }
                    } catch (Exception e) {
                        Logger.e(TAG, e);
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }
                } else {
                    Log.e(TAG, "you zan login fail");
                    if (callback != null) {
                        callback.onError(new ServerError(wrapper.ret));
                    }
                }
            }
        });
    }

    /**
     * Punch recording, lookups and both kinds of observer are handled by punchInfoService; these
     * methods only forward to it.
     */
    @Override
    public void recordPunchInfo(long trackId, int listenDuration) {
        punchInfoService.recordPunchInfo(trackId, listenDuration);
    }

    @Override
    public PunchInfo getPunchInfo(long feedId) throws Throwable {
        return punchInfoService.getPunchInfo(feedId);
    }
    @Override
    public void addPunchInfoObserver(long feedId, PunchInfoObserver observer) {
        punchInfoService.addPunchInfoObserver(feedId, observer);
    }

    @Override
    public void removePunchInfoObserver(long feedId, PunchInfoObserver observer) {
        punchInfoService.removePunchInfoObserver(feedId, observer);
    }

    @Override
    public void addConditionReachedPunchInfoObserver(ConditionReachedPunchInfoObserver observer) {
         punchInfoService.addConditionReachedPunchInfoObserver(observer);
    }

    @Override
    public void removeConditionReachedPunchInfoObserver(ConditionReachedPunchInfoObserver observer) {
        punchInfoService.removeConditionReachedPunchInfoObserver(observer);
    }

    @Override
    public String getPunchWebPageUrl(long feedId) {
        return urlResolver.getPunchWebPageUrl(feedId);
    }

    @Override
    public String getCoursePunchWebPageUrl(long courseId) {
        return urlResolver.getCoursePunchWebPageUrl(courseId);
    }


    @Override
    public Account getCurrentAccount() {
        return accountManager.getCurrentAccount();
    }

    /**
     * False when no account is loaded, so callers need no null check.
     */
    @Override
    public boolean isCurrentAccountVip() {
        Account account = getCurrentAccount();
        return account != null && account.isVip();
    }

    @Override
    public boolean hasLogin() {
        return accountManager.hasLogin();
    }

    /**
     * These URL getters only read addresses from urlResolver; nothing is requested.
     */
    @Override
    public String getPasswordRetrieveUrl() {
        return urlResolver.getPasswordRetrieveUrl();
    }

    @Override
    public String getVipPurchaseUrl() {
        return urlResolver.getVipPurchaseUrl();
    }

    @Override
    public String getCustomerCareUrl() {
        return urlResolver.getCustomerCare();
    }

    @Override
    public String getWithdrawUrl() {
        return urlResolver.getWithdrawUrl();
    }

    @Override
    public String getLaXinUrl() {
        return urlResolver.getLaXinUrl();
    }

    @Override
    public void updateAccount(Account.BasicInfo basicInfo) {
        accountManager.updateAccount(basicInfo);
    }

    @Override
    public void update3rdBindInfo(List<Account.ThirdPartyUserInfo> list, boolean isLogin) {
        accountManager.update3rdBindInfo(list, isLogin);
    }


    /**
     * Adds uid only when an account is present, so requests made while logged out go without it.
     */
    private synchronized void appendAccountParams(Map<String, Object> params) {
        if (getCurrentAccount() != null) {
            params.put("uid", getCurrentAccount().getId());
        }
    }

    /**
     * Fetches the children and parent flags asynchronously and replaces the stored children.
     * unicom=1 is sent here as in refreshAccountState and loadChildrenSync, which share this
     * endpoint. The callback is used without a null check, unlike in refreshAccountState.
     */
    @Override
    public TingService.Call loadChildren(TingService.Callback<Void> realCallback) {
        Map<String, Object> params = new HashMap<>();
        appendAccountParams(params);
        params.put("unicom", "1");
        String url = urlResolver.loadChildren();
        return client.get(url, params, new OkHttpCallback<Void, ChildrenWrapper>(realCallback) {
            @Override
            protected void handleWrapper(ChildrenWrapper childrenWrapper, TingService.Callback<Void> callback) {
                if (childrenWrapper.ret == 0) {
                    try {
                        // The steps run in order: convert the children, set the account flags,
                        // fill in the age-group names, then store the list and notify, so
                        // listeners see complete data. An exception before setChildren, including
                        // one from a null data block, leaves the stored list as it was and reports
                        // the server's msg.
                        List<Child> children = BaseWrapper.bulkConvert(childrenWrapper.data.children);
                        if(childrenWrapper.data.parent != null) {
                            setAccountProperties(getCurrentAccount(), childrenWrapper);
                        }
                        inflateAgeGroupNames(children);
                        setChildren(children);
                        notifyAccountChanged();
                        callback.onSuccess(null);
                    } catch (Exception ex) {
                        Logger.e(TAG, ex);
                        callback.onError(new Throwable(childrenWrapper.msg));
                    }
                } else {
                    callback.onError(new Throwable(childrenWrapper.msg));
                }
            }
        });
    }

    /**
     * Reads the same endpoint as loadChildren, but only to refresh the account's VIP and privilege
     * flags; the children in the response are ignored. When not logged in it reports
     * IllegalStateException and returns null instead of a Call, so callers must handle a null
     * return.
     */
    @Override
    public TingService.Call refreshAccountState(TingService.Callback<Void> callback) {

        if(!hasLogin()) {
            if(callback != null) {
                callback.onError(new IllegalStateException());
            }
            return null;
        }

        Map<String, Object> params = new HashMap<>();
        appendAccountParams(params);
        params.put("unicom", "1");
        String url = urlResolver.loadChildren();

        return client.get(url, params, new OkHttpCallback<Void, ChildrenWrapper>(callback) {

            @Override
            protected void handleWrapper(ChildrenWrapper childrenWrapper, TingService.Callback<Void> callback) {
                // A non-zero ret or a conversion failure is reported to the callback as an error.
                if (childrenWrapper.ret == 0) {
                    try {
                        if(childrenWrapper.data.parent != null) {
                            // The updated flags are persisted with saveAccount only when the
                            // parent block came back. Either way, listeners are told through
                            // notifyAccountStateChanged, not notifyAccountChanged.
                            setAccountProperties(getCurrentAccount(), childrenWrapper);
                            accountManager.saveAccount();
                        }
                        notifyAccountStateChanged();
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    } catch (Exception ex) {
                        Logger.e(TAG, ex);
                        if (callback != null) {
                            callback.onError(new Throwable(childrenWrapper.msg));
                        }
                    }
                } else if (callback != null) {
                    callback.onError(new Throwable(childrenWrapper.msg));
                }
            }
        });
    }

    /**
     * Copies the parent block onto the account, turning the server's integer flags into booleans
     * where only 1 means true; for example isUniComVip of 0 or 2 both give false. A null account
     * throws before anything is set. Null privileges throw after the VIP type, rank and profile
     * are already set. All three callers catch the exception.
     */
    private void setAccountProperties(Account account, ChildrenWrapper wrapper) {
        account.setVipType(wrapper.data.parent.vipType);
        account.setVipRank(wrapper.data.parent.vipRank);
        account.setProfile(wrapper.data.parent.profile);
        account.setOperator(wrapper.data.parent.privileges.openAccount);
        account.setPunch300Account(wrapper.data.parent.isSignCashBackUser == 1);
        account.setAlbumSignCashBackUser(wrapper.data.parent.isAlbumSignCashBackUser == 1);
        account.setUnicomFreeFlowAccount(wrapper.data.parent.isUniComVip == 1);
        account.setExpiryTime(wrapper.data.parent.expiryTime);
        account.setHasFirstMonthDiscount(wrapper.data.parent.hasFirstMonthDiscount);
        account.setHasScan(wrapper.data.parent.privileges.hasScan == 1);
        account.setIsOldUser(wrapper.data.parent.isOldUser);

    }


    /**
     * The local logout happens whatever the server says: a network failure and any response alike
     * end in logoutSuccess, so signing out works offline too.
     */
    @Override
    public synchronized TingService.Call logout(final TingService.Callback<Void> callback) {

        return client.get(urlResolver.getLogout(), new AbstractOkHttpCallback() {

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                logoutSuccess(callback);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                // The body is never read, so the response is closed here to free the connection
                // before the local logout.
                response.close();
                logoutSuccess(callback);
            }
        });
    }

    /**
     * Forwards to accountManager while holding this object's lock, the same lock logout holds.
     */
    private synchronized void logoutSuccess(TingService.Callback<Void> callback) {
        accountManager.logoutSuccess(callback);
    }

    /**
     * Replaces each child's age group with the full entry cached in the data store under
     * age_groups, matched by id. A child whose id has no match keeps the group it came with. If
     * the cache is missing or is not a list, the exception is logged and the loop stops, so
     * children earlier in the loop may already be updated. Null or empty input returns at once.
     */
    private void inflateAgeGroupNames(List<Child> children) {
        if (children == null
                || children.size() == 0) {
            return;
        }

        try {
            List<AgeGroup> ageGroups = (List<AgeGroup>) dataStore.get("age_groups");
            for (Child child : children) {
                for (AgeGroup ageGroup : ageGroups) {
                    if (ageGroup.id == child.getAgeGroup().id) {
                        child.setAgeGroup(ageGroup);
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            Logger.e(TAG, ex);
        }
    }

    @Override
    public List<Child> getChildren() {
        return accountManager.getChildren();
    }

    /**
     * Linear scan of the current children by id; returns null when none matches.
     */
    private Child getChild(long babyId) {
        for (Child child : getChildren()) {
            if (child.getId() == babyId) {
                return child;
            }
        }
        return null;
    }


    private void setChildren(List<Child> children) {
        accountManager.setChildren(children);
    }

    /**
     * Creates a child on the server. Sex is encoded as 0 for Unknown, 1 for Male and 2 for
     * anything else, so Female is sent as 2.
     */
    @Override
    public TingService.Call addChild(Child child, final TingService.Callback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        appendAccountParams(params);
        params.put("ageGroupId", child.getAgeGroup().id);
        params.put("birthday", child.getBirthday());
        params.put("logoPic", child.getAvatar());
        params.put("nickName", child.getName());
        params.put("sex", child.getSex() == Child.Sex.Unknown ? 0 : child.getSex() == Child.Sex.Male ? 1 : 2);
        final Child child1 = child;
        return client.post(urlResolver.addChild(), params, new OkHttpCallback<String, ChildOperatorResult>(callback) {
            @Override
            protected void handleWrapper(ChildOperatorResult childOperatorResult, TingService.Callback<String> callback) {
                if (childOperatorResult.ret == 0) {
                    //add child success
                    loadChildrenSync();
                    // The children were just reloaded synchronously on the callback thread, so the
                    // new child can be looked up in the fresh list. If it is found it becomes the
                    // selected child; otherwise listeners are told the account changed. The
                    // success value is the server's toast text, or null when no data block came
                    // back.
                    if (getChildren() != null) {
                        Child lastChild = getLastAddedChild(child1);
                        if (lastChild != null) {
                            selectChild(lastChild.getId());
                        } else {
                            notifyAccountChanged();
                        }
                    }
                    callback.onSuccess(childOperatorResult.data == null ? null : childOperatorResult.data.toastMessage);
                } else {
                    callback.onError(new ServerError(childOperatorResult.ret, childOperatorResult.msg));
                }
            }
        });
    }

    private Child getLastAddedChild(Child child) {
        return accountManager.getLastAddedChild(child);
    }

    /**
     * Synchronous counterpart of loadChildren for use inside callbacks. Any failure is logged and
     * swallowed, leaving the previous children list in place; callers still report success.
     */
    private void loadChildrenSync() {
        try {
            Map<String, Object> params = new HashMap<>();

            appendAccountParams(params);
            params.put("unicom", "1");
            Response response = client.getSync(urlResolver.loadChildren(), params);
            ChildrenWrapper childrenWrapper = OkHttpCallback.GSON.fromJson(response.body().string(), ChildrenWrapper.class);
            List<Child> children = ChildrenWrapper.bulkConvert(childrenWrapper.data.children);

            // As in loadChildren, account flags are only set when the parent block is present.
            if (childrenWrapper.data.parent != null) {
                setAccountProperties(getCurrentAccount(), childrenWrapper);
            }
            inflateAgeGroupNames(children);
            setChildren(children);
        } catch (Exception ex) {
            Logger.e(TAG, ex);
        }
    }

    /**
     * Deletes a child on the server. Then it drops the child from the local list, stores that list
     * with the second flag set, and clears and releases the child's cached user data.
     */
    @Override
    public TingService.Call removeChild(long id, TingService.Callback<Void> callback) {
        final long babyId = id;
        Map<String, Object> params = new HashMap<>();
        appendAccountParams(params);
        params.put("babyId", id);
        return client.post(urlResolver.removeChild(), params, new OkHttpCallback<Void, ChildOperatorResult>(callback) {
            @Override
            protected void handleWrapper(ChildOperatorResult childOperatorResult, TingService.Callback<Void> callback) {
                if (childOperatorResult.ret == 0) {
                    // If the id is not in the list, child is null and no cached data is cleared.
                    Child child = getChild(babyId);
                    getChildren().remove(child);

                    accountManager.setChildren(getChildren(), true);

                    if (child != null) {
                        clearChildData(child);
                    }
                    callback.onSuccess(null);
                } else {
                    callback.onError(new ServerError(childOperatorResult.ret));
                }
            }
        });
    }

    /**
     * getUserDataService creates a service if the child is not cached, so clearing may build one
     * just to clear it. Removing the entry afterwards triggers entryRemoved, which releases the
     * service. Both methods lock this object, and Java locks are reentrant, so the nested call
     * does not block. Errors are logged, not thrown.
     */
    private synchronized void clearChildData(Child child) {
        try {
            getUserDataService(child)
                    .clearData();

            if (child != null) {
                child2UserDataService.remove(child);
            }
        } catch (Exception ex) {
            Logger.e(TAG, ex);
        }
    }

    /**
     * Sends the full child record including babyId. On success the children are reloaded
     * synchronously before onSuccess, but a failed reload is only logged, so success can be
     * reported while the old list is still stored. No account-changed notification is sent from
     * here.
     */
    @Override
    public TingService.Call modifyChild(Child newChild, TingService.Callback<Void> callback) {
        Map<String, Object> params = new HashMap<>();
        appendAccountParams(params);
        params.put("ageGroupId", newChild.getAgeGroup().id);
        params.put("birthday", newChild.getBirthday());
        params.put("logoPic", newChild.getAvatar());
        params.put("nickName", newChild.getName());
        params.put("babyId", newChild.getId());
        params.put("sex", newChild.getSex() == Child.Sex.Unknown ? 0 : newChild.getSex() == Child.Sex.Male ? 1 : 2);
        return client.post(urlResolver.modifyChild(), params, new OkHttpCallback<Void, ChildOperatorResult>(callback) {
            @Override
            protected void handleWrapper(ChildOperatorResult childOperatorResult, TingService.Callback<Void> callback) {
                if (childOperatorResult.ret == 0) {
                    loadChildrenSync();
                    callback.onSuccess(null);
                } else {
                    callback.onError(new ServerError(childOperatorResult.ret));
                }
            }
        });
    }

    @Override
    public void registerChildrenListener(ChildrenListener listener) {
        accountManager.registerChildrenListener(listener);
    }

    @Override
    public void unregisterChildrenListener(ChildrenListener listener) {
        accountManager.unregisterChildrenListener(listener);
    }

    @Override
    public void registerAccountListener(AccountListener listener) {
        accountManager.registerAccountListener(listener);
    }

    @Override
    public void unregisterAccountListener(AccountListener listener) {
        accountManager.unregisterAccountListener(listener);
    }

    /**
     * Synchronous with no parameters; returns only the top picture from the register data.
     */
    @Override
    public RegisterInfo getRegisterInfo() throws Throwable {

        return new ResponseConverter<RegisterInfo, RegisterInfoWrapper>(client.getSync(urlResolver.getRegisterInfo(), null)) {

            @Override
            protected RegisterInfo handleWrapper(RegisterInfoWrapper data) {
                return data.getData().getTopPicture();
            }
        }.convert();
    }

    /**
     * Asks for an upload token for a face picture. The file name is sent without its last
     * extension: avatar.v2.jpg becomes avatar.v2, a name with no dot stays whole, and .jpg becomes
     * an empty string. fileSize is File.length, which is 0 for a missing file. The same parameters
     * go both into the URL through splitUrl and into the post body.
     */
    @Override
    public TingService.Call getUploadFaceToken(File file, TingService.Callback<UploadToken> callback) {

        HashMap<String, Object> params = new HashMap<>();
        String fileName = file.getName();
        params.put("fileName", fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName);
        params.put("fileSize", file.length());
        params.put("uploadType", "face");

        String url = BaseBuilder.splitUrl(urlResolver.getUploadToken(), params);

        return client.post(url, params, new OkHttpCallback<UploadToken, TokenWrapper>(callback) {

            @Override
            protected void handleWrapper(TokenWrapper wrapper, TingService.Callback<UploadToken> callback) {
                callback.onSuccess(wrapper.convert());
            }
        });
    }

    /**
     * Posts the raw file as application/octet-stream to the upload URL, with the token placed
     * verbatim in the Authorization header. The Call is not returned, so this upload can't be
     * cancelled through the service.
     */
    @Override
    public void uploadPic(String token, File file, TingService.Callback<Upload> callback) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder()
                .url(urlResolver.getUploadUrl())
                .addHeader("Authorization", token)
                .post(requestBody);
        client.post(builder, new OkHttpCallback<Upload, UploadWrapper>(callback) {

            @Override
            protected void handleWrapper(UploadWrapper wrapper, TingService.Callback<Upload> callback) {
                callback.onSuccess(wrapper.convert());
            }
        });
    }

    /**
     * The URL template receives albumId and then recordId through String.format. The body is the
     * text ctxLis= followed by infoId, and the token and server IP travel as headers. The callback
     * receives only fileUrl from the response.
     */
    @Override
    public void createFile(String infoId,
                           String serverIp, String token, String albumId, String recordId,
                           TingService.Callback<String> callback) {
        String url = String.format(urlResolver.getCreateFileUrl(), albumId, recordId);
        String content = "ctxLis=" + infoId;
        // getBytes without a charset uses the platform default, which is UTF-8 on Android.
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), content.getBytes());

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder()
                .url(url)
                .addHeader("Content-Type", "text/plain")
                .addHeader("Authorization", token)
                .addHeader("x-clamper-server-ip", serverIp)
                .post(requestBody);
        client.post(builder, new OkHttpCallback<String, FileMakeWrapper>(callback) {

            @Override
            protected void handleWrapper(FileMakeWrapper wrapper, TingService.Callback<String> callback) {
                callback.onSuccess(wrapper.fileUrl);
            }

        });
    }

    @Override
    public Child getDefaultChild() {
        return accountManager.getDefaultChild();
    }

    /**
     * Synchronous lookup of the age group for a birthday string, which is passed to the server as
     * given.
     */
    @Override
    public AgeGroup queryAgeGroup(String birthday) throws Throwable {

        Map<String, Object> params = new HashMap<>();
        params.put("birthday", birthday);

        return new ResponseConverter<AgeGroup, AgeGroupInfoWrapper>(client.getSync(urlResolver.queryAgeGroup(), params)) {
            @Override
            protected AgeGroup handleWrapper(AgeGroupInfoWrapper data) throws Throwable {
                return data.convert();
            }
        }.convert();

    }

    @Override
    public void addDefaultChild(Child child) {
        accountManager.addDefaultChild(child);
    }

    @Override
    public String getShareUrl(long albumId, long feedId) {
        return urlResolver.getShareUrl(albumId, feedId);
    }

    @Override
    public String getCourseShareUrl(long courseId) {
        return urlResolver.getCourseShareUrl(courseId);
    }

    @Override
    public String getAppShareUrl() {
        return urlResolver.getShareAppUrl();
    }

    @Override
    public String getUserProtocol() {
        return urlResolver.getUserProtocol();
    }

    @Override
    public String getPrivacyPolicy() {
        return urlResolver.getPrivacyPolicy();
    }


    @Override
    public String getConvertVipUlr() {
        return urlResolver.getConvertVipUrl();
    }

    @Override
    public String getExampleReportUrl(long productId) {
        return urlResolver.getExampleReportUrl(productId);
    }

    /**
     * Share links are built locally with cutUrl on the track share address. shareType is 1 here
     * and 2 for a recording; getFollowShareUrl uses 2 or 3.
     */
    @Override
    public String getTrackShareUrl(long albumId, long trackId) {
        Map<String, Object> params = new HashMap<>();
        params.put("albumId", albumId);
        params.put("trackId", trackId);
        params.put("shareType", 1);
        String url = urlResolver.getTrackShareUrl();
        return BaseBuilder.cutUrl(url, params);
    }

    @Override
    public String getRecordShareUrl(long trackId, long albumId, long recordId, String babyName, String babyAvatar) {
        Map<String, Object> params = new HashMap<>();
        params.put("trackId", trackId);
        params.put("recordId", recordId);
        params.put("shareType", 2);
        params.put("name", babyName);
        params.put("avatar", babyAvatar);
        params.put("albumId", albumId);
        String url = urlResolver.getTrackShareUrl();
        return BaseBuilder.cutUrl(url, params);
    }

    /**
     * shareType is 2 when followed is true and 3 otherwise, so followed false gives 3; overall is
     * sent as given.
     */
    @Override
    public String getFollowShareUrl(long trackId, long albumId, boolean followed, String babyName, String babyAvatar, int overall) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("trackId", trackId);
        params.put("shareType", followed ? 2 : 3);
        params.put("name", babyName);
        params.put("avatar", babyAvatar);
        params.put("albumId", albumId);
        params.put("overall", overall);
        String url = urlResolver.getTrackShareUrl();
        return BaseBuilder.cutUrl(url, params);
    }

    @Override
    public String getRankShareUrl(int rankType, String name) {
        return urlResolver.getRankShareUrl(rankType, name);
    }

    /**
     * The three SSO methods share one parameter set taken from SsoAuthInfo, with client_os_type
     * fixed at 2, and this one asks for response_type token. With no account it reports a
     * BusinessException with code -1 and returns null, calling the callback without a null check.
     * The response is parsed straight into SsoThirdAppInfo and passed on.
     */
    @Override
    public synchronized TingService.Call getSsoThirdAppInfo(SsoAuthInfo params, TingService.Callback<SsoThirdAppInfo> callback) {
        if (getCurrentAccount() == null) {
            callback.onError(new BusinessException(-1, "no login account!"));
            return null;
        }

        Map<String, Object> appendParams = new HashMap<>();
        appendParams.put("response_type", "token");
        appendParams.put("client_id", params.getAppKey());
        appendParams.put("redirect_uri", params.getRedirectUrl());
        appendParams.put("client_os_type", 2);
        appendParams.put("pack_id", params.getPackageId());
        appendParams.put("device_id", params.getDeviceId());
        return client.get(urlResolver.getSsoThirdAppInfo(), appendParams,
                new OkHttpCallback<SsoThirdAppInfo, SsoThirdAppInfo>(callback) {
                    @Override
                    protected void handleWrapper(SsoThirdAppInfo wrapper, TingService.Callback<SsoThirdAppInfo> callback) {
                        callback.onSuccess(wrapper);
                    }
                }
        );

    }

    /**
     * Uses the same guard and parameters as getSsoThirdAppInfo, but with response_type code. The
     * reply is parsed as a bare array, so getWrapperClass names SsoScopeInfo[].class as the
     * target. A null array yields an empty list, not null.
     */
    @Override
    public TingService.Call getSsoScopeInfo(SsoAuthInfo params, TingService.Callback<List<SsoScopeInfo>> callback) {
        if (getCurrentAccount() == null) {
            callback.onError(new BusinessException(-1, "no login account!"));
            return null;
        }
        Map<String, Object> appendParams = new HashMap<>();
        appendParams.put("response_type", "code");
        appendParams.put("client_id", params.getAppKey());
        appendParams.put("redirect_uri", params.getRedirectUrl());
        appendParams.put("client_os_type", 2);
        appendParams.put("pack_id", params.getPackageId());
        appendParams.put("device_id", params.getDeviceId());
        return client.get(urlResolver.getSsoScopeInfo(), appendParams,
                new OkHttpCallback<List<SsoScopeInfo>, SsoScopeInfo[]>(callback) {
                    @Override
                    protected void handleWrapper(SsoScopeInfo[] wrapper, TingService.Callback<List<SsoScopeInfo>> callback) {
                        List<SsoScopeInfo> list = new ArrayList<>();
                        if (wrapper != null) {
                            for (SsoScopeInfo scopeInfo : wrapper) {
                                list.add(scopeInfo);
                            }
                        }
                        callback.onSuccess(list);
                    }

                    @Override
                    protected Class<SsoScopeInfo[]> getWrapperClass() {
                        return SsoScopeInfo[].class;
                    }
                }
        );

    }

    /**
     * Posts the authorization as a form, so every value is a String and client_os_type is "2"
     * here. sso_code joins the account id and its basic-info token with &: id 42 gives 42&
     * followed by the token. A null scope list leaves the scope value null.
     */
    @Override
    public synchronized TingService.Call doSsoAuth(SsoAuthInfo params,
                                                      List<SsoScopeInfo> scopes,
                                                      TingService.Callback<SsoAuth2AccessToken> callback) {
        if (getCurrentAccount() == null) {
            callback.onError(new BusinessException(-1, "no login account!"));
            return null;
        }



        Map<String, String> appendParams = new HashMap<>();
        appendParams.put("response_type", "code");
        appendParams.put("client_id", params.getAppKey());
        appendParams.put("redirect_uri", params.getRedirectUrl());
        appendParams.put("client_os_type", "2");
        appendParams.put("pack_id", params.getPackageId());
        appendParams.put("device_id", params.getDeviceId());
        appendParams.put("sso_code", getCurrentAccount().getId() + "&" + getCurrentAccount().getBasicInfo().token);
        appendParams.put("scope", convertScopes(scopes));




        return client.postForm(
                urlResolver.doSsoAuth(),
                appendParams,
                new OkHttpCallback<SsoAuth2AccessToken, SsoAuthWrapper>(callback) {
                    @Override
                    protected void handleWrapper(SsoAuthWrapper wrapper, TingService.Callback<SsoAuth2AccessToken> callback) {
                        // The wrapper's expires_in and uid are passed through String.valueOf
                        // before being stored on the token object.
                        SsoAuth2AccessToken token = new SsoAuth2AccessToken();
                        token.setDeviceId(wrapper.device_id);
                        token.setExpiresIn(String.valueOf(wrapper.expires_in));
                        token.setRefreshToken(wrapper.refresh_token);
                        token.setToken(wrapper.access_token);
                        token.setUid(String.valueOf(wrapper.uid));
                        token.setScope(wrapper.scope);
                        callback.onSuccess(token);
                    }
                }
        );

    }

    /**
     * Joins the scope names with commas and then drops the trailing comma: scopes a and b first
     * give a,b, and then a,b. An empty list gives an empty string, and a null list gives null. A
     * null scope name is appended as the text null by StringBuilder.
     */
    private String convertScopes(List<SsoScopeInfo> scopes) {
        if(scopes == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for(SsoScopeInfo scope : scopes) {
            builder.append(scope.getScope());
            builder.append(",");
        }
        String result = builder.toString();
        return TextUtils.isEmpty(result) ? result : result.substring(0, result.length() - 1);
    }


    /**
     * LRU cache capped at five entries. Each entry counts as one, since sizeOf is not overridden.
     */
    public static class UserDataServiceMap extends LruCache<Child, UserDataService> {

        public UserDataServiceMap() {
            super(5);
        }

        /**
         * LruCache calls this on eviction, on remove and when put replaces a value, so every
         * service leaving the map is released; newValue is ignored. clearChildData relies on the
         * remove case.
         */
        @Override
        protected void entryRemoved(boolean evicted, Child key, UserDataService oldValue, UserDataService newValue) {
            oldValue.release();
        }
    }

}

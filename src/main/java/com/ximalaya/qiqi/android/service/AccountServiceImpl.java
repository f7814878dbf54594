/*
 * Implements AccountService on top of a shared AccountManager: the current user id, account and
 * login state are read from it, and account updates and default-child setup are written through
 * it. Logout sends a GET to the inherited urlResolver's logout URL. Whether that request fails or
 * gets any response, it then hands the callback to AccountManager.logoutSuccess, so local logout
 * goes ahead even without a network. The constructor passes the client's WebServiceEnv to
 * ServiceImpl, and the inherited webServiceEnv then supplies the context for the DataStoreCompat.
 */
package com.ximalaya.qiqi.android.service;

import android.content.Context;

import com.ximalaya.ting.kid.data.DataStoreCompat;
import com.ximalaya.ting.kid.data.UserDataServiceImpl;
import com.ximalaya.ting.kid.data.web.AccountManager;
import com.ximalaya.ting.kid.data.web.internal.ServiceImpl;
import com.ximalaya.ting.kid.data.web.internal.http.AbstractOkHttpCallback;
import com.ximalaya.ting.kid.data.web.internal.http.HttpClient;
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
import java.util.List;

import okhttp3.Response;

public class AccountServiceImpl extends ServiceImpl implements AccountService {

    /**
     * Shared holder of the logged-in user's state; the current user id, account and login flag are
     * read from it on each call rather than cached here.
     */
    private AccountManager accountManager;
    private UserDataServiceImpl mAnonymousUserDataService;

    private HttpClient client;
    private DataStoreCompat dataStore;

    /**
     * super must run first; it receives the client's WebServiceEnv, and the inherited
     * webServiceEnv then provides the context used for dataStore.
     */
    public AccountServiceImpl(Context context, HttpClient httpClient, AccountManager accountManager) {
        super(httpClient.getWebServiceEnv());

        client = httpClient;
        dataStore = new DataStoreCompat(webServiceEnv.getContext());
        this.accountManager = accountManager;
    }

    /**
     * Delegates on every call, so the result reflects AccountManager's state at the moment of the
     * call.
     */
    @Override
    public UserId getCurrentUserId() {
        return accountManager.getCurrentUserId();
    }

    @Override
    public String getCourseShareUrl(long coursePackageId) {
        return null;
    }

    @Override
    public String getAppShareUrl() {
        return null;
    }

    @Override
    public String getRecordShareUrl(long albumId, long trackId, long timeStamp, String content, String batchId) {
        return null;
    }

    @Override
    public String getShareUrl(long albumId,long trackId) {
        return null;
    }

    @Override
    public String getTrackShareUrl(long albumId, long trackId) {
        return null;
    }

    @Override
    public Account getCurrentAccount() {
        return accountManager.getCurrentAccount();
    }

    @Override
    public boolean hasLogin() {
        return accountManager.hasLogin();
    }

    @Override
    public TingService.Call getXiPoint(final TingService.Callback<BigDecimal> callback) {
        return null;
    }

    @Override
    public List<Child> getChildren() {
        return null;
    }

    @Override
    public Child getSelectedChild() {
        return null;
    }

    @Override
    public void selectChild(long childId) {

    }

    @Override
    public Child getDefaultChild() {
        return null;
    }

    /**
     * Two steps, in order: registers the child as default, then passes a fresh one-element list to
     * setChildren. For example, after adding child C the list sent is [C], whatever was set
     * before.
     */
    @Override
    public void addDefaultChild(Child child) {
        accountManager.addDefaultChild(child);
        ArrayList<Child> children = new ArrayList<>();
        children.add(child);
        accountManager.setChildren(children);
    }

    @Override
    public TingService.Call refreshAccountState(final TingService.Callback<Void> callback) {
        return null;
    }

    @Override
    public void notifyAccountStateChanged() {

    }

    @Override
    public PunchInfo getPunchInfo(long id) throws Throwable {
        return null;
    }

    @Override
    public void recordPunchInfo(long id, int punchType) {

    }

    @Override
    public void addPunchInfoObserver(long id, PunchInfoObserver observer) {

    }

    @Override
    public void removePunchInfoObserver(long id, PunchInfoObserver observer) {

    }

    @Override
    public void addConditionReachedPunchInfoObserver(ConditionReachedPunchInfoObserver observer) {

    }

    @Override
    public void removeConditionReachedPunchInfoObserver(ConditionReachedPunchInfoObserver observer) {

    }

    @Override
    public String getCoursePunchWebPageUrl(long id) {
        return null;
    }

    @Override
    public String getPunchWebPageUrl(long id) {
        return null;
    }

    @Override
    public String getPunch300HomeUrl() {
        return null;
    }

    @Override
    public boolean isPreviewModeEnabled() {
        return false;
    }

    @Override
    public boolean setPreviewModeEnabled(boolean enabled) {
        return false;
    }

    @Override
    public void punch() throws Throwable {

    }

    @Override
    public String getLaXinUrl() {
        return null;
    }

    @Override
    public void registerAccountListener(AccountListener listener) {

    }

    @Override
    public void unregisterAccountListener(AccountListener listener) {

    }

    @Override
    public TingService.Call getSsoThirdAppInfo(SsoAuthInfo info, final TingService.Callback<SsoThirdAppInfo> callback) {
        return null;
    }

    @Override
    public TingService.Call getSsoScopeInfo(SsoAuthInfo info, final TingService.Callback<List<SsoScopeInfo>> callback) {
        return null;
    }

    @Override
    public TingService.Call doSsoAuth(SsoAuthInfo info, List<SsoScopeInfo> authList, final TingService.Callback<SsoAuth2AccessToken> callback) {
        return null;
    }

    @Override
    public String getPrivacyPolicy() {
        return null;
    }

    @Override
    public String getUserProtocol() {
        return null;
    }

    @Override
    public String getCustomerCareUrl() {
        return null;
    }

    @Override
    public UserDataService getUserDataService(Child child) {
        return null;
    }

    @Override
    public void registerChildrenListener(ChildrenListener listener) {

    }

    @Override
    public void unregisterChildrenListener(ChildrenListener listener) {

    }

    @Override
    public void registerXiPointListener(XiPointListener listener) {

    }

    @Override
    public void unregisterXiPointListener(XiPointListener listener) {

    }

    @Override
    public boolean isCurrentAccountOperator() {
        return false;
    }

    @Override
    public AgeGroup queryAgeGroup(String arg) throws Throwable {
        return null;
    }

    @Override
    public String getVipPurchaseUrl() {
        return null;
    }

    @Override
    public String getConvertVipUlr() {
        return null;
    }

    @Override
    public boolean isCurrentAccountVip() {
        return false;
    }

    @Override
    public boolean isCurrentAccountAlbumPunchable() {
        return false;
    }

    @Override
    public boolean isCurrentAccountPunchable() {
        return false;
    }

    @Override
    public String getReadRankUrl(long courseId, long genreId) {
        return null;
    }

    @Override
    public String getRankShareUrl(int rankType, String itemId) {
        return null;
    }

    @Override
    public TingService.Call getUploadFaceToken(File file, TingService.Callback<UploadToken> callback) {
        return null;
    }

    @Override
    public void createFile(String serviceId, String fileName, String token, String md5, String key, TingService.Callback<String> callback) {

    }

    @Override
    public void uploadPic(String id, final File file, final TingService.Callback<Upload> callback) {

    }

    @Override
    public String getPasswordRetrieveUrl() {
        return null;
    }

    @Override
    public String getWithdrawUrl() {
        return null;
    }

    @Override
    public int getPunchState() throws Throwable {
        return 0;
    }

    @Override
    public String getFollowShareUrl(long classId, long courseId, boolean late, String courseTitle, String classInfo, int followCount) {
        return null;
    }

    @Override
    public String getExampleReportUrl(long courseId) {
        return null;
    }

    @Override
    public TingService.Call loadChildren(TingService.Callback<Void> callback) {
        return null;
    }

    @Override
    public TingService.Call addChild(Child child, TingService.Callback<String> callback) {
        return null;
    }

    @Override
    public TingService.Call modifyChild(Child child, TingService.Callback<Void> callback) {
        return null;
    }

    @Override
    public TingService.Call removeChild(long childId, TingService.Callback<Void> callback) {
        return null;
    }

    @Override
    public RegisterInfo getRegisterInfo() throws Throwable {
        return null;
    }

    @Override
    public void update3rdBindInfo(List<Account.ThirdPartyUserInfo> userInfoList, boolean forceUnbind) {

    }

    @Override
    public void loginYouZan(final TingService.Callback<Account.YouZanUserInfo> callback) {

    }

    @Override
    public TingService.Call logout(final TingService.Callback<Void> callback) {
        // Local logout does not depend on the server: a network failure and any HTTP response,
        // whether success or error status, both end in logoutSuccess.
        return client.get(urlResolver.getLogout(), new AbstractOkHttpCallback() {

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                logoutSuccess(callback);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                // The body is never read, so it is closed here to release the connection before
                // the logout finishes.
                response.close();
                logoutSuccess(callback);
            }
        });
    }

    /**
     * Synchronized on this service, so two logout completions cannot run
     * AccountManager.logoutSuccess at the same time.
     */
    private synchronized void logoutSuccess(final TingService.Callback<Void> callback) {
        accountManager.logoutSuccess(callback);
    }

    @Override
    public void updateAccount(Account.BasicInfo basicInfo) {
        // Passes the basic info straight to AccountManager; this method makes no request of its
        // own.
        accountManager.updateAccount(basicInfo);
    }

}

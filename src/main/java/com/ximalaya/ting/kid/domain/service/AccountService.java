/*
 * Contract for the account layer. It covers listener registration, web page and share URLs, login
 * state, child profiles, SSO, uploads, XiPoint balance and punch info. Many asynchronous methods
 * take a TingService.Callback and return a TingService.Call. Methods declared to throw Throwable
 * report failure by throwing, which suits calling them from a handle's doAction.
 * getUserDataService links this service to the per-child user data used by the collection handles.
 */
package com.ximalaya.ting.kid.domain.service;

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
import com.ximalaya.ting.kid.domain.service.listener.AccountListener;
import com.ximalaya.ting.kid.domain.service.listener.ChildrenListener;
import com.ximalaya.ting.kid.domain.service.listener.XiPointListener;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

@SuppressWarnings({"unused", "WeakerAccess"})
public interface AccountService extends TingService {

    // Each getter from here through getConvertVipUlr returns a string and takes no arguments, so
    // the result can't vary by child or resource.
    String getPunch300HomeUrl();

    String getLaXinUrl();

    String getWithdrawUrl();

    String getVipPurchaseUrl();

    String getConvertVipUlr();

    /**
     * 注册用户状态监听器
     */
    void registerAccountListener(AccountListener listener);

    /**
     * 取消注册用户状态监听器
     */
    void unregisterAccountListener(AccountListener listener);

    /**
     * 注册儿童账户监听器
     */
    void registerChildrenListener(ChildrenListener listener);

    /**
     * 取消注册儿童账户监听器
     */
    void unregisterChildrenListener(ChildrenListener listener);

    /**
     * 注册喜点监听器
     */
    void registerXiPointListener(XiPointListener listener);

    /**
     * 取消注册喜点监听器
     */
    void unregisterXiPointListener(XiPointListener listener);

    String getUserProtocol();

    String getPrivacyPolicy();

    String getPasswordRetrieveUrl();

    String getAppShareUrl();

    // These builders take the ids they need as arguments. The rank URL instead takes a group
    // number and a date string supplied by the caller.
    String getRankShareUrl(int group, String dateStr);

    String getCoursePunchWebPageUrl(long courseId);

    String getPunchWebPageUrl(long courseId);

    String getRecordShareUrl(long courseId, long reportId, long trackId, String trackTitle, String description);

    String getCourseShareUrl(long courseId);

    String getCustomerCareUrl();

    String getExampleReportUrl(long courseId);

    // This method is deprecated. getShareUrl and getTrackShareUrl need only the album and track
    // ids.
    @Deprecated
    String getFollowShareUrl(long albumId, long trackId, boolean isTrackPaid, String albumName, String trackName, int trackUid);

    String getShareUrl(long albumId, long trackId);

    String getReadRankUrl(long albumId, long trackId);

    String getTrackShareUrl(long albumId, long trackId);

    /**
     * 更新用户状态
     */
    void updateAccount(Account.BasicInfo basicInfo);

    UserId getCurrentUserId();

    /**
     * 登录有赞账号
     */
    void loginYouZan(TingService.Callback<Account.YouZanUserInfo> callback);

    /**
     * 登出
     */
    TingService.Call logout(TingService.Callback<Void> callback);

    /**
     * 读取所有儿童账户
     */
    TingService.Call loadChildren(TingService.Callback<Void> callback);

    /**
     * 添加默认儿童账户
     */
    void addDefaultChild(Child child);

    /**
     * 新增儿童账户
     */
    TingService.Call addChild(Child child, TingService.Callback<String> callback);

    /**
     * 修改儿童账户
     */
    TingService.Call modifyChild(Child child, TingService.Callback<Void> callback);

    /**
     * 删除儿童账户
     */
    TingService.Call removeChild(long childId, TingService.Callback<Void> callback);

    /**
     * 刷新当前用户状态
     */
    TingService.Call refreshAccountState(TingService.Callback<Void> callback);

    boolean isCurrentAccountOperator();

    boolean isCurrentAccountVip();

    boolean isCurrentAccountAlbumPunchable();

    boolean isCurrentAccountPunchable();

    boolean hasLogin();

    /**
     * 是否开启预览模式
     */
    boolean isPreviewModeEnabled();

    /**
     * 开启或者关闭预览模式
     */
    boolean setPreviewModeEnabled(boolean enable);

    /**
     * 获取当前用户状态
     */
    Account getCurrentAccount();

    /**
     * 获取当前儿童账户
     */
    Child getSelectedChild();

    // This is a separate getter from getSelectedChild. The selection is changed only through
    // selectChild.
    Child getDefaultChild();

    /**
     * 获取当前用户所有的儿童账户清单
     */
    List<Child> getChildren();

    /**
     * 上传图片
     */
    void uploadPic(String path, File file, TingService.Callback<Upload> callback);

    // Takes a list of SsoScopeInfo, the same type that getSsoScopeInfo delivers to its callback.
    TingService.Call doSsoAuth(SsoAuthInfo ssoAuthInfo,
                               List<SsoScopeInfo> ssoScopeInfos,
                               TingService.Callback<SsoAuth2AccessToken> callback);

    TingService.Call getSsoScopeInfo(SsoAuthInfo ssoAuthInfo,
                                     TingService.Callback<List<SsoScopeInfo>> callback);

    TingService.Call getUploadFaceToken(File file, TingService.Callback<UploadToken> callback);

    // Returns void rather than a Call, so the caller keeps no handle to this request. The outcome
    // arrives as a String through the callback.
    void createFile(String name,
                    String displayName,
                    String id,
                    String type,
                    String path,
                    TingService.Callback<String> callback);

    void update3rdBindInfo(List<Account.ThirdPartyUserInfo> infoList, boolean isFirstPart);

    // Each Child is passed in to get its user data service. The collection handles pass
    // getSelectedChild() here directly, without checking for null.
    UserDataService getUserDataService(Child child);

    // Takes an id, while getSelectedChild returns a full Child.
    void selectChild(long currentChildId);

    TingService.Call getSsoThirdAppInfo(SsoAuthInfo ssoAuthInfo,
                                        TingService.Callback<SsoThirdAppInfo> callback);

    /**
     * 获取喜点
     */
    TingService.Call getXiPoint(TingService.Callback<BigDecimal> callback);

    // Synchronous, like getPunchState, getPunchInfo and queryAgeGroup. Errors surface as a thrown
    // Throwable rather than through a callback.
    RegisterInfo getRegisterInfo() throws Throwable;

    void punch() throws Throwable;

    int getPunchState() throws Throwable;

    // No callback and no Call, so the caller gets no confirmation.
    void recordPunchInfo(long albumId, int punchState);

    // The birth year is passed as a String, not a number.
    AgeGroup queryAgeGroup(String birthyear) throws Throwable;

    void notifyAccountStateChanged();

    PunchInfo getPunchInfo(long albumId) throws Throwable;

    // Observers are registered per album id. Removal takes the id again, so keep the id used when
    // adding.
    void addPunchInfoObserver(long albumId, PunchInfoObserver observer);

    void removePunchInfoObserver(long albumId, PunchInfoObserver observer);

    void addConditionReachedPunchInfoObserver(ConditionReachedPunchInfoObserver observer);

    void removeConditionReachedPunchInfoObserver(ConditionReachedPunchInfoObserver observer);

    // Per-album observer. It receives either a new PunchInfo or an error.
    interface PunchInfoObserver {
        void onPunchInfoChanged(PunchInfo punchInfo);

        void onError(Throwable tr);
    }

    // Receives a whole list of PunchInfo at once, with no album id and no error callback.
    interface ConditionReachedPunchInfoObserver {
        void onConditionReachedPunchInfoChanged(List<PunchInfo> punchInfos);
    }
}

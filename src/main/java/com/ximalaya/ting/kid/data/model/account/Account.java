/*
 * Holds one signed-in account's state as a serializable value object. Fields are filled through
 * setters, many of which return this so calls can be chained. Several answers are derived rather
 * than stored: two flags are single bits of profile, and VIP status and first-month discount are
 * nonzero tests on ints. setBasicInfo also copies the nested uid into id, so a later setId
 * overrides it and an earlier one is overwritten. Nested classes carry the basic profile, linked
 * third-party accounts and a cookie key/value pair.
 */
package com.ximalaya.ting.kid.data.model.account;

import java.io.Serializable;
import java.util.List;

public class Account implements Serializable {

    /**
     * Bit of profile read by hasGained7DaysVip.
     */
    private static final long MASK_7_DAYS_VIP = 0x02;

    /**
     * Changing this value stops previously serialized Account objects from being read back.
     */
    private static final long serialVersionUID = -4447187526498528114L;

    private long id;

    private String expiryTime;

    private String phone;

    private boolean isPreviewModeEnabled;

    private boolean isPunch300Account;

    private boolean isUnicomFreeFlowAccount;

    /**
     * Kept as an int; any nonzero value makes hasFirstMonthDiscount true.
     */
    private int hasFirstMonthDiscount;

    private boolean isAlbumSignCashBackUser;

    /**
     * Any nonzero value makes isVip true; vipRank plays no part in that test.
     */
    private int vipType;

    private int vipRank;

    /**
     * Returned raw by isOldUser as an int, not turned into a boolean.
     */
    private int isOldUser;

    /**
     * Bit field where only the MASK_7_DAYS_VIP and MASK_HAS_SIGNED bits are read; other bits are
     * ignored. For example, 0x06 makes both checks true, while 0x04 makes only hasSigned true.
     */
    private long profile;

    private static final long MASK_HAS_SIGNED = 0x04;

    private boolean isOperator;

    private boolean hasScan;

    /**
     * Source of the two cookie getters below; it may be null.
     */
    private YouZanUserInfo youZanUserInfo;

    private BasicInfo basicInfo;

    public BasicInfo getBasicInfo() {
        return basicInfo;
    }

    public String getExpiryTime() {
        return expiryTime;
    }

    public long getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public int getVipRank() {
        return vipRank;
    }

    public int getVipType() {
        return vipType;
    }

    public YouZanUserInfo getYouZanUserInfo() {
        return youZanUserInfo;
    }

    /**
     * Returns null when no cookie holder is set, and also when the holder's key itself is null.
     */
    public String getYzCookieKey() {
        if (youZanUserInfo != null) {
            return youZanUserInfo.cookieKey;
        }
        return null;
    }

    public String getYzCookieValue() {
        if (youZanUserInfo != null) {
            return youZanUserInfo.cookieValue;
        }
        return null;
    }

    public boolean hasFirstMonthDiscount() {
        return hasFirstMonthDiscount != 0;
    }

    public boolean hasGained7DaysVip() {
        // Example: 0x06 & 0x02 = 0x02, so the result is true; 0x04 & 0x02 = 0, so it is false.
        return (profile & MASK_7_DAYS_VIP) != 0;
    }

    public boolean hasScan() {
        return hasScan;
    }

    public boolean hasSigned() {
        // Example: 0x04 & 0x04 = 0x04, so the result is true; 0x02 & 0x04 = 0, so it is false.
        return (profile & MASK_HAS_SIGNED) != 0;
    }

    public boolean isAlbumSignCashBackUser() {
        return isAlbumSignCashBackUser;
    }

    public int isOldUser() {
        return isOldUser;
    }

    public boolean isOperator() {
        return isOperator;
    }

    public boolean isPreviewModeEnabled() {
        return isPreviewModeEnabled;
    }

    public boolean isPunch300Account() {
        return isPunch300Account;
    }

    public boolean isUnicomFreeFlowAccount() {
        return isUnicomFreeFlowAccount;
    }

    public boolean isVip() {
        return vipType != 0;
    }

    public Account setAlbumSignCashBackUser(boolean value) {
        this.isAlbumSignCashBackUser = value;
        return this;
    }

    /**
     * Passing null clears basicInfo but leaves id at its old value.
     */
    public Account setBasicInfo(BasicInfo basicInfo) {
        this.basicInfo = basicInfo;
        if (basicInfo != null) {
            setId(basicInfo.uid);
        }
        return this;
    }

    public void setExpiryTime(String expiryTime) {
        this.expiryTime = expiryTime;
    }

    public void setHasFirstMonthDiscount(int hasFirstMonthDiscount) {
        this.hasFirstMonthDiscount = hasFirstMonthDiscount;
    }

    public void setHasScan(boolean hasScan) {
        this.hasScan = hasScan;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsOldUser(int value) {
        this.isOldUser = value;
    }

    public Account setOperator(boolean operator) {
        isOperator = operator;
        return this;
    }

    public Account setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public Account setPreviewModeEnabled(boolean value) {
        this.isPreviewModeEnabled = value;
        return this;
    }

    /**
     * Replaces every bit at once; earlier bits are not merged in.
     */
    public Account setProfile(long profile) {
        this.profile = profile;
        return this;
    }

    public Account setPunch300Account(boolean punch300Account) {
        isPunch300Account = punch300Account;
        return this;
    }

    public Account setUnicomFreeFlowAccount(boolean unicomFreeFlowAccount) {
        isUnicomFreeFlowAccount = unicomFreeFlowAccount;
        return this;
    }

    public Account setVipRank(int vipRank) {
        this.vipRank = vipRank;
        return this;
    }

    public Account setVipType(int vipType) {
        this.vipType = vipType;
        return this;
    }

    public void setYouZanUserInfo(YouZanUserInfo youZanUserInfo) {
        this.youZanUserInfo = youZanUserInfo;
    }

    @Override
    public String toString() {
        // Prints only id and basicInfo. BasicInfo has no toString of its own, so it shows in
        // Object's default form.
        return "Account{" +
                "id=" + id +
                ", basicInfo=" + basicInfo +
                '}';
    }

    /**
     * Public mutable profile fields; uid is the value setBasicInfo copies into Account.id.
     */
    public static class BasicInfo implements Serializable {

        private static final long serialVersionUID = -8294480634148402241L;

        public boolean bindMPhone;

        public List<ThirdPartyUserInfo> bindStatus;

        public String checkKey;

        public String city;

        public String country;

        public String email;

        public boolean forceBindMPhone;

        public String gender;

        public boolean gotoBindMPhone;

        public boolean isFirst;

        public String largeLogo;

        public String mPhone;

        public String nickname;

        public String province;

        public boolean setPwd;

        public String smallLogo;

        public String thirdpartyIdentity;

        public String thirdpartyName;

        public String token;

        public long uid;

        public boolean verified;

        public long zoneId;

        public String avatarUrl;
    }

    /**
     * The constants give string names and numeric ids for three services; nothing here checks
     * thirdpartyId or thirdpartyName against them.
     */
    public static class ThirdPartyUserInfo implements Serializable {

        public static final String _3RD_QQ     = "qzone";

        public static final String _3RD_SINA   = "tSina";

        public static final String _3RD_WEIXIN = "weixin";

        public static final int THIRDPARTY_ID_QQ = 2;

        public static final int THIRDPARTY_ID_SINA = 1;

        public static final int THIRDPARTY_ID_WEIXIN = 4;

        private static final long serialVersionUID = -1754083961064778341L;

        public int thirdpartyId;

        public String thirdpartyName;

        public String thirdpartyNickname;

    }

    /**
     * Its cookieKey and cookieValue are what getYzCookieKey and getYzCookieValue return;
     * thirdPartyOpenId is not read in this class.
     */
    public static class YouZanUserInfo implements Serializable {

        public String cookieKey;

        public String cookieValue;

        public String thirdPartyOpenId;
    }
}

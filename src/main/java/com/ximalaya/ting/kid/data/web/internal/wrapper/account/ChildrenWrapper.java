/*
 * Parses the account's parent flags and the children's profiles from one answer. Only the children
 * convert here, each into a Child; the parent part stays as raw fields with no conversion.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper.account;

import com.ximalaya.ting.kid.data.model.account.AgeGroup;
import com.ximalaya.ting.kid.data.model.account.Child;
import com.ximalaya.ting.kid.data.web.internal.wrapper.BaseWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.Convertible;

import java.util.List;

/** The parent's account flags and children's profiles. */
public class ChildrenWrapper extends BaseWrapper<ChildrenWrapper.Data> {

    public static class Data {
        public Parent parent;
        public List<ChildWrapper> children;
    }

    /** Flags sent as ints count as true only at 1. */
    public static class Parent {
        public int vipType;
        public int vipRank;
        public long profile;
        public int isSignCashBackUser;
        public int isAlbumSignCashBackUser;
        public int isUniComVip;
        /**
         * Kept as the text sent; nothing here parses it into a date.
         */
        public String expiryTime;
        public int hasFirstMonthDiscount;
        public int isOldUser;
        public Privileges privileges;
    }

    public static class Privileges {
        public boolean openAccount;
        public int hasScan;
    }

    /** sex: 0 unknown, 1 male, anything else female (as addChild sends it). */
    public static class ChildWrapper implements Convertible<Child> {
        public long babyId;
        public String nickName;
        public String birthday;
        public String logoPic;
        public int sex;
        public long ageGroupId;

        @Override
        public Child convert() {
            // Sex is mapped by value: 0 gives Unknown, 1 Male, and any other number, for example
            // 2, Female. The age group is built from the id alone with null as its second value,
            // so only its id carries information here.
            return new Child().setId(babyId).setName(nickName).setBirthday(birthday).setAvatar(logoPic)
                    .setSex(sex == 0 ? Child.Sex.Unknown : sex == 1 ? Child.Sex.Male : Child.Sex.Female)
                    .setAgeGroup(new AgeGroup(ageGroupId, null));
        }
    }
}

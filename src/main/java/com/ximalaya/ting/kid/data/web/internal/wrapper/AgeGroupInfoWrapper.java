package com.ximalaya.ting.kid.data.web.internal.wrapper;

import com.ximalaya.ting.kid.data.model.account.AgeGroup;

/** The age group the server works out for a birthday. */
public class AgeGroupInfoWrapper extends BaseWrapper<AgeGroupsWrapper.AgeGroupWrapper> {

    public AgeGroup convert() {
        return data.convert();
    }
}

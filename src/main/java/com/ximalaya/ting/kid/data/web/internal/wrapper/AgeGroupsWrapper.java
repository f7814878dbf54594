/*
 * Parses the age group list out of the backend envelope; each entry's id, name and display name
 * map one to one onto an AgeGroup, and the single-group answer reuses this entry type.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper;

import com.ximalaya.ting.kid.data.model.account.AgeGroup;
import java.util.List;

/** The age groups content is sorted into. */
public class AgeGroupsWrapper extends BaseWrapper<AgeGroupsWrapper.Data> {

    public static class Data {
        public List<AgeGroupWrapper> ageGroupList;
    }

    public static class AgeGroupWrapper implements Convertible<AgeGroup> {
        public long id;
        public String name;
        public String displayName;

        @Override
        public AgeGroup convert() {
            return new AgeGroup(id, name, displayName);
        }
    }
}

/*
 * Parses the textbook groups straight into EducationGroup models; conversion only unwraps the
 * list.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper.recommend;

import com.ximalaya.ting.kid.data.web.internal.wrapper.BaseWrapper;
import com.ximalaya.ting.kid.domain.model.column.EducationGroup;

import java.util.List;

/** The textbook groups of a grade and term. */
public class EducationGroupWrapper extends BaseWrapper<EducationGroupWrapper.Data> {

    public static class Data {
        public List<EducationGroup> groups;

        /**
         * Returns the parsed list itself, or null when groups is absent.
         */
        public List<EducationGroup> convert() {
            return groups;
        }
    }
}

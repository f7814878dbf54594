/*
 * Parses the textbook terms and grades, both already domain models, and pairs them into one
 * AllTextBookGradeAndTerm.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper.recommend;

import com.ximalaya.ting.kid.data.web.internal.wrapper.BaseWrapper;
import com.ximalaya.ting.kid.domain.model.column.AllTextBookGradeAndTerm;
import com.ximalaya.ting.kid.domain.model.column.TextBookGrade;
import com.ximalaya.ting.kid.domain.model.column.TextBookTerm;

import java.util.List;

/** All textbook grades and terms to choose from. */
public class AllGradeAndSemestersWrapper extends BaseWrapper<AllGradeAndSemestersWrapper.Data> {

    public static class Data {
        public List<TextBookTerm> terms;
        public List<TextBookGrade> grades;

        /**
         * Passes the lists on as parsed; either is null when its key is absent from the answer.
         */
        public AllTextBookGradeAndTerm convert() {
            return new AllTextBookGradeAndTerm(terms, grades);
        }
    }
}

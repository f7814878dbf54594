package com.ximalaya.ting.kid.domain.model.column;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The child's textbook grade and term, and for each page view the group (book) chosen in it.
 */
public class TextBookGradeTermAndBook implements Serializable {

    public TextBookGrade grade;
    public TextBookTerm term;
    public Map<Long, Long> viewId2GroupIdMap = new HashMap<>();

    /** Both the grade and the term must be chosen before the selection is sent. */
    public boolean validate() {
        return grade != null && term != null;
    }
}

package com.ximalaya.ting.kid.domain.model.column;

import java.util.List;

/**
 * content is null, not an empty list, until it is assigned.
 */
public class EducationGroup {

    //分组的viewid
    public long viewId;
    //当前选择的grade
    public int grade;
    //当前选择的term
    public int term;
    //view的标题 :数学
    public String viewTitle;
    //教材名 :年级 :点读专辑
    public List<EducationBookModule> content;

}

package com.ximalaya.ting.kid.domain.model.course;

import java.util.List;

/** One page of a course's units. */
public class CourseUnitList {

    public int currentPage;
    public int pageSize;
    public int totalSize;
    public List<CourseUnit> dataList;
}

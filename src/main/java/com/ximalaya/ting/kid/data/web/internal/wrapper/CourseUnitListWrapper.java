package com.ximalaya.ting.kid.data.web.internal.wrapper;

import com.ximalaya.ting.kid.domain.model.course.CourseUnitList;

/** One page of a course's units. */
public class CourseUnitListWrapper extends BaseWrapper<CourseUnitList> {
}

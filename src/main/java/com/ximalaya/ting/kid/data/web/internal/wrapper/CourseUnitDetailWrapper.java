package com.ximalaya.ting.kid.data.web.internal.wrapper;

import com.ximalaya.ting.kid.domain.model.course.CourseUnit;

/** One course unit's detail. */
public class CourseUnitDetailWrapper extends BaseWrapper<CourseUnit> {
}

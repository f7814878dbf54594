package com.ximalaya.ting.kid.domain.model.column;

/** The background of the home page. */
public class HomeBg {
}

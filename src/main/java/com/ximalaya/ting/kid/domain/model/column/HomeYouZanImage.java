package com.ximalaya.ting.kid.domain.model.column;

/** One image of the shop selection on the home page. */
public class HomeYouZanImage {
}

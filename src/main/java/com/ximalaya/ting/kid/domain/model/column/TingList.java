package com.ximalaya.ting.kid.domain.model.column;

/** A listening list shown on the home page. */
public class TingList {
}

package com.ximalaya.ting.kid.domain.model.column;

/** The picture wall between the home page's sections. */
public class Partition {
}

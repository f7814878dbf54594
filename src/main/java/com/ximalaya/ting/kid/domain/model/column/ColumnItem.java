package com.ximalaya.ting.kid.domain.model.column;

/** One entry of a column; an album is one kind. */
public class ColumnItem {
}

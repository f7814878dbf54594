package com.ximalaya.ting.kid.domain.model.column;

import java.io.Serializable;

/** One group (column) of a page: its id and name. */
public class Column implements Serializable {

    public long id;
    public String name;

    public Column(long id, String name) {
        this.id = id;
        this.name = name;
    }
}

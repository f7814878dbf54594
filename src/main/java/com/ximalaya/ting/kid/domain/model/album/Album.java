package com.ximalaya.ting.kid.domain.model.album;

import com.ximalaya.ting.kid.domain.model.column.ColumnItem;

/** An album as lists (subscriptions, ranks, search) show it. */
public class Album extends ColumnItem {

    public long id;
    public long uid;
    public int type;
    public int albumType;
    public int labelType;
    public String name;
    public String coverImageUrl;
    public String briefIntro;
}

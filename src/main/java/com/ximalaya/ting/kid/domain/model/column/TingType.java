/*
 * Read-only model with no setters or constructor, so its private fields get values only through
 * reflection, as a JSON parser would do.
 */
package com.ximalaya.ting.kid.domain.model.column;

public class TingType {

    private int typeId;
    private String title;//精选听单
    private String subTitle;//副标题

    public int getTypeId() {
        return this.typeId;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSubTitle() {
        return this.subTitle;
    }

}

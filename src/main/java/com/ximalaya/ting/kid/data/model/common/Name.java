/*
 * Adds a final name to Id; both are fixed when constructed.
 */
package com.ximalaya.ting.kid.data.model.common;

public abstract class Name extends Id {

    public final String name;

    public Name(long id, String name) {
        super(id);
        this.name = name;
    }

}

/*
 * Concrete Name that pairs an id with a name and adds nothing else.
 */
package com.ximalaya.ting.kid.data.model.common;

public class Tag extends Name {

    public Tag(long id, String name) {
        super(id, name);
    }
}

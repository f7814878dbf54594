/*
 * Base for model types carrying a long id that is fixed at construction.
 */
package com.ximalaya.ting.kid.data.model.common;

import java.io.Serializable;

public abstract class Id implements Serializable {

    public final long id;

    public Id(long id) {
        this.id = id;
    }

}

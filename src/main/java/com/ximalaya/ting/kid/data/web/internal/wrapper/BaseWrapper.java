package com.ximalaya.ting.kid.data.web.internal.wrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The backend's answer envelope: ret (0 is success, 50 means login is required), msg and data.
 */
public class BaseWrapper<T> {

    public int ret;

    public String msg;

    public T data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    /** Converts each wrapper in order; a null list gives null. */
    public static <T> List<T> bulkConvert(List<? extends Convertible<? extends T>> wrappers) {
        if (wrappers == null) {
            return null;
        }
        List<T> list = new ArrayList<>(wrappers.size());
        for (Convertible<? extends T> wrapper : wrappers) {
            list.add(wrapper.convert());
        }
        return list;
    }
}

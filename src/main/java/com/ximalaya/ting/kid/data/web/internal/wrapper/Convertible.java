package com.ximalaya.ting.kid.data.web.internal.wrapper;

/** A wrapper parsed from the backend's JSON that turns itself into a domain model. */
public interface Convertible<T> {

    T convert();
}

/*
 * Answers string lookups by key through an optional delegate StringService held in a public field,
 * and returns "" for every key until a delegate is assigned.
 */
package com.ximalaya.ting.android.apmbase.service;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import service.registry.StringService;

public class ObservableCache implements StringService {
    public Set<Object> observers = new HashSet<Object>();

    public StringService delegate;

    public ObservableCache() {}

    @Override public String getString(String key) {
        if (delegate != null) {
            return delegate.getString(key);
        }
        return "";
    }

    // The context is not used.
    public ObservableCache(Context context) {}
}

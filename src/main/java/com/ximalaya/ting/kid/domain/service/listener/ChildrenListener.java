package com.ximalaya.ting.kid.domain.service.listener;

/** Told when the account's children or the selected child change. */
public interface ChildrenListener {

    void onChildrenChanged();
}

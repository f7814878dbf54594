package com.ximalaya.ting.kid.domain.service.listener;

/** Told when the signed-in account changes, or when the state of the same account changes. */
public interface AccountListener {

    void onAccountChanged();

    void onAccountStateChanged();
}

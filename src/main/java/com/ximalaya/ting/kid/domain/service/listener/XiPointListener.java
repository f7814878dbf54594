package com.ximalaya.ting.kid.domain.service.listener;

/** Told when the account's point balance changes. */
public interface XiPointListener {

    void onXiPointChanged();
}

package com.ximalaya.ting.kid.domain.service.listener;

import com.ximalaya.ting.kid.domain.model.ResId;

/** Told when a resource is added to or removed from the collection. */
public interface CollectionStateListener {

    void onCollectionStateChanged(boolean collected, ResId resId);
}

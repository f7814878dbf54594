/*
 * Abstract Glide target that requests resources sized 160 by 160 pixels and ignores the delivered
 * resource unless a subclass overrides onResourceReady.
 */
package com.ximalaya.ting.kid.glide;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public abstract class ShareTarget<Z> extends SimpleTarget<Z> {

    public ShareTarget() {
        super(160, 160);
    }

    @Override
    public void onResourceReady(@NonNull Z resource, @Nullable Transition<? super Z> transition) {

    }

}

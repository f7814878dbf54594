package com.ximalaya.ting.android.xmccmanager;

import androidx.appcompat.app.AppCompatActivity;

/** Told when the course engine activity is created and destroyed (registered in the engine process). */
public interface XMCCLifecycleInterface {
    void onCocosActivityCreate(AppCompatActivity activity);

    void onCocosActivityDestroy(AppCompatActivity activity);
}

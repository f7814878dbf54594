// Stand-in for the speech evaluation SDK's (SingSound, com.xs.impl) "warrant expired" callback.
package com.xs.impl;

public interface WarrantIdNeedUpdateCallback {
    void onWarrantIdNeedUpdate();
}

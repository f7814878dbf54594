// Stand-in for com.yalantis.ucrop.UCropFragmentCallback (the uCrop library, not served here): what
// the host of a UCropFragment hears while and after it crops.
package com.yalantis.ucrop;

public interface UCropFragmentCallback {
    void loadingProgress(boolean showLoader);

    void onCropFinish(UCropFragment.UCropResult result);
}

// Stand-in for com.yalantis.ucrop.UCropFragment (the uCrop library, not served here): only its
// UCropResult is used, the result code and data handed to UCropFragmentCallback.onCropFinish.
package com.yalantis.ucrop;

import android.content.Intent;

import androidx.fragment.app.Fragment;

public class UCropFragment extends Fragment {

    public static class UCropResult {
        public int mResultCode;
        public Intent mResultData;

        public UCropResult(int resultCode, Intent data) {
            mResultCode = resultCode;
            mResultData = data;
        }
    }
}

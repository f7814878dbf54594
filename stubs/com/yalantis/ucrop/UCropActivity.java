// Stand-in for com.yalantis.ucrop.UCropActivity (the uCrop library, not served here): with no
// interactive crop frame, it crops the input at once as its extras ask (see Cropper) and finishes
// with RESULT_OK and the output Uri, or with UCrop.RESULT_ERROR and the failure.
package com.yalantis.ucrop;

import android.app.Activity;
import android.os.Bundle;

public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        try {
            setResult(RESULT_OK, Cropper.crop(this, extras == null ? new Bundle() : extras));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, UCrop.errorResult(e));
        }
        finish();
    }
}

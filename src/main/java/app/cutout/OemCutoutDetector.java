package app.cutout;

import android.app.Activity;

import app.notch.NotchDetector;

/**
 * ROMs that answer through a notch query class of their own: the class is looked up by
 * reflection and absent classes mean no notch.
 */
public class OemCutoutDetector implements NotchDetector {

    @Override
    public boolean isNotchScreen(Activity activity) {
        Object primary = CutoutSupport.invokeStatic("com.huawei.android.util.HwNotchSizeUtil",
                "hasNotchInScreen", new Class<?>[0]);
        if (Boolean.TRUE.equals(primary)) {
            return true;
        }
        Object secondary = CutoutSupport.invokeStatic("android.util.FtFeature", "isFeatureSupport",
                new Class<?>[]{int.class}, 0x00000020);
        return Boolean.TRUE.equals(secondary);
    }

    @Override
    public void fetchCutoutRects(Activity activity, RectsCallback callback) {
        callback.onRectsReceived(CutoutSupport.topCentreRect(activity));
    }
}

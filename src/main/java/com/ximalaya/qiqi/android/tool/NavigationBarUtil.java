/*
 * Measures the bottom system navigation bar and converts dp to px. The height is taken as 0 when
 * the device brand is Huawei, Xiaomi, Vivo or Oppo and that brand's global gesture setting is
 * nonzero. Otherwise the height comes from the framework dimen. The brand test and the settings
 * key choice read the same Build.BRAND value.
 */
package com.ximalaya.qiqi.android.tool;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ximalaya.ting.android.opensdk.util.BaseUtil;

/**
 * 底部虚拟导航栏相关工具类
 *
 */

public class NavigationBarUtil extends BaseUtil {

    /**
     *  根据机型返回底部虚拟导航栏手势的设置字段key
     *
     *  返回值可配合isNavigationBarGestureEnabled使用
     *
     *  xiaomi      : force_fsg_nav_bar     1：全面屏导航(手势导航)   0：传统导航     默认值: 0
     *  huawei      : navigationbar_is_min    同上
     *  vivo&oppo   : navigation_gesture_on     同上
     */
    public static String getNavigationBarSettingKey() {
        // Unknown brands also get this key, although isNavigationBarBrand keeps them from reaching
        // the settings lookup in getNavigationBarHeight.
        String key = "navigationbar_is_min";
        String brand = Build.BRAND;
        if (TextUtils.isEmpty(brand)){
            return key;
        }
        if (brand.equalsIgnoreCase("HUAWEI")){
            key = "navigationbar_is_min";
        }else if (brand.equalsIgnoreCase("XIAOMI")){
            key = "force_fsg_nav_bar";
        }else if (brand.equalsIgnoreCase("VIVO")){
            key = "navigation_gesture_on";
        }else if (brand.equalsIgnoreCase("OPPO")){
            key = "navigation_gesture_on";
        }
        return key;
    }


    /**
     * function : 获取当前底部导航栏高度
     * param : ctx 上下文
     */
    public static int getNavigationBarHeight(Context ctx) {
        int height = 0;

        // 判断是否开启了手势导航栏，如果是,则不需要考虑底部导航栏高度
        if (isNavigationBarBrand() && isNavigationBarGestureEnabled(ctx)) {
            return 0;
        }

        Resources rs = ctx.getResources();

        // getIdentifier returns 0 when the resource is absent, so the height then stays 0.
        int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) height = rs.getDimensionPixelSize(id);

        return height;
    }

    /**
     * dp 转换成 px
     *
     * @return px 值
     */
    public static int dpToPx(Context cxt, float dp) {
        if (cxt == null) {
            // Without a context a density of 1.5 is assumed: 10 dp gives 15 px.
            return (int) (dp * 1.5);
        } else {
            DisplayMetrics metrics = cxt.getResources().getDisplayMetrics();
            float px = metrics.density;
            // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is
            // 27.5 + 0.5, so 28 px.
            return (int) (dp * px + 0.5f);
        }
    }

    /**
     * 是否是基于全面屏手势导航的品牌
     */
    public static boolean isNavigationBarBrand() {
        String brand = Build.BRAND;
        if (TextUtils.isEmpty(brand)){
            return false;
        }
        return brand.equalsIgnoreCase("HUAWEI")
                || brand.equalsIgnoreCase("XIAOMI")
                || brand.equalsIgnoreCase("VIVO")
                || brand.equalsIgnoreCase("OPPO");
    }

    /**
     * 底部导航栏手势操作（注意获取值域之间的差别）
     */
    public static boolean isNavigationBarGestureEnabled(Context context) {
        // A missing setting reads as the default 0 and so counts as gestures off.
        return Settings.Global.getInt(context.getContentResolver(), getNavigationBarSettingKey(), 0) != 0;
    }
}

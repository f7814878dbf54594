package resources;

import com.ximalaya.qiqi.android.R;

/**
 * Animation resource ids used for the default page transition.
 */
public final class AnimIds {
    public static final int ps_anim_enter = R.anim.ps_anim_enter;
    public static final int ps_anim_exit = R.anim.ps_anim_exit;

    private AnimIds() {
    }
}

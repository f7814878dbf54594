package id;

import com.ximalaya.qiqi.android.R;

/**
 * View tag keys shared by the common modules.
 */
public class CommonIds {

    /** Tag key under which a view keeps the name of the layout it was inflated from. */
    public static final int common_key_mark_inflate_layout_name = R.id.common_key_mark_inflate_layout_name;
}

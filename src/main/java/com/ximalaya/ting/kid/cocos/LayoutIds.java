/*
 * Copies layout ids from this package's generated R class into fields of the same names, so
 * inflating code can refer to them through this class.
 */
package com.ximalaya.ting.kid.cocos;

/** Layouts of the course engine's own screens, by name. */
public final class LayoutIds {
    public static final int activity_camera_view = R.layout.activity_camera_view;
    public static final int art_progress = R.layout.art_progress;
    public static final int dialog_ort_loading_error = R.layout.dialog_ort_loading_error;
    public static final int eng_progress = R.layout.eng_progress;
    public static final int fast_read_progress = R.layout.fast_read_progress;
    public static final int ort_new_progress = R.layout.ort_new_progress;
    public static final int projection_device_item = R.layout.projection_device_item;
    public static final int projection_dialog = R.layout.projection_dialog;
    public static final int projection_help_activity = R.layout.projection_help_activity;
    public static final int recycler_item_children_lock_num = R.layout.recycler_item_children_lock_num;
    public static final int view_dialog_children_lock = R.layout.view_dialog_children_lock;
    public static final int view_loading_for_math = R.layout.view_loading_for_math;
    public static final int weiqi_progress = R.layout.weiqi_progress;

    /**
     * Private, so this holder of constants is never instantiated.
     */
    private LayoutIds() {
    }
}

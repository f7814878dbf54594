/*
 * Drawable resource identifiers for call-answer, call-decline and microphone icons and
 * notification backgrounds, exposed as int constants so that code can refer to the drawables by
 * name.
 */
package app.ui.icons;

public final class DrawableIds {
  public static final int ic_call_answer = 2131232038;
  
  public static final int ic_call_answer_low = 2131232039;
  
  public static final int ic_call_answer_video = 2131232040;
  
  public static final int ic_call_answer_video_low = 2131232041;
  
  public static final int ic_call_decline = 2131232042;
  
  public static final int ic_call_decline_low = 2131232043;
  
  /**
   * This field gets its value in the static initializer rather than here, so it is not a
   * compile-time constant and its reads are not inlined into other classes; they load the field
   * when the class is initialized.
   */
  public static final int ic_mic;
  
  public static final int notification_action_background = 2131232360;
  
  public static final int notification_bg = 2131232361;
  
  public static final int notification_bg_low = 2131232362;
  
  public static final int notification_bg_low_normal = 2131232363;
  
  public static final int notification_bg_low_pressed = 2131232364;
  
  public static final int notification_bg_normal = 2131232365;
  
  public static final int notification_bg_normal_pressed = 2131232366;
  
  public static final int notification_icon_background = 2131232368;
  
  public static final int notification_oversize_large_icon_bg = 2131232369;
  
  public static final int notification_template_icon_bg = 2131232370;
  
  public static final int notification_template_icon_low_bg = 2131232371;
  
  public static final int notification_tile_bg = 2131232372;
  
  public static final int notify_panel_notification_icon_bg = 2131232427;
  
  static {
    ic_mic = 2131232123;
  }
}

package config;

/**
 * The app's WeChat registration.
 */
public class WeChatConfig {
    /** Blanked in the source, as elsewhere in the tree (see jssdk/ThirdPayAction). */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}

/*
 * Holds captcha endpoint, page, scheme and cookie-domain strings as static non-final fields, so
 * outside code can reassign any of them and later readers see the new value.
 */
package app.captcha;

/**
 * 验证码相关地址，可通过外部调用修改
 */
public class CaptchaUrls {

    public static String testSlideCheckUrl = "https://ops.test.learning.example/captcha-web/check/slide/get";

    public static String slideCheckUrl = "https://mobile.learning.example/captcha-web/check/slide/get";
    /**
     * 验证码页面
     */
    public static String captchaPageUrl = "https://static2.test.audio.example/sr012018/captcha-html/1.0.0/dist/index.html";

    /**
     * Plain-http variant of the page address.
     */
    public static String captchaPageHttpUrl = "http://static2.test.audio.example/yx/captcha-html/1.0.0/dist/index.html";

    /**
     * 同步验证码结果的scheme
     */
    public static String syncSchemeUrl = "iting://sync.captcha.example";

    /**
     * 验证码相关的domain
     */
    public static String cookieDomain = ".learning.example";

}

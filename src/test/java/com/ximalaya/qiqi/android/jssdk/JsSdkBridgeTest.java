/*
 * Drives the hybrid JS SDK bridge inside Robolectric. setUp registers the app's account, statistic
 * and payment providers with JsSdkCoreManager, and a fake page container then sends JSON messages
 * through JsSdkWebChromeClient.onJsPrompt the way a page script would. The bridge answers by
 * loading a javascript: URL into the page's WebView. PageWebView records that URL instead of
 * running it, so each test reads the last recorded script and checks its ret code or message. The
 * loading and payment tests also check side effects on the container's TipView and on its attached
 * fragment.
 */
package com.ximalaya.qiqi.android.jssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ximalaya.ting.android.hybridview.IHybridContainer;
import com.ximalaya.ting.android.hybridview.ILifeCycleListener;
import com.ximalaya.ting.android.hybridview.JsSdkCoreManager;
import com.ximalaya.ting.android.hybridview.JsSdkWebChromeClient;
import com.ximalaya.ting.android.hybridview.NativeResponse;
import com.ximalaya.ting.android.hybridview.provider.BaseJsSdkAction;
import com.ximalaya.ting.android.hybridview.provider.JsSdkInitProviderOrActions;
import com.ximalaya.ting.android.hybridview.provider.common.JsApiVerifier;
import com.ximalaya.ting.android.hybridview.view.TitleViewInterface;
import com.ximalaya.ting.android.hybridview.view.tipview.TipView;
import com.ximalaya.ting.android.opensdk.jspay.IWebFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A page's JS SDK calls reach the app's providers and actions and are answered on the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsSdkBridgeTest {

    /**
     * Provider registry handed to JsSdkCoreManager.init by class. The names given to addProvider
     * are the provider strings that page messages use. A message naming an unregistered provider,
     * such as nope in unknownActionOrProviderFails, is answered with "provider nope not exist".
     */
    public static class Providers extends JsSdkInitProviderOrActions {
        public Providers(Application application) {
            super(application);
            addProvider("account", JsSdkAccountProvider.class);
            addProvider("statistic", JsSdkStatisticProvider.class);
            addProvider("payment", JsSdkPayProvider.class);
        }
    }

    /**
     * WebView double that fixes the page URL and swallows loadUrl. The bridge's answer scripts
     * pile up in scripts in call order, so they can be asserted on without a JavaScript engine.
     */
    static class PageWebView extends WebView {
        final List<String> scripts = new ArrayList<>();

        PageWebView(Context context) {
            super(context);
        }

        @Override
        public String getUrl() {
            // Fixed URL with a query string that the bridge sees as the calling page. The verifier
            // test configures it without ?x=1 and still expects its rules to apply to this page.
            return "https://page.test/a?x=1";
        }

        @Override
        public void loadUrl(String url) {
            // Records the URL instead of loading it, so the newest entry is the bridge's latest
            // answer.
            scripts.add(url);
        }
    }

    /**
     * Minimal IHybridContainer. Its lifecycle hooks do nothing and checkLifecycle reports the page
     * as alive. Only the web view, the attached fragment and the tip view carry state that the
     * tests read.
     */
    static class Page implements IHybridContainer {
        final PageWebView webView = new PageWebView(RuntimeEnvironment.getApplication());
        /**
         * Text of the current loading tip, or null once it is hidden; written through the TipView
         * that getTipView returns.
         */
        String loading;
        /**
         * Fragment the bridge sees as attached. It stays null unless a test sets it, as the
         * payment test does with PayFragment.
         */
        Fragment fragment;

        public WebView getWebView() { return webView; }
        public FragmentActivity getActivityContext() { return null; }
        public Fragment getAttachFragment() { return fragment; }
        public boolean checkLifecycle() { return true; }
        public void registerLifeCycleListener(ILifeCycleListener listener) { }
        public void removeLifeCycleListener(ILifeCycleListener listener) { }
        public TitleViewInterface getTitleView() { return null; }
        /**
         * Each call returns a new TipView, but all of them write the same loading field.
         * ShowLoadingAction and HideLoadingAction can therefore use different instances and still
         * be observed together.
         */
        public TipView getTipView() {
            return new TipView() {
                public void showCompLoading(String text) { loading = text; }
                public void hideCompLoading() { loading = null; }
                public android.view.View getView() { return null; }
            };
        }

        /** The page calls provider.action as its script would, through prompt(). */
        String call(String provider, String action, String params) {
            // Builds the bridge message by string concatenation. params is inserted raw and must
            // already be JSON text. The callback name is always cb, which is why answers read
            // window.YA._callback("cb",...).
            String message = "{\"provider\":\"" + provider + "\",\"action\":\"" + action
                    + "\",\"params\":" + params + ",\"callback\":\"cb\"}";
            // Uses a fresh client for each call. The assertion requires onJsPrompt to report the
            // message as handled when the default value is PROMPT_TAG; null is passed as the
            // JsPromptResult.
            assertTrue(new JsSdkWebChromeClient(this).onJsPrompt(webView, webView.getUrl(), message,
                    JsSdkWebChromeClient.PROMPT_TAG, null));
            // Reads the latest script straight after onJsPrompt returns, so this helper relies on
            // the action answering synchronously. An action that answers later would leave an
            // older script, or none, at this index.
            return webView.scripts.get(webView.scripts.size() - 1);
        }
    }

    /** A paying page's fragment: it hears how the payment ended. */
    public static class PayFragment extends Fragment implements IWebFragment {
        /**
         * Stays null until a pay callback fires. Success sets paid; failure sets the error code
         * and message joined by a space, for example -1 followed by the failure text.
         */
        String outcome;

        public WebView getWebView() { return null; }
        public android.app.Activity getActivityContext() { return null; }
        public boolean canUpdateUi() { return true; }
        public void onPaySuccess() { outcome = "paid"; }
        public void onPayFail(String payInfo, int errCode, String errMsg) { outcome = errCode + " " + errMsg; }
    }

    private Page page;

    @Before
    public void setUp() {
        // Re-initialised before each test with the Providers class and the app's network adapter,
        // so every test starts from the same provider set.
        JsSdkCoreManager.getInstance().init(RuntimeEnvironment.getApplication(), Providers.class, new JsSdkNetworkAdapter());
        page = new Page();
    }

    @Test
    public void pageCallIsAnsweredThroughItsCallback() {
        // Empty params to getXuidTicket yield ret -2 with the parameter-error message. The whole
        // answer script is pinned here, including the window.YA._callback wrapper and the cb name.
        assertEquals("javascript:window.YA._callback(\"cb\",{\"ret\":-2,\"msg\":\"参数错误\"})",
                page.call("account", "getXuidTicket", "{}"));
        // ubtSource accepts empty params and answers ret 0.
        assertTrue(page.call("statistic", "ubtSource", "{}").contains("\"ret\":0"));
    }

    @Test
    public void configuredPageMayCallOnlyItsListedApis() {
        // Configures page and app id app1 so that only account.getXuidTicket is listed for this
        // page.
        JsApiVerifier.getInstance().config(page, "https://page.test/a", "app1",
                Collections.singletonList("account.getXuidTicket"));
        // The unlisted API is refused with ret 401. The listed one still gets its usual ret -2 for
        // empty params, so the list lets it through to the action.
        assertTrue(page.call("statistic", "ubtSource", "{}").contains("\"ret\":401"));
        assertTrue(page.call("account", "getXuidTicket", "{}").contains("\"ret\":-2"));
    }

    @Test
    public void unknownActionOrProviderFails() {
        assertTrue(page.call("account", "nope", "{}").contains("action account.nope not exist"));
        assertTrue(page.call("nope", "x", "{}").contains("provider nope not exist"));
    }

    @Test
    public void paymentsAnswerUnpaid() {
        PayFragment fragment = new PayFragment();
        page.fragment = fragment;
        // alipay with an order number answers ret -1 and also reports the failure to the attached
        // fragment through onPayFail.
        assertTrue(page.call("payment", "alipay", "{\"orderNo\":\"1\"}").contains("\"ret\":-1"));
        assertEquals("-1 支付失败", fragment.outcome);
        // pay with a type that is not supported, here card, is refused with a type-parameter
        // error.
        assertTrue(page.call("payment", "pay", "{\"type\":\"card\"}").contains("type参数错误"));
    }

    @Test
    public void loadingActionsDriveThePageTipView() throws Exception {
        List<NativeResponse> answers = new ArrayList<>();
        // Collects every NativeResponse in arrival order. The loading actions below are called
        // directly, without going through the bridge.
        BaseJsSdkAction.AsyncCallback callback = new BaseJsSdkAction.AsyncCallback() {
            @Override
            public void doCallback(NativeResponse response) {
                answers.add(response);
            }
        };
        // The action is called directly with the page as container and an empty url string.
        new ShowLoadingAction().doAction(page, new JSONObject("{\"text\":\"wait\"}"), callback, "");
        assertEquals("wait", page.loading);
        new HideLoadingAction().doAction(page, new JSONObject(), callback, "");
        assertEquals(null, page.loading);
        // Index 1 assumes that ShowLoadingAction and HideLoadingAction each answered exactly once,
        // in that order. errno 0 on the hide answer means success.
        assertEquals(0, answers.get(1).getErrno());
    }
}

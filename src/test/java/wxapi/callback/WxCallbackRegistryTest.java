/*
 * Tests how WxCallbackRegistry routes answers to its listeners. A response goes only to the
 * listener whose key equals the response's transaction, and only once. A result goes to the
 * listener registered under its key, and a null listener is refused with a NullPointerException.
 */
package wxapi.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WxCallbackRegistryTest {

    @Test
    public void responseReachesTheListenerOfItsTransactionOnce() {
        WxCallbackRegistry registry = new WxCallbackRegistry();
        List<BaseResp> heard = new ArrayList<>();
        // The key "login-1" is what a response's transaction must equal for this listener to get
        // it.
        registry.register(new WxResponseListener("login-1") {
            @Override
            public void onResp(BaseResp resp) {
                heard.add(resp);
            }

            @Override
            public void onResult(boolean success, String message, int errorCode) {
            }
        });
        SendAuth.Resp other = new SendAuth.Resp();
        other.transaction = "login-2";
        // A response for "login-2" has no listener here, so nothing is added to heard.
        registry.dispatchResp(other);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.transaction = "login-1";
        resp.code = "auth-code";
        registry.dispatchResp(resp);
        // The same response is dispatched a second time, and the size of 1 shows that the listener
        // did not get it again.
        registry.dispatchResp(resp);
        assertEquals(1, heard.size());
        // assertSame shows the listener got the dispatched object itself.
        assertSame(resp, heard.get(0));
    }

    @Test
    public void resultIsHandedOverByKeyAndNullListenerIsRefused() {
        WxCallbackRegistry registry = new WxCallbackRegistry();
        StringBuilder result = new StringBuilder();
        registry.register(new WxRequestListener("pay") {
            @Override
            public void onResult(boolean success, String message, int errorCode) {
                result.append(success).append(':').append(message).append(':').append(errorCode);
            }
        });
        // The success flag, message and error code reach onResult unchanged, and the builder joins
        // them as "false:cancelled:-2".
        registry.dispatchResult("pay", false, "cancelled", -2);
        assertEquals("false:cancelled:-2", result.toString());
        // Returning from the catch passes the test; if register accepts null, control falls
        // through to the AssertionError.
        try {
            registry.register(null);
        } catch (NullPointerException expected) {
            return;
        }
        throw new AssertionError("null listener accepted");
    }
}

/*
 * Base class for the web services. It stores the environment and points the shared UrlResolver at
 * it, and this runs again every time a service is constructed. The nested ResponseConverter turns
 * one OkHttp response into a result. It reads the body once, parses it with Gson into the wrapper
 * type taken from the subclass's second generic argument, and raises LoginRequired, which is also
 * posted on EventBus, when the wrapper's ret is 50. Failed HTTP statuses become PermissionDenied
 * for 401 and 403, and ServerError otherwise. A successful, logged-in wrapper is passed to
 * handleWrapper.
 */
package com.ximalaya.ting.kid.data.web.internal;

import com.ximalaya.ting.kid.data.web.env.WebServiceEnv;
import com.ximalaya.ting.kid.data.web.internal.http.OkHttpCallback;
import com.ximalaya.ting.kid.data.web.internal.wrapper.BaseWrapper;
import com.ximalaya.ting.kid.domain.exception.PermissionDenied;
import com.ximalaya.ting.kid.domain.exception.account.LoginRequired;
import com.ximalaya.ting.kid.domain.exception.common.ServerError;
import com.ximalaya.ting.kid.domain.service.TingService;

import java.lang.reflect.ParameterizedType;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ServiceImpl implements TingService {

    protected final String TAG = this.getClass().getSimpleName();

    protected WebServiceEnv webServiceEnv;
    protected UrlResolver urlResolver;

    protected ServiceImpl(WebServiceEnv webServiceEnv) {
        this.webServiceEnv = webServiceEnv;
        this.urlResolver = UrlResolver.getInstance();
        // init runs for every service constructed, each time with that service's environment.
        this.urlResolver.init(this.webServiceEnv);
    }

    @Override
    public void cancel(Call call) {
        if (call == null) {
            return;
        }
        call.cancel();
    }

    public static abstract class ResponseConverter<R, W> {

        private Response response;

        public ResponseConverter(Response response) {
            this.response = response;
        }

        public R convert() throws Throwable {
            if (!response.isSuccessful()) {
                // The body is read once into s and reused, because an OkHttp response body can be
                // consumed only once.
                String s = response.body().string();
                // The login check runs before the status checks, so a 401 body whose ret is 50
                // raises LoginRequired rather than PermissionDenied.
                if (isUnLogin(s)) {
                    EventBus.getDefault().post(new LoginRequired());
                    throw new LoginRequired();
                }
                if (response.code() == 403 || response.code() == 401) {
                    throw new PermissionDenied();
                }
                throw new ServerError(response.code(), getMsg(s));
            }
            String s = response.body().string();
            // Unlike the failure branch, a parse error here is not caught and propagates out of
            // convert.
            W w = OkHttpCallback.GSON.fromJson(s, getWrapperClass());
            if (isUnLogin(w)) {
                EventBus.getDefault().post(new LoginRequired());
                throw new LoginRequired();
            }
            return handleWrapper(w);
        }

        private boolean isUnLogin(String s) {
            try {
                // Parse errors make this return false, so a non-JSON error body falls through to
                // the status-code checks.
                W w = OkHttpCallback.GSON.fromJson(s, getWrapperClass());
                return isUnLogin(w);
            } catch (Exception e) {
                return false;
            }
        }

        // ret 50 from the server means the session is no longer logged in
        private boolean isUnLogin(W w) {
            return w instanceof BaseWrapper && ((BaseWrapper) w).ret == 50;
        }

        private String getMsg(String s) {
            String m = "";
            try {
                JSONObject jsonObject = new JSONObject(s);
                // optString yields "" when "msg" is absent, and invalid JSON leaves m as "", so
                // ServerError never gets a null message from here.
                m = jsonObject.optString("msg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return m;
        }

        // Resolves W from the concrete subclass's generic superclass
        protected Class<W> getWrapperClass() {
            // Example: for class X extends ResponseConverter<Foo, FooWrapper>, argument index 1 is
            // FooWrapper. The class whose direct superclass is ResponseConverter must supply
            // concrete type arguments; otherwise the cast to ParameterizedType or Class fails.
            return (Class<W>) ((ParameterizedType) getClass().getGenericSuperclass())
                    .getActualTypeArguments()[1];
        }

        protected abstract R handleWrapper(W w) throws Throwable;
    }
}

/*
 * Server roots for three environments, grouped as nested interfaces whose fields are implicitly
 * public static final. The Dev, Uat and Product environment classes each read one group
 * positionally, plus its ENV_ID. TingWebServiceEnv.isProductEnv and isUatEnv compare against the
 * literals 1 and 6, so Product.ENV_ID and Uat.ENV_ID must keep those values. These are raw values;
 * TingWebServiceEnv runs each host through DisplayMode.onServer before exposing it.
 */
package com.ximalaya.qiqi.android.web.env.internal;

/**
 * host 域名
 */
public interface Host {

    // 正式环境
    interface Product {
        // passport的host
        String PASSPORT = "https://mobile.service.example";
        // nonceHost的host
        String NONCE = "http://www.service.example";
        // xxmHost的host
        String XXM = "https://mkids.service.example";
        // xdcs的host
        String XDCS = "http://xdcs-collector.service.example";
        // baseHost的host
        String BASE = "https://xxm.service.example";

        String UPLOAD = "http://upload.service.example";

        String OAUTH = "https://api.service.example";

        String HYBRID = "http://hybrid.service.example";

        /**
         * Must stay 1, the value isProductEnv tests.
         */
        int ENV_ID = 1;

        String WEB = "https://m.service.example";

        String LOGOUT = "http://m.service.example/account-cancellation/index.html";
    }

    // 开发环境
    interface Dev {
        // passport的host
        String PASSPORT = "http://mobile.test.service.example";
        // nonceHost的host
        String NONCE = "http://test.service.example";
        // xxmHost的host
        String XXM = "http://mkids.test.service.example";
        // xdcs的host
        String XDCS = "http://xdcs-collector.test.service.example";
        // baseHost的host
        String BASE = "http://xxm.test.service.example";

        String UPLOAD = "http://upload.test.service.example";

        String OAUTH = "https://api.service.example";

        String HYBRID = "http://hybrid.test.service.example";

        /**
         * 4 matches neither check, so a Dev environment reports false from both isProductEnv and
         * isUatEnv.
         */
        int ENV_ID = 4;

        String WEB = "https://m.test.service.example";

        String LOGOUT = "http://static2.test.service.example/yx/account-cancellation/last/dist/index.html";
    }

    // 集成环境
    interface Uat {
        // passport的host
        String PASSPORT = "http://mobile.uat.service.example";
        // nonceHost的host
        String NONCE = "http://uat.service.example";
        // xxmHost的host
        String XXM = "https://mkids.uat.service.example";
        // xdcs的host
        String XDCS = "http://xdcs-collector.uat.service.example";
        // baseHost的host
        String BASE = "https://xxm.uat.service.example";

        String UPLOAD = "http://upload.uat.service.example";

        String OAUTH = "https://api.service.example";

        String HYBRID = "http://hybrid.uat.service.example";

        /**
         * Must stay 6, the value isUatEnv tests.
         */
        int ENV_ID = 6;

        String WEB = "https://m.service.example";
    }

}

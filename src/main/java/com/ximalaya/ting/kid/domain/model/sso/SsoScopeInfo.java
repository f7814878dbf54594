package com.ximalaya.ting.kid.domain.model.sso;

/** One permission (scope) a third-party app may be granted. */
public class SsoScopeInfo {

    private String scope;

    public String getScope() {
        return scope;
    }
}

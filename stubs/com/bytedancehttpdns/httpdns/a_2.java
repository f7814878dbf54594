// Stand-in for the Volcano HTTPDNS SDK's (obfuscated) service class a_2
// (com.bytedancehttpdns.httpdns), which is not served; it keeps the resolver and settings the app
// hands it and resolves nothing itself.
package com.bytedancehttpdns.httpdns;

public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    private Object resolver;
    private boolean httpOnly;
    private String account;
    private boolean httpDnsPrefer = true;

    /** The service. */
    public static a_2 x() {
        return INSTANCE;
    }

    /** Sets the resolver the lookups go through. */
    public void z(Object resolver) {
        this.resolver = resolver;
    }

    /** Plain HTTP (true) or HTTPS (false) for the lookups. */
    public void v(boolean httpOnly) {
        this.httpOnly = httpOnly;
    }

    /** The account the lookups are made for. */
    public void y(String account) {
        this.account = account;
    }

    /** Whether HTTPDNS answers win over the system's. */
    public void A(boolean prefer) {
        this.httpDnsPrefer = prefer;
    }
}

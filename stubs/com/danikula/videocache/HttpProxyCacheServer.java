// Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula:videocache, not served).
// No local caching proxy runs: getProxyUrl hands back the original url, so players stream it
// directly.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {
    private HttpProxyCacheServer() {
    }

    public String getProxyUrl(String url) {
        return url;
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer();
        }
    }
}

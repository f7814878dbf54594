/*
 * Opens an HttpURLConnection for a media request and configures it in a fixed order: timeouts, the
 * two header maps, a byte Range, User-Agent, the gzip and Icy flags, redirects and the HTTP
 * method. It then connects and, when a body is given, uploads it. The connected connection goes
 * back to the caller, which reads the response from it and owns its disconnect. If the body upload
 * fails, the connection is disconnected here and the IOException is rethrown.
 */
package com.ximalaya.ting.exoplayer;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class Interceptor {

    public HttpURLConnection makeConnection(URL url, int httpMethod, byte[] httpBody, long position,
                             long length, boolean allowGzip, boolean allowIcyMetadata, boolean followRedirects,
                             int connectTimeoutMillis, int readTimeoutMills,
                             HttpDataSource.RequestProperties commonRequestProperties,
                             HttpDataSource.RequestProperties dataSpecRequestProperties,
                                                    String userAgent
                             )
        throws IOException {
        HttpURLConnection httpURLConnection;
        String headerField;
        String requestParameter;
        httpURLConnection = (HttpURLConnection)url.openConnection();
        httpURLConnection.setConnectTimeout(connectTimeoutMillis);
        httpURLConnection.setReadTimeout(readTimeoutMills);

        // 设置下载头
        // Override the common properties with those provided in the DataSpec.

        if (commonRequestProperties != null) {
            for (Map.Entry<String, String> headerEntry : commonRequestProperties.getSnapshot().entrySet()) {
                httpURLConnection.setRequestProperty(headerEntry.getKey(), headerEntry.getValue());
            }
        }

        // The data-spec map is applied after the common map, so a header named in both takes the
        // data-spec value.
        for (Map.Entry<String, String> headerEntry : dataSpecRequestProperties.getSnapshot().entrySet()) {
            httpURLConnection.setRequestProperty(headerEntry.getKey(), headerEntry.getValue());
        }

        // 设置分段下载的头信息。 Range:做分段数据请求用的。例：Range bytes=0-5
        if (position != 0L || length != -1L) {
            headerField = "bytes=" + position + "-";
            if (length != -1L) {
                requestParameter = headerField + (position + length - 1L);
            } else {
                requestParameter = headerField;
            }

            httpURLConnection.setRequestProperty("Range", requestParameter);
        }

        // This is set after both property maps, so it replaces any User-Agent they supplied.
        httpURLConnection.setRequestProperty("User-Agent", userAgent);
        if (!allowGzip) {
            // Asking for identity encoding keeps the response bytes uncompressed, so Range offsets
            // match the bytes actually read.
            httpURLConnection.setRequestProperty("Accept-Encoding", "identity");
        }

        if (allowIcyMetadata) {
            httpURLConnection.setRequestProperty("Icy-MetaData", "1");
        }

        httpURLConnection.setInstanceFollowRedirects(followRedirects);
        httpURLConnection.setDoOutput(httpBody != null);
        httpURLConnection.setRequestMethod(DataSpec.getStringForHttpMethod(httpMethod));
        if (httpBody != null) {
            // Fixed-length streaming must be set before connect(). The body is then written only
            // after the connection is open.
            httpURLConnection.setFixedLengthStreamingMode(httpBody.length);
            httpURLConnection.connect();
            OutputStream os = null;
            try {
                os = httpURLConnection.getOutputStream();
                os.write(httpBody);
                os.close();
            } catch (IOException e) {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException ignored) {
                    }
                }
                httpURLConnection.disconnect();
                throw e;
            }
        } else {
            httpURLConnection.connect();
        }

        return httpURLConnection;
    }
}

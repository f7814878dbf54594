package lib.app.sdk.service.push;

import java.util.Map;

import okhttp3.Request;

/** Gives the push client the common parameters it signs and the headers of its requests. */
public interface SignatureParamsProvider {

    Map<String, String> getSignatureCommonParams();

    Request.Builder addCommonHeader(Request.Builder builder, String url);
}

package util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs upload requests (the x-xfm-signature header): an HMAC-SHA256, keyed with the caller's app
 * secret, over the method, the headers named in x-xfm-signature-headers, the sorted query
 * parameters and the body.
 */
public final class SignatureUtil {

    /** App secrets by caller type, for items that carry none; none is configured in this build. */
    private static final Map<String, String> APP_SECRETS = new TreeMap<String, String>();

    private SignatureUtil() {
    }

    /** The app secret of the caller type, or "" when none is known. */
    public static String getAppSecret(String callerType) {
        String secret = callerType == null ? null : APP_SECRETS.get(callerType);
        return secret == null ? "" : secret;
    }

    public static String sign(Map<String, String> headers, Map<String, String> params, String method,
            String body, String secret) {
        StringBuilder sb = new StringBuilder(method).append('\n');
        String names = headers.get("x-xfm-signature-headers");
        if (names != null) {
            for (String name : names.split(",")) {
                sb.append(name).append(':').append(headers.get(name)).append('\n');
            }
        }
        sb.append(CodecUtil.buildQuery(new TreeMap<String, String>(params))).append('\n');
        sb.append(body == null ? "" : body);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // HMAC pads its key with zero bytes, so one zero byte is the empty key (which
            // SecretKeySpec refuses).
            byte[] key = secret == null || secret.isEmpty() ? new byte[1] : secret.getBytes(StandardCharsets.UTF_8);
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The headers of a signed request, as the upload client sends them. */
    public static HeaderMap toHeaderMap(Map<String, String> headers) {
        HeaderMap map = new HeaderMap();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            map.put(entry.getKey(), entry.getValue());
        }
        return map;
    }
}

package signature;

import java.util.Map;

/**
 * Signs requests: the signature over a request's fields, the common fields that go into every
 * signature, and the headers and params that signed requests carry.
 */
public interface SignatureFactory {

    String createSignature(Map<String, String> map);

    Map<String, String> getCommonSignatureElement();

    Map<String, String> getRequestHeader();

    Map<String, String> getRequestParams();
}

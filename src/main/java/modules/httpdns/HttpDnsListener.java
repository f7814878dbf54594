package modules.httpdns;

/**
 * Hears the HTTP DNS result: the resolved address of a healthy host, or that none was found.
 */
public interface HttpDnsListener {

    void httpDNSDataSuccess(String ip);

    void httpDNSDataFail();
}

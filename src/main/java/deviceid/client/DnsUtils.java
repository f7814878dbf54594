package deviceid.client;

// DUManager 持有的缓存对象（DUManager.cache）；调用方只创建它
public class DnsUtils {
}

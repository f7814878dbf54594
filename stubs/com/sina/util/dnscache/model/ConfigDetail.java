// Stand-in for the DNS cache library's (com.sina.util.dnscache) DNS configuration as the config server sends it.
package com.sina.util.dnscache.model;

import java.util.List;
import java.util.Map;

/** The DNS configuration; numbers and switches ("1" = on) come as text, as the server sends them. */
public class ConfigDetail {

    public String VERSION;
    public String LOG_COMPRESS_TIMER;
    public String SCHEDULE_TIMER_INTERVAL;
    public String IP_CHECK_RETRY_INTERVAL;
    public String SCHEDULE_SPEED_INTERVAL;
    public String IP_OVERDUE_DELAY;
    public String SPEEDTEST_PLUGIN_NUM;
    public String PRIORITY_PLUGIN_NUM;
    public String SUCCESSNUM_PLUGIN_NUM;
    public String ERRNUM_PLUGIN_NUM;
    public String SUCCESSTIME_PLUGIN_NUM;
    public String RETRY_IP_NUMBER;
    public String DOMAIN_MAX_IP_NUMBER;
    public String RETRY_COUNT_PER_REQUEST;
    public String LOSE_CON_INIT_DUR;
    public String HTTPDNS_SWITCH;
    public String ERROR_LOG_SWITCH;
    public String SPEED_TEST_SWITCH;
    public String IS_MY_HTTP_SERVER;
    public String IS_DNSPOD_SERVER;
    public String IS_UDPDNS_SERVER;
    public String DNSPOD_SERVER_API;
    public String UDPDNS_SERVER_API;
    public String IS_SORT;
    public Map<String, DomainDetail> DOMAIN_DETAILS;
    public List<String> DOMAIN_SUPPORT_LIST;
    public List<String> HTTPDNS_SERVER_API;
    public Map<String, String> PCDN_MAP;
}

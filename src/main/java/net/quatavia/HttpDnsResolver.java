/*
 * Resolves a host name over HTTP DNS, trying the prefixes configured in DnsConfig2 and keeping
 * only addresses that CheckIpUtil accepts. resolve copies the prefix list and tries the prefix
 * that last worked first, then the rest in list order. For each prefix it fetches prefix plus
 * name, parses the JSON into an HttpDnsPack and filters both its xmcdns and defaultxmcdns arrays.
 * lastPrefix is shared between calls and decides which prefix the next call tries first.
 */
package net.quatavia;

import com.google.gson.Gson;
import com.sina.util.dnscache.model.HttpDnsPack;
import com.sina.util.dnscache.net.CheckIpUtil;

import java.util.ArrayList;
import java.util.List;

import dnsconfig.DnsConfig2;
import mc.DnsResolver;

public class HttpDnsResolver implements DnsResolver{
    public int priority;
    public String lastPrefix="";
    public String checkTag;

    public HttpDnsResolver() {
    }

    @Override
    public boolean isAvailable() {
        return DnsConfig2.enabled;
    }

    @Override
    public HttpDnsPack resolve(String name) {
        List<String> prefixList= new ArrayList<>();
        prefixList.addAll(DnsConfig2.prefixes);
        HttpDnsPack pack=null;
        // Only an exception moves the loop on to the next prefix, because a parsed response either
        // returns or leaves pack non-null. Example: with prefixes [A, B, C] and lastPrefix B, the
        // call tries B first; if B throws, lastPrefix is cleared and A, then C, follow.
        while (pack==null && prefixList.size()>0){
            try {
                int lastIndex=prefixList.indexOf(lastPrefix);
                String prefix;
                if (lastIndex!=-1){  //优先使用上一次成功的dns prefix
                    prefix=prefixList.remove(lastIndex);
                }else {
                    prefix = prefixList.remove(0);
                }
                String url = prefix + name;
                String json = com.sina.util.dnscache.net.HttpManager.getInstance().getString(url, null, null);
                pack = new Gson().fromJson(json,HttpDnsPack.class);
                boolean ipValidate=false;
                if(pack!=null){  //dns解析成功
                    if(pack.xmcdns != null){
                        List<HttpDnsPack.IP> enableIps = new ArrayList<>();
                        for(int i = 0 ; i < pack.xmcdns.length ; i++){

                            if(pack.xmcdns[i] !=null && CheckIpUtil.getInstance().checkIp(pack.xmcdns[i].ip,name, checkTag)){ //校验
                                enableIps.add(pack.xmcdns[i]);
                                ipValidate=true;
                            }
                        }
                        // Cleared first so that an array with no accepted address ends up null
                        // rather than empty.
                        pack.xmcdns=null;
                        if(enableIps.size()>0)
                        {
                            pack.xmcdns=new HttpDnsPack.IP[enableIps.size()];
                            enableIps.toArray(pack.xmcdns);
                        }
                    }

                    if(pack.defaultxmcdns != null){
                        List<HttpDnsPack.IP> enableDefaultIps = new ArrayList<>();
                        for(int i = 0 ; i < pack.defaultxmcdns.length ; i++){
                            if(pack.defaultxmcdns[i] !=null && CheckIpUtil.getInstance().checkIp(pack.defaultxmcdns[i].ip,name, checkTag)){ //校验
                                enableDefaultIps.add(pack.defaultxmcdns[i]);
                                ipValidate=true;
                            }
                        }
                        pack.defaultxmcdns=null;
                        if(enableDefaultIps.size()>0)
                        {
                            pack.defaultxmcdns=new HttpDnsPack.IP[enableDefaultIps.size()];
                            enableDefaultIps.toArray(pack.defaultxmcdns);
                        }
                    }
                }

                // Also reached when the response parses to null; the call then returns null
                // without trying the remaining prefixes.
                if(!ipValidate){  //所有ip都校验不通过
                    return null;
                }
                lastPrefix = prefix; //记录上一次dns prefix
            } catch (Exception e) {
                e.printStackTrace();
                // Cleared so the next attempt and the next call start from the head of the list
                // instead of the failing prefix.
                lastPrefix="";
            }
        }

        return pack;
    }

    @Override
    public int getPriority() {
        return priority;
    }
}

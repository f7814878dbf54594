/*
 * Holds per-process state: a ready flag, flags and RemoteMmkvService instances by name, and named
 * key groups whose union is kept in mergedKeys. The pid is taken from the OS at construction.
 * setGroup replaces an existing group's contents and then rebuilds mergedKeys, so readers get the
 * union without merging themselves.
 */
package app.state;

import ipc.RemoteMmkvService;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.atomic.AtomicBoolean;

public class ProcessState {
    public Set<String> mergedKeys = new ConcurrentSkipListSet<>();
    public AtomicBoolean ready = new AtomicBoolean(false);
    public Map<String, AtomicBoolean> flags = new ConcurrentHashMap<>();
    public Map<String, RemoteMmkvService> services = new ConcurrentHashMap<>();
    public Map<String, Set<String>> groups = new ConcurrentHashMap<>();
    public int pid = 0;

    public ProcessState(){
        pid = android.os.Process.myPid();
    }

    public Map<String, AtomicBoolean> getFlags() {
        return flags;
    }

    public AtomicBoolean getReady() {
        return ready;
    }

    public Map<String, Set<String>> getGroups() {
        return groups;
    }

    public Map<String, RemoteMmkvService> getServices() {
        return services;
    }

    public int getPid() {
        return pid;
    }

    public Set<String> getMergedKeys() {
        return mergedKeys;
    }

    /**
     * Builds the union in a local set, then refills mergedKeys; groups {a,b} and {b,c} leave
     * mergedKeys as {a,b,c}.
     */
    public void mergeGroups(){
        Set<String> set = new HashSet<>();
        for (Set<String> val : groups.values()){
            if(val == null){
                continue;
            }
            set.addAll(val);
        }

        mergedKeys.clear();
        mergedKeys.addAll(set);
    }

    /**
     * Only groups already present are updated; a null key or list, or an unknown key, leaves all
     * state unchanged because groups are never created here.
     */
    public void setGroup(String key, List<String> list){
        if(key == null){
            return;
        }
        if(list == null){
            return;
        }
        if(!groups.containsKey(key)){
            return;
        }

        Set<String> groupItem = groups.get(key);
        groupItem.clear();
        groupItem.addAll(list);
        mergeGroups();
    }
}

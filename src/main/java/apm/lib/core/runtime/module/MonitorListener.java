package apm.lib.core.runtime.module;

/** Takes a monitor's record (module, source, type and the record itself) to hand it on. */
public interface MonitorListener {
    void report(String moduleName, String source, String type, Object data);
}

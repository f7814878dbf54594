package apm.lib.core.runtime.memory;

/**
 * Memory debugging switches: debugMode is on while the memory module runs with the debugger's fixed
 * settings (initForDebugger); enabled lets a debugging tool connect (connectDebugger) and is off
 * unless set.
 */
public class MemoryDebugConfig {

    public static boolean debugMode;

    public static boolean enabled;
}

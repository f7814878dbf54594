package apm.lib.core.runtime.memory;

import apm.lib.core.runtime.module.debugger.DebuggerHook;

/** The memory module's side of a connected debugging tool, holding the tool's hook. */
public class MemoryDebugger implements DebuggerHook {

    private final DebuggerHook hook;

    public MemoryDebugger(DebuggerHook hook) {
        this.hook = hook;
    }
}

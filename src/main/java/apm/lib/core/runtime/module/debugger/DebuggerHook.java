package apm.lib.core.runtime.module.debugger;

/** A debugging tool's hook a runtime module can be connected to (connectDebugger); none is connected here. */
public interface DebuggerHook {
}

package apm.framework.shared.core.module.debug;

/** A debugging tool a module can be connected to (connectDebugger); none is connected here. */
public interface Debugger {
}

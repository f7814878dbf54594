package monitor;

/** A debugging monitor a module can be connected to (connectDebugger); none is connected here. */
public interface IExceptionMonitor {
}

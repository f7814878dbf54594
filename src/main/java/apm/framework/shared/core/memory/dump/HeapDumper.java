package apm.framework.shared.core.memory.dump;

/** Writes a heap dump to the named file; true when the dump was written. */
public interface HeapDumper {

    boolean dump(String fileName);
}

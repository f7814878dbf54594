package app.lib.core.monitor.memory.heap.analyzer;

import com.ximalaya.ting.android.mm.leak.LeakPath;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Finds, in a heap dump, the leaks of the objects watched under the given keys. */
public interface HeapAnalyzer {
    ArrayList<LeakPath> analyze(File hprofFile, List<String> keys, String referenceClassName) throws Exception;
}

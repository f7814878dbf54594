package app.lib.core.monitor.memory.heap.analyzer;

import com.ximalaya.ting.android.mm.leak.LeakPath;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The heap analyzer over the Shark heap-dump library, which is not served here: no dump can be
 * parsed, so an analysis fails with an IOException (the service then keeps no result).
 */
public class SharkHeapAnalyzer implements HeapAnalyzer {
    @Override
    public ArrayList<LeakPath> analyze(File hprofFile, List<String> keys, String referenceClassName) throws Exception {
        throw new java.io.IOException("no heap-dump parser: " + hprofFile);
    }
}

/*
 * Runs a Shark heap analysis over an hprof file. It treats as leaking only the referents of
 * reference-class instances whose key field matches one of the given keys, and turns every leak
 * trace Shark finds into a LeakPath. A failed analysis is rethrown. Each trace yields a path
 * string, the leaking class name and the retained size.
 */
package app.lib.core.monitor.memory.heap.analyzer;

import com.ximalaya.ting.android.mm.leak.LeakPath;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import shark.HeapAnalysis;
import shark.HeapAnalysisFailure;
import shark.HeapAnalysisSuccess;
import shark.HeapObject;
import shark.Leak;
import shark.LeakTrace;
import shark.LeakTraceReference;
import shark.MetadataExtractor;
import shark.OnAnalysisProgressListener;

/**
 * The heap analyzer over the Shark heap-dump library: the referents of the reference class's
 * instances whose "key" is one of the keys are the leaking objects; each gets its shortest strong
 * path from a GC root ("static Owner.field -> Owner.field -> LeakingClass") and the size it retains.
 */
public class SharkHeapAnalyzer implements HeapAnalyzer {
    @Override
    public ArrayList<LeakPath> analyze(File hprofFile, List<String> keys, String referenceClassName) throws Exception {
        // The lambda is Shark's leaking-object finder: Shark calls it with the parsed graph and
        // traces paths only to the object ids it returns. The true argument asks Shark to compute
        // retained sizes, which are read further down.
        HeapAnalysis analysis = new shark.HeapAnalyzer(OnAnalysisProgressListener.Companion.getNO_OP()).analyze(hprofFile, graph -> {
            Set<Long> ids = new HashSet<>();
            HeapObject.HeapClass referenceClass = graph.findClassByName(referenceClassName);
            // A dump without the reference class gives an empty id set and so a leak list with no
            // entries.
            if (referenceClass == null) {
                return ids;
            }
            for (Iterator<HeapObject.HeapInstance> it = referenceClass.getInstances().iterator(); it.hasNext(); ) {
                HeapObject.HeapInstance reference = it.next();
                // Reads the key field as declared on the reference class itself. keys.contains
                // compares with equals, so only exact key strings select an instance.
                if (keys.contains(reference.get(referenceClassName, "key").getValue().readAsJavaString())) {
                    // The referent field is declared on java.lang.ref.Reference, so it is read
                    // through that class. A cleared reference gives null and is skipped.
                    Long referent = reference.get("java.lang.ref.Reference", "referent").getValue().getAsNonNullObjectId();
                    if (referent != null) {
                        ids.add(referent);
                    }
                }
            }
            return ids;
        }, Collections.emptyList(), true, Collections.emptyList(), MetadataExtractor.Companion.getNO_OP(), null);
        // Unwraps the exception Shark stored, so callers see the failure thrown from analyze
        // itself.
        if (analysis instanceof HeapAnalysisFailure) {
            throw ((HeapAnalysisFailure) analysis).getException();
        }
        ArrayList<LeakPath> paths = new ArrayList<>();
        for (Iterator<Leak> it = ((HeapAnalysisSuccess) analysis).getAllLeaks().iterator(); it.hasNext(); ) {
            for (LeakTrace trace : it.next().getLeakTraces()) {
                StringBuilder path = new StringBuilder();
                for (LeakTraceReference reference : trace.getReferencePath()) {
                    // Each hop renders as Owner.field followed by an arrow, with "static " in
                    // front for static fields. For example, a static field sInstance on Foo gives
                    // "static Foo.sInstance -> ", and the leaking class name is appended after the
                    // last hop.
                    path.append(reference.getReferenceType() == LeakTraceReference.ReferenceType.STATIC_FIELD ? "static " : "")
                            .append(reference.getOwningClassName()).append('.')
                            .append(reference.getReferenceDisplayName()).append(" -> ");
                }
                LeakPath leakPath = new LeakPath();
                leakPath.className = trace.getLeakingObject().getClassName();
                leakPath.path = path.append(leakPath.className).toString();
                // Null when Shark computed no retained size; it is stored as 0.
                Integer retained = trace.getRetainedHeapByteSize();
                leakPath.leakRetainedSize = retained == null ? 0 : retained;
                paths.add(leakPath);
            }
        }
        return paths;
    }
}

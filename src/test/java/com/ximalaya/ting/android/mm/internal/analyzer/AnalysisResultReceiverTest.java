/*
 * Builds an AnalysisResultReceiver whose report callback collects each data object. The test sends
 * it one intent carrying two LeakPath entries and the path of an empty dump file created in the
 * cache directory. It expects exactly one report: a LeakPathInfo holding only the entry outside
 * the input method manager. It then polls for the dump file to disappear, because the deletion
 * need not be finished when onReceive returns.
 */
package com.ximalaya.ting.android.mm.internal.analyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;

import com.ximalaya.ting.android.mm.leak.LeakPath;
import com.ximalaya.ting.android.mm.leak.LeakPathInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The leak analysis result hands on the app's own leaks (known system leaks dropped) and deletes the dump. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = account2.ShadowMMKV.class, instrumentedPackages = "com.tencent.mmkv")
public class AnalysisResultReceiverTest {

    @Test
    public void ownLeaksAreHandedOnAndTheDumpIsDeleted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        List<Object> reports = new ArrayList<>();
        // The callback ignores module, source and type and keeps only the data, which the test
        // then casts to LeakPathInfo.
        AnalysisResultReceiver receiver = new AnalysisResultReceiver((module, source, type, data) -> reports.add(data));
        File dump = new File(app.getCacheDir(), "a.hprof");
        dump.createNewFile();
        // The system entry has only a path and no className; the path alone decides that it is
        // dropped.
        LeakPath system = new LeakPath();
        system.path = "android.view.inputmethod.InputMethodManager.mCurRootView";
        LeakPath own = new LeakPath();
        own.className = "MainActivity";
        own.path = "static Holder.sActivity -> MainActivity";
        // onReceive is called directly rather than through a broadcast, with the action and extra
        // names the receiver reads.
        receiver.onReceive(app, new Intent("com.ximalaya.ting.android.mm.analysis.result.ACTION")
                .putParcelableArrayListExtra("path_list", new ArrayList<>(Arrays.asList(system, own)))
                .putExtra("hprof_file_path", dump.getPath()));

        assertEquals(1, reports.size());
        LeakPathInfo info = (LeakPathInfo) reports.get(0);
        assertEquals(1, info.pathList.size());
        assertEquals("MainActivity", info.pathList.get(0).className);
        // Waits at most 100 × 20 ms, about 2 seconds, for the dump to be deleted before the final
        // check.
        for (int i = 0; i < 100 && dump.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(dump.exists());
    }
}

/*
 * Checks that XmLogger hands each built record to its debug listener as "type|subtype|json" and
 * holds back records whose type is in the closed list.
 */
package com.ximalaya.ting.android.xmlog;

import static org.junit.Assert.assertEquals;

import com.ximalaya.ting.android.xmlog.manager.XmLogConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class XmLoggerTest {

    @Test
    public void givesEachRecordToTheDebugListenerExceptClosedTypes() {
        List<String> lines = new ArrayList<>();
        XmLogger.init(null, new XmLogConfig.Builder().setSyncEnable(true).setLogDebugListener(lines::add).build());
        XmLogger.log(XmLogger.Builder.buildLog("apm", "start").putInt("ms", 12).build());
        // While "apm" is closed the next record never reaches the listener; the closed list is
        // cleared again before the assertions so later tests are unaffected.
        XmLogger.setCloseTypes(Collections.singletonList("apm"));
        XmLogger.log("apm", "start", "{}");
        XmLogger.setCloseTypes(null);
        assertEquals(Collections.singletonList("apm|start|{\"ms\":12}"), lines);
        // enableSyncLog reports the setSyncEnable(true) given in the config.
        assertEquals(true, XmLogger.enableSyncLog());
    }
}

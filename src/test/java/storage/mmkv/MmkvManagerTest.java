/*
 * Checks that the manager sends a value change to a bound service only when that service watches
 * the key, or when the send is forced as a broadcast. The test builds the service under
 * Robolectric and puts a watched key and a recording listener into its static HOLDER. It then
 * gives the bound interface to the manager under the group "player". Each callback writes a line
 * to a queue, and the test reads that line back.
 */
package storage.mmkv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ximalaya.ting.android.xmlymmkv.action.MmkvAction;
import com.ximalaya.ting.android.xmlymmkv.component.MmkvValueInfoCentreService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.state.ServiceHolder;
import ipc.RemoteMmkvService;
import mmkvlistener.ValueChangeListener;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MmkvManagerTest {

    @Test
    public void changeReachesTheServiceWatchingTheKey() throws Exception {
        // A blocking queue lets each check wait up to 5 seconds for the callback instead of
        // reading a list that might still be empty.
        BlockingQueue<String> heard = new LinkedBlockingQueue<>();
        MmkvValueInfoCentreService service = Robolectric.buildService(MmkvValueInfoCentreService.class).create().get();
        // ReflectionHelpers reads the static field whatever its access, so the keys and callbacks
        // added here are the ones this service instance works with.
        ServiceHolder holder = ReflectionHelpers.getStaticField(MmkvValueInfoCentreService.class, "HOLDER");
        holder.getKeys().add("volume");
        holder.getCallbacks().add(new ValueChangeListener() {
            @Override public void onSave(int pid, long t, String file, String key) { heard.add("save " + file + "/" + key); }
            @Override public void onDelete(int pid, long t, String file, String key) { heard.add("delete " + key); }
            @Override public void onUpdate(int pid, long t, String file, String key) { heard.add("update " + key); }
        });
        // asInterface wraps the binder from onBind; this is the interface the manager calls, as if
        // the service were in another process.
        RemoteMmkvService remote = RemoteMmkvService.Stub.asInterface(service.onBind(null));

        MmkvManager manager = MmkvManager.getInstance();
        manager.config.getServices().put("player", remote);
        // The group's keys come from getServiceKeys, so "volume" from the holder becomes a key of
        // "player"; mergeGroups runs only after the service and its keys are both in place.
        manager.config.getGroups().put("player", new HashSet<>(remote.getServiceKeys()));
        manager.config.mergeGroups();

        assertTrue(manager.sendAction("settings", "volume", MmkvAction.SAVE, false));
        // Only the save callback writes the file name, so "settings/volume" shows that the file
        // and key reached the service unchanged.
        assertEquals("save settings/volume", heard.poll(5, TimeUnit.SECONDS));

        // A key that no process watches is not sent, unless forced as a broadcast to all.
        assertFalse(manager.sendAction("settings", "theme", MmkvAction.UPDATE, false));
        // Forced with true, the send returns true for "theme" even though no process watches it,
        // and the delete callback hears it.
        assertTrue(manager.sendAction("settings", "theme", MmkvAction.DELETE, true));
        assertEquals("delete theme", heard.poll(5, TimeUnit.SECONDS));
    }
}

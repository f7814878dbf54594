/*
 * Checks ProcessState's group handling. Groups put straight into the getGroups() map are combined
 * into getMergedKeys() by mergeGroups(). setGroup on a known group replaces its keys and the
 * merged keys follow at once. setGroup with a name not already in the map adds neither the group
 * nor its keys.
 */
package app.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.ConcurrentSkipListSet;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class ProcessStateTest {

    @Test
    public void setGroupReplacesOnlyKnownGroupsAndRemerges() {
        ProcessState state = new ProcessState();
        state.getGroups().put("a", new ConcurrentSkipListSet<>(Arrays.asList("k1")));
        state.getGroups().put("b", new ConcurrentSkipListSet<>(Arrays.asList("k2")));
        state.mergeGroups();
        // Both sides are compared as sets, since the order of the merged keys is not asserted.
        assertEquals(new HashSet<>(Arrays.asList("k1", "k2")), new HashSet<>(state.getMergedKeys()));

        state.setGroup("a", Arrays.asList("k3"));
        assertEquals(new HashSet<>(Arrays.asList("k2", "k3")), new HashSet<>(state.getMergedKeys()));

        state.setGroup("unknown", Arrays.asList("k4"));
        assertFalse(state.getGroups().containsKey("unknown"));
        assertFalse(state.getMergedKeys().contains("k4"));
    }
}

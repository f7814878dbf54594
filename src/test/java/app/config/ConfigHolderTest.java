/*
 * Checks ConfigHolder's fallbacks: getTransition returns the same TransitionAnim on every call,
 * with its current animations equal to its defaults, while getSettings returns a new object on
 * each call.
 */
package app.config;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ConfigHolderTest {

    @Test
    public void transitionDefaultIsKeptWhileOtherFallbacksAreFresh() {
        ConfigHolder holder = new ConfigHolder();
        TransitionAnim anim = holder.getTransition();
        assertSame(anim, holder.getTransition());
        assertTrue(anim.currentEnterAnim == anim.enterAnim && anim.currentExitAnim == anim.exitAnim);
        assertNotSame(holder.getSettings(), holder.getSettings());
    }
}

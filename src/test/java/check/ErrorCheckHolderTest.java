/*
 * Tests ErrorCheckHolder.evaluateChecker, which runs the given default checker unless a checker is
 * installed in the static field, in which case the installed one decides. A checked exception
 * thrown by the checker comes back wrapped in a RuntimeException. A null default is refused with a
 * NullPointerException whose message is asserted.
 */
package check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;

public class ErrorCheckHolderTest {

    /**
     * checker is static, so it is cleared after each test.
     */
    @After
    public void clear() {
        ErrorCheckHolder.checker = null;
    }

    @Test
    public void installedCheckerWinsOverTheDefault() {
        assertTrue(ErrorCheckHolder.evaluateChecker(() -> true));
        ErrorCheckHolder.checker = () -> false;
        assertFalse(ErrorCheckHolder.evaluateChecker(() -> true));
    }

    @Test
    public void failuresArePropagatedAndNullDefaultRefused() {
        try {
            ErrorCheckHolder.evaluateChecker(() -> {
                throw new IOException("disk");
            });
            throw new AssertionError("no exception");
        } catch (RuntimeException e) {
            assertEquals("disk", e.getCause().getMessage());
        }
        try {
            ErrorCheckHolder.evaluateChecker(null);
            throw new AssertionError("no exception");
        } catch (NullPointerException e) {
            assertEquals("defaultChecker == null", e.getMessage());
        }
    }
}

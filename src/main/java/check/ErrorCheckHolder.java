/*
 * Evaluates a boolean check, using the global checker override when one is set and the caller's
 * default otherwise; checked exceptions are rethrown unchecked via RxJava's Exceptions.propagate.
 */
package check;

import androidx.annotation.Nullable;

import checker.BooleanChecker;

import io.reactivex.exceptions.Exceptions;

public final class ErrorCheckHolder {

    @Nullable
    public volatile static BooleanChecker checker;

    public static boolean evaluateChecker(BooleanChecker defaultChecker) {
        if (defaultChecker == null) {
            throw new NullPointerException("defaultChecker == null");
        }
        // The field is read once, so a concurrent reset cannot null it between the test and the
        // call.
        BooleanChecker errorChecker = checker;
        try {
            if (errorChecker != null) {
                return errorChecker.check();
            }
            return defaultChecker.check();
        } catch (Exception e) {
            throw Exceptions.propagate(e);
        }
    }
}

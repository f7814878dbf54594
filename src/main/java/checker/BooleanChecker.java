package checker;

/**
 * A yes/no test that may throw; ErrorCheckHolder calls it and rethrows what it throws.
 */
public interface BooleanChecker {
    boolean check() throws Exception;
}

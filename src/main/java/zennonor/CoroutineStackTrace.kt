/*
 * Builds a made-up stack frame with class "_COROUTINE.<name>" and method "_", taking file and line
 * from the throwable's top frame; createStackTraceElement only delegates.
 */
package zennonor

object CoroutineStackTrace {
    const val COROUTINE_TAG = "_COROUTINE"

    @JvmStatic
    fun createStackTraceElement(throwable: Throwable, name: String): StackTraceElement {
        return buildStackTraceElement(throwable, name)
    }

    @JvmStatic
    fun buildStackTraceElement(throwable: Throwable, name: String): StackTraceElement {
        // An empty stack trace makes this index throw ArrayIndexOutOfBoundsException.
        val stackTraceElement = throwable.stackTrace[0]
        return StackTraceElement(COROUTINE_TAG + "." + name, "_", stackTraceElement.fileName, stackTraceElement.lineNumber)
    }
}

/*
 * Closes a nullable resource; with a prior failure given, close errors are added to it as
 * suppressed rather than thrown.
 */
package app.io

object ResourceCloser {
    fun closeWithCause(closeable: AutoCloseable?, cause: Throwable?) {
        if (closeable != null) {
            if (cause == null) {
                closeable.close()
            } else {
                try {
                    closeable.close()
                } catch (t: Throwable) {
                    cause.addSuppressed(t)
                }
            }
        }
    }
}

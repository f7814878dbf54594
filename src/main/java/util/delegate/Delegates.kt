/*
 * Factory returning a new delegate that fails reads before any write.
 */
package util.delegate

object Delegates {
    fun <T : Any> notNull(): ReadWriteProperty<Any?, T> = NotNullProperty()
}

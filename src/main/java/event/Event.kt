package event

/**
 * A value handed through LiveData that is acted on once: LiveData re-delivers its last value to
 * new or resumed observers, and consume runs its action only for the first of those deliveries.
 */
open class Event<out T>(private val content: T) {

    var hasBeenConsumed = false
        private set

    fun consume(action: (T) -> Unit) {
        if (!hasBeenConsumed) {
            hasBeenConsumed = true
            action(content)
        }
    }
}

/** The same event under the name its observers use. */
typealias ConsumableEvent<T> = Event<T>

package feature

import java.util.concurrent.ConcurrentHashMap

/**
 * Switches for features that are fixed for the app's run, each under a key. A refresh asks the
 * given check again and keeps its answer.
 */
object FeatureRegistry {

    private val features = ConcurrentHashMap<String, Boolean>()

    fun refreshStaticFeature(key: String, check: () -> Boolean) {
        features[key] = check()
    }
}

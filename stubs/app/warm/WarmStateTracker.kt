// Loop stand-in for the project's own src/main/java/app/warm/WarmStateTracker.kt, which stays out of the build (it needs
// ort.warm.CocosRuntimeState, course engine). Only the members MainApplication calls; the warm
// state is not tracked. Delete this file when the real one compiles.
package app.warm

internal object WarmStateTracker {
    fun onActivityEnter(activityName: String) {}
    fun onActivityExit(activityName: String) {}
    fun onApplicationWarm() {}
    fun onProcessBoot(source: String?) {}
}

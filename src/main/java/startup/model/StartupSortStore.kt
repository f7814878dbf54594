/*
 * Holds a mutable task result list plus task and child-name lookups keyed by string.
 */
package startup.model

import com.galtefen.startup.StartupTask

data class StartupSortStore(
    val result: MutableList<StartupTask<*>>,
    val startupMap: Map<String, StartupTask<*>>,
    val startupChildrenMap: Map<String, List<String>>
)

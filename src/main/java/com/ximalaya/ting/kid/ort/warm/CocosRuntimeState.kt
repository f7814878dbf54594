package com.ximalaya.ting.kid.ort.warm

/**
 * The state of the course engine's warm process: not available, being released, showing a course,
 * or running with no course open.
 */
enum class CocosRuntimeState {
    DISABLED,
    RELEASING,
    IN_USE,
    PROCESS_ONLY;

    /** The number the warm service's binder reports for this state. */
    val value: Int get() = ordinal
}

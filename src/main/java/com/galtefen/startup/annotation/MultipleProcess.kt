package com.galtefen.startup.annotation

/**
 * Names the extra processes (e.g. ":xmccengine") a startup task also runs in.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class MultipleProcess(vararg val process: String)

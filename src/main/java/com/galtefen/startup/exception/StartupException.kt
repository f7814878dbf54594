package com.galtefen.startup.exception

class StartupException(msg: String) : RuntimeException(msg) {
    /**
     * The message becomes cause.toString(), or null when cause is null.
     */
    constructor(cause: Throwable) : super(cause)
}

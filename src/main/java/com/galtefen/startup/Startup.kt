package com.galtefen.startup

/** The older name of a startup task. */
typealias Startup<T> = StartupTask<T>

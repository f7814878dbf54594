/*
 * Builds an immutable logging setup through a fluent builder whose setters return the same builder
 * for chaining. Values left unset fall back in build(): level NONE, a 10_000 ms timeout and a null
 * listener.
 */
package startup.model

import com.galtefen.startup.model.LoggerLevel
import com.galtefen.startup.StartupReporter

class LoggerConfig(
    val loggerLevel: LoggerLevel,
    val timeoutMillis: Long,
    val listener: StartupReporter?
) {

    class Builder {
        private var loggerLevel: LoggerLevel? = null
        private var timeoutMillis: Long? = null
        private var listener: StartupReporter? = null

        fun setLoggerLevel(loggerLevel: LoggerLevel): Builder {
            this.loggerLevel = loggerLevel
            return this
        }

        fun setListener(listener: StartupReporter): Builder {
            this.listener = listener
            return this
        }

        /**
         * Each call creates a new config from the builder's current fields, so one builder can
         * produce several configs.
         */
        fun build(): LoggerConfig {
            return LoggerConfig(
                this.loggerLevel ?: LoggerLevel.NONE,
                this.timeoutMillis ?: 10_000,
                this.listener,
            )
        }

        companion object
    }
}

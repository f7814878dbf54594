/*
 * Logging levels with ascending numeric codes: NONE 0, ERROR 1, DEBUG 2.
 */
package com.galtefen.startup.model

enum class LoggerLevel(val level: Int) {
    NONE(0x0), ERROR(0x1), DEBUG(0x2);
}

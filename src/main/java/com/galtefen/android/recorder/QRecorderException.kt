/*
 * Exception subclass that carries only a message and sets no cause.
 */
package com.galtefen.android.recorder

class QRecorderException(msg: String) : Exception(msg)

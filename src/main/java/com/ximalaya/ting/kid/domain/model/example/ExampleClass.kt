/*
 * Wraps a class's list of units, which may be null.
 */
package com.ximalaya.ting.kid.domain.model.example

data class ExampleClass(
        val units: List<ExampleUnit>?
)

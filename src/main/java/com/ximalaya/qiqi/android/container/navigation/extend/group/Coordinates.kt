/*
 * Holds a mutable x and y position next to a separate two-element int array.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.group

class Coordinates {
    var x = 0
    var y = 0
    val coordinates: IntArray = IntArray(2)
}

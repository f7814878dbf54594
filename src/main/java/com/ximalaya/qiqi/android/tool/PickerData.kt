/*
 * Carries picker rows, the selected row key and a row-to-value map.
 */
package com.ximalaya.qiqi.android.tool

class PickerData {
    var items: List<String>? = null
    var selectedIndex: Int = -1
    var valueMap: HashMap<Int, Int>? = null
}

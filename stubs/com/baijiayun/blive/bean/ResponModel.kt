// Stand-in for the live SDK's (com.baijiayun) report service answer: code, message and data.
package com.baijiayun.blive.bean

class ResponModel<T> {
    var code: Int = 0
    var msg: String? = null
    var data: T? = null
}

// Stand-in for the live SDK's (com.baijiayun) view query helper: find a child view by id and set
// its text; a missing view or a view that is no TextView is skipped.
package com.baijiayun.bjyutils.query

import android.view.View
import android.widget.TextView

class QueryPlus private constructor(private val root: View?) {
    private var view: View? = root

    fun id(id: Int): QueryPlus {
        view = root?.findViewById(id)
        return this
    }

    fun text(text: CharSequence?): QueryPlus {
        (view as? TextView)?.text = text
        return this
    }

    companion object {
        @JvmStatic
        fun with(view: View?) = QueryPlus(view)
    }
}

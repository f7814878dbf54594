// Stand-in for the live SDK's (com.baijiayun) state text view (a text view).
package com.baijiayun.livebase.widgets.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class StateTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs)

// Stand-in for the live SDK UI's (com.baijiayun) list layout manager (a vertical linear layout).
package com.baijiayun.liveuibase.utils

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class LinearLayoutWrapManager(context: Context?) : LinearLayoutManager(context)

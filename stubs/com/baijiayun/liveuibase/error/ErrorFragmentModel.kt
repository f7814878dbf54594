// Stand-in for the live SDK UI's (com.baijiayun) model of the room's error dialog.
package com.baijiayun.liveuibase.error

import androidx.lifecycle.ViewModel

class ErrorFragmentModel : ViewModel()

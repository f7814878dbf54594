package com.ximalaya.qiqi.android

import androidx.lifecycle.ViewModel

/**
 * The launcher's view model, made once the splash has finished.
 */
class StartupViewModel : ViewModel()

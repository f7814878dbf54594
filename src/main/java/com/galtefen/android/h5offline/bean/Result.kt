package com.galtefen.android.h5offline.bean

/**
 * The outcome of an offline-package request: the configuration, or one package download.
 */
sealed class Result

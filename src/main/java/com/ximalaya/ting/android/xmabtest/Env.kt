package com.ximalaya.ting.android.xmabtest

/**
 * Which experiment environment the A/B test values come from.
 */
enum class Env {
    ONLINE,
    TEST
}

package com.talreto.common.android.lib.util

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

/**
 * One haptic tick: [duration] "long" vibrates 100 ms, anything else ("short") 20 ms; [intensity]
 * "heavy" and "medium" vibrate harder than "light" (the default). Devices without a vibrator or
 * without amplitude control vibrate at their one strength.
 */
fun startVibrate(context: Context, duration: String, intensity: String) {
    val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
    if (!vibrator.hasVibrator()) return
    val millis = if (duration == "long") 100L else 20L
    val amplitude = when (intensity) {
        "heavy" -> 255
        "medium" -> 160
        else -> 80
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val effectAmplitude = if (vibrator.hasAmplitudeControl()) amplitude else VibrationEffect.DEFAULT_AMPLITUDE
        vibrator.vibrate(VibrationEffect.createOneShot(millis, effectAmplitude))
    } else {
        @Suppress("DEPRECATION")
        vibrator.vibrate(millis)
    }
}

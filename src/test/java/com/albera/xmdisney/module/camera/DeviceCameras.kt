/*
 * Registers two cameras with Robolectric's shadow CameraManager so CameraX finds usable hardware.
 * They have ids "0" and "1", and each has a stream map of preview, YUV and JPEG output sizes.
 */
package com.albera.xmdisney.module.camera

import android.content.Context
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.Size
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder

/**
 * The device's back ("0") and front ("1") cameras, as the host's camera service reports them.
 */
object DeviceCameras {
    /**
     * Lets Java tests call DeviceCameras.install() directly, without going through INSTANCE.
     */
    @JvmStatic
    fun install() {
        val cameras = RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE) as CameraManager
        for ((id, facing) in listOf("0" to CameraCharacteristics.LENS_FACING_BACK, "1" to CameraCharacteristics.LENS_FACING_FRONT)) {
            val camera = ShadowCameraCharacteristics.newCameraCharacteristics()
            shadowOf(camera).set(CameraCharacteristics.LENS_FACING, facing)
            // Sensor orientation and hardware level are set the same for both cameras, so the two
            // differ only in LENS_FACING.
            shadowOf(camera).set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
            shadowOf(camera).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL)
            // Its output sizes by the HAL's formats: 0x22 preview (PRIVATE), YUV_420_888, 0x21 JPEG (BLOB).
            shadowOf(camera).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(0x22, Size(1280, 720)).addOutputSize(0x22, Size(320, 240))
                .addOutputSize(ImageFormat.YUV_420_888, Size(1280, 720)).addOutputSize(ImageFormat.YUV_420_888, Size(320, 240))
                .addOutputSize(0x21, Size(1280, 720)).build())
            // Adding puts the id in the camera manager's list, with these characteristics returned
            // for it.
            shadowOf(cameras).addCamera(id, camera)
        }
    }
}

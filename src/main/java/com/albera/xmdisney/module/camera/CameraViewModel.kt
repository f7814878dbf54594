/*
 * Keeps the camera screen's tracking data, which the activity sets from its launching intent.
 */
package com.albera.xmdisney.module.camera

import androidx.lifecycle.ViewModel
import com.albera.xmdisney.module.model.TrackCameraData

class CameraViewModel : ViewModel() {

    var cameraTrackData: TrackCameraData? = null

    companion object{
        const val TAG = "CameraViewModel"
    }

}

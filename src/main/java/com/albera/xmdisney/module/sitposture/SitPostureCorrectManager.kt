/*
 * Watches the device tilt with the magnetometer and accelerometer and reports a good or bad
 * sitting posture to one registered listener. allowSitPostureCorrect registers a single
 * SensorEventListener for both sensors, but only when the stored eye-protection switch is on;
 * disallowSitPostureCorrect removes it and drops the listener. Magnetic events only store the
 * latest reading. Each accelerometer event stores its reading and runs getOrientation, which
 * combines both readings into a rotation matrix, takes the roll angle and calls the listener.
 * checkSitPostureCorrectEnable tells whether both sensors exist on the device.
 */
package com.albera.xmdisney.module.sitposture

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.ting.kid.cocos.ORT
import account2.GlobalMMKV
import kotlin.math.abs

object SitPostureCorrectManager {

    const val TAG = "SitPostureCorrectManager"

    /**
     * 不支持保护眼睛
     */
    const val SIT_POSTURE_UNABLE = 0

    /**
     * 支持保护眼睛
     */
    const val SIT_POSTURE_ENABLE = 1

    /**
     * 姿势错误
     */
    const val BAD_SIT_POSTURE = 0

    /**
     * 姿势正常
     */
    const val GOOD_SIT_POSTURE = 1

    /**
     * 阈值
     */
    const val ANGLE_THRESHOLD = 45

    /**
     * 保护眼睛开关关键字
     */
    private const val SIT_POSTURE_SWITCH_KEY = "sit_posture_open"

    /**
     * 设置保护眼睛开关默认关闭
     */
    var sitPostureSwitch = false

    internal var sitPostureListener: SitPostureCorrectListener? = null

    internal val sensorManager =
        ORT.getAppContext().getSystemService(Context.SENSOR_SERVICE) as SensorManager

    internal var accelerometerSensor: Sensor? = null
    internal var magneticSensor: Sensor? = null

    /**
     * These hold the latest accelerometer and magnetometer readings, plus scratch buffers that
     * getOrientation refills on every call; all are shared by the one sensor callback.
     */
    internal var gravity = FloatArray(3)
    internal var rotationMatrix = FloatArray(9)
    internal var geomagnetic = FloatArray(3)
    internal var values = FloatArray(3)

    /**
     * 检测方向传感器是否可用
     */
    fun checkSitPostureCorrectEnable(): Boolean {
        try {
            UtilLog.d(TAG, "checkSitPostureCorrectEnable")
            val sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL)
            sensorList?.let {
                val sensorTypes = it.map { sensor ->
                    sensor.type
                }
                UtilLog.d(
                    TAG,
                    "SensorSize:${sensorTypes.size},SensorList:${sensorTypes}"
                )
                // Returns true only when the list holds both a magnetic field type and an
                // accelerometer type, since the orientation needs both; any exception gives false.
                return sensorTypes.contains(Sensor.TYPE_MAGNETIC_FIELD)
                        && sensorTypes.contains(Sensor.TYPE_ACCELEROMETER)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            UtilLog.d(TAG, "checkSitPostureCorrectEnable failed!")
        }
        return false;
    }

    /**
     * 允许进行姿势纠正
     */
    fun allowSitPostureCorrect(listener: SitPostureCorrectListener) {
        try {
            UtilLog.d(TAG, "allowSitPostureCorrect")
            // Does nothing while the stored switch is off, so the switch must be on before this
            // call.
            if (!isOpenSitPostureSwitch()) {
                return
            }
            // Unregisters the earlier registration first, so only one listener and one sensor
            // callback are active at a time.
            if (null != sitPostureListener) {
                disallowSitPostureCorrect()
            }
            sitPostureListener = listener
            magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
            accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
            sensorManager.registerListener(
                sensorListener,
                magneticSensor,
                SensorManager.SENSOR_DELAY_NORMAL
            )
            sensorManager.registerListener(
                sensorListener,
                accelerometerSensor,
                SensorManager.SENSOR_DELAY_NORMAL
            )
        } catch (e: Exception) {
            e.printStackTrace()
            UtilLog.d(TAG, "allowSitPostureCorrect failed!")
        }
    }

    /**
     * 取消进行姿势纠正
     */
    fun disallowSitPostureCorrect() {
        try {
            UtilLog.d(TAG, "disallowSitPostureCorrect")
            sitPostureListener = null
            sensorManager.unregisterListener(sensorListener, magneticSensor)
            sensorManager.unregisterListener(sensorListener, accelerometerSensor)
        } catch (e: Exception) {
            e.printStackTrace()
            UtilLog.d(TAG, "disallowSitPostureCorrect failed!")
        }
    }

    /**
     * 判断坐姿
     */
    fun getOrientation() {
        // values receives azimuth, pitch and roll in radians, and only roll (values[2]) decides
        // the posture.
        SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic)
        SensorManager.getOrientation(rotationMatrix, values)
        val degreeZ = Math.toDegrees(values[0].toDouble())
        val degreeX = Math.toDegrees(values[1].toDouble())
        val degreeY = Math.toDegrees(values[2].toDouble())
        // This test is the same as abs(roll) < 135 degrees: a roll of -100 gives 100 - 90 = 10,
        // below 45, so the posture is good; a roll of 170 gives 80, so it is bad.
        val sitPostureStatus =
            if (abs(degreeY) -90.0 < ANGLE_THRESHOLD) {
                GOOD_SIT_POSTURE
            } else {
                BAD_SIT_POSTURE
            }
        UtilLog.d(
            TAG,
            "degreeX:$degreeX,degreeY:$degreeY,degreeZ:$degreeZ,sitPostureStatus:$sitPostureStatus"
        )
        sitPostureListener?.sitPostureStatus(sitPostureStatus)
    }

    /**
     * 传感器监听
     */
    internal val sensorListener: SensorEventListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent?) {
            try {
                // A magnetic reading only updates geomagnetic; evaluation is driven by the
                // accelerometer, so posture is reported at the accelerometer's rate.
                if (event?.sensor?.type == Sensor.TYPE_MAGNETIC_FIELD) {
                    geomagnetic = event.values
                }
                if (event?.sensor?.type == Sensor.TYPE_ACCELEROMETER) {
                    gravity = event.values
                    getOrientation()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                UtilLog.d(TAG, "onSensorChanged failed!")
            }
        }
        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
    }

    /**
     * 判断保护眼睛开关是否打开
     */
    fun isOpenSitPostureSwitch(): Boolean {
        // Reads the persisted switch with the current field as the default and writes the result
        // back into sitPostureSwitch; if no MMKV instance is available, the field is kept as it
        // is.
        sitPostureSwitch =
            GlobalMMKV.getMmkv()
                ?.getBoolean(SIT_POSTURE_SWITCH_KEY, sitPostureSwitch) ?: sitPostureSwitch
        UtilLog.d(TAG, "isOpenSitPostureSwitch:$sitPostureSwitch")
        return sitPostureSwitch
    }

}

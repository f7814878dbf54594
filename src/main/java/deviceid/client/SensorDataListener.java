/*
 * One-shot sensor listener: it passes the first event to DUHelper and then unregisters itself from
 * the SensorManager it was given.
 */
package deviceid.client;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import cn.shuzilm.core.DUHelper;

// 传感器监听：收到一次数据后交给 DUHelper 并注销自身
public class SensorDataListener implements SensorEventListener {
    public final DUHelper helper;
    public final Context context;
    public final SensorManager sensorManager;

    public SensorDataListener(DUHelper helper, Context context, SensorManager sensorManager) {
        this.helper = helper;
        this.context = context;
        this.sensorManager = sensorManager;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            float[] sensorValues = event.values;
            int sensorType = event.sensor.getType();
            for (int i = 0; i < sensorValues.length; i++) {
                float sv = sensorValues[i];

                String s = sv + "";
            }
            // Only UnsatisfiedLinkError is caught. Any other exception leaves the method before
            // the unregister line, so the listener stays registered.
            DUHelper.onSensorData(this.context, event);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        // Unregistering after the first handled event is what limits this listener to a single
        // reading.
        this.sensorManager.unregisterListener(this);
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

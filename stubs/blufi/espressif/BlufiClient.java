// Stand-in for Espressif BluFi's blufi.espressif.BlufiClient (the BluFi library is not served).
// The GATT link is real (Android's BluetoothDevice.connectGatt with the caller's callback); the
// BluFi protocol itself (security negotiation, framing) is not here, so configure, custom data and
// Wi-Fi scan requests are accepted but send nothing and bring no answer.
package blufi.espressif;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;

import blufi.espressif.params.BlufiConfigureParams;

public class BlufiClient {
    private final Context context;
    private final BluetoothDevice device;
    private BluetoothGattCallback gattCallback;
    private BlufiCallback blufiCallback;
    private BluetoothGatt gatt;

    public BlufiClient(Context context, BluetoothDevice device) {
        this.context = context;
        this.device = device;
    }

    public void setGattCallback(BluetoothGattCallback callback) {
        this.gattCallback = callback;
    }

    public void setBlufiCallback(BlufiCallback callback) {
        this.blufiCallback = callback;
    }

    @SuppressWarnings("MissingPermission")
    public void connect() {
        gatt = device.connectGatt(context, false, gattCallback != null ? gattCallback : new BluetoothGattCallback() { });
    }

    public void configure(BlufiConfigureParams params) {
    }

    public void postCustomData(byte[] data) {
    }

    public void requestDeviceWifiScan() {
    }

    @SuppressWarnings("MissingPermission")
    public void requestCloseConnection() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    @SuppressWarnings("MissingPermission")
    public void close() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }
}

// Stand-in for Espressif BluFi's blufi.espressif.BlufiCallback (the BluFi library is not served):
// the protocol events a BlufiClient reports; every method does nothing unless overridden.
package blufi.espressif;

import java.util.List;

import blufi.espressif.response.BlufiScanResult;

public abstract class BlufiCallback {
    public static final int STATUS_SUCCESS = 0;

    public void onDeviceScanResult(BlufiClient client, int status, List<BlufiScanResult> results) {
    }

    public void onReceiveCustomData(BlufiClient client, int status, byte[] data) {
    }

    public void onError(BlufiClient client, int errCode) {
    }
}

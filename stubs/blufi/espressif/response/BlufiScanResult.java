// Stand-in for Espressif BluFi's blufi.espressif.response.BlufiScanResult (the BluFi library is
// not served): one Wi-Fi access point a device reports from its own scan (SSID and signal).
package blufi.espressif.response;

public class BlufiScanResult {
    private String ssid;
    private int rssi;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}

/*
 * Declares the device, network and app details that the web layer can read from the client. Only
 * the screen width and height are ints; every other getter returns a String.
 */
package com.ximalaya.ting.kid.data.web.env;

public interface ClientInfo {
    String getChannel();
    String getDeviceModel();
    String getDeviceId();
    String getIpAddress();
    String getVersion();
    String getDevice();
    String getManufacturer();
    String getMobileOperator();
    String getNetworkType();
    String getDeviceType();
    String getOsVersion();
    int getScreenWidth();
    int getScreenHeight();
    String getImpl();
    String getXD();
    String getOAID();
    String getImei();
    String getMacAddress();
    String getDeviceSoftwareVersion();
}

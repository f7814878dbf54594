package com.ximalaya.ting.android.xmpushservice;

/**
 * The push channel types the push client keys its client ids and vendor tokens by; 1 is the
 * Getui channel (XmGetuiLocalBroadCastReceiver).
 */
public class ManufacturerType {
    public static final int TYPE_HUAWEI = 2;
    public static final int TYPE_VIVO = 3;
}

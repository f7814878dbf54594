package com.igexin.sdk.message;

/** Stand-in for the Getui push SDK's GTTransmitMessage (not served); the app only logs it. */
public class GTTransmitMessage {
}

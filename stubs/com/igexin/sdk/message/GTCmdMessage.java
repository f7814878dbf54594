package com.igexin.sdk.message;

/** Stand-in for the Getui push SDK's GTCmdMessage (not served); the app only logs it. */
public class GTCmdMessage {
}

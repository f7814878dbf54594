package com.igexin.assist;

import android.content.Context;

/** Stand-in for the Getui push SDK's MessageBean (not served): a vendor channel's message. */
public class MessageBean {
    private final Context context;
    private final String messageType;
    private final String stringMessage;

    public MessageBean(Context context, String messageType, String stringMessage) {
        this.context = context;
        this.messageType = messageType;
        this.stringMessage = stringMessage;
    }

    public String getMessageType() { return messageType; }
    public String getStringMessage() { return stringMessage; }
}

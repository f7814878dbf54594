package com.igexin.sdk.message;

/** Stand-in for the Getui push SDK's GTNotificationMessage (not served): a shown notification. */
public class GTNotificationMessage {
    private String appid, taskId, messageId, pkgName, clientId, title, content;

    public GTNotificationMessage(String messageId, String title, String content) {
        this.messageId = messageId;
        this.title = title;
        this.content = content;
    }

    public String getAppid() { return appid; }
    public String getTaskId() { return taskId; }
    public String getMessageId() { return messageId; }
    public String getPkgName() { return pkgName; }
    public String getClientId() { return clientId; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
}

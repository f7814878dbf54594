package com.igexin.assist.action;

import com.igexin.assist.MessageBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Getui push SDK's MessageManger (not served): takes vendor channel messages
 * (tokens) for the Getui core. No core runs here, so they are kept in order.
 */
public class MessageManger {
    private static final MessageManger INSTANCE = new MessageManger();
    private final List<MessageBean> messages = new CopyOnWriteArrayList<>();

    public static MessageManger getInstance() {
        return INSTANCE;
    }

    public void addMessage(MessageBean bean) {
        messages.add(bean);
    }
}

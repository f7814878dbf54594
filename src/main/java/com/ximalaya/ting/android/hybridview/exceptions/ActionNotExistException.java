package com.ximalaya.ting.android.hybridview.exceptions;

/** A page called an action its provider does not have. */
public class ActionNotExistException extends Exception {
    public ActionNotExistException(String providerName, String action) {
        super("action " + providerName + "." + action + " not exist");
    }
}

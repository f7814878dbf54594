package com.ximalaya.ting.kid.data.web.internal.wrapper.upload;

/** The address of a file made from its uploaded blocks. */
public class FileMakeWrapper {
    public String fileUrl;
}

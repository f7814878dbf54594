package com.ximalaya.ting.kid.data.web.internal.wrapper.upload;

import com.ximalaya.ting.kid.data.model.upload.Upload;

/** An uploaded block: its checksum, context and the server that holds it. */
public class UploadWrapper {
    public String md5;
    public String ctx;
    public String serverIp;

    public Upload convert() {
        Upload upload = new Upload();
        upload.md5 = md5;
        upload.ctx = ctx;
        upload.serverIp = serverIp;
        return upload;
    }
}

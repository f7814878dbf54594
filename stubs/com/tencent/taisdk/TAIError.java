// Stand-in for the oral evaluation SDK's (com.tencent.taisdk) error record.
package com.tencent.taisdk;

public class TAIError {
    public int code;
    public String desc;
    public String requestId;

    public TAIError() {
    }

    public TAIError(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "TAIError{code=" + code + ", desc=" + desc + ", requestId=" + requestId + "}";
    }
}

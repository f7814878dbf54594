// Stand-in for the speech evaluation SDK's (SingSound, com.constraint) end-of-session record; the
// SDK ships it with the short accessor names kept here: b() code, c() result text, d() message.
package com.constraint;

public class ResultBody {
    private final int code;
    private final String result;
    private final String message;

    public ResultBody(int code, String message, String result) {
        this.code = code;
        this.message = message;
        this.result = result;
    }

    public int b() { return code; }
    public String c() { return result; }
    public String d() { return message; }
}

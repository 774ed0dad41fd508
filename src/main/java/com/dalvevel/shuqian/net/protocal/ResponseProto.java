package com.dalvevel.shuqian.net.protocal;

/**
 * The platform's answer, read with Gson. result is a string: JSON that the screens parse again,
 * or HTML / a URL.
 */
public class ResponseProto {
    private String method;
    private String resultCode;
    private String resultMsg;
    private String result;
    private String time;

    public String getMethod() {
        return method;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getResult() {
        return result;
    }

    public String getTime() {
        return time;
    }
}

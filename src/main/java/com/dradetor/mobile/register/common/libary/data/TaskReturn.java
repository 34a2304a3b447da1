/*
 * A plain holder filled by NetworkHelper; MemberHelper reads the code and the message text, and
 * parses the message only when the code is 200.
 */
package com.dradetor.mobile.register.common.libary.data;

/**
 * Reply of one NetworkHelper request. The response code stays 0 when no reply was read.
 */
public class TaskReturn {
    private int tag;
    private int responseCode;
    /**
     * The reply body as text; MemberHelper passes it to Gson as JSON.
     */
    private String responseMessage;
    private String cookieString;

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public void setCookieString(String cookieString) {
        this.cookieString = cookieString;
    }
}

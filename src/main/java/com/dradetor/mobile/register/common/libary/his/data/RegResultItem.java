/*
 * Read-only pair of a returned string and a note; nothing in the class assigns either, so both
 * start null.
 */
package com.dradetor.mobile.register.common.libary.his.data;

/**
 * <h1>掛號回傳結果</h1>
 */
@SuppressWarnings("unused")
public class RegResultItem {
    private String returnString;
    private String ps;

    public String getReturnString() {
        return returnString;
    }

    public String getPs() {
        return ps;
    }
}

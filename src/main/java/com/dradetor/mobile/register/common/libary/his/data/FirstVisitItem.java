/*
 * Read-only holder of that single reply field, filled only by parsing.
 */
package com.dradetor.mobile.register.common.libary.his.data;

/**
 * Reply of FirstVisit: ps is "success" or the reason for refusal.
 */
public class FirstVisitItem {
    private String ps;

    public String getPs() {
        return ps;
    }
}

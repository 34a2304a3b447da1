/*
 * A Serializable bean with two string fields and no logic, so it can travel in an Intent or Bundle
 * extra; both fields start null.
 */
package com.dradetor.mobile.register.common.libary.data;

import java.io.Serializable;

/**
 * One department of a division system. divNo is the department's number, or a link when it
 * holds "http".
 */
public class DivListInfoItem implements Serializable {
    private String divNo;
    private String divName;

    public String getDivNo() {
        return divNo;
    }

    public void setDivNo(String divNo) {
        this.divNo = divNo;
    }

    public String getDivName() {
        return divName;
    }

    public void setDivName(String divName) {
        this.divName = divName;
    }
}

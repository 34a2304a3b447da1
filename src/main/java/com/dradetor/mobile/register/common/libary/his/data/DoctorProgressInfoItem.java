/*
 * Plain holder that Gson fills; it has no setters, so its two values come only from the parsed
 * reply.
 */
package com.dradetor.mobile.register.common.libary.his.data;

/**
 * One patient number on a doctor's board: the number and its status (已報到, 檢查中, 未報到).
 */
public class DoctorProgressInfoItem {
    private String viewNo;
    private String status;

    public String getViewNo() {
        return viewNo;
    }

    public String getStatus() {
        return status;
    }
}

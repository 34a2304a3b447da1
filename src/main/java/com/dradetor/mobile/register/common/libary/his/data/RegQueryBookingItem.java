/*
 * Turns one pipe-delimited booking record into ten named string fields, read by position from
 * visit date to location, and exposes them through plain getters and setters. The string
 * constructor does all the parsing; the setters only overwrite single fields and never re-split
 * anything.
 */
package com.dradetor.mobile.register.common.libary.his.data;

import java.util.regex.Pattern;

@SuppressWarnings("unused")
public class RegQueryBookingItem {
    private String viewDate;
    private String apn;
    private String clinic;
    private String doctorCode;
    private String doctorName;
    private String deptCode;
    private String deptName;
    private String viewNo;
    private String adviceArriveTime;
    private String location;

    /**
     * Leaves every field null, for callers that fill the item through the setters.
     */
    public RegQueryBookingItem( ) {
    }

    public RegQueryBookingItem( String stringFromHis ) {
        try {
            // split takes a regular expression, and a bare | would match the empty string between
            // every character, so the pipe is quoted to be taken literally.
            final String delimiter = Pattern.quote("|");
            // The -1 limit keeps trailing empty fields, so an empty location reads as "".
            final String[] item = stringFromHis.split(delimiter, -1);
            // Fields are positional: for "a|b|c|d|e|f|g|h|i|j" viewDate is "a" and location is
            // "j"; any fields after the tenth are ignored.
            this.viewDate = item[0];
            this.apn = item[1];
            this.clinic = item[2];
            this.doctorCode = item[3];
            this.doctorName = item[4];
            this.deptCode = item[5];
            this.deptName = item[6];
            this.viewNo = item[7];
            this.adviceArriveTime = item[8];
            this.location = item[9];
        } catch (Exception e) {
            // A null input or one with fewer than ten fields throws; the trace is printed, nothing
            // is rethrown, and fields from the failing index onward stay null, so callers get a
            // partly filled item.
            e.printStackTrace();
        }
    }

    public String getViewDate() {
        return viewDate;
    }

    public void setViewDate(String viewDate) {
        this.viewDate = viewDate;
    }

    public String getApn() {
        return apn;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public String getClinic() {
        return clinic;
    }

    public void setClinic(String clinic) {
        this.clinic = clinic;
    }

    public String getDoctorCode() {
        return doctorCode;
    }

    public void setDoctorCode(String doctorCode) {
        this.doctorCode = doctorCode;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getViewNo() {
        return viewNo;
    }

    public void setViewNo(String viewNo) {
        this.viewNo = viewNo;
    }

    public String getAdviceArriveTime() {
        return adviceArriveTime;
    }

    public void setAdviceArriveTime(String adviceArriveTime) {
        this.adviceArriveTime = adviceArriveTime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}

/*
 * Derives a sort key, a match key and a session label from the parsed board row. Every value other
 * than the two set by the app stays read-only after parsing.
 */
package com.dradetor.mobile.register.common.libary.his.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One doctor's row of the live clinic board, filled by Gson. pictureID and titleName are set by
 * the app from the doctor's TeamItem.
 */
public class DoctorProgressItem {
    private static final String[] timeStringArray = {"上午診", "下午診", "夜間診"};

    private String regNo;
    /**
     * The empty defaults stay when the reply omits the field, because Gson builds the object
     * through the no-argument constructor and so keeps these initialisers.
     */
    private String clinicRoom = "";
    private String deptName = "";
    private String doctorName;
    private String apn;
    private int nowNumber;
    private int notYetNumber;
    private int finishNumber;
    private String timeString;
    /**
     * Starts empty so callers can iterate without a null check when the reply has no info array.
     */
    private List<DoctorProgressInfoItem> info = new ArrayList<>();
    private String pictureID;
    private String titleName;

    /**
     * Rows sort by session, then by clinic room number, then by doctor.
     */
    public String toSortKey() {
        // %6s right-aligns the room in six places so that text order follows number order: room
        // "3" becomes "     3" and sorts before "    12". A null apn prints as "null".
        return String.format(Locale.TAIWAN, "%s#%6s#%s", apn, clinicRoom, regNo);
    }

    /**
     * Built from values only, so a refreshed row keeps the key of the row it replaces.
     */
    public String toDetailKey() {
        return String.format(Locale.TAIWAN, "%s#%s#%s", apn, clinicRoom, regNo);
    }

    /**
     * The session label sent by the server, else the one its apn (1, 2, 3) names.
     */
    public String getTimeString() {
        // Example: a null timeString with apn "2" gives timeStringArray[1], "下午診". An apn of "4"
        // or null falls through and returns null.
        if (timeString == null && apn != null && apn.matches("[1-3]")) {
            return timeStringArray[Integer.parseInt(apn) - 1];
        }
        return timeString;
    }

    public String getRegNo() {
        return regNo;
    }

    public String getClinicRoom() {
        return clinicRoom;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getApn() {
        return apn;
    }

    public int getNowNumber() {
        return nowNumber;
    }

    public int getNotYetNumber() {
        return notYetNumber;
    }

    public int getFinishNumber() {
        return finishNumber;
    }

    public List<DoctorProgressInfoItem> getInfo() {
        return info;
    }

    public String getPictureID() {
        return pictureID;
    }

    public void setPictureID(String pictureID) {
        this.pictureID = pictureID;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }
}

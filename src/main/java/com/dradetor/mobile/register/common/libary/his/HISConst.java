/*
 * Builds the HIS request URLs for the chosen zone: one shared instance holds the zone index, and
 * each URL getter joins the fixed host, a path and the zone code that index picks. Calling
 * setSelectZone changes every URL returned after the call.
 */
package com.dradetor.mobile.register.common.libary.his;

/**
 * Addresses and zone codes of the hospital information system. Zone 0 is 中港 and zone 1 is 平等
 * (CommandPool.UnitName); zone 0 until setSelectZone picks another.
 */
public class HISConst {
    private static final HISConst instance = new HISConst();
    private static final String bookingHostUrl = "https://his.hospital.example/api";
    private static final String[] zoneCodes = {"1", "2"};
    private static final String[] firstViewZoneCodes = {"CK", "PT"};

    /**
     * Index into both code arrays. Only 0 and 1 exist, so any other value makes the zone getters
     * throw ArrayIndexOutOfBoundsException.
     */
    private int selectZone = 0;

    public static HISConst getInstance() {
        return instance;
    }

    public void setSelectZone(int selectZone) {
        this.selectZone = selectZone;
    }

    /**
     * No trailing "/": callers append paths such as "/WebRegs".
     */
    public String getBookingHostUrl() {
        return bookingHostUrl;
    }

    public String getZoneCode() {
        return zoneCodes[selectZone];
    }

    public String getFirstViewZoneCode() {
        return firstViewZoneCodes[selectZone];
    }

    public String getWebRegTypeUrl() {
        return getBookingHostUrl() + "/WebRegType?Zone=" + getZoneCode();
    }

    public String getWebRegUrl() {
        return getBookingHostUrl() + "/WebReg?Zone=" + getZoneCode();
    }

    public String getScheduleUrl() {
        return getBookingHostUrl() + "/Schedule?Zone=" + getZoneCode();
    }
}

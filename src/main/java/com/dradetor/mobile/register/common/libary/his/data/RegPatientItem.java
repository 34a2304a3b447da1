/*
 * Carries one patient's identity, birthday, contact details and emergency contact between screens
 * and into BookingTool requests. Gson reads and writes fields by name, so the upper-case names are
 * also the JSON keys and must not be renamed.
 */
package com.dradetor.mobile.register.common.libary.his.data;

/**
 * The patient a booking is made for. It passes between screens as Gson JSON. Birthdays are
 * ROC "yyyMMdd" (PTBIRTHDAY_ROC) and "yyyy-MM-dd" (PTBIRTHDAY).
 */
public class RegPatientItem {
    private String PTID;
    /**
     * The ROC year is the Gregorian year minus 1911, padded to three digits: 15 March 1986 is
     * "0750315".
     */
    private String PTBIRTHDAY_ROC;
    /**
     * Nothing here keeps this value in step with PTBIRTHDAY_ROC; a caller that sets one must set
     * the other itself.
     */
    private String PTBIRTHDAY;
    private String PTNAME;
    private String PTGENDER;
    private String PTHOME_PHONE;
    private String PTMOBILE;
    private String PTHOME_ADDRESS;
    private String PTRESIDENT_ADDRESS;
    private String PTEMAIL;
    private String EcpName;
    private String EcpHomePhone;
    private String EcpPhone;
    private String ECPrelation;

    public String getPTID() {
        return PTID;
    }

    /**
     * Stored as given; upper or lower case is not changed here.
     */
    public void setPTID(String PTID) {
        this.PTID = PTID;
    }

    public String getPTBIRTHDAY_ROC() {
        return PTBIRTHDAY_ROC;
    }

    /**
     * No format check is made here; the value is stored exactly as passed.
     */
    public void setPTBIRTHDAY_ROC(String PTBIRTHDAY_ROC) {
        this.PTBIRTHDAY_ROC = PTBIRTHDAY_ROC;
    }

    public String getPTBIRTHDAY() {
        return PTBIRTHDAY;
    }

    public void setPTBIRTHDAY(String PTBIRTHDAY) {
        this.PTBIRTHDAY = PTBIRTHDAY;
    }

    public String getPTNAME() {
        return PTNAME;
    }

    public void setPTNAME(String PTNAME) {
        this.PTNAME = PTNAME;
    }

    public String getPTGENDER() {
        return PTGENDER;
    }

    public void setPTGENDER(String PTGENDER) {
        this.PTGENDER = PTGENDER;
    }

    public String getPTHOME_PHONE() {
        return PTHOME_PHONE;
    }

    public void setPTHOME_PHONE(String PTHOME_PHONE) {
        this.PTHOME_PHONE = PTHOME_PHONE;
    }

    public String getPTMOBILE() {
        return PTMOBILE;
    }

    public void setPTMOBILE(String PTMOBILE) {
        this.PTMOBILE = PTMOBILE;
    }

    public String getPTHOME_ADDRESS() {
        return PTHOME_ADDRESS;
    }

    public void setPTHOME_ADDRESS(String PTHOME_ADDRESS) {
        this.PTHOME_ADDRESS = PTHOME_ADDRESS;
    }

    public String getPTRESIDENT_ADDRESS() {
        return PTRESIDENT_ADDRESS;
    }

    public void setPTRESIDENT_ADDRESS(String PTRESIDENT_ADDRESS) {
        this.PTRESIDENT_ADDRESS = PTRESIDENT_ADDRESS;
    }

    /**
     * PTEMAIL and EcpHomePhone have getters only, so they are set solely by parsing JSON.
     */
    public String getPTEMAIL() {
        return PTEMAIL;
    }

    public String getEcpName() {
        return EcpName;
    }

    public void setEcpName(String EcpName) {
        this.EcpName = EcpName;
    }

    public String getEcpHomePhone() {
        return EcpHomePhone;
    }

    public String getEcpPhone() {
        return EcpPhone;
    }

    public void setEcpPhone(String EcpPhone) {
        this.EcpPhone = EcpPhone;
    }

    public String getECPrelation() {
        return ECPrelation;
    }

    public void setECPrelation(String ECPrelation) {
        this.ECPrelation = ECPrelation;
    }
}

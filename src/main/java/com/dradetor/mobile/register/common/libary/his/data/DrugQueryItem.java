/*
 * Read-only record of one prescription as parsed from JSON; ps is the only value that can be
 * overwritten, through setPs. Gson matches JSON keys to these field names, so renaming a field,
 * including iC_DATE and iC_END_DATE, changes which key it reads.
 */
package com.dradetor.mobile.register.common.libary.his.data;

/**
 * One slow-refill prescription from IchronReg, filled by Gson. ps carries the reply status
 * ("success", "reserve success" or an error text).
 */
@SuppressWarnings("unused")
public class DrugQueryItem {
    private String ps;
    private String chartNo;
    private String birthDate;
    private String ptName;
    private String hideIdno;
    private String opdDate;
    private String divisionName;
    private String duplicateNo;
    private String iC_DATE;
    private String iC_END_DATE;
    /**
     * Primitive fields read false or 0 when the reply omits them; they are never null.
     */
    private boolean blnOrder;
    private int medOrder;
    private String orderDate;
    private String memo;
    private int num;

    public String getPs() {
        return ps;
    }

    /**
     * The only setter; it lets a caller replace the server's status text on an item that is
     * already parsed.
     */
    public void setPs(String ps) {
        this.ps = ps;
    }

    public String getChartNo() {
        return chartNo;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getPtName() {
        return ptName;
    }

    public String getHideIdno() {
        return hideIdno;
    }

    public String getOpdDate() {
        return opdDate;
    }

    public String getDivisionName() {
        return divisionName;
    }

    public String getDuplicateNo() {
        return duplicateNo;
    }

    public String getiC_DATE() {
        return iC_DATE;
    }

    public String getiC_END_DATE() {
        return iC_END_DATE;
    }

    public boolean getBlnOrder() {
        return blnOrder;
    }

    public int getMedOrder() {
        return medOrder;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getMemo() {
        return memo;
    }

    public int getNum() {
        return num;
    }
}

/*
 * Read-only holder for one web registration entry: an id, a type id, sort and division fields, a
 * department name, three int values and a URL. Nothing in the class assigns its fields, so a plain
 * new instance reads null strings and zero ints.
 */
package com.dradetor.mobile.register.common.libary.his.data;

@SuppressWarnings("unused")
public class WebRegItem {
    private int pkId;
    private String typeId;
    private String sortDept;
    private String divNo;
    private String deptName;
    private int disable;
    private int special;
    private String url;
    private int showWeek;

    public int getPkId( ) {
        return pkId;
    }

    public String getTypeId( ) {
        return typeId;
    }

    public String getSortDept( ) {
        return sortDept;
    }

    public String getDivNo( ) {
        return divNo;
    }

    public String getDeptName( ) {
        return deptName;
    }

    public int getDisable( ) {
        return disable;
    }

    public int getSpecial( ) {
        return special;
    }

    public String getUrl( ) {
        return url;
    }

    public int getShowWeek( ) {
        return showWeek;
    }
}

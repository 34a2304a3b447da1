/*
 * Read-only holder for a registration type's id, type id, name and sort value; the class never
 * assigns them, so a new instance reads null and 0.
 */
package com.dradetor.mobile.register.common.libary.his.data;

@SuppressWarnings("unused")
public class WebRegTypeItem {
    private int pkId;
    private String typeId;
    private String typeName;
    private int sort;

    public int getPkId( ) {
        return pkId;
    }

    public String getTypeId( ) {
        return typeId;
    }

    public String getTypeName( ) {
        return typeName;
    }

    public int getSort( ) {
        return sort;
    }
}

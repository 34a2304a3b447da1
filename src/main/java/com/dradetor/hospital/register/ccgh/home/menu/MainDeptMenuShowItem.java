/*
 * Plain holder for one row of MainDeptMenu. The type constant chooses whether the row reads
 * divItem or subDivItem, and showImgRes is the row's background drawable. Nothing here checks that
 * the item matching the type is set.
 */
package com.dradetor.hospital.register.ccgh.home.menu;

import com.dradetor.mobile.register.common.libary.data.DivListInfoItem;
import com.dradetor.mobile.register.common.libary.data.DivSystemInfoItem;

public class MainDeptMenuShowItem {
    /**
     * Type values compared with getType. MainDeptMenu treats any value other than the division
     * type as a sub-division row.
     */
    public static final int MainDeptMenuShowItemTypeHeader  =0;
    public static final int MainDeptMenuShowItemTypeDiv      =1;
    public static final int MainDeptMenuShowItemTypeSubDiv   =2;

    private int type;
    private String showText;
    private int showImgRes;
    private DivSystemInfoItem divItem;
    private DivListInfoItem subDivItem;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public DivSystemInfoItem getDivItem() {
        return divItem;
    }

    public void setDivItem(DivSystemInfoItem divItem) {
        this.divItem = divItem;
    }

    public DivListInfoItem getSubDivItem() {
        return subDivItem;
    }

    public void setSubDivItem(DivListInfoItem subDivItem) {
        this.subDivItem = subDivItem;
    }

    public int getShowImgRes() {
        return showImgRes;
    }

    public void setShowImgRes(int showImgRes) {
        this.showImgRes = showImgRes;
    }
}

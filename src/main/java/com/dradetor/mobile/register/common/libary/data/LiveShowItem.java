/*
 * Wraps one row of a live progress list, where type says which payload is filled. 304 goes with
 * infoItems, 305 with memoString, and 303 comes from the no-argument constructor with no payload;
 * the two-argument constructor takes a caller-given type with mainItem. extend is a per-row flag,
 * false unless set.
 */
package com.dradetor.mobile.register.common.libary.data;

import com.dradetor.mobile.register.common.libary.his.data.DoctorProgressInfoItem;
import com.dradetor.mobile.register.common.libary.his.data.DoctorProgressItem;

import java.util.ArrayList;

public class LiveShowItem {
    private int type;
    private DoctorProgressItem mainItem;
    private ArrayList<DoctorProgressInfoItem> infoItems;
    private String memoString;
    private boolean extend;
    public LiveShowItem(){
        type = 303;
        extend = false;
    }
    /**
     * The caller picks the type here; infoItems and memoString stay null.
     */
    public LiveShowItem(int type,DoctorProgressItem mainItem){
        this.type = type;
        this.mainItem = mainItem;
    }
    public LiveShowItem(ArrayList<DoctorProgressInfoItem> infoItems){
        type = 304;
        this.infoItems = infoItems;
    }
    public LiveShowItem(String memoString){
        type = 305;
        this.memoString = memoString;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public DoctorProgressItem getMainItem() {
        return mainItem;
    }

    public void setMainItem(DoctorProgressItem mainItem) {
        this.mainItem = mainItem;
    }

    public ArrayList<DoctorProgressInfoItem> getInfoItems() {
        return infoItems;
    }

    public void setInfoItems(ArrayList<DoctorProgressInfoItem> infoItems) {
        this.infoItems = infoItems;
    }

    public String getMemoString() {
        return memoString;
    }

    public void setMemoString(String memoString) {
        this.memoString = memoString;
    }

    public boolean isExtend() {
        return extend;
    }

    public void setExtend(boolean extend) {
        this.extend = extend;
    }
}

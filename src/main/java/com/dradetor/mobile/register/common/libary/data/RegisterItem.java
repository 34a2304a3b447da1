/*
 * Holds one registration row: queue number, session, status, room, doctor, department, and the
 * wait, over and showflag values. It moves in three ways: through an Android Parcel, through a
 * 14-field comma string written by toString and read back by parse, and from a differently ordered
 * comma string in the String constructor. The Parcel and the 14-field string share one field
 * order, so a new field must go in the same place in writeToParcel, the Parcel constructor,
 * toString and parse.
 */
package com.dradetor.mobile.register.common.libary.data;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterItem implements Parcelable {


    /**
     * 診別:
     */
    private int time;
    
    private int status;
    private int no;
    private int wait;
    private int over;
    private int showflag;


    public int compare(Object d1,Object d2) {
    	RegisterItem item1 = (RegisterItem)d1;
    	RegisterItem item2 = (RegisterItem)d2;
        if(item1.roomID < item2.roomID){
            return 1;
        }else{ 
            return 0;
        }
    }
    /**
     * Android rebuilds items from a Parcel through CREATOR, which calls the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<RegisterItem> CREATOR
    = new Parcelable.Creator<RegisterItem>() {
        public RegisterItem createFromParcel(Parcel in) {
            return new RegisterItem(in);
        }

        public RegisterItem[] newArray(int size) {
            return new RegisterItem[size];
        }
    };

    
    private int titleID;
    private int deptID;
    /**
     * Numeric form of room; the String constructor fills both from the same field.
     */
    private int roomID;
    private String room;
    private String doctor;
    private String title;
    private String doctorIDString;
    private String deptName;

    public RegisterItem() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in exactly the order writeToParcel writes; swapping two reads of the same type would
     * silently mix values.
     */
    private RegisterItem(Parcel input) {
        time = input.readInt();
        status = input.readInt();
        no = input.readInt();
        titleID = input.readInt();
        deptID = input.readInt();
        roomID = input.readInt();
        room = input.readString();
        doctor = input.readString();
        title = input.readString();
        doctorIDString = input.readString();
        deptName = input.readString();
        wait= input.readInt();
        over= input.readInt();
        showflag= input.readInt();
    }

    /**
     * Reads room at index 0 (also parsed into roomID, so it must be numeric), the queue number at
     * 1 and the department at 2, and sets status to 2. Only with more than four fields does it
     * read the department ID at 4, the session at 5, and the doctor, doctor ID and title at 7 to
     * 9, so such a string needs at least ten fields. Fields 3 and 6 are skipped.
     */
    public RegisterItem(String values){
        String[] valueArray = values.split(",");
        this.no = Integer.parseInt(valueArray[1]);
        this.status = 2;
        this.room = valueArray[0];
        this.roomID = Integer.parseInt(valueArray[0]);
        this.deptName = valueArray[2];
        if (valueArray.length > 4) {
            this.doctor = valueArray[7];
            this.doctorIDString = valueArray[8];
            this.title = valueArray[9];
            this.deptID = Integer.parseInt(valueArray[4]);
            // The session is stored one lower than sent, e.g. 2 becomes 1.
            this.time = Integer.parseInt(valueArray[5]) -1;
        }

    }

    /**
     * Maps time 1 to 3 onto the three labels, and any time below 1 onto the first; a session sent
     * as 2 is stored as 1 and gets the first label. A time above 3 is outside the array.
     */
    public String getTimeString(){
        final String[] timeStringArray = {"上午診", "下午診" , "夜間診"};
        
        if(time-1 < 0)
        {
            return timeStringArray[0];
        }
        return timeStringArray[time-1];
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }


    /**
     * 14 comma-separated fields in the order parse reads them. Null strings become "null", and a
     * comma inside a value breaks the round trip.
     */
    @Override
    public String toString() {
        StringBuilder aBuilder = new StringBuilder();
        aBuilder.append(time);
        aBuilder.append(",");
        aBuilder.append(status);
        aBuilder.append(",");
        aBuilder.append(no);
        aBuilder.append(",");
        aBuilder.append(titleID);
        aBuilder.append(",");
        aBuilder.append(deptID);
        aBuilder.append(",");
        aBuilder.append(roomID);
        aBuilder.append(",");
        aBuilder.append(room);
        aBuilder.append(",");
        aBuilder.append(doctor);
        aBuilder.append(",");
        aBuilder.append(title);
        aBuilder.append(",");
        aBuilder.append(doctorIDString);
        
        aBuilder.append(",");
        aBuilder.append(deptName);
        aBuilder.append(",");
        aBuilder.append(wait);
        aBuilder.append(",");
        aBuilder.append(over);
        aBuilder.append(",");
        aBuilder.append(showflag);
        
        return aBuilder.toString();
    }
    /**
     * Inverse of toString: overwrites every field of this item from 14 comma fields and returns
     * this. The nine numeric fields must parse as ints, and a name that was null comes back as the
     * text "null".
     */
    public RegisterItem parse(String cellString)
    {
        String[] valueArray = cellString.split(",");
        this.time = Integer.parseInt(valueArray[0]);
        this.status = Integer.parseInt(valueArray[1]);
        this.no = Integer.parseInt(valueArray[2]);
        this.titleID = Integer.parseInt(valueArray[3]);
        this.deptID = Integer.parseInt(valueArray[4]);
        this.roomID = Integer.parseInt(valueArray[5]);
        this.room = valueArray[6];
        this.doctor = valueArray[7];
        this.title = valueArray[8];
        this.doctorIDString = valueArray[9];
        this.deptName = valueArray[10];
        this.wait = Integer.parseInt(valueArray[11]);
        this.over = Integer.parseInt(valueArray[12]);
        this.showflag = Integer.parseInt(valueArray[13]);
        
        return this;

    }
    

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public int getTitleID() {
        return titleID;
    }

    public void setTitleID(int titleID) {
        this.titleID = titleID;
    }

    public int getDeptID() {
        return deptID;
    }

    public void setDeptID(int deptID) {
        this.deptID = deptID;
    }

    public int getRoomID() {
        return roomID;
    }

    public void setRoomID(int roomID) {
        this.roomID = roomID;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getDoctor() {
        return doctor;
    }

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDoctorIDString() {
        return doctorIDString;
    }

    public void setDoctorIDString(String doctorIDString) {
        this.doctorIDString = doctorIDString;
    }

    /**
     * Writes the same 14 values in the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int parcelableFlags) {
        dest.writeInt(time);
        dest.writeInt(status);
        dest.writeInt(no);
        dest.writeInt(titleID);
        dest.writeInt(deptID);
        dest.writeInt(roomID);
        dest.writeString(room);
        dest.writeString(doctor);
        dest.writeString(title);
        dest.writeString(doctorIDString);
        dest.writeString(deptName);
        dest.writeInt(wait);
        dest.writeInt(over);
        dest.writeInt(showflag);

    }
    public static Parcelable.Creator<RegisterItem> getCreator() {
        return CREATOR;
    }
    
    public int getWait(){
        return wait;
    }
    public void setWait(int mValue){
        wait = mValue;
    }
    
    public int getOver(){
        return over;
    }
    public void setOver(int mValue){
        over = mValue;
    }
    public int getShowflag(){
        return showflag;
    }
    public void setShowflag(int mValue){
        showflag = mValue;
    }
}

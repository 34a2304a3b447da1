/*
 * Holds one clinic session and its reminder data, and converts it between several text layouts,
 * user-facing messages and an Android Parcel. The two '#' constructors read a schedule row and a
 * stored reminder. toRemindString writes the reminder layout that the two-argument constructor
 * reads back, while toString, toRemoteString and toLocalRemindIDString build other joined forms.
 * getDayIndex and toLocalRemindID pack date fields into integers. The message builders index
 * CommandPool.timeList with time minus one, so time is 1-based there.
 */
package com.dradetor.mobile.register.common.libary.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dradetor.mobile.register.common.libary.CommandPool;

import java.util.Locale;

public class ClinicItem implements Parcelable {
    /**
     * Required by Parcelable; it rebuilds each item through the private Parcel constructor, so its
     * read order is the one writeToParcel defines.
     */
    public static final Creator<ClinicItem> CREATOR = new Creator<ClinicItem>() {
        public ClinicItem createFromParcel(Parcel parcel) {
            return new ClinicItem(parcel);
        }

        public ClinicItem[] newArray(int size) {
            return new ClinicItem[size];
        }
    };
    private int year;
    private int month;
    private int day;
    private int weekday;
    /**
     * Session slot number; the message builders treat it as 1-based, so slot 1 maps to
     * CommandPool.timeList[0].
     */
    private int time;
    private int status;
    private int registerNo;
    private int remindNo;

    private String weekDayName;
    private String deptName;
    private String deptID;
    private String memo;
    private String roomID;
    private String roomName;
    private String docName;
    private String docID;
    private String title;
    private String urlString;
    private String tokenString;
    private String remindTime;

    public ClinicItem() {
    }

    /**
     * Joins all twenty fields with '#'; a null string field appears as the text "null". The field
     * order matches what parse reads, though parse splits on commas instead.
     */
    public String toString() {
        return this.year + "#" + this.month + "#" + this.day + "#" + this.weekday + "#" + this.time + "#" + this.status + "#" + this.registerNo + "#"
                + this.remindNo + "#" + this.weekDayName + "#" + this.deptName + "#" + this.deptID + "#" + this.memo + "#" + this.roomID + "#"
                + this.roomName + "#" + this.docName + "#" + this.docID + "#" + this.urlString + "#" + this.title + "#" + this.remindTime + "#"
                + this.tokenString;
    }

    /**
     * Fills this instance in place from twenty comma-separated fields and returns this for
     * chaining. Fewer than twenty fields throws ArrayIndexOutOfBoundsException, a non-integer in
     * fields 0 to 7 throws NumberFormatException, and a comma inside any value shifts every later
     * field.
     */
    public ClinicItem parse(String source) {
        String[] parts = source.split(",");
        this.year = Integer.parseInt(parts[0]);
        this.month = Integer.parseInt(parts[1]);
        this.day = Integer.parseInt(parts[2]);
        this.weekday = Integer.parseInt(parts[3]);
        this.time = Integer.parseInt(parts[4]);
        this.status = Integer.parseInt(parts[5]);
        this.registerNo = Integer.parseInt(parts[6]);
        this.remindNo = Integer.parseInt(parts[7]);
        this.weekDayName = parts[8];
        this.deptName = parts[9];
        this.deptID = parts[10];
        this.memo = parts[11];
        this.roomID = parts[12];
        this.roomName = parts[13];
        this.docName = parts[14];
        this.docID = parts[15];
        this.urlString = parts[16];
        this.title = parts[17];
        this.remindTime = parts[18];
        this.tokenString = parts[19];
        return this;
    }

    /**
     * Reads a fourteen-field '#' schedule row. Fields this layout lacks (registerNo, remindNo,
     * remindTime, tokenString, docID, title) keep their defaults of 0 or null. String.split drops
     * trailing empty fields, so a row that ends in empty fields comes up short and throws.
     */
    public ClinicItem(String source) {
        String[] parts = source.split("#");
        this.year = Integer.parseInt(parts[0]);
        this.month = Integer.parseInt(parts[1]);
        this.day = Integer.parseInt(parts[2]);
        this.weekday = Integer.parseInt(parts[3]);
        this.weekDayName = parts[4];
        // keep only the part of the department name before "("
        this.deptName = parts[5].split("\\(")[0];
        this.deptID = parts[6];
        this.time = Integer.parseInt(parts[7]);
        this.setStatus(Integer.parseInt(parts[8]));
        this.setRoomName(parts[9]);
        this.roomID = parts[10];
        this.docName = parts[11];
        this.memo = parts[12];
        this.urlString = parts[13];
    }

    /**
     * Reads the fifteen-field layout that toRemindString writes, field for field. remindFormat is
     * never read and only selects this overload. The layout carries no department ID, so deptID
     * becomes the text "null", and status, roomName, docID and title stay at their defaults.
     */
    public ClinicItem(String source, Boolean remindFormat) {
        String[] parts = source.split("#");
        this.year = Integer.parseInt(parts[0]);
        this.month = Integer.parseInt(parts[1]);
        this.day = Integer.parseInt(parts[2]);
        this.weekday = Integer.parseInt(parts[3]);
        this.weekDayName = parts[4];
        this.deptName = parts[5];
        this.deptID = "null";
        this.time = Integer.parseInt(parts[6]);
        this.memo = parts[7];
        this.roomID = parts[8];
        this.docName = parts[9];
        this.urlString = parts[10];
        this.registerNo = Integer.parseInt(parts[11]);
        this.remindNo = Integer.parseInt(parts[12]);
        this.remindTime = parts[13];
        this.tokenString = parts[14];
    }

    /**
     * Packs the date into one sortable integer: year 2024, month 3, day 5 gives 2024*10000 + 3*100
     * + 5 = 20240305.
     */
    public int getDayIndex() {
        return this.year * 10000 + this.month * 100 + this.day;
    }

    public String toDayString() {
        // The subtraction runs before the concatenation because + and - bind left to right, so a
        // stored 2024 shows as 113.
        return this.year - 1911 + "年" + this.month + "月" + this.day + "日 " + this.weekDayName;
    }

    public String toRemindString() {
        StringBuilder builder = new StringBuilder();
        // Writes the larger year form: a year below 1000 such as 113 is written as 113 + 1911 =
        // 2024, and 2024 is written unchanged.
        if(this.year<1000){
            builder.append(this.year+1911);builder.append("#");
        }else{
            builder.append(this.year);builder.append("#");
        }
        builder.append(this.month);builder.append("#");
        builder.append(this.day);builder.append("#");
        builder.append(this.weekday);builder.append("#");
        builder.append(this.weekDayName);builder.append("#");
        builder.append(this.deptName);builder.append("#");
        builder.append(this.time);builder.append("#");
        builder.append(this.memo);builder.append("#");
        builder.append(this.roomID);builder.append("#");
        builder.append(this.docName);builder.append("#");
        builder.append(this.urlString);builder.append("#");
        builder.append(this.registerNo);builder.append("#");
        builder.append(this.remindNo);builder.append("#");
        builder.append(this.remindTime);builder.append("#");
        builder.append(this.tokenString);
        return builder.toString();
    }

    public String toRemoteString() {
        // Comma-joined record led by a fixed "1". A comma inside the token, department or doctor
        // name would split into extra fields for whatever reads it.
        return "1," + this.tokenString + "," + this.deptName + "," + this.roomID + "," + this.docName + "," + this.registerNo + "," + this.remindNo;
    }

    public String toLocalRemindIDString() {
        // Comma-joined key of year, month, day, slot and room ID, for example "2024,3,5,2,12".
        return this.year + "," + this.month + "," + this.day + "," + this.time + "," + this.roomID;
    }

    public int toLocalRemindID() {
        // Builds month, day and slot as MMDDTT, then appends four digits for the room. Month 3,
        // day 5, time 2 gives 30502, and room "12" gives 30502 * 10000 + 12 = 305020012. A
        // non-numeric room uses 9999. With month up to 12, day up to 31 and time below 100 the
        // result is at most 1231999999, inside int range. The year is not part of the key.
        int dateTimeKey = (this.month * 100 + this.day) * 100 + this.time;
        return isNumeric(this.roomID)?dateTimeKey * 10000 + Integer.parseInt(this.roomID):dateTimeKey * 10000 + 9999;
    }

    public String toAskBookingString() {
        // Time 1 reads timeList[0]. Time 0, or a time past the list length, throws
        // ArrayIndexOutOfBoundsException, and the add and cancel messages below do the same
        // lookup.
        return "請問是否要預約" + (this.year - 1911) + "年" + this.month + "月" + this.day + "日" + CommandPool.timeList[this.time - 1] + this.docName + "醫師門診?";
    }

    public String toAddRemindString() {
        return (this.year - 1911) + "年" + this.month + "月" + this.day + "日" + CommandPool.timeList[this.time - 1] + this.docName + "醫師門診，已經加入提醒";
    }

    public String toCancelRemindString() {
        return (this.year - 1911) + "年" + this.month + "月" + this.day + "日" + CommandPool.timeList[this.time - 1] + this.docName + "醫師門診，已經取消提醒";
    }

    public String toCheckString() {
        // Concatenates the zero-padded month and day with the zero-based slot, then the room ID
        // and doctor name. Month 3, day 5, time 2, room "12" and doctor "Doc" give "030501" + "12"
        // + "Doc" = "03050112Doc".
        return String.format(Locale.getDefault(),"%02d",month) + String.format(Locale.getDefault(),"%02d",day) + String.format(Locale.getDefault(),"%02d",time - 1) + this.roomID + this.docName;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes eight ints, then twelve strings. The private Parcel constructor must read them in
     * exactly this order, so any added field has to be written and read in both places.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.year);
        parcel.writeInt(this.month);
        parcel.writeInt(this.day);
        parcel.writeInt(this.weekday);
        parcel.writeInt(this.time);
        parcel.writeInt(this.status);
        parcel.writeInt(this.registerNo);
        parcel.writeInt(this.remindNo);
        parcel.writeString(this.weekDayName);
        parcel.writeString(this.deptName);
        parcel.writeString(this.deptID);
        parcel.writeString(this.memo);
        parcel.writeString(this.roomID);
        parcel.writeString(this.roomName);
        parcel.writeString(this.docName);
        parcel.writeString(this.docID);
        parcel.writeString(this.urlString);
        parcel.writeString(this.title);
        parcel.writeString(this.remindTime);
        parcel.writeString(this.tokenString);
    }

    private ClinicItem(Parcel parcel) {
        this.year = parcel.readInt();
        this.month = parcel.readInt();
        this.day = parcel.readInt();
        this.weekday = parcel.readInt();
        this.time = parcel.readInt();
        this.status = parcel.readInt();
        this.registerNo = parcel.readInt();
        this.remindNo = parcel.readInt();
        this.weekDayName = parcel.readString();
        this.deptName = parcel.readString();
        this.deptID = parcel.readString();
        this.memo = parcel.readString();
        this.roomID = parcel.readString();
        this.roomName = parcel.readString();
        this.docName = parcel.readString();
        this.docID = parcel.readString();
        this.urlString = parcel.readString();
        this.title = parcel.readString();
        this.remindTime = parcel.readString();
        this.tokenString = parcel.readString();
    }

    public static Creator<ClinicItem> getCreator() {
        return CREATOR;
    }

    public int getYear() {
        return this.year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return this.month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return this.day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getWeekday() {
        return this.weekday;
    }

    public void setWeekday(int weekday) {
        this.weekday = weekday;
    }

    public int getTime() {
        return this.time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getRegisterNo() {
        return this.registerNo;
    }

    public void setRegisterNo(int registerNo) {
        this.registerNo = registerNo;
    }

    public int getRemindNo() {
        return this.remindNo;
    }

    public void setRemindNo(int remindNo) {
        this.remindNo = remindNo;
    }

    public String getWeekDayName() {
        return this.weekDayName;
    }

    public void setWeekDayName(String weekDayName) {
        this.weekDayName = weekDayName;
    }

    public String getDeptName() {
        return this.deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getMemo() {
        return this.memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getRoomID() {
        return this.roomID;
    }

    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    public String getDocName() {
        return this.docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getUrlString() {
        return this.urlString;
    }

    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }

    public String getTokenString() {
        return this.tokenString;
    }

    public void setTokenString(String tokenString) {
        this.tokenString = tokenString;
    }

    public String getDeptID() {
        return this.deptID;
    }

    public void setDeptID(String deptID) {
        this.deptID = deptID;
    }

    public String getDocID() {
        return this.docID;
    }

    public void setDocID(String docID) {
        this.docID = docID;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Accepts anything Double.parseDouble accepts, including decimals, signs and exponents, not
     * only plain digit strings.
     */
    public static boolean isNumeric(String value) {
        try {
            Double.parseDouble(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public String getRoomName() {
        return this.roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRemindTime() {
        return this.remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    /**
     * Parses "HH:MM" and returns the hour minus one, so "08:30" gives 7. A null value, or a string
     * without exactly one colon, gives 7. A non-numeric hour throws NumberFormatException.
     */
    public int getRemindHour() {
        if (this.remindTime == null) {
            return 7;
        } else {
            String[] parts = this.remindTime.split(":");
            return parts.length == 2 ? Integer.parseInt(parts[0]) - 1 : 7;
        }
    }

    /**
     * Pairs with getRemindHour but applies no offset, so "08:30" gives 30. A null value, or a
     * string without exactly one colon, gives 0.
     */
    public int getRemindMin() {
        if (this.remindTime == null) {
            return 0;
        } else {
            String[] parts = this.remindTime.split(":");
            return parts.length == 2 ? Integer.parseInt(parts[1]) : 0;
        }
    }
}

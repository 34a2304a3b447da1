/*
 * Stores a user's ID and the three birthday parts and produces three texts from them: a saved
 * line, a masked ID and a masked birthday. The saved line doubles as toString. The Parcel form
 * carries the same four fields for passing a user between screens.
 */
package com.dradetor.mobile.register.common.libary.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * A saved user: ID (or chart number) and birthday. The year may be ROC (below 1000) or AD.
 * toWriteString gives one line, "userID=A123456789#year=85#month=3#day=12", which the String
 * constructor reads back; it is always longer than 10 characters, as the readers require.
 */
public class UserInfo implements Parcelable {
    private String userID = "";
    /**
     * -1 marks a part that is not set; both the line format and the Parcel keep it as -1.
     */
    private int birthday_Year = -1;
    private int birthday_Month = -1;
    private int birthday_Day = -1;

    public UserInfo() {
    }

    /**
     * Pairs without "=" and unknown keys are skipped, keys may come in any order, and a
     * non-numeric year, month or day throws NumberFormatException. Example:
     * "userID=A123456789#year=85#month=3#day=12" gives userID "A123456789" and 85, 3, 12.
     */
    public UserInfo(String line) {
        for (String pair : line.split("#")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length < 2) {
                continue;
            }
            switch (keyValue[0]) {
                case "userID":
                    userID = keyValue[1];
                    break;
                case "year":
                    birthday_Year = Integer.parseInt(keyValue[1]);
                    break;
                case "month":
                    birthday_Month = Integer.parseInt(keyValue[1]);
                    break;
                case "day":
                    birthday_Day = Integer.parseInt(keyValue[1]);
                    break;
            }
        }
    }

    /**
     * Reads the four fields in writeToParcel's order: ID, year, month, day.
     */
    protected UserInfo(Parcel in) {
        userID = in.readString();
        birthday_Year = in.readInt();
        birthday_Month = in.readInt();
        birthday_Day = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userID);
        dest.writeInt(birthday_Year);
        dest.writeInt(birthday_Month);
        dest.writeInt(birthday_Day);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    public String toWriteString() {
        // Numbers are written without padding, so month 3 appears as "3", which the constructor
        // parses back unchanged.
        return String.format(Locale.TAIWAN, "userID=%s#year=%d#month=%d#day=%d",
                userID, birthday_Year, birthday_Month, birthday_Day);
    }

    /**
     * The middle third of the ID is masked: "A123456789" gives "A12****789".
     */
    public String toHideUserIDString() {
        StringBuilder builder = new StringBuilder(userID);
        // A third of the length, rounded down, is kept at each end; a 2-character ID keeps none
        // and becomes "**", and an empty ID stays empty.
        int keep = userID.length() / 3;
        for (int i = keep; i < userID.length() - keep; i++) {
            builder.setCharAt(i, '*');
        }
        return builder.toString();
    }

    /**
     * Only the ROC year is shown, e.g. "民國85年**月**日".
     */
    public String toHideBirthdayString() {
        // Only a year above 1000 is treated as AD: 1996 shows as 85, 85 stays 85, and an unset -1
        // shows as "民國-1年**月**日".
        int year = birthday_Year > 1000 ? birthday_Year - 1911 : birthday_Year;
        return String.format(Locale.TAIWAN, "民國%d年**月**日", year);
    }

    /**
     * Two users with the same ID and birthday give the same text.
     */
    @Override
    public String toString() {
        return toWriteString();
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public int getBirthday_Year() {
        return birthday_Year;
    }

    public void setBirthday_Year(int birthday_Year) {
        this.birthday_Year = birthday_Year;
    }

    public int getBirthday_Month() {
        return birthday_Month;
    }

    public void setBirthday_Month(int birthday_Month) {
        this.birthday_Month = birthday_Month;
    }

    public int getBirthday_Day() {
        return birthday_Day;
    }

    public void setBirthday_Day(int birthday_Day) {
        this.birthday_Day = birthday_Day;
    }
}

package com.dradetor.mobile.register.common.libary.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One doctor of the memo's teamlist, filled by Gson. The three texts default to "" so that a
 * missing key still shows. p1, p2 and p3 are the list's toggle state and are not in the JSON.
 */
public class TeamItem implements Parcelable {
    private String docID;
    private String docName;
    private String deptName;
    private String pictureID;
    private String title;
    private String experience = "";
    private String speciality = "";
    private String education = "";
    private transient boolean p1, p2, p3;

    public TeamItem() {
    }

    protected TeamItem(Parcel in) {
        docID = in.readString();
        docName = in.readString();
        deptName = in.readString();
        pictureID = in.readString();
        title = in.readString();
        experience = in.readString();
        speciality = in.readString();
        education = in.readString();
        p1 = in.readByte() != 0;
        p2 = in.readByte() != 0;
        p3 = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(docID);
        dest.writeString(docName);
        dest.writeString(deptName);
        dest.writeString(pictureID);
        dest.writeString(title);
        dest.writeString(experience);
        dest.writeString(speciality);
        dest.writeString(education);
        dest.writeByte((byte) (p1 ? 1 : 0));
        dest.writeByte((byte) (p2 ? 1 : 0));
        dest.writeByte((byte) (p3 ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TeamItem> CREATOR = new Creator<TeamItem>() {
        @Override
        public TeamItem createFromParcel(Parcel in) {
            return new TeamItem(in);
        }

        @Override
        public TeamItem[] newArray(int size) {
            return new TeamItem[size];
        }
    };

    public String getDocID() {
        return docID;
    }

    public String getDocName() {
        return docName;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getPictureID() {
        return pictureID;
    }

    public String getTitle() {
        return title;
    }

    public String getExperience() {
        return experience;
    }

    public String getSpeciality() {
        return speciality;
    }

    public String getEducation() {
        return education;
    }

    public boolean isP1() {
        return p1;
    }

    public void setP1(boolean p1) {
        this.p1 = p1;
    }

    public boolean isP2() {
        return p2;
    }

    public void setP2(boolean p2) {
        this.p2 = p2;
    }

    public boolean isP3() {
        return p3;
    }

    public void setP3(boolean p3) {
        this.p3 = p3;
    }
}

/*
 * A doctor record that Gson fills from JSON and that passes between screens as a Parcelable. The
 * three *Shown flags are still written into the Parcel, so a list row's toggle state survives
 * being passed on. writeToParcel and the Parcel constructor must handle the same fields in the
 * same order.
 */
package com.dradetor.mobile.register.common.libary.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One doctor of the memo's teamlist, filled by Gson. The three texts default to "" so that a
 * missing key still shows. experienceShown, specialityShown and educationShown are the list's
 * toggle state (which text the row shows) and are not in the JSON.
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
    private transient boolean experienceShown, specialityShown, educationShown;

    /**
     * Gson uses this no-arg constructor when it exists, so the "" defaults are set before any keys
     * are read; an explicit null in the JSON still overwrites them with null.
     */
    public TeamItem() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, eight strings then three bytes; changing
     * only one side shifts every later field.
     */
    protected TeamItem(Parcel in) {
        docID = in.readString();
        docName = in.readString();
        deptName = in.readString();
        pictureID = in.readString();
        title = in.readString();
        experience = in.readString();
        speciality = in.readString();
        education = in.readString();
        // Each boolean travels as one byte, and any nonzero byte reads as true.
        experienceShown = in.readByte() != 0;
        specialityShown = in.readByte() != 0;
        educationShown = in.readByte() != 0;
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
        dest.writeByte((byte) (experienceShown ? 1 : 0));
        dest.writeByte((byte) (specialityShown ? 1 : 0));
        dest.writeByte((byte) (educationShown ? 1 : 0));
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static CREATOR field by name to rebuild TeamItem objects from a
     * Parcel.
     */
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

    public boolean isExperienceShown() {
        return experienceShown;
    }

    public void setExperienceShown(boolean experienceShown) {
        this.experienceShown = experienceShown;
    }

    public boolean isSpecialityShown() {
        return specialityShown;
    }

    public void setSpecialityShown(boolean specialityShown) {
        this.specialityShown = specialityShown;
    }

    public boolean isEducationShown() {
        return educationShown;
    }

    public void setEducationShown(boolean educationShown) {
        this.educationShown = educationShown;
    }
}

/*
 * Writes and parses one "key=value#key=value" line, so a followed department can be saved as text
 * and rebuilt later.
 */
package com.dradetor.mobile.register.common.libary.data;

import java.util.Locale;

/**
 * A department the user follows at one clinic (index into CommandPool.UnitName). toString is
 * the saved line, "clinicID=0#name=心臟內科", which the String constructor reads back; it holds
 * the plain name and is longer than 10 characters.
 */
public class UserDefaultDeptItem {
    private int clinicID;
    private String name = "";

    public UserDefaultDeptItem() {
    }

    /**
     * Pairs without "=" and unknown keys are skipped, and the split limit of 2 keeps any later "="
     * inside the value. Missing keys leave clinicID 0 and name "". A clinicID that is not a number
     * throws NumberFormatException.
     */
    public UserDefaultDeptItem(String line) {
        for (String pair : line.split("#")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length < 2) {
                continue;
            }
            if (keyValue[0].equals("clinicID")) {
                clinicID = Integer.parseInt(keyValue[1]);
            } else if (keyValue[0].equals("name")) {
                name = keyValue[1];
            }
        }
    }

    @Override
    public String toString() {
        // Example: clinicID 0 and name "心臟內科" give "clinicID=0#name=心臟內科", which the String
        // constructor parses back to the same values.
        return String.format(Locale.TAIWAN, "clinicID=%d#name=%s", clinicID, name);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getClinicID() {
        return clinicID;
    }

    public void setClinicID(int clinicID) {
        this.clinicID = clinicID;
    }
}

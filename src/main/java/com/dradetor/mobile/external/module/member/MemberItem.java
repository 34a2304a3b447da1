/*
 * One type serves both as the Gson target for the server's memberItem and as the app's saved login
 * record. readFile copies the stored JSON into an existing instance, and writeToFile replaces the
 * whole file with this instance's fields. Writing a fresh, empty instance is how the saved login
 * is cleared. The login flag is part of the saved JSON, so it is read back with the other fields.
 */
package com.dradetor.mobile.external.module.member;

import android.content.Context;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * The signed-in member. The server sends it as "memberItem" (idNo, birthday, name, phone, email,
 * memo); the app keeps it, with the login flag, as JSON in the private file member.json.
 */
public class MemberItem {

    /**
     * Static, so Gson leaves it out of the JSON; openFileInput and openFileOutput look up the name
     * in the app's own files directory.
     */
    private static final String FILE_NAME = "member.json";

    private String idNo;
    // ROC date yyyMMdd, e.g. "0850312".
    private String birthday;
    private String name;
    private String phone;
    private String email;
    private String memo;
    /**
     * Member sets it true after a successful server login; a new MemberItem starts false.
     */
    private boolean login;

    /**
     * Loads the saved member into this item. With no saved file (or an unreadable one) the item
     * becomes empty and logged out.
     */
    public void readFile(Context context) {
        MemberItem saved = null;
        // Any failure, such as a missing file or text that is not valid JSON, is caught and leaves
        // saved null; an empty file also gives null from Gson.
        try (Reader reader = new InputStreamReader(context.openFileInput(FILE_NAME), StandardCharsets.UTF_8)) {
            saved = new Gson().fromJson(reader, MemberItem.class);
        } catch (Exception e) {
            // No saved member yet.
        }
        if (saved == null) {
            saved = new MemberItem();
        }
        // Fields are copied one by one because the caller's instance is filled in place, not
        // replaced; when nothing was read, every field becomes null and login false.
        this.idNo = saved.idNo;
        this.birthday = saved.birthday;
        this.name = saved.name;
        this.phone = saved.phone;
        this.email = saved.email;
        this.memo = saved.memo;
        this.login = saved.login;
    }

    public void writeToFile(Context context) {
        // MODE_PRIVATE overwrites any earlier file instead of appending, so the file holds one
        // member at a time; a failed write is only logged and the caller is not told.
        try (Writer writer = new OutputStreamWriter(context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE), StandardCharsets.UTF_8)) {
            writer.write(new Gson().toJson(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }
}

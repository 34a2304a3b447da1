/*
 * Bundles the values posted to register this device for notifications: an index, a birthday, a
 * fixed osType of "3", and a token read from the app's "RemindPlst" preferences. toPostData puts
 * these four under keys of the same names.
 */
package com.dradetor.mobile.register.common.libary.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradetor.mobile.register.common.libary.ApplicationShare;

import java.util.HashMap;

public class FMNotificationItem {
    private final String index;
    private final String birthday;
    private final String osType;
    private final String token;
    public FMNotificationItem(String indexString , String birthdayString) {
        index = indexString;
        birthday = birthdayString;
        osType = "3";
        // The token is read once, here; a missing entry becomes the text "null", and a later
        // change to the stored token does not reach this item. The preferences come from
        // ApplicationShare's context, which must be available.
        final SharedPreferences pref = ApplicationShare.getAppContext().getSharedPreferences("RemindPlst", Context.MODE_PRIVATE);
        token = pref.getString("token", "null");
        
    }
    public HashMap<String, String> toPostData(){
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("index", index);
        params.put("birthday", birthday);
        params.put("osType", osType);
        params.put("token", token);
        return params;
    }
    public String getIndex() {
        return index;
    }
    public String getBirthday() {
        return birthday;
    }
    public String getOsType() {
        return osType;
    }
    public String getToken() {
        return token;
    }
    
}

/*
 * A plain Gson target. The fields have only getters, so they are filled by reflection, and a key
 * missing from the JSON leaves its field null or, for pushnews_no, 0.
 */
package com.dradetor.mobile.external.module.library.data;

import com.dradetor.mobile.external.module.member.MemberItem;

import java.util.ArrayList;

/**
 * The member server's JSON reply, read by Gson:
 * {"message":"...","data":{"isValid":"0","memberItem":{...},"pushNewsItems":[...],"pushnews_no":3}}.
 * isValid "0" means the server accepted the member; message says why it did not.
 */
public class FHCReturnItem {

    private String message;
    /**
     * Null when the reply has no "data" key; MemberHelper also hands over a blank FHCReturnItem on
     * network or parse failure, and then both fields are null.
     */
    private DataItem data;

    public String getMessage() {
        return message;
    }

    public DataItem getData() {
        return data;
    }

    public static class DataItem {

        /**
         * Kept as text, and MemberHelper accepts only the exact string "0"; null or any other text
         * is a rejection.
         */
        private String isValid;
        private MemberItem memberItem;
        private ArrayList<PushNewsItem> pushNewsItems;
        // The no of the last push news item the member has read.
        private int pushnews_no;

        public String getIsValid() {
            return isValid;
        }

        public MemberItem getMemberItem() {
            return memberItem;
        }

        public ArrayList<PushNewsItem> getPushNewsItems() {
            return pushNewsItems;
        }

        public int getPushnews_no() {
            return pushnews_no;
        }
    }
}

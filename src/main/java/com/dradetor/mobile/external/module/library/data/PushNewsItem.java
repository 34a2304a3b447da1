/*
 * Gson fills the three fields from each element of pushNewsItems; Member shows title then content
 * for each item, in list order.
 */
package com.dradetor.mobile.external.module.library.data;

/**
 * One push news item of the member server. no rises with each new item; items with a no above
 * the member's read mark (FHCReturnItem.DataItem.pushnews_no) are unread.
 */
public class PushNewsItem {

    private int no;
    private String title;
    private String content;

    public int getNo() {
        return no;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}

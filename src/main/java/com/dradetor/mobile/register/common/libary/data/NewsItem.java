/*
 * Has getters only, so the three fields come from Gson's reflection; a key missing from the JSON
 * leaves its field null.
 */
package com.dradetor.mobile.register.common.libary.data;

/**
 * One entry of the news list, filled by Gson.
 */
public class NewsItem {
    private String url;
    private String title;
    private String time;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }
}

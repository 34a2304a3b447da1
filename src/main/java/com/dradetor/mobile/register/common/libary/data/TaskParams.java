/*
 * Holds the URL, form parameters, headers and charset of one request for NetworkHelper;
 * MemberHelper fills only the URL and the params.
 */
package com.dradetor.mobile.register.common.libary.data;

import java.util.HashMap;
import java.util.Map;

/**
 * One request for NetworkHelper. The header map is never null and the charset defaults to
 * "UTF-8", since most callers set neither.
 */
public class TaskParams {
    private String urlString;
    private int tag;
    /**
     * Null until setParams is called.
     */
    private Map<String, String> params;
    private Map<String, String> header = new HashMap<>();
    /**
     * There is no setter, so every request built from this class uses "UTF-8".
     */
    private String charsetString = "UTF-8";

    public String getUrlString() {
        return urlString;
    }

    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Takes a HashMap but stores it as a Map; the map itself is kept, so later changes by the
     * caller still show.
     */
    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public void setHeader(HashMap<String, String> header) {
        this.header = header;
    }

    public String getCharsetString() {
        return charsetString;
    }
}

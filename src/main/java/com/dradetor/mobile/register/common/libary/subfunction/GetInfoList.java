/*
 * Holds a list of NewsItem entries parsed from HTML and reports to the Context, which must
 * implement GetInternetDataCallBack. parseInfo cuts the page at each date paragraph and appends
 * one item per section. getInfoListBack returns the current list in a Bundle under code 10173, or
 * starts a page-count task when the list is empty. startGetInfoListNextPage advances nowPage up to
 * totalPage and otherwise reports 10177.
 */
package com.dradetor.mobile.register.common.libary.subfunction;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.dradetor.mobile.register.common.libary.GetInternetDataCallBack;
import com.dradetor.mobile.register.common.libary.data.NewsDetailItem;
import com.dradetor.mobile.register.common.libary.data.NewsItem;

import java.util.ArrayList;

public class GetInfoList {
    private Context context;
    GetInternetDataCallBack parentFunction;

    private ArrayList<NewsItem> newsList;
    private NewsDetailItem detailItem;
    private String detalUrlString;
    /**
     * Both page counters start at 0, so until totalPage is raised, startGetInfoListNextPage
     * reports 10177.
     */
    private int nowPage;
    private int totalPage;
    private boolean isGetInfoList;

    public ArrayList<NewsItem> getNewsList() {
        return newsList;
    }

    public void setNewsList(ArrayList<NewsItem> newsList) {
        this.newsList = newsList;
    }

    public boolean isGetInfoList() {
        return isGetInfoList;
    }

    public void setGetInfoList(boolean isGetInfoList) {
        this.isGetInfoList = isGetInfoList;
    }

    /**
     * The cast throws ClassCastException unless the context implements GetInternetDataCallBack.
     */
    public GetInfoList(Context context) {
        super();
        this.context = context;
        this.isGetInfoList = false;
        this.parentFunction = (GetInternetDataCallBack) context;

        this.newsList = new ArrayList<>();
        detailItem = new NewsDetailItem();

        this.startGetinfoList();
    }

    public void startGetinfoList() {
        new StartGetNewPageCount().execute();
    }

    public void startGetInfoDetail(String urlString) {
        this.detalUrlString = urlString;
        new StartGetNewDetail().execute();
    }

    /**
     * With nowPage 2 and totalPage 3, nowPage becomes 3 and a task starts. A second call then
     * reports 10177.
     */
    public void startGetInfoListNextPage() {
        if (this.nowPage < this.totalPage) {
            this.nowPage = this.nowPage + 1;
            new StartGetInfoNextPage().execute();
        } else {
            this.parentFunction.getMessageFromSubClass(10177);
        }
    }

    /**
     * The receiver must read the keys "Intent.Flag" and "new Info list" exactly as written here.
     */
    public void getInfoListBack() {
        if (this.newsList.size() > 0) {
            Bundle bund = new Bundle();
            bund.putInt("Intent.Flag", 10173);
            bund.putParcelableArrayList("new Info list", this.newsList);

            this.parentFunction.getMessageFromSubClassByBundle(bund);
        } else {
            new StartGetNewPageCount().execute();
        }
    }

    private class StartGetNewPageCount extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            return null;
        }
    }

    /**
     * Appends to newsList without clearing it. Each section yields a date (the text before the
     * next '<'), a URL (the text after the first a href up to its closing quote) and a title (the
     * text between the list_font_link tag and the closing </a>). For example, X</p><a href="/n/1"
     * class="list_font_link" ><b>Hi</b></a> gives date "X", URL "/n/1" and title "Hi". A section
     * without these markers throws ArrayIndexOutOfBoundsException, and items added before it stay
     * in the list.
     */
    public void parseInfo(String _message) {
        String[] parts = _message.toString().split("\\<p class=\"list_font_date\"\\>");
        // the first part comes before the first date marker
        for (int i = 1; i < parts.length; i++) {
            String s = parts[i];
            NewsItem item = new NewsItem();
            item.setDateString(s.split("\\<")[0]);
            item.setUrlString(s.split("\\<a href=\"")[1].split("\"")[0]);
            // The pattern expects one space before '>' in the link tag.
            String _title = s.split("\" class=\"list_font_link\"\\ >")[1].split("\\</a\\>")[0];
            // Removes every tag that has at least one character between its brackets.
            _title = _title.replaceAll("<{1}[^>]{1,}>{1}", "");
            _title = _title.trim();
            item.setTitle(_title.replace("\n", ""));

            newsList.add(item);
        }
    }

    private class StartGetInfoNextPage extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }

    private class StartGetNewDetail extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            return null;
        }
    }

    public void nslog(String theLog) {
        if (theLog != null) {
            Log.d(this.getClass().getSimpleName(), theLog);
        }
    }
}

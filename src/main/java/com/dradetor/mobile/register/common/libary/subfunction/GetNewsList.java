/*
 * Fetches the news list for one of two clinics on a background thread and exposes it through
 * polling getters. Callers start getData, then check isGetInternetData before reading
 * getNewsItemList. The list starts empty and is replaced only by a successful download.
 */
package com.dradetor.mobile.register.common.libary.subfunction;

import com.dradetor.mobile.register.common.libary.NetworkHelper;
import com.dradetor.mobile.register.common.libary.data.NewsItem;
import com.dradetor.mobile.register.common.libary.data.TaskParams;
import com.dradetor.mobile.register.common.libary.data.TaskReturn;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class GetNewsList {
    private final int clinicID;
    /**
     * Both fields are volatile because the worker thread writes them and other threads read them
     * without locking.
     */
    private volatile boolean isGetInternetData;
    private volatile List<NewsItem> newsItemList;

    public GetNewsList(int clinicID) {
        this.clinicID = clinicID;

        isGetInternetData = false;
        newsItemList = new ArrayList<>();
    }

    public void getData() {
        Thread subGetData = new Thread(new GetData());
        subGetData.start();
    }

    public boolean isGetInternetData() {
        return isGetInternetData;
    }

    public List<NewsItem> getNewsItemList() {
        return newsItemList;
    }

    private class GetData implements Runnable {

        @Override
        public void run() {
            try {
                // clinicID 0 selects the ck endpoint; any other value selects pt.
                String urlString = clinicID == 0 ? "https://hospital-register.example/ck/showNews"
                        : "https://hospital-register.example/pt/showNews";

                TaskParams taskParams = new TaskParams();
                taskParams.setUrlString(urlString);

                TaskReturn taskReturn = NetworkHelper.get(taskParams);
                if (taskReturn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    String response = taskReturn.getResponseMessage();
                    Gson gson = new Gson();
                    newsItemList = gson.fromJson(response, new TypeToken<List<NewsItem>>() {
                    }.getType());

                    // Set after the list is assigned, so a reader that sees true through the
                    // volatile read also sees the new list.
                    isGetInternetData = true;
                }
            } catch (Exception e) {
                // Failures leave both the old list and the flag unchanged.
                e.printStackTrace();
            }
        }
    }
}

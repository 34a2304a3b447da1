/*
 * Downloads a semicolon-separated traffic table and writes the raw text to doctor/mt.txt under the
 * app's files directory. It then loads each row after the first into a map from the row's first
 * field to its remaining non-empty fields. Completion is reported to the Context, which must
 * implement GetInternetDataCallBack, as code 10204, but only when the caller passed isBack as
 * true.
 */
package com.dradetor.mobile.register.common.libary.subfunction;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dradetor.mobile.register.common.libary.GetInternetDataCallBack;
import com.dradetor.mobile.register.common.libary.NetworkHelper;
import com.dradetor.mobile.register.common.libary.data.TaskParams;
import com.dradetor.mobile.register.common.libary.data.TaskReturn;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Downloads the traffic table into a key-to-lines map. Unlike the other loaders, it fetches
 * nothing until startToGetTrafficList is called.
 */
public class GetMapTrafficList {
    private Context context;
    GetInternetDataCallBack parentFunction;

    /**
     * This map is never cleared, so keys missing from a later response keep their old values, and
     * a repeated key is replaced.
     */
    private HashMap<String, ArrayList<String>> list;
    private boolean isGetInternetData;
    private boolean isBack;

    public GetMapTrafficList(Context context) {
        super();
        this.setContext(context);
        this.parentFunction = (GetInternetDataCallBack) context;

        this.list = new HashMap<>();
        this.setGetInternetData(false);
    }

    public void startToGetTrafficList(boolean isBack) {
        this.isBack = isBack;
        new GetTrafficListTable().execute();
    }

    /**
     * FileWriter without an append flag truncates the file, so each save replaces the previous
     * text. The doctor directory must already exist. Otherwise the IOException is printed, and
     * parsing continues without a saved copy.
     */
    public void saveIt(String message) {
        try {
            String fileName = context.getFilesDir() + "/doctor/" + "mt.txt";
            File docFile = new File(fileName);
            FileWriter fileWriter = new FileWriter(docFile);
            fileWriter.append(message);
            fileWriter.flush();
            fileWriter.close();

            nslog("Save it");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void nslog(String message) {
        if (message != null) {
            Log.d(this.getClass().getSimpleName(), message);
        }
    }

    private class GetTrafficListTable extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String url = "https://register-service.example/common/aboutTrafficTable?clinicID=CKTraffic&method=show";

            TaskParams params = new TaskParams();
            params.setUrlString(url);
            params.setTag(101);
            try {
                TaskReturn taskReturn = NetworkHelper.get(params);
                int responsecode = taskReturn.getResponseCode();
                String message = "";

                if (responsecode == HttpURLConnection.HTTP_OK) {
                    message = taskReturn.getResponseMessage();
                    setGetInternetData(true);

                    // The raw text is saved before parsing, so the file holds the response even if
                    // a row later fails.
                    saveIt(message.toString());
                    isGetInternetData = false;

                    // Starting at index 1 skips the first line, which is treated as a header.
                    for (int index = 1; index < message.toString().split("\n").length; index = index + 1) {
                        String s = message.toString().split("\n")[index];
                        // The row "Bus;12;;30" gives the key "Bus" with values ["12","30"],
                        // because empty fields are skipped.
                        String[] split = s.split(";");

                        String key = split[0];
                        ArrayList<String> traffic_item = new ArrayList<>();

                        for (int j = 1; j < split.length; j = j + 1) {
                            if (split[j].length() > 0) {
                                traffic_item.add(split[j]);
                            }
                        }

                        // A row whose first field is empty, such as ";12", is ignored.
                        if (key.length() > 0) {
                            list.put(key, traffic_item);
                        }
                    }
                }
                // This runs for any response code; only a 200 reply marks the data as fetched.
                isGetInternetData = responsecode == HttpURLConnection.HTTP_OK;

                // With isBack false the map is refreshed silently. An exception is only logged and
                // sends no code.
                if (isBack) {
                    parentFunction.getMessageFromSubClass(10204);
                }
            } catch (Exception e) {
                nslog(e.getLocalizedMessage());
            }

            return null;
        }
    }

    public void setGetInternetData(boolean getInternetData) {
        this.isGetInternetData = getInternetData;
    }

    public boolean isGetInternetData() {
        return isGetInternetData;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public HashMap<String, ArrayList<String>> getList() {
        return list;
    }

    public void setList(HashMap<String, ArrayList<String>> list) {
        this.list = list;
    }
}

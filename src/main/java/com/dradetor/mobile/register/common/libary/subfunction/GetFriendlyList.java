/*
 * Fetches a list of "title#url" links on an AsyncTask that the constructor starts. It uses the
 * "ck" endpoint unless clinicID is 1. Each well-formed line becomes a FriendlyItem, and a 200
 * reply is reported to the Context, which must implement GetInternetDataCallBack, as code 10225.
 */
package com.dradetor.mobile.register.common.libary.subfunction;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dradetor.mobile.register.common.libary.GetInternetDataCallBack;
import com.dradetor.mobile.register.common.libary.NetworkHelper;
import com.dradetor.mobile.register.common.libary.data.FriendlyItem;
import com.dradetor.mobile.register.common.libary.data.TaskParams;
import com.dradetor.mobile.register.common.libary.data.TaskReturn;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class GetFriendlyList {
    private Context context;
    GetInternetDataCallBack parentFunction;

    private ArrayList<FriendlyItem> friendlyList;
    private int clinicID;
    private boolean isGetInternetData;
    private boolean isBack;

    /**
     * The cast throws ClassCastException unless the context implements GetInternetDataCallBack.
     * The fetch starts at once.
     */
    public GetFriendlyList(Context context, int clinicID) {
        super();
        this.setContext(context);
        this.parentFunction = (GetInternetDataCallBack) context;

        this.friendlyList = new ArrayList<>();
        this.clinicID = clinicID;
        this.setGetInternetData(false);
        this.startToGetFriendlyList(true);
    }

    /**
     * Empties the list before the task runs, so readers see no stale links while the new request
     * is in flight.
     */
    public void startToGetFriendlyList(boolean isBack) {
        friendlyList.clear();
        this.isBack = isBack;
        new GetFriendlyListTable().execute();
    }

    public void nslog(String message) {
        if (message != null) {
            Log.d(this.getClass().getSimpleName(), message);
        }
    }

    private class GetFriendlyListTable extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String url = "https://register-service.example/ck/showFriendList";
            // The test here is the reverse of GetClinicHourTable's: clinicID 2 picks "ck" here but
            // "pt" there.
            if (clinicID == 1) {
                url = "https://register-service.example/pt/showFriendList";
            }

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
                    isGetInternetData = false;

                    friendlyList.clear();

                    for (String s : message.toString().split("\n")) {
                        String[] split = s.split("#");
                        // A line must split into exactly two parts. A URL containing '#' gives
                        // three parts and is dropped. "a#" gives one part, because split drops
                        // trailing empty strings, and is also dropped.
                        if (split.length == 2) {
                            FriendlyItem friendlyItem = new FriendlyItem();
                            friendlyItem.setTitle(split[0]);
                            friendlyItem.setUrlString(split[1]);
                            friendlyList.add(friendlyItem);
                        }
                    }

                    // The flag and code 10225 are set only after a 200 reply. A non-200 reply or
                    // an exception sends no code.
                    isGetInternetData = true;
                    parentFunction.getMessageFromSubClass(10225);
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

    public ArrayList<FriendlyItem> getFriendlyList() {
        return friendlyList;
    }

    public void setFriendlyList(ArrayList<FriendlyItem> friendlyList) {
        this.friendlyList = friendlyList;
    }
}

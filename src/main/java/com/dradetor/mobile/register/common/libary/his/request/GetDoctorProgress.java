/*
 * Fetches doctor progress items for the configured zone with a single JSON POST to
 * CKDoctorProgressInfo on the booking host, on a fresh thread started by getData. The Request
 * runnable parses the reply with Gson into a list and reports it through Callback.result. The
 * callback is invoked directly on that worker thread, with no Handler, so a caller touching views
 * must move to the main thread itself.
 */
package com.dradetor.mobile.register.common.libary.his.request;

import com.dradetor.mobile.register.common.libary.NetworkHelper;
import com.dradetor.mobile.register.common.libary.data.TaskParams;
import com.dradetor.mobile.register.common.libary.data.TaskReturn;
import com.dradetor.mobile.register.common.libary.his.HISConst;
import com.dradetor.mobile.register.common.libary.his.data.DoctorProgressItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GetDoctorProgress {

    public interface Callback {

        void result(boolean isSuccessful, List<DoctorProgressItem> dataList);

    }

    /**
     * Each call starts a new thread and sends a new request; nothing is cached between calls.
     */
    public static void getData(Callback callback) {
        Thread thread = new Thread(new Request(callback));
        thread.start();
    }

    private static class Request implements Runnable {

        private final Callback callback;

        public Request(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            boolean isSuccessful = false;
            // Reported unchanged on a non-200 status or an exception: false with an empty list.
            List<DoctorProgressItem> dataList = new ArrayList<>();
            try {
                TaskParams taskParams = new TaskParams();
                taskParams.setUrlString(String.format(Locale.TAIWAN, "%s/CKDoctorProgressInfo", HISConst.getInstance().getBookingHostUrl()));
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("Zone", HISConst.getInstance().getZoneCode());
                Gson gson = new Gson();
                String jsonStringParams = gson.toJson(paramMap);
                TaskReturn taskReturn = NetworkHelper.postJson(taskParams, jsonStringParams);
                if (taskReturn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    Type takesCollectionType = new TypeToken<List<DoctorProgressItem>>() {
                    }.getType();
                    // A 200 response counts as success even when the list is empty, but not when
                    // its empty body parses to null.
                    dataList = gson.fromJson(taskReturn.getResponseMessage(), takesCollectionType);
                    // For example, a body of "[]" gives an empty list and true.
                    isSuccessful = dataList != null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // In the null-parse case dataList arrives as null, paired with isSuccessful false.
                if (callback != null) {
                    callback.result(isSuccessful, dataList);
                }
            }
        }

    }

}

/*
 * Fetches schedule items from the HIS schedule URL on a fresh thread and reports them through
 * Callback.result on that same thread. The int overload posts the pkId as JSON. The String
 * overload sends a plain GET and keeps only items whose doctor code equals the given ID. Request
 * treats pkId -1 as the marker for the GET path, and a null doctorID as meaning no filtering.
 */
package com.dradetor.mobile.register.common.libary.his.request;

import com.dradetor.mobile.register.common.libary.NetworkHelper;
import com.dradetor.mobile.register.common.libary.data.TaskParams;
import com.dradetor.mobile.register.common.libary.data.TaskReturn;
import com.dradetor.mobile.register.common.libary.his.HISConst;
import com.dradetor.mobile.register.common.libary.his.data.ScheduleItem;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSchedule {

    public interface Callback {

        void result(boolean isSuccessful, List<ScheduleItem> dataList);

    }

    /**
     * A pkId of -1 collides with the GET marker, so passing it here sends an unfiltered GET and
     * returns every item.
     */
    public static void getData(int pkId, Callback callback) {
        Thread thread = new Thread(new Request(pkId, callback));
        thread.start();
    }

    /**
     * A null doctorID still takes the GET path but skips filtering, so every item is returned.
     */
    public static void getData(String doctorID, Callback callback) {
        Thread thread = new Thread(new Request(doctorID, callback));
        thread.start();
    }

    private static class Request implements Runnable {

        private final int pkId;
        private final String doctorID;
        private final Callback callback;

        public Request(int pkId, Callback callback) {
            this.pkId = pkId;
            this.doctorID = null;
            this.callback = callback;
        }

        public Request(String doctorID, Callback callback) {
            this.pkId = -1;
            this.doctorID = doctorID;
            this.callback = callback;
        }

        @Override
        public void run() {
            boolean isSuccessful = false;
            List<ScheduleItem> dataList = new ArrayList<>();
            try {
                TaskParams taskParams = new TaskParams();
                taskParams.setUrlString(HISConst.getInstance().getScheduleUrl());

                TaskReturn taskReturn;
                // The branch keys on pkId, not doctorID: the doctor-ID path never sends PkId and
                // relies on the filtering below.
                if (pkId == -1) {
                    taskReturn = NetworkHelper.get(taskParams);
                } else {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("PkId", pkId);
                    taskReturn = NetworkHelper.postJson(taskParams, jsonObject.toString());
                }

                if (taskReturn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // Collected separately so a parse failure reports an empty list
                    List<ScheduleItem> scheduleItems = new ArrayList<>();
                    JSONArray array = new JSONArray(taskReturn.getResponseMessage());
                    for (int i = 0; i < array.length(); i++) {
                        String itemString = array.getString(i);
                        // ScheduleItem parses each element's text itself; an exception there ends
                        // the loop and leaves dataList empty with isSuccessful false.
                        ScheduleItem item = new ScheduleItem(itemString);
                        if (doctorID == null) {
                            scheduleItems.add(item);
                            continue;
                        }

                        // Exact, case-sensitive String.equals match against the requested ID.
                        if (item.getDoctorCode().equals(doctorID)) {
                            scheduleItems.add(item);
                        }
                    }

                    // Set only after the whole array is read, so a 200 reply with no matching
                    // items still reports true with an empty list.
                    isSuccessful = true;
                    dataList = scheduleItems;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Invoked directly on the worker thread; unlike the Handler-based requests,
                // nothing is posted to the main looper here.
                if (callback != null) {
                    callback.result(isSuccessful, dataList);
                }
            }
        }

    }

}

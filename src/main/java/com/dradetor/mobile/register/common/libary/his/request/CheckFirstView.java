/*
 * Asks the booking host whether a patient, identified by ID number alone, is a first-time visitor,
 * and reports the answer on the main thread. check starts a new thread running Request, which
 * POSTs {"IDNO": id} to /CheckFirstView. On HTTP 200 it sets ret true and derives isFirstView from
 * the raw body with no JSON parsing. Any other status or any exception leaves both flags false,
 * and finally posts them to the Callback.
 */
package com.dradetor.mobile.register.common.libary.his.request;

import android.os.Handler;
import android.os.Looper;

import com.dradetor.mobile.register.common.libary.NetworkHelper;
import com.dradetor.mobile.register.common.libary.data.TaskParams;
import com.dradetor.mobile.register.common.libary.data.TaskReturn;
import com.dradetor.mobile.register.common.libary.his.HISConst;
import com.dradetor.mobile.register.common.libary.his.data.RegPatientItem;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 以身份證字號查詢該病患是否為初診
 */
public class CheckFirstView {
    /**
     * ret tells whether the server answered with 200. isFirstView means something only when ret is
     * true, since every failure also reports it as false.
     */
    public interface Callback {
        void result(boolean ret, boolean isFirstView);
    }

    /**
     * Returns at once on a new thread; a null callback is allowed and its result is simply
     * dropped.
     */
    public static void check(final RegPatientItem regPatientItem, final Callback mCheckFirstViewCallback) {
        new Thread(new Request(regPatientItem, mCheckFirstViewCallback)).start();
    }

    private static class Request implements Runnable {

        private final RegPatientItem regPatientItem;
        private final Callback callback;


        public Request(RegPatientItem regPatientItem, Callback callback) {
            this.regPatientItem = regPatientItem;
            this.callback = callback;
        }

        @Override
        public void run() {
            boolean ret = false;
            boolean isFirstView = false;

            try {
                TaskParams taskParam = new TaskParams();
                taskParam.setUrlString(String.format(Locale.TAIWAN, "%s/CheckFirstView", HISConst.getInstance().getBookingHostUrl()));
                // Fill parameters
                Map<String, String> param = new HashMap<>();
                param.put("IDNO", regPatientItem.getPTID());

                Gson gson = new Gson();

                String json = gson.toJson(param);
                TaskReturn taskReturn = NetworkHelper.postJson(taskParam, json);
                // The body must match "false" exactly and case-sensitively: "false" gives
                // isFirstView true, while "true", "FALSE" or "false" with surrounding whitespace
                // give false. Any 200 body still sets ret true.
                if (taskReturn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // 要在這邊決定回傳成功還是失敗，所以不需要去解析回傳值
                    isFirstView = taskReturn.getResponseMessage().equals("false");
                    ret = true;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Running from finally means the callback fires after success, a non-200 status or
                // an exception alike.
                execCallback(ret, isFirstView);
            }
        }

        /**
         * The flags are final so the anonymous Runnable can capture them; the Handler runs it on
         * the main thread.
         */
        private void execCallback(final boolean result, final boolean isFirstView) {
            // 取得 Main Thread 的 looper.
            Handler mainLooper = new Handler(Looper.getMainLooper());
            mainLooper.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null)
                        callback.result(result, isFirstView);
                }
            });
        }
    }
}

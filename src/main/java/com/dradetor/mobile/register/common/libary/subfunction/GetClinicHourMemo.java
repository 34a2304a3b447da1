/*
 * Downloads a booking memo for one of two clinics on a new thread and caches the raw response text
 * in the "booking" shared preferences. Nothing is returned or called back; other code reads the
 * cached string later.
 */
package com.dradetor.mobile.register.common.libary.subfunction;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradetor.mobile.register.common.libary.NetworkHelper;
import com.dradetor.mobile.register.common.libary.data.TaskParams;
import com.dradetor.mobile.register.common.libary.data.TaskReturn;

import java.net.HttpURLConnection;

public class GetClinicHourMemo {
    private final Context context;
    /**
     * Any value other than 0 is treated as pt, not only 1.
     */
    private final int clinicID; //0 ck,1 pt

    public GetClinicHourMemo(Context context, int clinicID) {
        this.context = context;
        this.clinicID = clinicID;
    }

    public void getData() {
        Thread thread = new Thread(new GetData());
        thread.start();
    }

    private class GetData implements Runnable {

        @Override
        public void run() {
            try {
                String urlString = clinicID == 0 ? "https://hospital-register.example/ck/showBookingMemo"
                        : "https://hospital-register.example/pt/showBookingMemo";

                TaskParams taskParams = new TaskParams();
                taskParams.setUrlString(urlString);

                TaskReturn taskReturn = NetworkHelper.get(taskParams);

                // Only an HTTP 200 response overwrites the cached memo, so a failed download
                // leaves the previous text in place; apply writes to disk asynchronously.
                if (taskReturn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    String response = taskReturn.getResponseMessage();

                    SharedPreferences sharedPreferences = context.getSharedPreferences("booking", Context.MODE_PRIVATE);
                    if (clinicID == 0) {
                        sharedPreferences.edit().putString("ckmemo", response).apply();
                    } else {
                        sharedPreferences.edit().putString("ptmemo", response).apply();
                    }
                }
            } catch (Exception e) {
                // Network or storage failures are only printed; the caller is never told.
                e.printStackTrace();
            }
        }
    }
}

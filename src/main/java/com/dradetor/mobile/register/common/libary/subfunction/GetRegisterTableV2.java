/*
 * Polls doctor progress once a minute and converts each entry into a RegisterItem for display,
 * ordered by clinic room number. start schedules a self-repeating Runnable on a Handler, and each
 * successful result goes through successFlow. syncResult swaps in the finished list and its
 * timestamp caption and notifies the callback, while stop removes every pending post. Readers
 * check isGetInternetData before using getRegisterList or getMemoString.
 */
package com.dradetor.mobile.register.common.libary.subfunction;

import android.os.Handler;

import com.dradetor.mobile.register.common.libary.AboutTimeClass;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.data.RegisterItem;
import com.dradetor.mobile.register.common.libary.his.data.DoctorProgressItem;
import com.dradetor.mobile.register.common.libary.his.request.GetDoctorProgress;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class GetRegisterTableV2 {
    private boolean isGetInternetData = false;
    private ArrayList<RegisterItem> registerList = new ArrayList<>();
    private String memoString;

    private Handler mHandlerTime;
    private Callback callback;

    public void start() {
        if (mHandlerTime == null) {
            // Binds to the calling thread's Looper, so start must be called on a thread that has
            // one.
            mHandlerTime = new Handler();
        }

        mHandlerTime.post(new Runnable() {
            @Override
            public void run() {
                GetDoctorProgress.getData(new GetDoctorProgress.Callback() {
                    @Override
                    public void result(boolean isSuccessful, List<DoctorProgressItem> doctorProgressItemList) {
                        if (isSuccessful) {
                            successFlow(doctorProgressItemList);
                        }
                    }
                });

                // Runs again after 60 seconds whether or not the request succeeded; failed
                // requests leave the previous list in place.
                mHandlerTime.postDelayed(this, 60000);
            }
        });
    }

    public void stop() {
        if (mHandlerTime != null) {
            mHandlerTime.removeCallbacksAndMessages(null);
        }
    }

    private void successFlow(List<DoctorProgressItem> doctorProgressItemList) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.TAIWAN);
            formatter.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
            String nowString = formatter.format(new Date());

            // A fresh list is built, so the previously published list is never modified.
            ArrayList<RegisterItem> newRegisterList = new ArrayList<>();

            int nowHour = AboutTimeClass.getNowHour(0);

            for (DoctorProgressItem doctorProgressItem : doctorProgressItemList) {
                RegisterItem registerItem = new RegisterItem();

                // Room text gets the 診 suffix for display, e.g. room "12" becomes "12診" with
                // roomID 12; a non-numeric room or apn makes parseInt throw, and the catch drops
                // the whole refresh.
                registerItem.setRoom(doctorProgressItem.getClinicRoom() + "診");
                registerItem.setRoomID(Integer.parseInt(doctorProgressItem.getClinicRoom()));
                registerItem.setDeptName(doctorProgressItem.getDeptName());
                registerItem.setDoctor(doctorProgressItem.getDoctorName());
                registerItem.setWait(doctorProgressItem.getNotYetNumber());
                registerItem.setOver(doctorProgressItem.getFinishNumber());
                registerItem.setNo(doctorProgressItem.getNowNumber());
                registerItem.setTime(Integer.parseInt(doctorProgressItem.getApn()));
                registerItem.setShowflag(0);

                newRegisterList.add(registerItem);
            }

            //依診間排序
            Collections.sort(newRegisterList, new Comparator<RegisterItem>() {
                @Override
                public int compare(RegisterItem o1, RegisterItem o2) {
                    // Subtraction orders rooms ascending; e.g. rooms 3 and 12 give 3 - 12 = -9, so
                    // room 3 comes first.
                    return o1.getRoomID() - o2.getRoomID();
                }
            });

            // nowHour indexes timeList after subtracting 1, so it must be at least 1 and within
            // the array; otherwise the exception skips this update.
            syncResult(newRegisterList, String.format(Locale.TAIWAN, "• %s【%s診】", nowString, CommandPool.timeList[nowHour - 1]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so the list, caption and flag change together; the callback runs on the thread
     * that delivered the progress result.
     */
    private synchronized void syncResult(ArrayList<RegisterItem> registerItemList, String nowTime) {
        this.registerList = registerItemList;
        memoString = nowTime;
        isGetInternetData = true;

        if (callback != null) {
            callback.didGet();
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public boolean isGetInternetData() {
        return isGetInternetData;
    }

    public ArrayList<RegisterItem> getRegisterList() {
        return registerList;
    }

    public String getMemoString() {
        return memoString;
    }

    public interface Callback {
        void didGet();
    }
}

/*
 * Polls doctor progress once a minute on the Handler's thread, adds the team's picture and title
 * to each entry, sorts the list and publishes it with a timestamp caption. start schedules a
 * self-repeating Runnable, and each successful GetDoctorProgress result runs successFlow.
 * syncResult then swaps in the new list and notifies the callback, while stop removes every
 * pending post. setTeamItemByID must be called before results arrive for the picture and title to
 * be added.
 */
package com.dradetor.mobile.register.common.libary.subfunction;

import android.os.Handler;

import com.dradetor.mobile.register.common.libary.AboutTimeClass;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.data.TeamItem;
import com.dradetor.mobile.register.common.libary.his.data.DoctorProgressItem;
import com.dradetor.mobile.register.common.libary.his.request.GetDoctorProgress;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class GetRegisterTable {
    private boolean isGetInternetData = false;
    private ArrayList<DoctorProgressItem> registerList = new ArrayList<>();
    private String memoString;
    private Map<String, TeamItem> teamItemByID;

    private Handler mHandlerTime;
    private Callback callback;

    public void start() {
        if (mHandlerTime == null) {
            // The no-argument Handler binds to the calling thread's Looper, so start must run on a
            // thread that has one, usually the main thread.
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

                // Reschedules itself 60 seconds later whether or not the request succeeded;
                // repeated start calls add extra chains that all run until stop.
                mHandlerTime.postDelayed(this, 60000);
            }
        });
    }

    public void stop() {
        if (mHandlerTime != null) {
            // Passing null removes every callback and message on this Handler, ending the polling
            // chain.
            mHandlerTime.removeCallbacksAndMessages(null);
        }
    }

    private void successFlow(List<DoctorProgressItem> doctorProgressItemList) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.TAIWAN);
            formatter.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
            String nowString = formatter.format(new Date());
            // Uses the incoming list object itself, so the added details and the sort change it in
            // place.
            ArrayList<DoctorProgressItem> newRegisterList = (ArrayList) doctorProgressItemList;
            int nowHour = AboutTimeClass.getNowHour(0);

            //把醫生資訊丟進去加上去
            if (teamItemByID != null) {
                for (DoctorProgressItem doctorProgressItem : doctorProgressItemList) {
                    // Entries whose reg number has no team match keep their existing picture and
                    // title.
                    if (teamItemByID.get(doctorProgressItem.getRegNo()) != null) {
                        TeamItem teamItem = teamItemByID.get(doctorProgressItem.getRegNo());

                        doctorProgressItem.setPictureID(teamItem.getPictureID());
                        doctorProgressItem.setTitleName(teamItem.getTitle());
                    }
                }
            }

            //排序
            Collections.sort(newRegisterList, new Comparator<DoctorProgressItem>() {
                @Override
                public int compare(DoctorProgressItem o1, DoctorProgressItem o2) {
                    // The order is whatever toSortKey's string comparison gives.
                    return o1.toSortKey().compareTo(o2.toSortKey());
                }
            });

            // nowHour picks the shift label from timeList; a value below 1 or past the end of the
            // array throws, and the catch below drops this refresh.
            syncResult(newRegisterList, String.format(Locale.TAIWAN, "• %s【%s診】", nowString, CommandPool.timeList[nowHour - 1]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so list, caption and flag are replaced together; the callback then runs on
     * whichever thread delivered the progress result.
     */
    private synchronized void syncResult(ArrayList<DoctorProgressItem> registerItemList, String nowTime) {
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

    public ArrayList<DoctorProgressItem> getRegisterList() {
        return registerList;
    }

    public void setTeamItemByID(Map<String, TeamItem> teamItemByID) {
        this.teamItemByID = teamItemByID;
    }

    public String getMemoString() {
        return memoString;
    }

    public interface Callback {
        void didGet();
    }
}

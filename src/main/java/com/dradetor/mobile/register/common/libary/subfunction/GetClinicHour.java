/*
 * Fetches a clinic's schedule through GetSchedule and turns it into three lookup tables of
 * BookingItem lists, which callers read after a success callback. Both getData overloads share one
 * flow. On success, successFlow builds all three maps and swaps them into the fields together. On
 * failure, failFlow retries the same request until the shared counter runs out. The final result
 * is always delivered on the main thread through execCallback, and the getters return null until
 * the first successful load.
 */
package com.dradetor.mobile.register.common.libary.subfunction;

import android.os.Handler;
import android.os.Looper;

import com.dradetor.mobile.register.common.libary.data.BookingItem;
import com.dradetor.mobile.register.common.libary.his.data.ScheduleItem;
import com.dradetor.mobile.register.common.libary.his.request.GetSchedule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GetClinicHour {
    private HashMap<String, List<BookingItem>> bookingItemListByDoctorName;
    private HashMap<String, List<BookingItem>> bookingItemListByDateForOnlineBooking;
    private HashMap<String, List<BookingItem>> bookingItemListByDateForTimeTable;
    /**
     * Remaining retries, shared by both overloads and every request on this instance; it is reset
     * to 3 after any final success or failure, so one request makes at most four attempts.
     */
    private int totalCount = 3;

    public void getData(final int pkId, final Callback callback) {
        GetSchedule.getData(pkId, new GetSchedule.Callback() {
            @Override
            public void result(boolean isSuccessful, List<ScheduleItem> scheduleItemList) {
                if (isSuccessful) {
                    successFlow(callback, scheduleItemList);
                } else {
                    // The retry lambda re-invokes this same overload with the same arguments, so
                    // every retry repeats the original pkId lookup.
                    failFlow(callback, () -> getData(pkId, callback));
                }
            }
        });
    }

    public void getData(String cliniccode, final Callback callback) {
        GetSchedule.getData(cliniccode, new GetSchedule.Callback() {
            @Override
            public void result(boolean isSuccessful, List<ScheduleItem> scheduleItemList) {
                if (isSuccessful) {
                    successFlow(callback, scheduleItemList);
                } else {
                    failFlow(callback, () -> getData(cliniccode, callback));
                }
            }
        });
    }

    /**
     * Builds into local maps first so readers of the getters never see a half-filled table; the
     * fields are replaced only after every schedule item is processed.
     */
    private void successFlow(Callback callback, List<ScheduleItem> scheduleItemList) {
        HashMap<String, List<BookingItem>> bookingItemListByDoctorName = new HashMap<>();
        HashMap<String, List<BookingItem>> bookingItemListByDatePosition = new HashMap<>();
        HashMap<String, List<BookingItem>> bookingItemListByDateForTimeTable = new HashMap<>();
        for (ScheduleItem scheduleItem : scheduleItemList) {
            //可供掛號
            BookingItem bookingItem = new BookingItem(scheduleItem);
            if (bookingItem.isAllowBooking()) {
                // ByDocName
                String docKey = bookingItem.getDocName() + bookingItem.getAgentInfo();
                List<BookingItem> docBookingItemList = bookingItemListByDoctorName.get(docKey);
                if (docBookingItemList == null) {
                    docBookingItemList = new ArrayList<>();
                }
                docBookingItemList.add(bookingItem);

                bookingItemListByDoctorName.put(docKey, docBookingItemList);
                //ByPosition
                String dateKey = String.valueOf(bookingItem.getDayIndex());
                List<BookingItem> datePositionBookingItemList = bookingItemListByDatePosition.get(dateKey);
                if (datePositionBookingItemList == null) {
                    datePositionBookingItemList = new ArrayList<>();
                }
                datePositionBookingItemList.add(bookingItem);

                bookingItemListByDatePosition.put(dateKey, datePositionBookingItemList);
            }

            //可供顯示
            BookingItem bookingItemForTimeTable = new BookingItem(scheduleItem);
            String dateKey = String.valueOf(bookingItemForTimeTable.getDayIndex());
            List<BookingItem> datePositionBookingItemList = bookingItemListByDateForTimeTable.get(dateKey);
            if (datePositionBookingItemList == null) {
                datePositionBookingItemList = new ArrayList<>();
            }
            datePositionBookingItemList.add(bookingItemForTimeTable);

            bookingItemListByDateForTimeTable.put(dateKey, datePositionBookingItemList);
        }

        this.bookingItemListByDoctorName = bookingItemListByDoctorName;
        this.bookingItemListByDateForOnlineBooking = bookingItemListByDatePosition;
        this.bookingItemListByDateForTimeTable = bookingItemListByDateForTimeTable;
        totalCount = 3;
        execCallback(callback, true);
    }

    private void failFlow(Callback callback, Runnable retry) {
        // Worked count: failures 1 to 3 lower the counter 3→2→1→0 and retry; the fourth failure
        // sees 0, resets it to 3 and reports false.
        if (totalCount > 0) {
            totalCount--;
            retry.run();
        } else {
            totalCount = 3;
            execCallback(callback, false);
        }
    }

    private void execCallback(final Callback callback, final boolean isSuccessful) {
        // Posts to the main looper so the callback always runs on the UI thread, whatever thread
        // reported the schedule; a null callback is skipped.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.result(isSuccessful);
                }
            }
        });
    }

    public HashMap<String, List<BookingItem>> getBookingItemListByDoctorName() {
        return bookingItemListByDoctorName;
    }

    public HashMap<String, List<BookingItem>> getBookingItemListByDateForOnlineBooking() {
        return bookingItemListByDateForOnlineBooking;
    }

    public HashMap<String, List<BookingItem>> getBookingItemListByDateForTimeTable() {
        return bookingItemListByDateForTimeTable;
    }

    public interface Callback {
        void result(boolean isSuccessful);
    }
}

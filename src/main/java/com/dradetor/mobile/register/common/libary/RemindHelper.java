/*
 * Keeps a list of booking reminders, stored as newline-separated text in a SharedPreferences file
 * and mirrored by AlarmManager alarms that fire AlarmReceiver. The constructor loads the list
 * through remindListReader. That method drops past bookings, re-arms alarms for the rest and
 * refreshes each item's token. remindListAdd and remindListRemove change the in-memory list,
 * rewrite the whole stored text and create or cancel the matching alarm. The list, the preferences
 * name and the current token (pushID) are state shared by these methods, and the list must be
 * loaded before any add or remove call because both read it.
 */
package com.dradetor.mobile.register.common.libary;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.dradetor.hospital.register.ccgh.AlarmReceiver;
import com.dradetor.mobile.register.common.libary.data.BookingItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class RemindHelper {

    private final String sharePreferencesName;
    private final Context context;

    private String pushID;

    private String newPushID;

    /**
     * In-memory reminder list; remindListWriter always serializes all of it, so any change made
     * here is lost unless the writer runs afterward.
     */
    private ArrayList<BookingItem> allremind;


    /**
     * The pushID argument is overwritten at once, because remindListReader replaces it with the
     * stored "token" preference, or the text "null" when that key is absent.
     */
    public RemindHelper(String pushID, Context context, String sharePreferencesName) {

        this.context = context;
        this.pushID = pushID;
        this.sharePreferencesName = sharePreferencesName;
        remindListReader();
    }

    public void remindListReader() {
        allremind = new ArrayList<>();

        SharedPreferences remindPref = context.getSharedPreferences(sharePreferencesName, Context.MODE_PRIVATE);
        // A missing key yields the text "null", which the endsWith check below treats as no stored
        // list.
        String TmpRemindList = remindPref.getString("remindList", "null");
        pushID = remindPref.getString("token", "null");
        Log.d("sam", "Read from file:" + TmpRemindList);

        boolean is_remind_change = false;

        if (TmpRemindList.endsWith("null") == false) {
            String[] tmp_remind = TmpRemindList.split("\n");

            for (int i = 0; i < tmp_remind.length; i++) {
                // Only lines containing "#" are parsed as bookings, so blank lines, such as the
                // trailing one left by remindListWriter, are skipped.
                int isBooking = tmp_remind[i].indexOf("#");
                if (isBooking > -1) {
                    BookingItem tmpBooking = new BookingItem(tmp_remind[i], true);
                    allremind.add(tmpBooking);
                }

            }
        }


        Calendar calendar = Calendar.getInstance(Locale.TAIWAN);
        // Packs the date as year*1000000 + month*1000 + day so that plain integer comparison
        // orders dates; month 12, day 31 adds 12031, which stays below 1000000 and cannot spill
        // into the year part.
        int current_day
                = (calendar.get(Calendar.YEAR)) * 1000000
                + (calendar.get(Calendar.MONTH) + 1) * 1000
                + calendar.get(Calendar.DAY_OF_MONTH);


        for (int i = 0; i < allremind.size(); i++) {

            BookingItem tmpBookingItem = allremind.get(i);
            // A weekday of 0 means none was stored, so it is computed from the booking's year,
            // month and day joined by commas.
            if (tmpBookingItem.getWeekday() == 0) {
                tmpBookingItem.setWeekday(AboutTimeClass.getWeekOfDay(String.format("%d,%d,%d", tmpBookingItem.getYear(), tmpBookingItem.getMonth(), tmpBookingItem.getDay())));
            }
            // Items with a register number of 0 or less are kept as they are, without pruning or
            // alarm scheduling.
            if (tmpBookingItem.getRegisterNo() > 0) {
                int remind_year = tmpBookingItem.getYear();
                // Years below 1000 are read as counted from 1911, so a stored 113 becomes 2024
                // before the comparison.
                if (remind_year < 1000) {
                    remind_year = remind_year + 1911;
                }
                int remind_day = remind_year * 1000000 + tmpBookingItem.getMonth() * 1000 + tmpBookingItem.getDay();

                if (remind_day < current_day) {
                    // Removing shifts later items down; the decrement makes the loop revisit the
                    // same index so the next item is not skipped.
                    allremind.remove(i);
                    i--;
                    is_remind_change = true;
                }

                // This holds only for items that were not just removed, so allremind.get(i) here
                // is the same object as tmpBookingItem.
                if (remind_day >= current_day) {
                    localNotificationCreate(allremind.get(i));
                    // Check if pushID was changed
                    if (tmpBookingItem.getTokenString() != null && tmpBookingItem.getTokenString().equals(pushID) == false) {
                        Log.d("sam", "pushID is changed, old is " + tmpBookingItem.getTokenString() + "new is " + pushID);
                        // The remote entry is removed while the item still carries the old token,
                        // then re-added after the token is replaced.
                        remoteRemindListRemove(tmpBookingItem);
                        tmpBookingItem.setTokenString(pushID);
                        remoteRemindListAdd(tmpBookingItem);
                        is_remind_change = true;

                    }
                }

            }
        }
        // Preferences are rewritten only when something was pruned or re-tokened, so a plain load
        // leaves storage untouched.
        if (is_remind_change) {
            remindListWriter();
        }
    }

    /**
     * Replaces the stored "remindList" with one toRemindString line per item, each ending in a
     * newline; commit writes synchronously before returning.
     */
    public void remindListWriter() {
        StringBuilder remindTextBuilder = new StringBuilder();

        for (int i = 0; i < allremind.size(); i++) {
            remindTextBuilder.append(allremind.get(i).toRemindString());
            remindTextBuilder.append("\n");
        }

        SharedPreferences remindPref = context.getSharedPreferences(sharePreferencesName, Context.MODE_PRIVATE);
        remindPref.edit().putString("remindList", remindTextBuilder.toString()).commit();


    }

    /**
     * Stamps the booking with the current token before saving, so the next remindListReader does
     * not see it as changed; no duplicate check is made, and the method always returns true.
     */
    public boolean remindListAdd(BookingItem addBooking) {

        addBooking.setTokenString(pushID);
        allremind.add(addBooking);
        remindListWriter();
        localNotificationCreate(addBooking);

        return true;
    }

    public boolean remindListRemove(BookingItem removeBooking) {

        // Every entry whose toCheckString equals the given booking's is removed, so duplicates go
        // together; the alarm is then cancelled and the list rewritten.
        for (int i = 0; i < allremind.size(); i++) {
            if (removeBooking.toCheckString().equals(allremind.get(i).toCheckString())) {
                allremind.remove(i);
                i--;
            }
        }
        localNotificationRemove(removeBooking);
        remindListWriter();
        return true;
    }


    /**
     * Schedules one wake-up alarm at the booking's date and remind hour and minute in the
     * Asia/Taipei zone, only if that moment is still ahead; past times are skipped and the method
     * still returns true.
     */
    public boolean localNotificationCreate(BookingItem remindItem) {

        int AlarmYear = remindItem.getYear();
        if (AlarmYear < 1000) {
            AlarmYear = remindItem.getYear() + 1911;
        }

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Taipei"));
        calendar.set(Calendar.YEAR, AlarmYear);
        calendar.set(Calendar.MONTH, remindItem.getMonth() - 1);
        calendar.set(Calendar.DAY_OF_MONTH, remindItem.getDay());


        calendar.set(Calendar.HOUR_OF_DAY, remindItem.getRemindHour());
        calendar.set(Calendar.MINUTE, remindItem.getRemindMin());
        calendar.set(Calendar.SECOND, 0);


        String notification_content = String.format(Locale.TAIWAN, "提醒您今日(%d/%d)預約掛號的資訊為%s%s醫生，就診號為%d",
                remindItem.getMonth(), remindItem.getDay(), remindItem.getDeptName(), remindItem.getDocName(), remindItem.getRegisterNo());

        Calendar current_cal = java.util.Calendar.getInstance(TimeZone.getTimeZone("Asia/Taipei"));
        if (calendar.getTimeInMillis() > current_cal.getTimeInMillis()) {
            // toLocalRemindID gives the request code that localNotificationRemove reuses, so the
            // two methods build matching PendingIntents for the same booking.
            int requestID = remindItem.toLocalRemindID();
            Intent myIntent = new Intent(context, AlarmReceiver.class);
            myIntent.putExtra("notification content", notification_content);
            PendingIntent pendingIntent;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getBroadcast(context, requestID, myIntent, PendingIntent.FLAG_MUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(context, requestID, myIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            }

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

        }

        return true;
    }


    /**
     * Rebuilds the PendingIntent with the same request code and receiver as
     * localNotificationCreate; AlarmManager.cancel matches on those and ignores extras, so the
     * alarm cancelled is the one created for this booking.
     */
    public boolean localNotificationRemove(BookingItem remindItem) {
        String notification_content = String.format(Locale.TAIWAN, "提醒您今日(%d/%d)預約掛號的資訊為%s%s醫生，就診號為%d", remindItem.getMonth(), remindItem.getDay(), remindItem.getDeptName(), remindItem.getDocName(), remindItem.getRegisterNo());

        int requestID = remindItem.toLocalRemindID();

        Intent myIntent = new Intent(context, AlarmReceiver.class);
        myIntent.putExtra("notification content", notification_content);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context, requestID, myIntent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, requestID, myIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

        return true;
    }

    public void remoteRemindListAdd(BookingItem remindItem) {
    }


    public void remoteRemindListRemove(BookingItem remindItem) {
    }


    public void nslog(String logstring) {
        if (logstring == null) {
            Log.d(getClass().getSimpleName(), "Get null string");
        } else {
            Log.d(getClass().getSimpleName(), logstring);
        }
    }

    public String getPushID() {
        return pushID;
    }

    public void setPushID(String pushID) {
        this.pushID = pushID;
    }


    /**
     * Returns the live list, not a copy; edits made through it are persisted only by a later
     * remindListWriter call.
     */
    public ArrayList<BookingItem> getAllremind() {
        return allremind;
    }

    public void setAllremind(ArrayList<BookingItem> allremind) {
        this.allremind = allremind;
    }

    public AsyncTask<String, Void, Void> createRemoteNotification;
    public AsyncTask<String, Void, Void> cancalRemoteNotification;

    public AsyncTask<String, Void, Void> updatelRemoteNotification;

    public class CreateRemoteNotification extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {

            return null;
        }
    }

    public class cancalRemoteNotification extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            return null;
        }
    }
}

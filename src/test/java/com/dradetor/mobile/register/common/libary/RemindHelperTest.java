/*
 * Follows a booking reminder from RemindHelper through AlarmManager to a posted notification, and
 * then to its cancellation. GetClinicHour loads clinic 11's schedule from the rule's server. The
 * first item of the latest bookable day is copied through Gson, the way booking screens pass it
 * on, and a second copy is put in another session. Adding both saves a list under RemindPlst and
 * schedules one alarm each at 07:00 Taipei time on that day. Firing the alarms must post two
 * notifications, and removing both bookings must leave no alarm.
 */
package com.dradetor.mobile.register.common.libary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.dradetor.hospital.register.ccgh.AppFlow;
import com.dradetor.hospital.register.ccgh.R;
import com.dradetor.mobile.register.common.libary.data.BookingItem;
import com.dradetor.mobile.register.common.libary.subfunction.GetClinicHour;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class RemindHelperTest {
    @Rule
    public final AppFlow.Server server = new AppFlow.Server();

    @Test
    public void aBookingsReminderRingsThroughAlarmReceiverAndRemovingItCancelsTheAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GetClinicHour clinicHour = new GetClinicHour();
        boolean[] loaded = new boolean[1];
        // A one-element array lets the lambda set the flag, since a local captured by a lambda
        // cannot be assigned.
        clinicHour.getData(11, ok -> loaded[0] = ok);
        AppFlow.waitFor(() -> loaded[0]);
        // The latest bookable day, as the booking screens hand it on (JSON extra), booked as number 7.
        String day = Collections.max(clinicHour.getBookingItemListByDateForOnlineBooking().keySet());
        Gson gson = new Gson();
        // The JSON round trip gives an independent BookingItem, so the setters below leave the
        // schedule's own item unchanged.
        BookingItem booking = gson.fromJson(gson.toJson(
                clinicHour.getBookingItemListByDateForOnlineBooking().get(day).get(0)), BookingItem.class);
        booking.setRegisterNo(7);
        booking.setRemindNo(2);
        // Falls back to the text "null" when no token is stored; the same value is handed to the
        // helper.
        String pushID = app.getSharedPreferences("RemindPlst", 0).getString("token", "null");
        booking.setTokenString(pushID);
        // A second booking that day, in another session, as number 8.
        BookingItem second = gson.fromJson(gson.toJson(booking), BookingItem.class);
        // time % 3 + 1 maps session 1 to 2, 2 to 3 and 3 to 1, so the second booking is always in
        // a different session from the first.
        second.setTime(booking.getTime() % 3 + 1);
        second.setRegisterNo(8);
        RemindHelper helper = new RemindHelper(pushID, app, "RemindPlst");
        helper.remindListAdd(booking);
        helper.remindListAdd(second);

        // The saved list begins with the booking day's four-digit year.
        assertTrue(app.getSharedPreferences("RemindPlst", 0).getString("remindList", "").startsWith(day.substring(0, 4)));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        SimpleDateFormat taipei = new SimpleDateFormat("yyyyMMdd HH:mm", Locale.US);
        taipei.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Both alarms ring at 07:00 Taipei time on the booking day, whatever the session.
            assertEquals(day + " 07:00", taipei.format(new Date(alarm.triggerAtTime)));
            assertTrue(shadowOf(alarm.operation).isBroadcastIntent());
            // send() delivers the broadcast; the idle that follows runs the receiver that posts
            // the notification.
            alarm.operation.send();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Both reminders of the day stay.
        Set<String> texts = new HashSet<>();
        for (Notification note : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            assertEquals(R.drawable.ic_stat_name, note.getSmallIcon().getResId());
            assertEquals("default_notification_channel_id", note.getChannelId());
            String text = note.extras.getString(Notification.EXTRA_TEXT);
            // Only the part from "就診號為" onward is compared, which leaves out the rest of the
            // reminder text.
            texts.add(text.substring(text.indexOf("就診號為")));
        }
        assertEquals(new HashSet<>(Arrays.asList("就診號為7", "就診號為8")), texts);

        helper.remindListRemove(booking);
        helper.remindListRemove(second);
        // Each removal cancels that booking's own alarm, so after both removals none is left.
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }
}

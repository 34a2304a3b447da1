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
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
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
        clinicHour.getData(11, ok -> loaded[0] = ok);
        AppFlow.waitFor(() -> loaded[0]);
        // The latest bookable day, as the booking screens hand it on (JSON extra), booked as number 7.
        String day = Collections.max(clinicHour.getBookingItemListByDateForOnlineBooking().keySet());
        Gson gson = new Gson();
        BookingItem booking = gson.fromJson(gson.toJson(
                clinicHour.getBookingItemListByDateForOnlineBooking().get(day).get(0)), BookingItem.class);
        booking.setRegisterNo(7);
        booking.setRemindNo(2);
        String pushID = app.getSharedPreferences("RemindPlst", 0).getString("token", "null");
        booking.setTokenString(pushID);
        RemindHelper helper = new RemindHelper(pushID, app, "RemindPlst");
        helper.remindListAdd(booking);

        assertTrue(app.getSharedPreferences("RemindPlst", 0).getString("remindList", "").startsWith(day.substring(0, 4)));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        SimpleDateFormat taipei = new SimpleDateFormat("yyyyMMdd HH:mm", Locale.US);
        taipei.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
        assertEquals(day + " 07:00", taipei.format(new Date(alarm.triggerAtTime)));
        assertTrue(shadowOf(alarm.operation).isBroadcastIntent());
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification note = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals(R.drawable.ic_stat_name, note.getSmallIcon().getResId());
        assertEquals("default_notification_channel_id", note.getChannelId());
        assertTrue(note.extras.getString(Notification.EXTRA_TEXT).endsWith("就診號為7"));

        helper.remindListRemove(booking);
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }
}

/*
 * Turns a broadcast carrying a notification text and an optional channel id into a high-priority
 * notification with the alarm sound. If the intent also carries a trigger time, the notification
 * appears only when the current time is less than 1800 seconds (30 minutes) before or after that
 * time. Otherwise the broadcast is dropped without any output. The show method builds the
 * notification, registers its channel on Android 8 and later, and posts it under the hash of its
 * text.
 */
package com.dradetor.hospital.register.ccgh;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;
import java.util.TimeZone;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("aaa","got it");
        // A missing channel id arrives here as null, and show replaces it with a fixed default id.
        String content = intent.getExtras().getString("notification content");
        String channel_id = intent.getExtras().getString("notification id");
        if(intent.hasExtra("tigger time"))
        {
            // Example: trigger 10:00 and receipt 10:20 gives a gap of 1200 s, which is shown.
            // Receipt at 10:40 gives 2400 s, which is dropped. Because the gap is absolute, early
            // delivery counts the same as late delivery.
            long trigger_time = intent.getExtras().getLong("tigger time");
            // getTimeInMillis returns epoch milliseconds whatever the zone, so the zone does not
            // affect the comparison.
            Calendar cal_now = Calendar.getInstance(TimeZone.getTimeZone("Asia/Taipei"));
            Log.e("aaa",String.format("%d - %d = %d",trigger_time / 1000,
                    cal_now.getTimeInMillis() / 1000,
                    Math.abs(cal_now.getTimeInMillis() - trigger_time) / 1000));
            // only show when the trigger time is within 30 minutes of now
            if(Math.abs(cal_now.getTimeInMillis() - trigger_time) / 1000 < 1800)
            {
                Log.e("aaa","show");
                show(context, content, channel_id);
            }
            // Returning here keeps a stale timed alarm from reaching the unconditional show below.
            return;
        }
        show(context, content, channel_id);
    }
    private void show(Context context, String content, String channel_id){
        Log.d("aaa","Show again");
        String channel_id_defined;
        if(channel_id == null)
            channel_id_defined = "default_notification_channel_id";
        else
            channel_id_defined = channel_id;
        NotificationCompat.Builder b = new NotificationCompat.Builder(
                context.getApplicationContext(),channel_id_defined
        );
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        NotificationCompat.BigTextStyle s = new NotificationCompat.BigTextStyle();
        s.bigText(content);

        b.setSmallIcon(R.drawable.ic_stat_name);
        b.setContentTitle(context.getString(R.string.app_name));
        b.setContentText(content);
        b.setPriority(NotificationCompat.PRIORITY_MAX);
        b.setStyle(s);
        b.setSound(uri);
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26 (Android O), so older devices rely on the
        // builder's priority and sound instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    channel_id_defined,
                    "提醒訊息",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            b.setChannelId(channel_id_defined);
        }
        // Each booking's text gives its own id, so reminders of the same day all stay.
        notificationManager.notify(content.hashCode(), b.build());
    }
}

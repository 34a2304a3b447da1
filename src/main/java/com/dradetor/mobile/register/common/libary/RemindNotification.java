/*
 * Shows one notification built from the intent's "notification content" and "notification id"
 * extras, then closes the activity immediately. onCreate reads the extras and hands them to show.
 * show builds a big-text notification and posts it, creating the channel first on Android 8.0 and
 * later.
 */
package com.dradetor.mobile.register.common.libary;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dradetor.hospital.register.ccgh.R;

public class RemindNotification extends Activity {
    private Context context;
    private NotificationManager mNotificationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String content = getIntent().getExtras().getString("notification content");
        String id = getIntent().getExtras().getString("notification id");

        Log.d("aaa", content + id);

        context = this;
        show(content, id);
        finish();
    }

    /**
     * The id extra is used as the channel id, with a fixed default when it is absent.
     */
    private void show(String notification_content, String notification_id) {
        Log.d("aaa", "Show again");
        String notification_channel_id = notification_id;
        if (notification_id == null) {
            notification_channel_id = "default_notification_channel_id";
        }

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context.getApplicationContext(), notification_channel_id);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(notification_content);
        builder.setSmallIcon(R.drawable.ic_stat_name);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(notification_content);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setStyle(bigTextStyle);

        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Creating a channel whose id already exists does not change its importance, so the
            // first importance set for an id stays.
            NotificationChannel notificationChannel = new NotificationChannel(notification_channel_id, "提醒訊息", importance);
            mNotificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId(notification_channel_id);
        }

        // Every notification is posted with id 0, so a new reminder replaces any one still
        // showing.
        mNotificationManager.notify(0, builder.build());
    }
}

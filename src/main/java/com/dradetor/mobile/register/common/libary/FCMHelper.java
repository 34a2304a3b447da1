/*
 * Handles Firebase Cloud Messaging for the app. It obtains the device token, saves it under
 * "token" in the "RemindPlst" preferences, and passes control to register. Tokens arrive two ways:
 * logToken, started by the Context constructor, fetches one on demand, and onNewToken runs when
 * Firebase issues a new one. Incoming data messages are optionally saved to the "UserInfo.ini"
 * store and then shown by sendNotification, which rebuilds the channel and notification on every
 * message and opens MainActivity on tap.
 */
package com.dradetor.mobile.register.common.libary;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dradetor.hospital.register.ccgh.R;
import com.dradetor.hospital.register.ccgh.home.MainActivity;
import com.dradetor.mobile.register.common.libary.data.FMNotificationItem;
import com.dradetor.mobile.register.common.libary.subfunction.FMNotificationTool;
import com.dradetor.mobile.register.common.libary.subfunction.SharedPerferenceHelper;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FCMHelper extends FirebaseMessagingService {

    private static final String TAG = "FCMHelper";

    private String deviceToken;

    /**
     * The system creates the service through this public no-argument constructor.
     */
    public FCMHelper() {

    }

    /**
     * Starts an asynchronous fetch; deviceToken is set only after the success listener runs, not
     * when the constructor returns.
     */
    public FCMHelper(final Context context) {
        logToken(context);
    }

    public void logToken(final Context context) {
        // Only a success listener is attached, so a failed fetch leaves deviceToken as it was and
        // stores nothing.
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String token) {
                        deviceToken = token;
                        if (deviceToken != null) {
                            // With a null context the token is still registered and logged but not
                            // saved to preferences.
                            if (context != null) {
                                context.getSharedPreferences("RemindPlst", Context.MODE_PRIVATE).edit().putString("token", deviceToken).apply();
                            }
                            register(deviceToken);
                            Log.d("token", deviceToken);
                        }
                    }
                });
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(TAG, "Refreshed token: " + token);
        deviceToken = token;
        // The service itself acts as the Context here, writing to the same "RemindPlst" key that
        // logToken uses.
        getSharedPreferences("RemindPlst", Context.MODE_PRIVATE).edit().putString("token", deviceToken).apply();
        register(deviceToken);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // Reached only when the message carries data entries; a message without data is
            // ignored by this method.
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            SharedPerferenceHelper sharedPerferenceHelper = new SharedPerferenceHelper(this, "UserInfo.ini");
            String currentDateTimeString = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.TAIWAN).format(new Date());
            // The "message" entry is shown as the notification text unless a "title" entry exists;
            // body keeps the original message for the saved record.
            String title = remoteMessage.getData().get("message");

            String notificationTitle  = remoteMessage.getData().get("title");

            String body = title;

            // The saved record joins the time (yyyy/MM/dd HH:mm, Taiwan locale), the message and
            // the title with '#'; messages without a title are shown but not stored.
            if (notificationTitle != null) {
                title = notificationTitle;
                //儲存notification
                sharedPerferenceHelper.saveItTo("notification", currentDateTimeString + "#" + body + "#" + title);
                sendNotification(title);
            }
            else {

                sendNotification(title);
            }


        }

    }

    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity forward and closes the activities above it,
        // instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent;
        // Request code 0 with the same intent gives every notification one shared PendingIntent.
        // From API 31 a mutability flag is required.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
        }
        else {
            pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_IMMUTABLE);
        }

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The vibration array alternates wait and vibrate durations in milliseconds, starting with
        // a wait. This channel id must match the channel created below for API 26 and up.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "default_notification_channel_id")
                        .setSmallIcon(R.drawable.ic_stat_name)
                        .setContentTitle("提醒您")
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                        .setSound(defaultSoundUri)
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a notification posts only to an existing channel. Creating a channel
            // that already exists only updates its name and description, so repeating this on each
            // message is allowed.
            NotificationChannel channel = new NotificationChannel("default_notification_channel_id",
                    "提醒訊息", NotificationManager.IMPORTANCE_DEFAULT);

            channel.enableVibration(true);
            channel.enableLights(true);
            notificationManager.createNotificationChannel(channel);
        }

        // With the fixed id 0, each new notification replaces the previous one instead of adding
        // another.
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Runs after every token fetch or refresh: logs, then hands a new FMNotificationItem to
     * FMNotificationTool.postToServer.
     */
    public void register(String refreshedToken) {
        nslog("Sent token to Server");

        FMNotificationItem fmNotificationItem = new FMNotificationItem("","");
        FMNotificationTool.postToServer(fmNotificationItem);
    }

    /**
     * Null messages are dropped; the log tag is the runtime class's simple name.
     */
    public void nslog(String msg) {
        if (msg != null)
            Log.d(this.getClass().getSimpleName(), msg);
    }

    /**
     * Returns the last token set by logToken, onNewToken or setDeviceToken, or null before any
     * arrives.
     */
    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

}

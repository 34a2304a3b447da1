/*
 * Turns an alarm broadcast into a RemindNotification activity launch, copying the "notification
 * content" text across.
 */
package com.dradetor.mobile.register.common.libary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {

        String notificationContent = intent.getExtras().getString("notification content");

        Intent remindIntent = new Intent(context, RemindNotification.class);
        remindIntent.putExtra("notification content", notificationContent);
        // The receiver's context is not an activity, so the launch needs a new task.
        remindIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(remindIntent);
    }
}

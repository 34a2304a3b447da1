/*
 * Sends one notification item to a fixed server endpoint as a fire-and-forget POST on a background
 * thread. postToServer wraps the item in a PostToServer task. The task turns the item into post
 * data, calls NetworkHelper.post and only logs the outcome, so callers never learn whether
 * delivery worked.
 */
package com.dradetor.mobile.register.common.libary.subfunction;

import android.os.AsyncTask;
import android.util.Log;

import com.dradetor.mobile.register.common.libary.NetworkHelper;
import com.dradetor.mobile.register.common.libary.data.FMNotificationItem;
import com.dradetor.mobile.register.common.libary.data.TaskParams;
import com.dradetor.mobile.register.common.libary.data.TaskReturn;

import java.net.HttpURLConnection;

public class FMNotificationTool {
    public static final String TAG = "FMNotificationTool";

    public static void postToServer(FMNotificationItem notificationData) {
        // Runs on the shared thread pool rather than the default serial executor, so several posts
        // can be in flight at once.
        new PostToServer(notificationData).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static class PostToServer extends AsyncTask<Void, Void, Void> {
        private final FMNotificationItem notificationItem;

        private PostToServer(FMNotificationItem notificationItem) {
            this.notificationItem = notificationItem;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            TaskParams taskParams = new TaskParams();
            taskParams.setUrlString("http://203.0.113.10:8080/DBHServer/register");
            taskParams.setTag(101);
            taskParams.setParams(notificationItem.toPostData());

            try {
                TaskReturn taskReturn = NetworkHelper.post(taskParams);
                // Only HTTP 200 counts as success; any other code, and any thrown exception, is
                // only logged.
                if (taskReturn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    Log.d(TAG, taskReturn.getResponseMessage());
                } else {
                    Log.d(TAG, "Post To Server Failed");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }
}

/*
 * setup stores the server address and credentials in static fields that every later call reads;
 * calls made before it send an empty fhcId and token to a null URL. Each public call builds its
 * map through params, and request then sends it on a new thread. request turns the reply into a
 * result flag and posts exactly one callback method, chosen by isLogin, back to the main thread.
 */
package com.dradetor.mobile.external.module.member;

import android.os.Handler;
import android.os.Looper;

import com.dradetor.mobile.external.module.library.data.FHCReturnItem;
import com.dradetor.mobile.register.common.libary.NetworkHelper;
import com.dradetor.mobile.register.common.libary.data.TaskParams;
import com.dradetor.mobile.register.common.libary.data.TaskReturn;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * Calls to the FHC member server. Each call is a form POST to fhcUrl with cmd ("login" or
 * "updateNewsCount"), fhcId, token, idNo and birthday (plus maxNo for updateNewsCount); the JSON
 * reply is read into an FHCReturnItem. Each call runs on its own thread and reports once, on the
 * main thread; result is true only when the server answered with isValid "0".
 */
public class MemberHelper {

    /**
     * Private, so callers reach these methods only through MemberHelperCallback.
     */
    private interface Callback {
        void memberHelperLoginDidFinish(boolean result, FHCReturnItem data);
        void memberHelperUpdateNewsCountDidFinish(boolean result, FHCReturnItem data);
    }

    /**
     * Both methods are empty, so a caller overrides only the one for the call it makes; a login
     * reply never reaches memberHelperUpdateNewsCountDidFinish.
     */
    public static abstract class MemberHelperCallback implements Callback {

        @Override
        public void memberHelperLoginDidFinish(boolean result, FHCReturnItem data) {}

        @Override
        public void memberHelperUpdateNewsCountDidFinish(boolean result, FHCReturnItem data) {}
    }

    /**
     * Shared by all calls. fhcId and token are read when the map is built on the caller's thread,
     * while fhcUrl is read only when the worker thread sends.
     */
    private static String fhcId;
    private static String fhcUrl;
    private static String token;

    public static void setup(String fhcId, String fhcUrl, String token) {
        MemberHelper.fhcId = fhcId;
        MemberHelper.fhcUrl = fhcUrl;
        MemberHelper.token = token;
    }

    public static void login(MemberItem memberItem, MemberHelperCallback callback) {
        request(params("login", memberItem), true, callback);
    }

    /**
     * Tells the server the member has read the push news up to maxNo.
     */
    public static void updateNewsCount(MemberItem memberItem, int maxNo, MemberHelperCallback callback) {
        HashMap<String, String> params = params("updateNewsCount", memberItem);
        // Sent as decimal text, e.g. 12 becomes "12".
        params.put("maxNo", String.valueOf(maxNo));
        request(params, false, callback);
    }

    private static HashMap<String, String> params(String cmd, MemberItem memberItem) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cmd", cmd);
        // Nulls become "", so the map never holds a null value.
        params.put("fhcId", fhcId == null ? "" : fhcId);
        params.put("token", token == null ? "" : token);
        params.put("idNo", memberItem.getIdNo() == null ? "" : memberItem.getIdNo());
        params.put("birthday", memberItem.getBirthday() == null ? "" : memberItem.getBirthday());
        return params;
    }

    private static void request(final HashMap<String, String> params, final boolean isLogin, final MemberHelperCallback callback) {
        // Each call gets its own thread, and calls are not ordered against each other, so two
        // replies can arrive in either order.
        new Thread(() -> {
            FHCReturnItem data = null;
            try {
                TaskParams taskParams = new TaskParams();
                taskParams.setUrlString(fhcUrl);
                taskParams.setParams(params);
                TaskReturn taskReturn = NetworkHelper.post(taskParams);
                // Any status other than 200 leaves data null and is reported as a failure,
                // whatever the body says.
                if (taskReturn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    data = new Gson().fromJson(taskReturn.getResponseMessage(), FHCReturnItem.class);
                }
            } catch (Exception e) {
                // No answer (NetworkHelper.post returns null) or not JSON: a failure.
                e.printStackTrace();
            }
            // The callback never gets null: a failed call gets a blank reply whose getData() and
            // getMessage() are null.
            final FHCReturnItem reply = data == null ? new FHCReturnItem() : data;
            // Example: {"data":{"isValid":"0"}} gives true; "isValid":"1", or a reply with no
            // data, gives false.
            final boolean result = reply.getData() != null && "0".equals(reply.getData().getIsValid());
            new Handler(Looper.getMainLooper()).post(() -> {
                // A null callback still sends the request; only the report is skipped.
                if (callback == null) {
                    return;
                }
                if (isLogin) {
                    callback.memberHelperLoginDidFinish(result, reply);
                } else {
                    callback.memberHelperUpdateNewsCountDidFinish(result, reply);
                }
            });
        }).start();
    }
}

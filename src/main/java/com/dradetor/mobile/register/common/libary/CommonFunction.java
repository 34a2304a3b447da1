/*
 * Static helpers shared by the register screens: year arithmetic and date formatting, a fixed
 * two-entry clinic list, phone-call and plain alert dialogs, reading saved user records and a
 * password from the "setup" store, writing one user record, and configuring MemberManager. Each
 * method stands alone. The only state they touch lives in shared preferences or in the
 * MemberManager singleton. Call order matters only in memberManagerConfig, which configures the
 * manager before adding the callback.
 */
package com.dradetor.mobile.register.common.libary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.dradetor.mobile.external.module.member.tool.MemberConfigItem;
import com.dradetor.mobile.external.module.member.tool.MemberManager;
import com.dradetor.mobile.register.common.libary.data.UserInfo;
import com.dradetor.mobile.register.common.libary.subfunction.SharedPerferenceHelper;

import java.util.ArrayList;
import java.util.Calendar;

public class CommonFunction {

    /**
     * Subtracts 40 from the current year in the default calendar and returns only the year field,
     * so today's month and day play no part.
     */
    public static int get40thYearsAgo() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, -40);
        return cal.get(Calendar.YEAR);
    }

    /**
     * A new array is built on each call, so a caller that edits it does not affect other callers.
     */
    public static String[] getClinicFullNameList() {
        return new String[]{
                "中港澄清",
                "平等澄清"
        };
    }

    public static void callThePhone(final Context context, String phoneName, final String phoneNumber) {
        // The method only checks CALL_PHONE and never requests it. When the permission is missing,
        // the user is offered the app's settings page instead of a call.
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED ) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setMessage(String.format("是否要撥打電話到%s?", phoneName));
            // Not cancelable, so the user must pick a button; the negative button has no listener
            // and only closes the dialog.
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton("是的", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    // ACTION_CALL dials at once with a tel: URI built from phoneNumber exactly as
                    // given, with no formatting or checks.
                    callIntent.setData(Uri.parse("tel:"+phoneNumber));
                    context.startActivity(callIntent);
                }
            });
            alertDialog.setNegativeButton("取消", null);
            alertDialog.create().show();
        } else {
            showAlertDialogForSetting(context, "權限不足", "很抱歉，您尚未賦予本App撥打電話的權限。\n在設定頁面開啟電話權限即可使用本功能，是否前往設定頁面?");
        }
    }

    private static void showAlertDialogForSetting(final Context context, String title, String content) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(title);
        alertDialog.setMessage(content);
        alertDialog.setPositiveButton("我要前往", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens this app's own details page in system settings, picked out by the package
                // scheme and getPackageName().
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                context.startActivity(intent);
            }
        });
        alertDialog.setNegativeButton("下次在說", null);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Returns an empty list, never null, when nothing has been stored under "userInfoString".
     */
    public static ArrayList<UserInfo> reloadUserInfo(Context context) {
        SharedPerferenceHelper sharedPreferenceHelper = new SharedPerferenceHelper(context, "setup");
        ArrayList<UserInfo> userList = new ArrayList<>();
        if ( sharedPreferenceHelper.getData("userInfoString") != null ) {
            String userListString = sharedPreferenceHelper.getData("userInfoString");
            // Each newline-separated line is one record; lines of five characters or fewer, such
            // as blank lines, are skipped instead of being handed to UserInfo.
            String[] results = userListString.split("\n");
            for ( int i=0; i<results.length; i++ ) {
                if ( results[i].length() > 5) {
                    UserInfo userInfo = new UserInfo(results[i]);
                    userList.add(userInfo);
                }
            }
        }
        return userList;
    }

    public static String getPassword(Context context) {
        // A missing password comes back as an empty string, so callers need no null check.
        SharedPerferenceHelper sharedPreferenceHelper = new SharedPerferenceHelper(context, "setup");
        String password = sharedPreferenceHelper.getData("passwordString");
        if ( password == null ) {
            password = "";
        }
        return password;
    }
    /**
     * Unlike the other helpers this is an instance method and needs a CommonFunction object. It
     * writes to the "UserInfo" preferences under key "user", and commit() blocks until the write
     * finishes.
     */
    public void writeUserInfo(Context context, UserInfo userInfo) {
        SharedPreferences settings = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        settings.edit().putString("user", userInfo.toWriteString()).commit();
    }

    /**
     * Neutral button with a null listener, so pressing it only dismisses the dialog; the overload
     * below runs the given listener on that button instead.
     */
    public static void showAlertDialog(Context context, String title, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setNeutralButton("確定", null);
        alertDialog.show();
    }

    public static void showAlertDialog(Context context, String title, String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setNeutralButton("確定", onClickListener);
        alertDialog.show();
    }

    public static String getChtShowDate(String webString) {
        int year=0, month=0, day=0;
        int index = 0;
        // A 7-character string splits 3/2/2 into year, month and day, and any other length splits
        // 4/2/2. A four-digit year above 1911 has 1911 subtracted (2000 gives 89), while
        // three-digit years pass through. Too-short input throws StringIndexOutOfBoundsException
        // and non-digits throw NumberFormatException.
        if ( webString.length() == 7 ) {
            index = 3;
        }
        else {
            index = 4;
        }

        year = Integer.parseInt(webString.substring(0, index));
        if ( year > 1911 ) {
            year -= 1911;
        }
        month = Integer.parseInt(webString.substring(index, index+2));
        day = Integer.parseInt(webString.substring(index+2, index+4));
        // Widths pad with spaces: year 89, month 3, day 5 gives "  89年 3月 5日".
        return String.format("%4d年%2d月%2d日", year, month, day);
    }

    public static boolean memberManagerConfig(Context context, int themeIndex, String token, boolean isHiddenRetBtn, MemberManager.MemberManagerCallback callback) {
        String[] fhcIdString = {
                CommandPool.FHCId,
                CommandPool.FHCId
        };
        String[] fhcUrlString = {
                CommandPool.FHCUrl,
                CommandPool.FHCUrl
        };
        // Only indexes 0 and 1 pass. An index of 2 or more returns false without touching
        // MemberManager, and a negative index throws ArrayIndexOutOfBoundsException at the array
        // lookup.
        if ( themeIndex < 2 ) {
            MemberConfigItem memberConfigItem = new MemberConfigItem();
            memberConfigItem.setContext(context);
            memberConfigItem.setToken(token);
            memberConfigItem.setFhcId(fhcIdString[themeIndex]);
            memberConfigItem.setFhcUrl(fhcUrlString[themeIndex]);
            memberConfigItem.setThemeIndex(themeIndex);
            memberConfigItem.setHiddenRetBtn(isHiddenRetBtn);
            // The manager is set up with this configuration before the callback is added.
            MemberManager.getInstance().setup(memberConfigItem);
            MemberManager.getInstance().addCallback(callback);
            return true;
        } else {
            return false;
        }
    }
}

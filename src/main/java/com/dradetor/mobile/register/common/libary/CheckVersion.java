/*
 * On a background thread, compares the installed versionName with the "Current Version" text
 * scraped from the app's Play Store page, and when the two strings differ posts an update dialog
 * to the main thread. Any network, parse or package lookup error is printed and otherwise ignored,
 * so no prompt appears.
 */
package com.dradetor.mobile.register.common.libary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class CheckVersion {

    public static void check(Context context) {

        // A null context starts no thread and shows nothing.
        if (context != null) {
            Thread thread = new Thread(new Check(context));
            thread.start();
        }

    }

    private static class Check implements Runnable {

        private final Context context;

        public Check(Context context) {
            this.context = context;
        }


        @Override
        public void run() {
            try {

                String name = this.context.getPackageName();

                String oldVersion = this.context.getPackageManager().getPackageInfo(name, 0).versionName;
                String newVersion = this.parse(name);
                if (newVersion == null) {
                    return;
                }

                // Any difference triggers the prompt, not only a higher store version; a null
                // result from parse shows nothing.
                if (oldVersion.equals(newVersion) == false) {
                    this.showCheck();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private String parse(String name) throws Exception {

            String strURL = "https://play.google.com/store/apps/details?id=" + name + "&hl=en";
            // This is a blocking fetch with a 30-second timeout, which is why it runs off the main
            // thread.
            Document doc = Jsoup.connect(strURL).timeout(30000)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com").get();
            // Each matching block holds a label and its values; only a block whose label text is
            // exactly "Current Version" is read.
            Elements doc_elements = doc.select("div.hAyfc");

            for (Element doc_element : doc_elements) {

                String str_tag = null;
                if ((doc_element.select("div.BgcNfc").first()) != null) {
                    str_tag = doc_element.select("div.BgcNfc").first().ownText();
                }

                if ((str_tag != null) && (str_tag.equals("Current Version"))) {

                    // 只看第一個 Current Version 區塊，回傳第一個非空值，否則回傳最後讀到的值
                    String str_version_tag = null;
                    Elements doc_version_elements = doc_element.select("span.htlgb");
                    for (Element doc_version_element : doc_version_elements) {

                        str_version_tag = doc_version_element.ownText();

                        if (str_version_tag.isEmpty() == false) {
                            return str_version_tag;
                        }

                    }

                    return str_version_tag;

                }

            }

            return null;
        }

        /**
         * Dialogs must be built on the UI thread, so the dialog work is posted to the main looper.
         */
        private void showCheck() {

            Handler mainThread = new Handler(Looper.getMainLooper());
            mainThread.post(new Runnable() {

                public void run() {
                    this.showMessage();

                }

                private void showMessage() {

                    // The dialog needs a live Activity window; an application context or a
                    // finishing or destroyed activity gets no prompt.
                    if (!(context instanceof Activity) || ((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    builder.setTitle("升級通知");
                    builder.setMessage("已經有新版本，請盡快更新！");
                    builder.setPositiveButton("好，請更新",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
                            // Opens the app's store listing through the store URI scheme in a
                            // separate task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    });

                    builder.setNeutralButton("不，現在不方便",null);
                    // Not cancelable, so back or an outside tap does not close it; the neutral
                    // button has no listener and just dismisses.
                    builder.setCancelable(false);

                    builder.show();

                }

            });

        }

    }

}

/*
 * Builds a birthday date picker from the text already on a button and hands the chosen day back,
 * in four string forms, through BirthdayTWCallback. The button's label is parsed into a Calendar
 * that seeds the dialog. The dialog's listener converts to ROC years when the user confirms.
 * Nothing is written back to the button here, so the caller must set the label from displayText if
 * the next opening is to start at that day.
 */
package com.dradetor.mobile.external.module.library.common;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Input dialogs shared by the screens.
 */
public class InputHelper {

    /**
     * Shows a date picker for a birthday, no later than today and no earlier than ROC year 1. It
     * opens at the date the button shows ("85年03月12日", with or without "民國"), else today. The
     * picked day is reported as "yyyyMMdd", "yyyy-MM-dd", ROC "yyyMMdd" (e.g. "0850312") and the
     * label "85年03月12日".
     */
    public static void getBirthdayTW(Context context, Button button, final BirthdayTWCallback callback) {
        Calendar calendar = Calendar.getInstance();
        // find() searches anywhere in the text, so a leading "民國" or other prefix is skipped; with
        // no match the calendar keeps today's date.
        Matcher matcher = Pattern.compile("(\\d+)年(\\d+)月(\\d+)日").matcher(button.getText());
        if (matcher.find()) {
            int year = Integer.parseInt(matcher.group(1));
            // A year under 1000 is read as ROC and shifted to AD, so "85年03月12日" sets 1996, month
            // index 2 (Calendar months start at 0) and day 12; a four-digit year is used as is.
            calendar.set(year < 1000 ? year + 1911 : year, Integer.parseInt(matcher.group(2)) - 1, Integer.parseInt(matcher.group(3)));
        }

        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is 0-based, hence the +1 below. Example: 1996-03-12 gives ROC
                // year 85 and the outputs "19960312", "1996-03-12", "0850312" and "85年03月12日".
                int rocYear = year - 1911;
                callback.inputCompletion(
                        String.format(Locale.TAIWAN, "%04d%02d%02d", year, month + 1, dayOfMonth),
                        String.format(Locale.TAIWAN, "%04d-%02d-%02d", year, month + 1, dayOfMonth),
                        String.format(Locale.TAIWAN, "%03d%02d%02d", rocYear, month + 1, dayOfMonth),
                        String.format(Locale.TAIWAN, "%d年%02d月%02d日", rocYear, month + 1, dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // 1912-01-01 is the first day of ROC year 1, so rocYear is never below 1.
        dialog.getDatePicker().setMinDate(new GregorianCalendar(1912, Calendar.JANUARY, 1).getTimeInMillis());
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        // The dialog is its own click listener, so the positive button keeps its normal handling,
        // which reports the date through onDateSet; only the label changes to "確定".
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "確定", dialog);
        dialog.show();
    }

    public interface BirthdayTWCallback {
        /**
         * @param birthdayAD       "yyyyMMdd"
         * @param birthdayHospital "yyyy-MM-dd"
         * @param birthdayROC      "yyyMMdd", 7 digits
         * @param displayText      "yyy年MM月dd日" without leading zeros in the year
         */
        void inputCompletion(String birthdayAD, String birthdayHospital, String birthdayROC, String displayText);
    }
}

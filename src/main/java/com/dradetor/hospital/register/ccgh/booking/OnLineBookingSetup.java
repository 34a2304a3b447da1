/*
 * Runs a two-step picker for an online clinic booking and forwards the chosen BookingItem as JSON
 * to OnLineBookingSetupDataInput. In date mode (nowType 0), step 1 picks a date and step 2 picks a
 * time slot and doctor. In doctor mode (nowType 1), step 1 picks a doctor and step 2 picks a date
 * and slot. Step 1 fills bookingItemListForStep, step 2 reads it and sets nowSelectItem, and
 * isReady records which steps are done. Step 2 and the confirm button are refused until the needed
 * flags are set, and switching mode clears both flags.
 */
package com.dradetor.hospital.register.ccgh.booking;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dradetor.hospital.register.ccgh.R;
import com.dradetor.hospital.register.ccgh.home.MainMenu;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.data.BookingItem;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class OnLineBookingSetup extends CommonFunctionCallBackActivity {
    /**
     * Set only by the step-2 dialogs, and serialized with Gson when the user confirms.
     */
    private BookingItem nowSelectItem;

    /**
     * Starts at 0 in onCreate and is switched only by the buttons tagged 6 and 7.
     */
    private int nowType; // 0: date, 1: doctor

    /**
     * One listener serves every button and dispatches on the view's tag parsed as an integer. Tag
     * 0 runs step 1, 1 runs step 2, 4 confirms, 5 to 7 reset the function area, and any other tag
     * leaves the screen.
     */
    private final View.OnClickListener functionButtom = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (Integer.parseInt(v.getTag().toString())) {
                case 0:
                    if (OnLineBookingSetup.this.nowType == 0) {
                        OnLineBookingSetup.this.step1ForDate((ImageButton) v);
                    } else {
                        OnLineBookingSetup.this.step1ForDoctor((ImageButton) v);
                    }
                    break;
                case 1:
                    // Step 2 builds its list from bookingItemListForStep, which only a successful
                    // step-1 choice fills, so this gate keeps it from showing an empty or stale
                    // list.
                    if (OnLineBookingSetup.this.isReady[0] == 1) {
                        if (OnLineBookingSetup.this.nowType == 0) {
                            OnLineBookingSetup.this.step2ForDate((ImageButton) v);
                        } else {
                            OnLineBookingSetup.this.step2ForDoctor((ImageButton) v);
                        }
                    } else {
                        if (OnLineBookingSetup.this.nowType == 0) {
                            CommonFunction.showAlertDialog(OnLineBookingSetup.this.context, "", "請先選擇看診日期");
                        } else {
                            CommonFunction.showAlertDialog(OnLineBookingSetup.this.context, "", "請先選擇看診醫師");
                        }
                    }
                    break;

                // Tag 5 redraws the current mode and clears both selections without changing
                // nowType.
                case 5:
                    OnLineBookingSetup.this.changeFunctionArea();
                    break;
                case 6:
                    nowType = 0;
                    OnLineBookingSetup.this.changeFunctionArea();
                    break;
                case 7:
                    nowType = 1;
                    OnLineBookingSetup.this.changeFunctionArea();
                    break;
                // Although it is written before case 4, default still catches only tags that match
                // no case.
                default:
                    OnLineBookingSetup.this.backToMenu();
                    break;
                case 4:
                    // Each flag is 0 or 1, so the sum is 2 only when both steps are done; for
                    // example {1, 0} sums to 1 and shows the alert.
                    int tag = 0;
                    for (int i = 0; i < OnLineBookingSetup.this.isReady.length; i++) {
                        tag = tag + OnLineBookingSetup.this.isReady[i];
                    }
                    if (tag == 2) {
                        Intent intent = new Intent();
                        intent.setClass(OnLineBookingSetup.this.context, OnLineBookingSetupDataInput.class);
                        Gson gson = new Gson();
                        // The item travels as JSON under a fixed key, together with the clinic
                        // index. The launched screen's result is handled in onActivityResult.
                        intent.putExtra("Online booking Para Value", gson.toJson(OnLineBookingSetup.this.nowSelectItem));
                        intent.putExtra("clinic Index", OnLineBookingSetup.this.clinicID);
                        OnLineBookingSetup.this.startActivityForResult(intent, CommandPool.HospitalRegisterBookingClinicRegisterActivityID);
                    } else {
                        CommonFunction.showAlertDialog(OnLineBookingSetup.this.context, "", "各選項都不可空白，不便之處還請見諒，謝謝");
                        break;
                    }
                    break;
            }
        }
    };
    /**
     * Read from the launching intent; it indexes the two-element header image array in onCreate,
     * so only 0 and 1 select an image.
     */
    private int clinicID;
    /**
     * Index 0 is set when step 1 has a usable choice, and index 1 when step 2 has one. A new
     * step-1 choice and changeFunctionArea both reset them.
     */
    private final int[] isReady = {0, 0};
    /**
     * Holds the BookingItems for the chosen date or doctor; step-2 dialog positions map directly
     * to indices in this list.
     */
    private ArrayList<BookingItem> bookingItemListForStep;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, so it comes first in onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.onlinebookingsetup);

        this.clinicID = this.getIntent().getIntExtra("clinic Index", -1);
        int resID[] = {R.mipmap.insidepages01, R.mipmap.insidepages02};
        ImageView topImageView = findViewById(R.id.top);
        topImageView.setBackgroundResource(resID[clinicID]);

        this.nowType = 0;
        this.bookingItemListForStep = new ArrayList<>();

        // All seven buttons share the same listener. about01 starts selected to match the initial
        // date mode.
        int id[] = {R.id.step1, R.id.step2, R.id.sure, R.id.cancel, R.id.about01, R.id.about02, R.id.ret};
        for (int i = 0; i < id.length; i++) {
            ImageButton tempButton = findViewById(id[i]);
            tempButton.setOnClickListener(this.functionButtom);

            if (id[i] == R.id.about01) {
                tempButton.setSelected(true);
            }
        }
    }

    /**
     * Swaps the step-button artwork and the selected tab for the current nowType, then blanks both
     * step labels and clears both flags. Because the flags are cleared, a selection made in the
     * other mode cannot be confirmed or used for step 2.
     */
    private void changeFunctionArea() {
        ImageButton about01Button = findViewById(R.id.about01);
        ImageButton about02Button = findViewById(R.id.about02);
        ImageButton step1Button = findViewById(R.id.step1);
        ImageButton step2Button = findViewById(R.id.step2);

        TextView step1Text = findViewById(R.id.step1Text);
        TextView step2Text = findViewById(R.id.step2Text);

        if (this.nowType == 0) {
            about01Button.setSelected(true);
            about02Button.setSelected(false);

            step1Button.setBackgroundResource(R.drawable.abooking0300);
            step2Button.setBackgroundResource(R.drawable.abooking0400);
        } else {
            about01Button.setSelected(false);
            about02Button.setSelected(true);

            step1Button.setBackgroundResource(R.drawable.bbooking0300);
            step2Button.setBackgroundResource(R.drawable.bbooking0400);

        }
        step1Text.setText("");
        step2Text.setText("");
        Arrays.fill(this.isReady, 0);
    }

    /**
     * Closes this activity by calling finish.
     */
    private void backToMenu() {
        Intent intent = new Intent();
        intent.setClass(this, MainMenu.class);
        intent.putExtra("type", 1);
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home both leave the screen through backToMenu. The key code is then replaced
        // with KEYCODE_0, so the superclass does not also handle it as a Back press.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            this.backToMenu();
            keyCode = KeyEvent.KEYCODE_0;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When the launched data-input flow reports returnToMainMenu, this screen closes as well;
        // any other result leaves it open.
        if (resultCode == CommandPool.returnToMainMenu) {
            this.finish();
        }
    }

    protected void step1ForDate(final ImageButton button) {
        // Map keyed by date string; if it is null, no dialog is shown.
        final HashMap<String, List<BookingItem>> bookingItemListByDate = share.getClinicHour.getBookingItemListByDateForOnlineBooking();
        if (bookingItemListByDate == null) {
            return;
        }
        List<String> allDateList = new ArrayList<>(bookingItemListByDate.keySet());
        // Keys are parsed as yyyyMMdd, and for strings in that form a plain string sort is
        // chronological.
        Collections.sort(allDateList);
        String items[] = new String[allDateList.size()];

        Calendar calendar = Calendar.getInstance(Locale.TAIWAN);
        calendar.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd", Locale.TAIWAN);
        for (int i = 0; i < items.length; i++) {
            try {
                // The pattern has to be reset on every pass because the line below switches it to
                // EEEE for the weekday name.
                sf.applyPattern("yyyyMMdd");
                Date date = sf.parse(allDateList.get(i));
                if (date != null) {
                    calendar.setTime(date);
                    sf.applyPattern("EEEE");
                    // Shows a Minguo year (Gregorian minus 1911, so 2020 becomes 109), with the
                    // zero-based Calendar month plus one and the Taiwan-locale weekday name.
                    items[i] = String.format(Locale.TAIWAN, "%d年%d月%d日%s", calendar.get(Calendar.YEAR) - 1911, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), sf.format(date));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        AlertDialog.Builder dateDialog = new AlertDialog.Builder(this.context);
        dateDialog.setTitle("請選擇看診日期");
        dateDialog.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // which is a position in items, and items was built in the same order as the
                // sorted allDateList.
                List<BookingItem> timeItemList = bookingItemListByDate.get(allDateList.get(which));
                if (timeItemList == null) {
                    return;
                }
                OnLineBookingSetup.this.bookingItemListForStep.clear();
                OnLineBookingSetup.this.bookingItemListForStep.addAll(timeItemList);

                // A date with no bookings leaves step 1 not ready and asks the user to choose
                // again.
                if (OnLineBookingSetup.this.bookingItemListForStep.size() > 0) {
                    ImageButton tempButton = findViewById(R.id.step1);
                    tempButton.setBackgroundResource(R.drawable.booking0302);

                    TextView tempText = findViewById(R.id.step1Text);
                    tempText.setText(items[which]);
                    tempText.setTextColor(Color.WHITE);
                    OnLineBookingSetup.this.isReady[0] = 1;
                } else {
                    OnLineBookingSetup.this.isReady[0] = 0;
                    CommonFunction.showAlertDialog(OnLineBookingSetup.this.context, "", "無醫生門診資訊，請重新選擇");
                }
                // Any step-1 pick clears step 2, so a time chosen for an earlier date cannot be
                // confirmed with the new one.
                ImageButton tempButton = findViewById(R.id.step2);
                tempButton.setBackgroundResource(R.drawable.abooking0400);

                TextView tempText = findViewById(R.id.step2Text);
                tempText.setTextColor(Color.WHITE);
                tempText.setText("");
                OnLineBookingSetup.this.isReady[1] = 0;
            }
        });
        dateDialog.create().show();
    }

    protected void step2ForDate(final ImageButton button) {
        String items[] = new String[this.bookingItemListForStep.size()];
        for (int i = 0; i < this.bookingItemListForStep.size(); i++) {
            BookingItem tempBooking = this.bookingItemListForStep.get(i);
            // getTime is a 1-based slot number, so a value of 1 selects element 0 of
            // CommandPool.timeList.
            String time = CommandPool.timeList[tempBooking.getTime() - 1];
            items[i] = String.format(Locale.TAIWAN, "%s %s %s", time, tempBooking.getDocName(), tempBooking.getAgentInfo());
        }

        AlertDialog.Builder timeDialog = new AlertDialog.Builder(this);
        timeDialog.setTitle("請選擇看診時段與醫生");
        timeDialog.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                OnLineBookingSetup.this.nowSelectItem = OnLineBookingSetup.this.bookingItemListForStep.get(which);
                TextView tempTextView = findViewById(R.id.step2Text);
                String itemText = items[which];
                tempTextView.setText(itemText);

                // Labels longer than 10 characters get the smaller 16 size so they fit; others use
                // 18.
                if (tempTextView.getText().length() > 10) {
                    tempTextView.setTextSize(16);
                } else {
                    tempTextView.setTextSize(18);
                }

                ImageButton tempButton = findViewById(R.id.step2);
                tempButton.setBackgroundResource(R.drawable.booking0402);
                OnLineBookingSetup.this.isReady[1] = 1;
            }
        });
        timeDialog.create().show();
    }

    protected void step1ForDoctor(final ImageButton button) {
        final HashMap<String, List<BookingItem>> bookingItemListByDoctorName = share.getClinicHour.getBookingItemListByDoctorName();
        if (bookingItemListByDoctorName == null) {
            return;
        }
        // Doctor names are not sorted, so the dialog follows the HashMap's iteration order.
        final List<String> allDoctorList = new ArrayList<>(bookingItemListByDoctorName.keySet());
        String items[] = new String[allDoctorList.size()];
        for (int i = 0; i < allDoctorList.size(); i++) {
            items[i] = allDoctorList.get(i);
        }

        AlertDialog.Builder doctorDialog = new AlertDialog.Builder(this.context);
        doctorDialog.setTitle("請選擇看診醫師");
        doctorDialog.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                List<BookingItem> timeItemList = bookingItemListByDoctorName.get(allDoctorList.get(which));
                if (timeItemList == null) {
                    return;
                }
                OnLineBookingSetup.this.bookingItemListForStep.clear();
                OnLineBookingSetup.this.bookingItemListForStep.addAll(timeItemList);

                if (OnLineBookingSetup.this.bookingItemListForStep.size() > 0) {
                    ImageButton tempButton = findViewById(R.id.step1);
                    tempButton.setBackgroundResource(R.drawable.booking0302);

                    TextView tempText = findViewById(R.id.step1Text);
                    tempText.setText(items[which]);
                    tempText.setTextColor(Color.WHITE);
                    OnLineBookingSetup.this.isReady[0] = 1;
                } else {
                    OnLineBookingSetup.this.isReady[0] = 0;
                    CommonFunction.showAlertDialog(OnLineBookingSetup.this.context, "", "無醫生門診資訊，請重新選擇");
                }
                // Same step-2 reset as in date mode, but with the doctor-mode artwork.
                ImageButton tempButton = findViewById(R.id.step2);
                tempButton.setBackgroundResource(R.drawable.bbooking0400);

                TextView tempText = findViewById(R.id.step2Text);
                tempText.setTextColor(Color.WHITE);
                tempText.setText("");
                OnLineBookingSetup.this.isReady[1] = 0;
            }
        });
        doctorDialog.create().show();
    }

    protected void step2ForDoctor(final ImageButton button) {
        String items[] = new String[this.bookingItemListForStep.size()];
        for (int i = 0; i < this.bookingItemListForStep.size(); i++) {
            BookingItem tempBooking = this.bookingItemListForStep.get(i);
            String time = CommandPool.timeList[tempBooking.getTime() - 1];
            int bookingItemYear = tempBooking.getYear();
            // Years above 1000 are taken as Gregorian and converted, so 2021 becomes 110. Smaller
            // values are shown as they are.
            if (bookingItemYear > 1000) {
                bookingItemYear -= 1911;
            }
            items[i] = String.format(Locale.TAIWAN, "%d年%d月%d日 %s %s診", bookingItemYear, tempBooking.getMonth(), tempBooking.getDay(), tempBooking.getWeekDayName(), time);
        }

        AlertDialog.Builder timeDialog = new AlertDialog.Builder(this);
        timeDialog.setTitle("請選擇看診時間與時段");
        timeDialog.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                OnLineBookingSetup.this.nowSelectItem = OnLineBookingSetup.this.bookingItemListForStep.get(which);
                TextView tempTextView = findViewById(R.id.step2Text);
                tempTextView.setText(items[which]);
                // The size is reset to 16 on each pick and then reduced to 14 when the label
                // exceeds 13 characters.
                tempTextView.setTextSize(16);

                if (tempTextView.getText().length() > 13) {
                    tempTextView.setTextSize(14);
                }

                ImageButton tempButton = findViewById(R.id.step2);
                tempButton.setBackgroundResource(R.drawable.booking0402);
                OnLineBookingSetup.this.isReady[1] = 1;
            }
        });
        timeDialog.create().show();
    }
}

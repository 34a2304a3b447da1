/*
 * Collects a patient ID and birthday for booking the BookingItem passed in the intent, then
 * submits the booking and reports the reply. onCreate reads the item, the saved user list, the
 * push token and the password; if any users are saved, it offers to fill the form from one of
 * them. Tag 1011 validates the form and then either books at once or runs CheckFirstView, which
 * can lead to OnLineBookingSetupCreateNewUser; that activity's result comes back through
 * onActivityResult into goBooking. The birthdayIndex array is shared by the dialogs, the date
 * picker, validation and the new-user intent, and it may hold either an ROC year or an AD year.
 */
package com.dradetor.hospital.register.ccgh.booking;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dradetor.hospital.register.ccgh.R;
import com.dradetor.mobile.external.module.library.common.InputHelper;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.RemindHelper;
import com.dradetor.mobile.register.common.libary.data.BookingItem;
import com.dradetor.mobile.register.common.libary.data.UserInfo;
import com.dradetor.mobile.register.common.libary.his.data.RegPatientItem;
import com.dradetor.mobile.register.common.libary.his.data.RegResultItem;
import com.dradetor.mobile.register.common.libary.his.data.ScheduleItem;
import com.dradetor.mobile.register.common.libary.his.request.BookingTool;
import com.dradetor.mobile.register.common.libary.his.request.CheckFirstView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Each entry point shows or hides a cover around the async BookingTool and CheckFirstView calls,
 * so every callback path ends in hideCover before any dialog is shown.
 */
public class OnLineBookingSetupDataInput extends  CommonFunctionCallBackActivity {

    /**
     * Saved default password. When it is longer than 3 characters, picking a saved user requires
     * entering it first.
     */
    private String password;

    /**
     * Holds year, month and day, with -1 meaning not entered. The year is ROC when set from the
     * date picker and is whatever UserInfo holds when set from a profile. Validation shifts it to
     * AD in place.
     */
    private final int[] birthdayIndex = {-1 , -1 , -1} ;

    private int clinicID;
    /**
     * The schedule being booked. After a successful booking it also gets the register number,
     * remind number and token, and is then stored as a reminder.
     */
    private BookingItem nowSelectItem;
    private ConstraintLayout base;

    private UserInfo newUserInfo;
    private ArrayList<UserInfo> newUserInfoList ;

    private String pushID;
    private RemindHelper remindHelper;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // 設定要顯示的view
        setContentView(R.layout.onlinebookingsetupdatainput);
        //get user data
        Intent intent = this.getIntent();
        // Also used as an index into the two-entry banner array in onCreate, so only 0 and 1 give
        // a banner.
        clinicID = intent.getIntExtra("clinic Index", -1);
        // Item
        String titleValue = intent.getStringExtra("Online booking Para Value");
        // The extra is JSON, deserialised with Gson, and its ScheduleItem is what every booking
        // call sends.
        nowSelectItem = new Gson().fromJson(titleValue, BookingItem.class);
        //设置top的图片
        final int[] topBitmapList = {R.mipmap.insidepages01 , R.mipmap.insidepages02};
        ImageView top = (ImageView)findViewById(R.id.top);
        top.setBackgroundResource(topBitmapList[clinicID]);
        //拿出view
        base = (ConstraintLayout) findViewById(R.id.base) ;
        //拿出insider的資訊
        newUserInfoList = CommonFunction.reloadUserInfo(context);
        //get Push ID
        pushID = context.getSharedPreferences("RemindPlst", Context.MODE_PRIVATE).getString("token", "null");
        //notify add item
        remindHelper = new RemindHelper(pushID, context, "RemindPlst");
        //get password
        password = CommonFunction.getPassword(context);
        // The default-user prompt only appears when at least one profile is saved. Otherwise the
        // form starts empty.
        if(newUserInfoList.size() > 0) {
            askUserName();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //create new user callback
        if(resultCode == 99999) {
            RegPatientItem patient = new Gson().fromJson(data.getStringExtra("Online booking Para Value"), RegPatientItem.class);
            goBooking(patient, nowSelectItem.getScheduleItem());
        }
    }

    private void returnSelectPage(){
        finish();
    }
    public void allFunctionkButtonlistener(View v) {
        // Button tags are numeric strings: 1011 books, 1012 clears the form, 1013 leaves.
        int buttonTag = Integer.parseInt(v.getTag().toString());
        String ps = "";
        String birthday = "";
        switch (buttonTag) {
            case 1011://go booking
                Button userIDInputView = (Button)base.findViewWithTag("1001");
                String userID = userIDInputView.getText().toString();

                // The ID is taken from the button's text, because input dialogs write their value
                // there. It must be 1 to 10 characters, which matches the length filter in
                // inputDataDialog.
                if((userID.length() != 0) && (userID.length() <= 10)){
                    // The sum of the three parts is the "birthday entered" test. Freshly reset
                    // values give -1 + -1 + -1 = -3.
                    int value = birthdayIndex[0] + birthdayIndex[1] + birthdayIndex[2];
                    if(value >= 0) {
                        //判斷民國年(<1000)或西元年
                        if(birthdayIndex[0] < 1000)
                            birthdayIndex[0] = birthdayIndex[0] + 1911;
                        //輸出生日
                        birthday = String.format(Locale.TAIWAN,"%03d%02d%02d", birthdayIndex[0] - 1911, birthdayIndex[1], birthdayIndex[2]);
                    }
                    else
                        ps = "生日必須要填";
                }
                else
                    ps = "病歷號/身分證號/居留證號不正確，請再確認一次";

                // An empty ps means both checks passed. A failed check shows only the message for
                // the first failing field.
                if(ps.length() > 0)
                    CommonFunction.showAlertDialog(context, "驗證錯誤" , ps);
                else {
                    showCover("線上掛號", "掛號進行中，請稍候");
                    final RegPatientItem regPatientItem = new RegPatientItem();
                    regPatientItem.setPTID(userID.toUpperCase());
                    regPatientItem.setPTBIRTHDAY_ROC(birthday);

                    // IDs of exactly 6 or 7 digits skip the first-visit check and book directly.
                    // Other IDs, such as letter-prefixed ones uppercased above, go through
                    // CheckFirstView. That call's callback also hides the cover shown just before
                    // it.
                    if(TextUtils.isDigitsOnly(regPatientItem.getPTID()) && (regPatientItem.getPTID().length() == 6 || regPatientItem.getPTID().length() == 7))
                        goBooking(regPatientItem , nowSelectItem.getScheduleItem());
                    else {
                        CheckFirstView.check(regPatientItem, new CheckFirstView.Callback() {
                            @Override
                            public void result(boolean firstView, boolean newUser) {
                                checkFirstViewFlow(firstView, newUser, regPatientItem);
                            }
                        });
                    }
                }
                break;
            case 1012://redo
                // Clears the buttons tagged 1001 and 1002 and resets the birthday to unentered.
                for(int i = 0 ; i < 2 ; i++) {
                    String tag = String.valueOf(i + 1001);
                    Button inputValue = (Button) base.findViewWithTag(tag);
                    inputValue.setText("");
                }
                Arrays.fill(birthdayIndex , -1);
                break;
            case 1013://return
                returnSelectPage();
                break;
        }
    }

    /**
     * If firstView is false, the check itself failed and a generic network message is shown. If it
     * is true, newUser decides between offering account creation and booking directly.
     */
    private void checkFirstViewFlow (boolean firstView, boolean newUser, RegPatientItem regPatientItem){
        hideCover();
        if(firstView) {
            if(newUser)
                showCreateNewAccount();
            else
                goBooking(regPatientItem , nowSelectItem.getScheduleItem());
        }
        else
            CommonFunction.showAlertDialog(context, "", "發生不明錯誤，可能是網路問題，請稍後再試。");
    }

    private void goBooking(RegPatientItem regPatientItem , ScheduleItem scheduleItem) {
        // The cover is shown again here because the direct-book and activity-result paths reach
        // goBooking without one.
        showCover("線上掛號", "掛號進行中，請稍候");
        BookingTool.booking(regPatientItem, scheduleItem, new BookingTool.BookingToolCallback() {
            @Override
            public void bookingResult(boolean isSuccess, RegResultItem result) {
                bookingFlow(isSuccess, result);
            }
        });
    }

    private void bookingFlow(boolean isSuccess, RegResultItem result){
        hideCover();
        if(isSuccess) {
            // A reply containing "您已掛號" is shown as is, with no reminder added. Any other
            // successful reply must contain "就診號碼 :" followed by a number and "號", or the split
            // and parse below throw.
            if(!result.getReturnString().contains("您已掛號")) {
                // Example: for text like "...就診號碼 : 12 號...", the part after the marker is split
                // on "號", and its first piece, trimmed, gives 12.
                String toSplitRegNumber = result.getReturnString().split("就診號碼 :")[1];
                String[] strArray = toSplitRegNumber.split("號");
                String newRegNumber = strArray[0].trim();
                //Register No
                nowSelectItem.setRegisterNo(Integer.parseInt(newRegNumber));
                //Remind No
                nowSelectItem.setRemindNo(nowSelectItem.getRegisterNo() - 5);
                if (nowSelectItem.getRemindNo() < 1)
                    nowSelectItem.setRemindNo(1);
                nowSelectItem.setTokenString(pushID);
                remindHelper.remindListAdd(nowSelectItem);
            }
            // The reply text is rendered as HTML in the result dialog, which finishes the activity
            // when confirmed.
            showMessageAndReturn(Html.fromHtml(result.getReturnString()));
        }
        else
            CommonFunction.showAlertDialog(context, "", result.getPs());
    }

    /**
     * Confirming routes through the password check when one is set. Otherwise it fills the form
     * directly from a single profile or lets the user pick from several. Cancel leaves the form
     * empty.
     */
    private void askUserName(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("訊息提示");
        alertDialog.setMessage("請問是否以預設使用者身份掛號?");

        alertDialog.setNeutralButton("確定",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // A password of 3 or fewer characters counts as no password.
                            if(password.length() > 3)
                                OnLineBookingSetupDataInput.this.askForPassword();
                            else {
                                if (newUserInfoList.size() == 1) {
                                    newUserInfo = newUserInfoList.get(0);
                                    birthdayIndex[0] = newUserInfo.getBirthday_Year();
                                    birthdayIndex[1] = newUserInfo.getBirthday_Month();
                                    birthdayIndex[2] = newUserInfo.getBirthday_Day();
                                    initUserInfo();
                                } else {
                                    OnLineBookingSetupDataInput.this.selectUserInfo();
                                }
                            }
                        }
                    });
        alertDialog.setNegativeButton("取消", null);
        alertDialog.show();
    }
    /**
     * A wrong password closes the dialog without filling anything or showing a message. A correct
     * one follows the same single-profile or pick-list logic as askUserName.
     */
    public void askForPassword() {

        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
        View mView = layoutInflaterAndroid.inflate(R.layout.datainputdialog, null);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(context);
        alertDialogBuilderUserInput.setView(mView);
        TextView title = (TextView) mView.findViewById(R.id.textView1);
        final EditText userInput = (EditText) mView.findViewById(R.id.editTextDialogUserInput);
        title.setText("請輸入預設密碼");
//create a AlertDialog object
        alertDialogBuilderUserInput
                .setCancelable(false)
                .setPositiveButton("確定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                String inputPassword = userInput.getText().toString();
                                if(password.equals(inputPassword)) {
                                    if (newUserInfoList.size() == 1) {
                                        newUserInfo = newUserInfoList.get(0);
                                        birthdayIndex[0] = newUserInfo.getBirthday_Year();
                                        birthdayIndex[1] = newUserInfo.getBirthday_Month();
                                        birthdayIndex[2] = newUserInfo.getBirthday_Day();
                                        initUserInfo();
                                    } else {
                                        OnLineBookingSetupDataInput.this.selectUserInfo();
                                    }
                                }
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });



        // The builder is turned into a dialog before the focus listener is attached, because the
        // listener needs the dialog's window to force the soft keyboard open.
        final AlertDialog alertDialog = alertDialogBuilderUserInput.create();
//alert dialog 只能被手動的關閉
        userInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b)
                    alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        //show dialog
        alertDialog.show();
    }
    /**
     * Requires newUserInfo and birthdayIndex to be set first. It writes the ID into the button
     * tagged 1001 and the birthday as display text, because validation reads the values back from
     * these buttons.
     */
    private void initUserInfo(){
        Button userIDInputView = (Button)base.findViewWithTag("1001");
        userIDInputView.setText(newUserInfo.getUserID());
        Button birthdayInputView = (Button)findViewById(R.id.birthday);
        birthdayInputView.setText(birthdayStringToPrint());
    }

    private void selectUserInfo() {
        // One slot more than the profile count; the extra last slot offers manual entry.
        String[] list = new String[newUserInfoList.size() + 1];
        int addFirst = 0;
        for(UserInfo user : newUserInfoList) {
            list[addFirst] = user.toHideUserIDString() + " " + user.toHideBirthdayString();
            addFirst++;
        }
        list[addFirst] = "沒有我需要的資訊，我要自己輸入";

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("請選擇預設使用者資訊");
        builder.setItems(list , new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // the last entry lets the user type the data in
                if(which != newUserInfoList.size()) {
                    newUserInfo = newUserInfoList.get(which);
                    birthdayIndex[0] = newUserInfo.getBirthday_Year();
                    birthdayIndex[1] = newUserInfo.getBirthday_Month();
                    birthdayIndex[2] = newUserInfo.getBirthday_Day();
                    initUserInfo();
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public void inputDataDialog(final View v) {
        // The tag is turned into a 0-based field index, so tag 1001, the ID field, is case 0. Only
        // that case sets a title and a 10-character limit.
        int buttonTag = Integer.parseInt(v.getTag().toString()) - 1001;

        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
        View mView = layoutInflaterAndroid.inflate(R.layout.datainputdialog, null);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(context);
        alertDialogBuilderUserInput.setView(mView);
        TextView title = (TextView) mView.findViewById(R.id.textView1);
        final EditText userInput = (EditText) mView.findViewById(R.id.editTextDialogUserInput);
        //病歷號 , 身分證字號 限制
        DigitsKeyListener inputFormat = new DigitsKeyListener(false, true);
        switch(buttonTag) {
            case 0://病歷號
                title.setText("請輸入病歷號/身分證號/居留證號");
                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(10);
                userInput.setFilters(FilterArray);
                break;
        }
//create a AlertDialog object
        alertDialogBuilderUserInput
                .setCancelable(false)
                .setPositiveButton("確定",
                        new DialogInterface.OnClickListener() {
                            // The typed text goes onto the tapped button, where
                            // allFunctionkButtonlistener later reads it.
                            public void onClick(DialogInterface dialog, int id) {
                                ((Button)v).setText(userInput.getText());
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });



        final AlertDialog alertDialog = alertDialogBuilderUserInput.create();
//alert dialog 只能被手動的關閉
        userInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b)
                    alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        //show dialog
        alertDialog.show();

    }
    /**
     * The picker returns several birthday formats. The ROC form is expected to be 7 digits and is
     * split 3+2+2, so "0850312" becomes year 85, month 3, day 12.
     */
    public void getDate(final View dateBtm)
    {
        InputHelper.getBirthdayTW(context, (Button) dateBtm, new InputHelper.BirthdayTWCallback() {
            @Override
            public void inputCompletion(String birthdayAD, String birthdayHospital, String ROCBirthday, String printBirthday) {
                Button birthdayInputView = (Button) dateBtm;
                birthdayInputView.setText(printBirthday);
                birthdayIndex[0] = Integer.parseInt(ROCBirthday.substring(0, 3));
                birthdayIndex[1] = Integer.parseInt(ROCBirthday.substring(3, 5));
                birthdayIndex[2] = Integer.parseInt(ROCBirthday.substring(5, 7));
            }
        });
    }
    /**
     * Years above 1000 are treated as AD and converted back to ROC. For example, 1996 prints as
     * 民國85年03月12日, and 85 prints unchanged.
     */
    public String birthdayStringToPrint(){
        int yearInt =  birthdayIndex[0];
        if(yearInt > 1000)
            yearInt = yearInt - 1911;
        return String.format(Locale.TAIWAN,"民國%d年%02d月%02d日",yearInt, birthdayIndex[1], birthdayIndex[2]);
    }

    private void showMessageAndReturn(CharSequence returnStringArray){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("掛號回覆");
        alertDialog.setMessage(returnStringArray);

        alertDialog.setNeutralButton("確定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        // Returns returnToMainMenu to the caller so it can unwind to the main
                        // menu. The dialog is not cancelable, so this button is the only way out.
                        OnLineBookingSetupDataInput.this.setResult(CommandPool.returnToMainMenu, intent);
                        OnLineBookingSetupDataInput.this.finish();
                    }
                });
        alertDialog.setCancelable(false);
        alertDialog.show();

    }

    /**
     * Shows the entered ID and offers to register as a first visit. The negative button just
     * closes, so the user can correct the ID.
     */
    private void showCreateNewAccount() {
        Button userID = (Button) base.findViewWithTag("1001");
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("掛號回覆");
        alertDialog.setMessage(String.format(Locale.getDefault(), "您輸入的病歷號/身分證號/居留證號(%s)在本院查無資料，請問是否為初診掛號？", userID.getText()));

        alertDialog.setNeutralButton("我是初診掛號",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        OnLineBookingSetupDataInput.this.createNewUser();
                    }
                });
        alertDialog.setNegativeButton("我的身分證號碼錯了", null);
        alertDialog.show();
    }
    public void createNewUser(){
        Button userIDInputView = (Button) base.findViewWithTag("1001");
        Intent it = new Intent();
        it.setClass(this, OnLineBookingSetupCreateNewUser.class);
        it.putExtra("clinic Index",clinicID);
        // Passes the birthday array as it currently stands. Because validation has already run,
        // the year is in AD here.
        it.putExtra("birthday of new user" , birthdayIndex);
        it.putExtra("user id of new user" , userIDInputView.getText().toString());
        // The new-user screen reports back through onActivityResult, which books the returned
        // patient.
        startActivityForResult(it, CommandPool.OnLineBookingUserInfoDataInputData);
    }
}

/*
 * Collects a patient ID and birthday, either typed into dialogs or prefilled from stored user
 * profiles, and queries the hospital booking service for that patient's registrations. On create,
 * stored profiles and a default password are loaded. If any profile exists, the user is offered to
 * reuse one, optionally behind the password, and the chosen profile fills the ID and birthday
 * buttons. The shared birthdayIndex array carries the birthday between the date picker, profile
 * loading, display formatting and query validation. A successful non-empty query hands the
 * serialized patient and bookings to the booking list screen, and that screen's main-menu result
 * closes this screen too.
 */
package com.dradetor.hospital.register.ccgh.booking;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dradetor.hospital.register.ccgh.R;
import com.dradetor.mobile.external.module.library.common.InputHelper;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.data.BookingItem;
import com.dradetor.mobile.register.common.libary.data.UserInfo;
import com.dradetor.mobile.register.common.libary.his.data.RegPatientItem;
import com.dradetor.mobile.register.common.libary.his.data.RegQueryBookingItem;
import com.dradetor.mobile.register.common.libary.his.request.BookingTool;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class OnLineBookingReaderDataInput extends CommonFunctionCallBackActivity {
    private ConstraintLayout base;
    private int clinicID;
    /**
     * Year, month and day of the chosen birthday, with -1 in all three meaning unset. The year may
     * be in ROC or AD form, and readers tell them apart by size.
     */
    private final int [] birthdayIndex = {-1,-1,-1}; //year, month, day
    /**
     * Only a value longer than three characters makes askUserName require it.
     */
    private String password; //預設密碼
    private UserInfo newUserInfo;                    //可供選擇的身分證／病歷號(list裡面帶有生日)
    private ArrayList<UserInfo> newUserInfoList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlinebookingreaderdatainput);
        Intent intent = getIntent();
        // The clinic index picks the header image from the two-entry array below, so it must be 0
        // or 1; it is also forwarded to the booking list.
        clinicID = intent.getIntExtra("clinic Index",-1);
        int[] clinic_pic_list = {R.mipmap.insidepages01,R.mipmap.insidepages02};
        ImageView top = findViewById(R.id.top);//設定titile
        top.setBackgroundResource(clinic_pic_list[clinicID]);
        base = findViewById(R.id.base);
        // Stored profiles and the password are read once here, and all later dialogs use these
        // cached copies.
        newUserInfoList = CommonFunction.reloadUserInfo(context);//重載預設UserInfo

        password = CommonFunction.getPassword(context);
        // The reuse prompt appears only when at least one stored profile exists; otherwise the
        // fields start empty for manual entry.
        if(newUserInfoList.size() > 0) {
            askUserName();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The booking list started from case 1 can return returnToMainMenu, which finishes this
        // screen as well so both close together.
        if(resultCode == CommandPool.returnToMainMenu) {
            finish();
        }
    }
    public void returnSelectPage() {
        finish();
    }
    public void allFunctionkButtonlistener(View v) {
        // Each function button's tag is an integer string: 1 runs the query, 2 clears the inputs,
        // and any other value closes the screen.
        int functionNumber = Integer.parseInt(v.getTag().toString());
        switch (functionNumber) {
            case 1:
                String idText = ((Button) base.findViewWithTag("1001")).getText().toString();
                //檢查身分證號等資訊是否正確
                String idError = (idText.length() == 0 || idText.length() > 10) ? "病歷號/身分證號/居留證號不正確，請再確認一次" : "";
                String birthdayError = "";
                String rocBirthday  = "";
                if (idError.length() == 0) {
                    //檢查輸入生日是否合法
                    if(birthdayIndex[0] + birthdayIndex[1] + birthdayIndex[2] < 0) {
                        birthdayError = "生日必須要填";
                    }
                    else {
                        // Years below 1000 are ROC and are converted to AD in place. Because the
                        // array then keeps the AD year, a repeated press sees at least 1000 and
                        // does not add 1911 again. Example: ROC 80 becomes 1991.
                        if(birthdayIndex[0] < 1000) {
                            //表民國
                            birthdayIndex[0] = birthdayIndex[0] + 1911;
                        }
                        // Formats back to a seven-digit ROC date: 1991, 5, 12 gives 0800512.
                        rocBirthday = String.format(Locale.TAIWAN,"%03d%02d%02d",birthdayIndex[0] - 1911,birthdayIndex[1],birthdayIndex[2]);
                    }
                }
                // The birthday is only checked once the ID passes, so at most one of the two
                // messages is ever present.
                String errorMessage = idError + birthdayError;
                if(errorMessage.length() > 0) {
                    CommonFunction.showAlertDialog(context,"驗證錯誤",errorMessage);
                }
                else {
                    // The cover stays up until the callback hides it, whatever the result.
                    showCover("查詢掛號","掛號查詢進行中，請稍候");
                    RegPatientItem patValidArgs = new RegPatientItem();
                    // The ID is sent uppercased, whatever case was typed.
                    patValidArgs.setPTID(idText.toUpperCase());
                    patValidArgs.setPTBIRTHDAY_ROC(rocBirthday);//傳enter使用者身分資料
                    BookingTool.queryBooking(patValidArgs, new BookingTool.BookingToolCallback() {
                        @Override
                        public void queryBookingResult(boolean isSuccess, List<RegQueryBookingItem> list) {
                            hideCover();
                            if (isSuccess) {
                                // An empty successful result means no bookings rather than an
                                // error, and gets its own message.
                                if(list.size() != 0) {
                                    //遠端資料庫有找一下資料,存資料到下一頁
                                    List<BookingItem> booking_item_list = new ArrayList<>();
                                    for (RegQueryBookingItem reg_item : list) {
                                        // Each remote record is wrapped as a BookingItem before
                                        // serialization.
                                        booking_item_list.add(new BookingItem(reg_item));
                                    }
                                    // Both the patient arguments and the converted bookings travel
                                    // as JSON strings, so the list screen must decode them with
                                    // the same types.
                                    Gson gson = new Gson();
                                    Intent intent = new Intent();
                                    intent.setClass(context, OnLineBookingList.class);
                                    intent.putExtra("reg patient item", gson.toJson(patValidArgs));
                                    intent.putExtra("booking list", gson.toJson(booking_item_list));//由前頁傳到後頁的資料
                                    intent.putExtra("clinic Index", clinicID);
                                    // Started for result so that the list screen's return code
                                    // reaches onActivityResult.
                                    startActivityForResult(intent, CommandPool.HospitalRegisterBookingClinicRegisterReaderInputerActivityID);
                                }
                                else {
                                    CommonFunction.showAlertDialog(context,"","查無掛號記錄");
                                }
                            } else {
                                CommonFunction.showAlertDialog(context,"","發生不明錯誤，可能是網路問題，請稍後再試。");
                            }
                        }
                    });
                }
                break;
            case 2:
                // Clears both input buttons, tagged 1001 and 1002. It also marks the birthday
                // unset, so a following query reports it missing.
                for(int i = 0; i < 2;i++) {
                    ((Button)(base.findViewWithTag(String.valueOf(1001 + i)))).setText("");
                }
                Arrays.fill(birthdayIndex,-1);
                break;
            default:
                returnSelectPage();
                break;
        }
    }
    /**
     * Opens a text dialog for the tapped input button. Its tag minus 1001 gives the field index,
     * and only index 0, the ID field, gets the ten-character limit. Confirming copies the typed
     * text onto the button, where case 1 reads it back.
     */
    public void inputDataDialog(View v) {
        View rowView = LayoutInflater.from(context).inflate(R.layout.datainputdialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(rowView);
        TextView textView = rowView.findViewById(R.id.textView1);
        int index = Integer.parseInt(v.getTag().toString()) - 1001;
        final EditText userInput = rowView.findViewById(R.id.editTextDialogUserInput);
        if(index == 0) {
            textView.setText("請輸入病歷號/身分證號/居留證號");
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(10);
            userInput.setFilters(FilterArray);
        }
        // 設定Dialog訊息
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("確定",
                        new DialogInterface.OnClickListener() {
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
        // 建立Alert Dialog
        final AlertDialog alertDialog = alertDialogBuilder.create();
        // Forces the soft keyboard open when the field gains focus, so typing can start without
        // another tap.
        userInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    alertDialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        alertDialog.show();
    }
    /**
     * Asks whether to book as a stored user. Confirming goes to the password prompt when a
     * password of more than three characters is set. Otherwise it loads the only profile directly,
     * or lists them when there are several. Cancel leaves the fields for manual entry.
     */
    private void askUserName() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("訊息提示");
        alertDialog.setMessage("請問是否以預設使用者身份掛號?");
        alertDialog.setNeutralButton("確定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (password.length() > 3) {
                    askForPassword();
                } else {
                    if (newUserInfoList.size() == 1) {
                        //當沒設密碼使用者且只有一位使用者, 自動載入。
                        newUserInfo = newUserInfoList.get(0);
                        birthdayIndex[0] = newUserInfo.getBirthday_Year();
                        birthdayIndex[1] = newUserInfo.getBirthday_Month();
                        birthdayIndex[2] = newUserInfo.getBirthday_Day();
                        initUserInfo();
                    } else {
                        selectUserInfo();//沒有密碼使用者,使用原先方法詢問個人資料
                    }
                }
            }});
        alertDialog.setNegativeButton("取消",null);
        alertDialog.show();
    }
    public void askForPassword() {
        View rowView = LayoutInflater.from(context).inflate(R.layout.datainputdialog, null);
        // 設定Dialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(rowView);
        TextView textView = rowView.findViewById(R.id.textView1);
        final EditText userInput = rowView.findViewById(R.id.editTextDialogUserInput);
        textView.setText("請輸入預設密碼");
        // 設定Dialog訊息
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("確定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Only an exact match continues; a wrong password just closes the
                                // dialog, with nothing loaded and no message.
                                if (password.equals(userInput.getText().toString())) {
                                    if(newUserInfoList.size() == 1) {
                                        newUserInfo = newUserInfoList.get(0);
                                        birthdayIndex[0] = newUserInfo.getBirthday_Year();
                                        birthdayIndex[1] = newUserInfo.getBirthday_Month();
                                        birthdayIndex[2] = newUserInfo.getBirthday_Day();
                                        initUserInfo();
                                    }
                                    else {
                                        selectUserInfo();//初始化選個人資料畫面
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
        // 建立Alert Dialog
        final AlertDialog alertDialog = alertDialogBuilder.create();
        userInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    alertDialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        alertDialog.show();
    }
    /**
     * Shows the chosen profile's ID and formats the birthday from birthdayIndex, so callers must
     * fill birthdayIndex first.
     */
    private void initUserInfo() {
        ((Button)(findViewById(R.id.idNO))).setText(newUserInfo.getUserID());
        ((Button)(findViewById(R.id.birthday))).setText(birthdayStringToPrint());
    }
    /**
     * Lists each profile with its masked ID and birthday, plus one final manual-entry choice.
     */
    private void selectUserInfo() {
        String[] list = new String[newUserInfoList.size() + 1];
        int x = 0;
        for (UserInfo element: newUserInfoList) {
            list[x++] = element.toHideUserIDString() + " " + element.toHideBirthdayString();
        }
        list[x] = "沒有我需要的資訊，我要自己輸入";
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The manual-entry item sits at index size and loads nothing. With two profiles
                // the list has three items, and choosing index 2 leaves the fields as they were.
                if(which != newUserInfoList.size()) {
                    newUserInfo = newUserInfoList.get(which);
                    birthdayIndex[0] = newUserInfo.getBirthday_Year();
                    birthdayIndex[1] = newUserInfo.getBirthday_Month();
                    birthdayIndex[2] = newUserInfo.getBirthday_Day();
                    initUserInfo();
                }
            }
        };
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this);
        alertDialog2.setTitle("請選擇預設使用者資訊");
        alertDialog2.setItems(list, listener);
        alertDialog2.create().show();
    }

    /**
     * The picker reports the birthday as a seven-digit ROC string, split by position into year,
     * month and day: 0800512 gives 80, 5, 12. The year stays in ROC form until case 1 converts it.
     */
    public void getDate(View v) {
        InputHelper.getBirthdayTW(context,(Button)(v), new InputHelper.BirthdayTWCallback() {
            @Override
            public void inputCompletion(String birthday_in_ad, String birthday_in_hospital, String birthday_in_roc, String birthdayToString) {
                ((Button)(v)).setText(birthdayToString);
                birthdayIndex[0] = Integer.parseInt(birthday_in_roc.substring(0,3));
                birthdayIndex[1] = Integer.parseInt(birthday_in_roc.substring(3,5));
                birthdayIndex[2] = Integer.parseInt(birthday_in_roc.substring(5,7));
            }
        });
    }
    /**
     * Only years above 1000 are treated as AD and converted to ROC, so both forms print alike:
     * 1991 and 80 each give 民國80年05月12日 for May 12.
     */
    public String birthdayStringToPrint() {
        int year = birthdayIndex[0];
        if(year > 1000) {
            //表西元
            year = year - 1911;
        }
        return String.format(Locale.TAIWAN,"民國%d年%02d月%02d日",year,birthdayIndex[1],birthdayIndex[2]);
    }
}

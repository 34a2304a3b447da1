/*
 * Collects a patient's ID number and birthday, then queries the patient's drug (chronic
 * prescription) list through DrugTool and opens DrugBookingList with the results. The ID and
 * birthday can be typed in by hand, picked from a date helper, or prefilled from stored user
 * profiles after an optional password check. The birthday travels through the shared birthdayIndex
 * array. Whatever fills it, the Next button normalises the year and formats it as a seven-digit
 * ROC date before calling DrugTool.
 */
package com.dradetor.hospital.register.ccgh.Drugs;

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
import com.dradetor.mobile.register.common.libary.data.UserInfo;
import com.dradetor.mobile.register.common.libary.his.data.DrugQueryItem;
import com.dradetor.mobile.register.common.libary.his.data.RegPatientItem;
import com.dradetor.mobile.register.common.libary.his.request.DrugTool;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Screen behind the drug booking data entry page. Its buttons and dialog callbacks all read or
 * write the ID button text and birthdayIndex.
 */
public class DrugsBookingReaderDataInput extends CommonFunctionCallBackActivity {
    /**
     * Index passed in under the "clinic Index" extra. It picks the header image and is forwarded
     * to the list screen.
     */
    private int clinicID;
    /**
     * Stored default password. A value longer than three characters makes the profile prefill ask
     * for it first.
     */
    private String password;
    private ConstraintLayout base;
    /**
     * Stored user profiles loaded at start. The prefill dialogs index into this list.
     */
    private ArrayList<UserInfo> newUserInfoList;
    private UserInfo newUserInfo;
    /**
     * Year, month and day of the birthday, where -1 means unset. The year may be ROC (from
     * getDate) or a four-digit year (from a profile), and both readers convert on the 1000
     * threshold.
     */
    private final int [] birthdayIndex = new int[] {-1, -1, -1};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drugbookingdatainput);

        // Defaults to -1 when the extra is absent. The image array below has entries only for
        // indexes 0 and 1.
        clinicID = getIntent().getIntExtra("clinic Index",-1);

        int [] imageArray = new int[] {
                R.mipmap.insidepages01,
                R.mipmap.insidepages02
        };


        ((ImageView)findViewById(R.id.top)).setBackgroundResource(imageArray[clinicID]);
        base = (ConstraintLayout)findViewById(R.id.base);
        ((TextView)findViewById(R.id.memo)).setText(share.getMemo.getMemoItem().getDrugBookingMemo());

        // The prefill prompt is offered only when at least one stored profile exists.
        newUserInfoList = CommonFunction.reloadUserInfo(context);
        password = CommonFunction.getPassword(context);

        if (newUserInfoList.size() > 0){
            askUserName();
        }
    }
    /**
     * The list screen can reply with CommandPool.returnToMainMenu. This screen then finishes too,
     * so the whole chain closes back to the menu.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode)
        {
            case CommandPool.returnToMainMenu:
                finish();
                break;
        }
    }
    public void returnSelectPage()
    {
        finish();
    }


    /**
     * Dispatches on the clicked view's numeric tag: 1 validates and queries, 2 clears the form,
     * and any other tag leaves. A validation failure only sets alertString and breaks out, so one
     * dialog is shown after the switch.
     */
    public void allFunctionkButtonlistener (View v){
        String birthdayString = "";
        int index;
        String alertString = "";
        switch (Integer.parseInt(v.getTag().toString())) {
            case 1://下一步
                String idNo = ((Button)base.findViewWithTag("1001")).getText().toString();
                // Allows 1 to 10 characters, which matches the 10-character limit set in
                // inputDataDialog.
                if (idNo.length() == 0 || idNo.length() > 10){
                    alertString = "病歷號/身分證號/居留證號不正確，請再確認一次";
                    break;
                }
                // With nothing chosen all three entries are -1, so the sum is -3 and the birthday
                // counts as missing.
                if (birthdayIndex[0] + birthdayIndex[1] + birthdayIndex[2] < 0){
                    alertString = "生日必須要填";
                    break;
                }

                // A year below 1000 is taken as ROC and shifted to the Gregorian year. The array
                // is changed in place, so a second press sees a value of at least 1000 and does
                // not add again.
                if (birthdayIndex[0] < 1000 ){
                    birthdayIndex[0] += 1911;
                }

                // Converts back to ROC with zero padding. For example, ROC 75 becomes 1986 above,
                // and with March 5 this gives "0750305".
                birthdayString = String.format(Locale.TAIWAN,"%03d%02d%02d", birthdayIndex[0] - 1911, birthdayIndex [1], birthdayIndex[2]);

                showCover("查詢慢箋","慢箋查詢進行中，請稍候");
                final RegPatientItem regPatientItem = new RegPatientItem();
                // The ID is upper-cased so letters typed in lower case match the stored form.
                regPatientItem.setPTID(idNo.toUpperCase());
                regPatientItem.setPTBIRTHDAY_ROC(birthdayString);
                DrugTool.queryDrugList(regPatientItem, new DrugTool.DrugToolCallback() {
                    @Override
                    public void queryDrugResult(boolean result, ArrayList<DrugQueryItem> drugQueryList, String drugMessage) {
                        // The waiting cover is removed before any branch, so it closes on success,
                        // on an empty result and on failure.
                        hideCover();
                        if (result){
                            if (drugQueryList.size() != 0){
                                Gson gson = new Gson();
                                Intent intent = new Intent();
                                intent.setClass(context,DrugBookingList.class);
                                // Both the patient and the query list cross to the next screen as
                                // JSON strings. The clinic index goes along so that screen can
                                // show the same header.
                                intent.putExtra("reg patient item",gson.toJson(regPatientItem));
                                intent.putExtra("booking list",gson.toJson(drugQueryList));
                                intent.putExtra("clinic Index", clinicID);
                                startActivityForResult(intent, CommandPool.HospitalRegisterDrugsBookingReaderDataInputActivityID);
                            }else {
                                // A successful query with no items is reported with the message
                                // DrugTool returned, just like a failed query.
                                CommonFunction.showAlertDialog(context,"",drugMessage);
                            }
                        }else {
                            CommonFunction.showAlertDialog(context,"",drugMessage);
                        }
                    }
                });
                break;
            case 2://重建
                // Clears the buttons tagged "1001" and "1002". Resetting birthdayIndex to -1 makes
                // validation treat the birthday as empty again.
                for (index = 0;index < 2;index++){
                    ((Button)(base.findViewWithTag(String.valueOf(1001 + index)))).setText("");
                }
                Arrays.fill(birthdayIndex, -1);
                break;
            default://回首頁
                returnSelectPage();
                break;
        }
        if (alertString.length() > 0){
            CommonFunction.showAlertDialog(context,"驗證錯誤",alertString);
        }
    }

    /**
     * Opens a text prompt for the pressed button; subtracting 1001 from its tag turns the ID
     * button into case 0. Only that case sets a prompt label and a 10-character limit. Confirming
     * copies the typed text onto the pressed button itself.
     */
    public void inputDataDialog(View button) {
        final int tag = Integer.parseInt(button.getTag().toString()) - 1001;
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.datainputdialog, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        switch (tag){
            case 0:
                ((TextView) promptsView.findViewById(R.id.textView1)).setText("請輸入病歷號/身分證號/居留證號");
                ((EditText) promptsView.findViewById(R.id.editTextDialogUserInput)).setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                break;
        }

        alertDialogBuilder.setView(promptsView);

        final EditText userInput = (EditText) promptsView
                .findViewById(R.id.editTextDialogUserInput);

        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("確定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                ((Button)button).setText(userInput.getText());
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });

        final AlertDialog alertDialog = alertDialogBuilder.create();
        // Once the field takes focus, the dialog window is told to keep the soft keyboard visible
        // so the user can type at once.
        userInput.setOnFocusChangeListener(new EditText.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus){
                    alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        // show it
        alertDialog.show();
    }

    /**
     * Offers to prefill from stored profiles. Cancel closes the prompt and leaves the form
     * untouched.
     */
    private void askUserName(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DrugsBookingReaderDataInput.this);
        alertDialogBuilder.setTitle("訊息提示");
        alertDialogBuilder.setMessage("請問是否以預設使用者身份掛號?");
        alertDialogBuilder.setNeutralButton("確定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A stored password longer than three characters gates the prefill behind
                // askForPassword. Otherwise a single profile fills the form directly, and several
                // open the chooser.
                if (password.length() > 3){
                    askForPassword();
                }else{
                    if (newUserInfoList.size() == 1){
                        newUserInfo = newUserInfoList.get(0);
                        birthdayIndex[0] = newUserInfo.getBirthday_Year();
                        birthdayIndex[1] = newUserInfo.getBirthday_Month();
                        birthdayIndex[2] = newUserInfo.getBirthday_Day();
                        initUserInfo();
                    }else {
                        selectUserInfo();
                    }
                }
            }
        });
        alertDialogBuilder.setNegativeButton("取消", null);
        alertDialogBuilder.show();
    }

    /**
     * Same text prompt as inputDataDialog, used for the password. When the entry matches, it goes
     * down the same path as askUserName's no-password branch; a mismatch just closes the dialog
     * without prefilling.
     */
    public void askForPassword(){
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.datainputdialog, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        ((TextView) promptsView.findViewById(R.id.textView1)).setText("請輸入預設密碼");

        alertDialogBuilder.setView(promptsView);

        final EditText userInput = (EditText) promptsView
                .findViewById(R.id.editTextDialogUserInput);

        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("確定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                if (password.equals(userInput.getText().toString())){
                                    if (newUserInfoList.size() == 1){
                                        newUserInfo = newUserInfoList.get(0);
                                        birthdayIndex[0] = newUserInfo.getBirthday_Year();
                                        birthdayIndex[1] = newUserInfo.getBirthday_Month();
                                        birthdayIndex[2] = newUserInfo.getBirthday_Day();
                                        initUserInfo();
                                    }else {
                                        selectUserInfo();
                                    }
                                }
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });

        final AlertDialog alertDialog = alertDialogBuilder.create();
        userInput.setOnFocusChangeListener(new EditText.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus){
                    alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        // show it
        alertDialog.show();
    }

    /**
     * Shows newUserInfo's ID and the birthday from birthdayIndex. Callers must set both before
     * calling.
     */
    private void initUserInfo(){
        ((Button) findViewById(R.id.idNO)).setText(newUserInfo.getUserID());
        ((Button) findViewById(R.id.birthday)).setText(birthdayStringToPrint());
    }

    /**
     * Lists each profile with its ID and birthday masked, plus one extra entry for manual input.
     * That extra entry sits at index size, which is why the array is one longer than the list.
     */
    private void selectUserInfo(){
        int index = 0;
        String items[] = new String[newUserInfoList.size() + 1];
        for (UserInfo info : newUserInfoList){
            items[index] = info.toHideUserIDString() + " " + info.toHideBirthdayString();
            index++;
        }
        items[index] = "沒有我需要的資訊，我要自己輸入";

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("請選擇預設使用者資訊");
        alert.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Choosing the last, manual-entry item leaves the form and birthdayIndex as they
                // are.
                if (which != newUserInfoList.size()){
                    newUserInfo = newUserInfoList.get(which);
                    birthdayIndex[0] = newUserInfo.getBirthday_Year();
                    birthdayIndex[1] = newUserInfo.getBirthday_Month();
                    birthdayIndex[2] = newUserInfo.getBirthday_Day();
                    initUserInfo();
                }
            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Lets InputHelper collect a birthday and shows its display text on the button. The first
     * seven characters of dataString are read as YYYMMDD in ROC years; for example, "0750305"
     * gives 75, 3 and 5.
     */
    public void getDate(final View dateBtm) {
        InputHelper.getBirthdayTW(context, (Button) dateBtm, new InputHelper.BirthdayTWCallback() {
            @Override
            public void inputCompletion(String birthdayAD, String birthdayHospital, String dataString, String displayString) {
                ((Button)dateBtm).setText(displayString);
                birthdayIndex[0] = Integer.parseInt(dataString.substring(0, 3));
                birthdayIndex [1] = Integer.parseInt(dataString.substring(3, 5));
                birthdayIndex[2] = Integer.parseInt(dataString.substring(5, 7));

            }
        });
    }


    /**
     * Builds the ROC display text. Years above 1000 are treated as Gregorian and reduced by 1911,
     * so 1986-03-05 prints as 民國75年03月05日.
     */
    public String birthdayStringToPrint(){
        int year = birthdayIndex[0];
        if (year > 1000){
            year -= 1911;
        }
        return String.format(Locale.TAIWAN,"民國%d年%02d月%02d日",year,birthdayIndex[1],birthdayIndex[2]);
    }
}

/*
 * Collects the details of a new patient on a form screen, builds a RegPatientItem from them and
 * submits it for a first visit before returning it to the caller. Each field is a Button whose
 * numeric tag selects its behaviour: tapping it opens a text, date or city-list dialog that writes
 * the chosen value back into the button text. Some values are also kept in the shared fields
 * isMan, birthdayIndex, roadIndex and city. allFunctionkButtonlistener later reads the button
 * texts and those fields together to validate, then calls BookingTool.firstVisit and returns the
 * patient as JSON in the activity result.
 */
package com.dradetor.hospital.register.ccgh.booking;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dradetor.hospital.register.ccgh.R;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.RoadHelper;
import com.dradetor.mobile.register.common.libary.his.data.FirstVisitItem;
import com.dradetor.mobile.register.common.libary.his.data.RegPatientItem;
import com.dradetor.mobile.register.common.libary.his.request.BookingTool;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class OnLineBookingSetupCreateNewUser extends CommonFunctionCallBackActivity {

    /**
     * Root layout; fields are found in it by tag, so tags 1001-1009, 2002-2004 and 1013/2101/2102
     * must stay unique within it.
     */
    private ConstraintLayout base;
    /**
     * True unless the sex image button is in its selected state; see changeSex.
     */
    private boolean isMan;
    private  int clinicID;
    private RoadHelper helper;
    /**
     * Holds year, month (1-based) and day; the year may be Gregorian or below 1000 (ROC-style),
     * and both forms are handled when printing and sending. All -1 means no birthday yet.
     */
    private int[] birthdayIndex={-1,-1,-1};
    /**
     * For the mail (0) and residence (1) addresses, the position chosen in
     * helper.getAreaCityIndex(); both start at 113 and also index helper.getPostNOOfAreaCity().
     */
    private final int  roadIndex[]={113,113};
    /**
     * Two split parts of the chosen area entry per address: slots 0 and 1 for mail, 2 and 3 for
     * residence, written as index*2 and index*2+1.
     */
    private final String []city={"","","",""};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlinebookingsetupnewuser);
        //---- get extra value------
        final Intent intent=getIntent();
        // clinicID picks the header image from topImgID, which has only the entries 0 and 1.
        clinicID=intent.getIntExtra("clinic Index",-1);
        //------- ui setup ----------
        final int[] topImgID={
                R.mipmap.insidepages01,
                R.mipmap.insidepages02
                              };
        ((ImageView)findViewById(R.id.top)).setBackgroundResource(topImgID[clinicID]);
        base=(ConstraintLayout)findViewById(R.id.base);
        isMan=true;
        helper=new RoadHelper();
        //-----set user id & birthday------
        final Button userId=(Button)(base.findViewWithTag(String.valueOf(1001)));
        userId.setText(intent.getStringExtra("user id of new user"));
        userId.setEnabled(false);
        // Replaces the default -1 array, so the birthday comes from the caller as year, month,
        // day.
        birthdayIndex=intent.getIntArrayExtra("birthday of new user");
        final Button birthday=(Button)(base.findViewWithTag(String.valueOf(2002)));
        birthday.setText(birthdayStringToPrint());
        birthday.setEnabled(false);
    }
    private void returnSelectPage(){
        finish();
    }
    /**
     * Click handler for the command buttons, dispatched on the view's numeric tag.
     */
    public  void allFunctionkButtonlistener(View v) {
        switch (Integer.parseInt(v.getTag().toString())) {
            case 1013: //call back
                returnSelectPage();
                break;
            case 2101: //send data
                final RegPatientItem regPatientItem=new RegPatientItem();
                // The header text doubles as the "no errors" marker: if nothing is appended, the
                // later equals check lets the submission proceed.
                final StringBuilder errMsg=new StringBuilder("發生下列錯誤，請修正");
                final Button userIDButton=(Button)(base.findViewWithTag("1001"));
                // The length is checked but not the characters; only a valid ID is upper-cased
                // into the item.
                if (userIDButton.getText().length()!=10) {
                    errMsg.append("\n身分證/居留證不正確，請再確認一次");
                } else {
                    regPatientItem.setPTID(userIDButton.getText().toString().toUpperCase());
                }
                final Button ptNameButton=(Button)(base.findViewWithTag("1002"));
                if (ptNameButton.getText().length()==0) {
                    errMsg.append("\n姓名不可空白");
                } else if (ptNameButton.getText().length()>30) {
                    errMsg.append("\n姓名不可過長，最多30個字");
                } else {
                    regPatientItem.setPTNAME(ptNameButton.getText().toString());
                }
                if (isMan)
                    regPatientItem.setPTGENDER("男");
                else regPatientItem.setPTGENDER("女");
                // All three parts start at -1, so an unset birthday sums to -3 and is rejected;
                // any set date sums well above zero.
                if (birthdayIndex[0]+birthdayIndex[1]+birthdayIndex[2]<0) {
                    errMsg.append("\n生日必須要填");
                } else {
                    // An ROC-style year is shifted to Gregorian in place, e.g. 79 becomes 1990, so
                    // a second press of send does not add 1911 again.
                    if (birthdayIndex[0]<1000) {
                        birthdayIndex[0]+=1911;
                    }
                    String birthday=String.format(Locale.TAIWAN,
                            "%04d-%02d-%02d",
                            birthdayIndex[0],
                            birthdayIndex[1],
                            birthdayIndex[2]);
                    // Both encodings are sent; for 1990-05-03 the ROC form is "0790503" (1990-1911
                    // = 79, padded to three digits).
                    String birthdayRoc=String.format(Locale.TAIWAN,
                            "%03d%02d%02d",
                            birthdayIndex[0]-1911,
                            birthdayIndex[1],
                            birthdayIndex[2]);
                    regPatientItem.setPTBIRTHDAY(birthday);
                    regPatientItem.setPTBIRTHDAY_ROC(birthdayRoc);
                }
                final Button phoneHomeButton=(Button)(base.findViewWithTag("1003"));
                if (phoneHomeButton.getText().length()==0) {
                    errMsg.append("\n住家電話不可空白");
                } else if (phoneHomeButton.getText().length()>20) {
                    errMsg.append("\n住家電話不可過長");
                } else if (!phoneHomeButton.getText().toString().contains("-")) {
                    errMsg.append("\n住家電話格式為xx-xxxooxx");
                } else {
                    regPatientItem.setPTHOME_PHONE(phoneHomeButton.getText().toString());
                }
                final Button phoneMobileButton=(Button)(base.findViewWithTag("1004"));
                if (phoneMobileButton.getText().length()==0) {
                    errMsg.append("\n行動電話不可空白");
                } else if (phoneMobileButton.getText().length()!=10) {
                    errMsg.append("\n行動電話字數不正確，應該是10個數字");
                } else {
                    regPatientItem.setPTMOBILE(phoneMobileButton.getText().toString());
                }
                final Button addressCityButton=(Button)(base.findViewWithTag("2003"));
                // Comparing with the placeholder text detects an area that was never chosen, since
                // choosing one replaces it.
                if (addressCityButton.getText().equals("請選擇縣市所在地")) {
                    errMsg.append("\n通訊地址-縣市所在地不可空白");
                } else {
                    // Starts the address with the first part of the area and the entry of
                    // getPostNOOfAreaCity at roadIndex[0]; the street is appended below. If the
                    // area check failed, getPTHOME_ADDRESS is still unset when the street is
                    // appended.
                    regPatientItem.setPTHOME_ADDRESS(city[0]+helper.getPostNOOfAreaCity()[roadIndex[0]]);
                }
                final Button addressButton=(Button)(base.findViewWithTag("1005"));
                // The street button holds the placeholder until the user types, so both empty and
                // placeholder count as missing.
                if (addressButton.getText().length()==0||addressButton.getText().equals("請輸入其餘地址資訊")) {
                    errMsg.append("\n通訊地址-街道不可空白");
                } else {
                    final StringBuilder sb=new StringBuilder();
                    sb.append(regPatientItem.getPTHOME_ADDRESS());
                    sb.append(addressButton.getText().toString());
                    regPatientItem.setPTHOME_ADDRESS(sb.toString());
                }
                final Button rAddressCityButton=(Button)(base.findViewWithTag("2004"));
                if (rAddressCityButton.getText().equals("請選擇縣市所在地")) {
                    errMsg.append("\n戶籍地址-縣市所在地不可空白，點選\"同通訊地址\"可以複製通訊地址");
                } else {
                    // Residence address uses city[2] and roadIndex[1], which inputCityDialog or
                    // copyAddress fill in.
                    regPatientItem.setPTRESIDENT_ADDRESS(city[2]+helper.getPostNOOfAreaCity()[roadIndex[1]]);
                }
                final Button rAddressButton=(Button)(base.findViewWithTag("1006"));
                if (rAddressButton.getText().length()==0||rAddressButton.getText().equals("請輸入其餘地址資訊")) {
                    errMsg.append("\n戶籍地址-街道不可空白，點選\"同通訊地址\"可以複製通訊地址");
                } else {
                    final StringBuilder sb=new StringBuilder();
                    sb.append(regPatientItem.getPTRESIDENT_ADDRESS());
                    sb.append(rAddressButton.getText().toString());
                    regPatientItem.setPTRESIDENT_ADDRESS(sb.toString());
                }
                final Button ecpNameButton=(Button)(base.findViewWithTag("1007"));
                if (ecpNameButton.getText().length()==0) {
                    errMsg.append("\n緊急聯絡人不可空白");
                } else if (ecpNameButton.getText().length()>6) {
                    errMsg.append("\n緊急聯絡人姓名不可大於六個字");
                } else {
                    regPatientItem.setEcpName(ecpNameButton.getText().toString());
                }
                final Button ecpPhoneButton=(Button)(base.findViewWithTag("1008"));
                if (ecpPhoneButton.getText().length()==0) {
                    errMsg.append("\n緊急聯絡人電話不可空白");
                } else if (ecpPhoneButton.getText().length()>10) {
                    errMsg.append("\n緊急聯絡人電話不可過長，最多十個數字");
                } else {
                    regPatientItem.setEcpPhone(ecpPhoneButton.getText().toString());
                }
                final Button ecpRelationButton=(Button)(base.findViewWithTag("1009"));
                if (ecpRelationButton.getText().length()==0) {
                    errMsg.append("\n與病人關係不可空白");
                } else if (ecpRelationButton.getText().length()>6) {
                    errMsg.append("\n與病人關係不可超過六個字");
                } else {
                    regPatientItem.setECPrelation(ecpRelationButton.getText().toString());
                }
                // Any appended line means at least one check failed; all of them are shown
                // together rather than one at a time.
                if (!errMsg.toString().equals("發生下列錯誤，請修正"))
                    CommonFunction.showAlertDialog(context,
                            "驗證錯誤",
                            errMsg.toString());
                else {
                    // The cover stays up until the firstVisit callback hides it, whatever the
                    // outcome.
                    showCover("","資料加載中，請稍候。");
                    BookingTool.firstVisit(regPatientItem,
                            new BookingTool.BookingToolCallback() {
                                @Override
                                public void firstVisitResult(boolean isVisitSuccess,
                                                            FirstVisitItem patientFirstRegNo) {
                                    hideCover();
                                    if (isVisitSuccess){
                                        Intent data=new Intent();
                                        // The caller receives the whole item as Gson JSON under
                                        // this key, with result code 99999.
                                        data.putExtra("Online booking Para Value",
                                                new Gson().toJson(regPatientItem));
                                        setResult(99999,data);
                                        finish();
                                    }
                                    else
                                        CommonFunction.showAlertDialog(context, "",patientFirstRegNo.getPs());
                                }
                            });
                }
                break;
            case 2102: //delete
                // Walks tags 1001 to 1009; the ID button is skipped by its resource id so the ID
                // passed in by the caller survives. i 4 and 5 are the two street buttons (tags
                // 1005, 1006), which get their placeholder back instead of empty text.
                for (int i=0;i<9;++i) {
                    final Button b=(Button)(base.findViewWithTag(String.valueOf(1001+i)));
                    if (b.getId()!=R.id.userID)
                        if (i==5||i==4)
                            b.setText("請輸入其餘地址資訊");
                        else b.setText("");
                }
                // Resets the two area buttons (tags 2003, 2004) to the placeholder that the send
                // checks test for; city and roadIndex keep their values.
                for(int i=0;i<2;++i) {
                    final Button b=(Button)(base.findViewWithTag(String.valueOf(2003+i)));
                    b.setText("請選擇縣市所在地");
                }
                break;
        }
    }
    /**
     * Toggles the image button's selected state; selected means female, unselected means male.
     */
    public void changeSex(View v) {
        final ImageButton sexImg=(ImageButton)v;
        if (sexImg.isSelected()) {
            sexImg.setSelected(false);
            isMan=true;
        }
        else {
            sexImg.setSelected(true);
            isMan=false;
        }
    }
    /**
     * Opens a text entry dialog for one of the buttons tagged 1001-1009 and writes the result back
     * into that button.
     */
    public void inputDataDialog(View v) {
        LayoutInflater layoutInflater=LayoutInflater.from(context);
        View promptView=layoutInflater.inflate(R.layout.datainputdialog, null);
        AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(context);

        alertDialogBuilder.setView(promptView);

        final TextView message=(TextView)promptView.findViewById(R.id.textView1);
        final EditText userInput=(EditText)promptView.findViewById(R.id.editTextDialogUserInput);
        final Button thisButton=(Button)v;
        // Pre-fills the current text so the user edits rather than retypes, except for the street
        // placeholder.
        if (thisButton.getText()!=null&&
                !thisButton.getText().toString().equals("請輸入其餘地址資訊"))
            userInput.setText(thisButton.getText().toString());
        // Tag 1001 maps to 0 and so on; each case sets the prompt and a length cap that matches
        // the limit checked on send (10 for the ID, 30 for the name, 20 for the home phone, 6 for
        // the emergency contact).
        int selectWhat=Integer.parseInt(v.getTag().toString())-1001;
        switch (selectWhat) {
            case 0:
                message.setText("請輸入身分證號，外籍人士請輸入居留證或是護照號碼前10碼");
                userInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
                break;
            case 1:
                message.setText("請輸入姓名");
                userInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(30)});
                break;
            case 2:
                // The phone fields ask for a 12-key keypad layout.
                userInput.setRawInputType(Configuration.KEYBOARD_12KEY);
                message.setText("請輸入住家電話");
                userInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
                break;
            case 3:
                userInput.setRawInputType(Configuration.KEYBOARD_12KEY);
                message.setText("請輸入行動電話");
                userInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
                break;
            case 4:
                message.setText("請輸入通訊地址-街道部分");
                userInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(100)});
                break;
            case 5:
                message.setText("請輸入戶籍地址-街道部分");
                userInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(100)});
                break;
            case 6:
                message.setText("請輸入緊急聯絡人");
                userInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
                break;
            case 7:
                message.setText("請輸入緊急聯絡人電話");
                userInput.setRawInputType(Configuration.KEYBOARD_12KEY);
                userInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
                break;
            case 8:
                message.setText("請輸入與病人的關係");
                userInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
                break;
            default:
                break;
        }
        // Not cancelable, so the dialog closes only through one of its two buttons; only the
        // positive one copies the input back.
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("確定",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        thisButton.setText(userInput.getText());
                    }
                })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });

        final AlertDialog alertDialog=alertDialogBuilder.create();
        // Forces the soft keyboard to show once the input field gains focus inside the dialog
        // window.
        userInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v,boolean hasFocus) {
                if (hasFocus)
                    alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });

        alertDialog.show();

    }
    /**
     * Opens a date picker for the birthday, starting at the stored birthday or at today if none is
     * set.
     */
    public void getDate(View dateButton) {
        final Calendar calendarCreate=Calendar.getInstance(Locale.TAIWAN);
        final Calendar todayCalendar=Calendar.getInstance(Locale.TAIWAN);
        final Date today=new java.util.Date();
        todayCalendar.setTime(today);

        if (birthdayToDate()!=null) calendarCreate.setTime(birthdayToDate());
        else calendarCreate.setTime(today);

        final int mYear=calendarCreate.get(Calendar.YEAR);
        final int mMonth=calendarCreate.get(Calendar.MONTH);
        final int mDay=calendarCreate.get(Calendar.DAY_OF_MONTH);
        final DatePickerDialog dialog=new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view,int year,int month,int dayOfMonth) {
                        // DatePicker months are 0-based, hence month+1; the string is parsed back
                        // into a Date only to compare it with today.
                        final String dateString=String.format(Locale.getDefault(),
                                "%d/%02d/%02d",
                                year,
                                month+1,
                                dayOfMonth);
                        final SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd", Locale.TAIWAN);
                        Date tempDate=null;
                        try {
                            tempDate=sdf.parse(dateString);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (tempDate==null)
                            CommonFunction.showAlertDialog(context,
                                    "",
                                    "發生不明錯誤，請重新輸入");
                        else if (tempDate.compareTo(todayCalendar.getTime())>=0) {
                            CommonFunction.showAlertDialog(context,
                                    "",
                                    "日期還沒有到，請重新輸入");
                        } else {
                            // Stores a Gregorian year, which birthdayStringToPrint converts for
                            // display.
                            birthdayIndex[0]=year;
                            birthdayIndex[1]=month+1;
                            birthdayIndex[2]=dayOfMonth;
                            ((Button)dateButton).setText(birthdayStringToPrint());
                        }
                    }
                },mYear,mMonth,mDay);
        // DatePickerDialog is its own click listener, so passing it keeps the positive button
        // delivering onDateSet while relabelling it.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "確定", dialog);
        dialog.show();
    }
    /**
     * Prints the ROC year, e.g. 1990-05-03 becomes "79年05月03日"; years of 1000 or less are printed
     * unchanged.
     */
    public String birthdayStringToPrint(){
        int rocYear=birthdayIndex[0];
        if (rocYear>1000) rocYear-=1911;
        return String.format(Locale.TAIWAN,"%d年%02d月%02d日",
                rocYear,
                birthdayIndex[1],
                birthdayIndex[2]);
    }
    /**
     * Returns null when no birthday is set or when parsing fails, and getDate then falls back to
     * today.
     */
    public Date birthdayToDate() {
        if (birthdayIndex[0]==-1) return null;
        final String dateString=String.format(Locale.TAIWAN,
                "%d/%02d/%02d",
                birthdayIndex[0],
                birthdayIndex[1],
                birthdayIndex[2]);
        final SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd", Locale.TAIWAN);
        Date tempDate=null;
        try {
            tempDate=sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return tempDate;
    }
    /**
     * Lets the user pick an area for the mail (tag 2003, index 0) or residence (tag 2004, index 1)
     * address from helper's list.
     */
    public void  inputCityDialog(View v) {
        final int index=Integer.parseInt(v.getTag().toString())-2003;
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("請選擇城市、地區");
        builder.setItems(helper.getAreaCityIndex(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int which) {
                        // roadIndex is set before the split check, so an entry that does not split
                        // into exactly two parts changes roadIndex but leaves city and the button
                        // text as they were.
                        roadIndex[index]=which;
                        final String[] cityDown=helper.getAreaCityIndex()[roadIndex[index]].split(" ");
                        if (cityDown.length==2) {
                            city[index*2]=cityDown[0];
                            city[index*2+1]=cityDown[1];
                            ((Button)v).setText(helper.getAreaCityIndex()[roadIndex[index]]);
                        }
                    }
                });


        AlertDialog dialog=builder.create();
        dialog.show();
        final ListView addressSelect=dialog.getListView();
        // Posted so the list scrolls to the current choice after the shown dialog has laid out its
        // ListView.
        addressSelect.post(new Runnable() {
            @Override
            public void run() {
                addressSelect.setSelection(roadIndex[index]);
            }
        });
    }
    /**
     * Copies the mail area and street to the residence buttons, along with the city halves and
     * roadIndex that the send step reads for the residence address.
     */
    public void copyAddress(View v) {
        final Button mailCity=(Button)findViewById(R.id.mailAddressCity);
        final Button mailStreet=(Button)findViewById(R.id.mailAddressStreet);
        final Button addressCity=(Button)findViewById(R.id.addressCity);
        final Button addressStreet=(Button)findViewById(R.id.addressStreet);
        city[2]=city[0];
        city[3]=city[1];
        roadIndex[1]=roadIndex[0];
        addressCity.setText(mailCity.getText());
        addressStreet.setText(mailStreet.getText());
    }

}

/*
 * Runs a main menu screen that builds two pages of nine image buttons inside a scrolling layout
 * and tags each button with a numeric function code. A shared click listener turns that code into
 * an activity launch, a page scroll, a phone call, a store link or a department menu. The
 * department menus for online booking, timetable and team are built from division lists, flattened
 * into rows, and shown over the hidden scroll pages until the backdrop is tapped. Member callbacks
 * keep an unread-push badge current and append the verified member's ID and birthday to a
 * newline-separated list in preferences. On create, an optional startup message comes before a
 * permission request that runs at most once per day, and on each start a stored notification is
 * shown until it is dismissed.
 */
package com.dradetor.hospital.register.ccgh.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dradetor.hospital.register.ccgh.Drugs.DrugsBookingReaderDataInput;
import com.dradetor.hospital.register.ccgh.R;
import com.dradetor.hospital.register.ccgh.booking.OnLineBookingReaderDataInput;
import com.dradetor.hospital.register.ccgh.booking.OnLineBookingSetup;
import com.dradetor.hospital.register.ccgh.function.Map;
import com.dradetor.hospital.register.ccgh.function.NewsList;
import com.dradetor.hospital.register.ccgh.function.OnLineClinicHourList;
import com.dradetor.hospital.register.ccgh.function.Team;
import com.dradetor.hospital.register.ccgh.function.info;
import com.dradetor.hospital.register.ccgh.home.menu.MainDeptMenu;
import com.dradetor.hospital.register.ccgh.home.menu.MainDeptMenuShowItem;
import com.dradetor.hospital.register.ccgh.register.DepartmentRegisterReader;
import com.dradetor.hospital.register.ccgh.setup.Setup;
import com.dradetor.mobile.external.module.member.MemberItem;
import com.dradetor.mobile.external.module.member.tool.MemberManager;
import com.dradetor.mobile.register.common.libary.CheckVersion;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.ScrollLayout;
import com.dradetor.mobile.register.common.libary.data.DivListInfoItem;
import com.dradetor.mobile.register.common.libary.data.DivSystemInfoItem;
import com.dradetor.mobile.register.common.libary.data.TeamItem;
import com.dradetor.mobile.register.common.libary.data.UserInfo;
import com.dradetor.mobile.register.common.libary.his.request.GetRegDept;
import com.dradetor.mobile.register.common.libary.subfunction.GetClinicHour;
import com.dradetor.mobile.register.common.libary.subfunction.SharedPerferenceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Activity whose state is set up in onCreate in a fixed order: the clinic index comes first, then
 * member setup, then the menus, so the listeners below can rely on the views that setupMenu looks
 * up.
 */
public class MainMenu_bak extends CommonFunctionCallBackActivity{
    /**
     * Function codes read back from button tags. setupMenu tags the button at overall position n,
     * counted across both pages from 0, with 1001+n, so codes 1001 to 1010 name buttons by
     * position.
     */
    public static final int MainMenuFuncTypeRegister                =  1001;
    public static final int MainMenuFuncTypeOnlineBooking           =  1002;
    public static final int MainMenuFuncTypeOnlineBookingReader     =  1003;
    public static final int MainMenuFuncTypeTimetable               =  1004;
    public static final int MainMenuFuncTypeTeam                    =  1005;
    public static final int MainMenuFuncTypeDrugBooking             =  1006;
    public static final int MainMenuFuncTypeNews                    =  1007;
    public static final int MainMenuFuncTypeAbout                   =  1008;
    public static final int MainMenuFuncTypePhone                   =  1009;
    public static final int MainMenuFuncTypeMember                  =  1010;
    /**
     * Has the same value, 1008, as About. The switch in menuFunctionOnClick uses the About label,
     * and that case opens the Map activity.
     */
    public static final int MainMenuFuncTypeMap                     =  1008;
    public static final int MainMenuFuncTypeChangeUnit              =  2000;
    public static final int MainMenuFuncTypeWeb                     =  2001;
    public static final int MainMenuFuncTypeFB                      =  2002;
    public static final int MainMenuFuncTypeLine                    =  2003;
    public static final int MainMenuFuncTypeYoutube                 =  2004;
    public static final int MainMenuFuncTypeMHB                     =  2005;
    public static final int MainMenuFuncTypeSetup                   =  2006;
    public static final int MainMenuFuncTypeSystemInfo              =  2007;


    private static final String TAG = "MainMenu";
    /**
     * Holds the inflated menu pages. The FB and Web codes move between its screens, and
     * hiddenDeptMenu hides or shows it.
     */
    private ScrollLayout mainScroll;
    /**
     * Each of the three department menus is a separate view. showDeptMenu and the menu callback
     * tell them apart by reference.
     */
    private MainDeptMenu onlineBookingDeptMenu;
    private MainDeptMenu timetableDeptMenu;
    private MainDeptMenu teamDeptMenu;
    /**
     * Last list shown in each menu, kept so that toggling a division can rebuild the same list
     * with the changed expand flag.
     */
    private ArrayList<DivSystemInfoItem> onlineBookingDivList;
    private ArrayList<DivSystemInfoItem> timeTableDivList;
    private ArrayList<DivSystemInfoItem> teamDivList;
    /**
     * Backdrop views shown together with a department menu. Tapping either one hides every menu.
     */
    private RelativeLayout hiddenDeptMenuRL;
    private ConstraintLayout deptMenuBase;
    /**
     * Tag code of the last menu button clicked, or -1 before any click. getRegDeptCallback reads
     * it when the fetch returns to pick the target menu.
     */
    private int lastFocusID;
    /**
     * Clinic index from the intent or preferences. It indexes the two-element topImgs and
     * menuItemImgList arrays, so it has to be 0 or 1.
     */
    private int clinicID;
    /**
     * Member button found by setupMenu. updateMemberIcon changes its background to show the push
     * count.
     */
    private ImageButton functionMember;

    /**
     * Doctor lists keyed by department name, filled when the Team button is clicked. gotoTeam
     * looks names up here, so the Team menu has to be built first.
     */
    private HashMap<String, ArrayList<TeamItem>> docListByDept;

    /**
     * When the user is logged in but member verification has not finished, the flow is not started
     * and an alert is shown instead. In every other case MemberManager starts its own flow.
     */
    private final View.OnClickListener functionMemberOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!MemberManager.getInstance().isMemberVerification() && MemberManager.getInstance().isLogin()){
                //尚未取得會員資訊顧需要重新取得一次資料
                CommonFunction.showAlertDialog(context,"","尚未取得會員資訊，請稍後再試。");
            }else {
                MemberManager.getInstance().start();
            }
        }
    };

    private final View.OnClickListener hideDeptMenuOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hiddenDeptMenu(null,true);
        }
    };

    /**
     * The target menu is chosen by lastFocusID at the time the result arrives, not when the fetch
     * began. If the code no longer matches either menu, the list is dropped, but the cover is
     * still hidden.
     */
    private final GetRegDept.Callback getRegDeptCallback = new GetRegDept.Callback() {
        @Override
        public void result(boolean success, List<DivSystemInfoItem> divs) {
            if(success){
                if(lastFocusID == MainMenuFuncTypeOnlineBooking || lastFocusID == MainMenuFuncTypeTimetable){
                    if(lastFocusID == MainMenuFuncTypeOnlineBooking){
                        // The list is copied into an ArrayList because showDeptMenu stores it for
                        // later rebuilds.
                        showDeptMenu(onlineBookingDeptMenu,new ArrayList<>(divs),null);
                    }else {
                        showDeptMenu(timetableDeptMenu,new ArrayList<>(divs),null);
                    }
                }
            }else {
                CommonFunction.showAlertDialog(context,"",
                        getString(R.string.data_loading_err_msg));
            }
            // Runs on both success and failure, so the loading cover set before GetRegDept.getData
            // always goes away.
            hideCover();
        }
    };

    /**
     * Reacts to MemberManager events. Verification, push-count updates and logout all refresh the
     * badge, and with the login lock on, a failed verification or a logout finishes this screen.
     */
    private final MemberManager.MemberManagerCallback memberManagerCallback = new MemberManager.MemberManagerCallback() {
        @Override
        public void verificationSuccess() {
            //存取顧客身份證字號至Shared preference
            updateMemberIcon();
            //將身份證存入本地裡
            List<UserInfo> userInfoList = new ArrayList<>();
            // Stored people are kept under "userInfoString" as one string per line, each parsed by
            // UserInfo.
            SharedPerferenceHelper sharedPID = new SharedPerferenceHelper(context,"setup");
            if (sharedPID.getData("userInfoString") != null){
                for(String tmpPersonString : sharedPID.getData("userInfoString").split("\n")){
                    // Pieces of 10 characters or fewer, such as an empty piece between two
                    // newlines, are skipped rather than parsed.
                    if(tmpPersonString.length() > 10){
                        userInfoList.add(new UserInfo(tmpPersonString));
                    }
                }
            }

            MemberItem memberItem = MemberManager.getInstance().getMemberItem();
            for(UserInfo uf : userInfoList){
                // If the member's ID is already stored, the method returns and the preferences are
                // not rewritten.
                if(uf.getUserID().equals(memberItem.getIdNo())){
                    return;
                }
            }

            UserInfo newUserInfo = new UserInfo();
            newUserInfo.setUserID(memberItem.getIdNo());
            // Birthday layout is three year digits, then two month digits, then two day digits.
            // For example, "1120315" gives year 112, month 3 and day 15. A value shorter than
            // seven characters or one that is not numeric throws.
            newUserInfo.setBirthday_Year(Integer.parseInt(memberItem.getBirthday().substring(0,3)));
            newUserInfo.setBirthday_Month(Integer.parseInt(memberItem.getBirthday().substring(3,5)));
            newUserInfo.setBirthday_Day(Integer.parseInt(memberItem.getBirthday().substring(5,7)));

            // The whole list, with the new entry last, is written back, each entry followed by a
            // newline.
            userInfoList.add(newUserInfo);
            StringBuilder personAll = new StringBuilder();
            for (UserInfo uf : userInfoList){
                personAll.append(uf.toWriteString()).append("\n");
            }

            SharedPerferenceHelper sharedPerferenceHelper = new SharedPerferenceHelper(
                    context,"setup");
            sharedPerferenceHelper.saveItTo("userInfoString", personAll.toString());
        }

        @Override
        public void verificationFail() {
            //開啟帳號鎖後，如沒成功登入需跳回登入頁
            if(share.isLoginLock()){
                // Only with the login lock on does a failed verification close the screen.
                // Otherwise it stays open.
                finish();
            }
        }

        @Override
        public void updatePushCountSuccess() {
            updateMemberIcon();
        }

        @Override
        public void logoutSuccess() {
            //開啟帳號鎖後，需跳回登入頁
            if(share.isLoginLock()){
                finish();
            }else {
                updateMemberIcon();
            }
        }
    };

    /**
     * Dispatches on the clicked button's tag. isJumpToNewActivity starts true, so cases that only
     * set the intent's class fall through to the shared launch at the end, while cases that act in
     * place clear it.
     */
    private final View.OnClickListener menuFunctionOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean isJumpToNewActivity = true;
            Intent intent = new Intent();
            // The tag must be a numeric string. Parsing throws for a missing or non-numeric tag.
            lastFocusID = Integer.parseInt(v.getTag().toString());
            switch (lastFocusID){
                case MainMenuFuncTypeSetup:{
                    intent.setClass(MainMenu_bak.this, Setup.class);
                }break;
                case MainMenuFuncTypeDrugBooking:{
                    intent.setClass(MainMenu_bak.this, DrugsBookingReaderDataInput.class);
                }break;
                case MainMenuFuncTypeSystemInfo:{
                    intent.setClass(MainMenu_bak.this, info.class);
                }break;
                case MainMenuFuncTypeFB:{
                    // Moves one screen forward while the current screen index is below 2, for
                    // example from 0 to 1.
                    int focus = mainScroll.getCurScreen();
                    if(focus < 2){
                        mainScroll.snapToScreen(++focus);
                    }
                    isJumpToNewActivity = false;
                }break;
                case MainMenuFuncTypeWeb:{
                    isJumpToNewActivity = false;
                    // Moves one screen back while the current index is above 0.
                    int focus = mainScroll.getCurScreen();
                    if(focus > 0){
                        mainScroll.snapToScreen(--focus);
                    }
                }break;
                case MainMenuFuncTypePhone:{
                    isJumpToNewActivity = false;
                    // The clinic's full name is picked by clinicID and passed with the memo's
                    // phone number to CommonFunction.callThePhone.
                    String clinic = CommonFunction.getClinicFullNameList()[clinicID];
                    CommonFunction.callThePhone(context, clinic, share.getMemo.getMemoItem().getPhone());
                }break;
                case MainMenuFuncTypeAbout:{
                    intent.setClass(MainMenu_bak.this, Map.class);
                }break;
                case MainMenuFuncTypeOnlineBookingReader:{
                    intent.setClass(MainMenu_bak.this, OnLineBookingReaderDataInput.class);
                }break;
                case MainMenuFuncTypeNews:{
                    // News opens only after its data has been fetched. Otherwise a not-ready alert
                    // is shown.
                    if(!share.getNewsList.isGetInternetData()){
                        isJumpToNewActivity = false;
                        CommonFunction.showAlertDialog(context,"",
                                getString(R.string.data_not_ready_msg));
                    }else {
                        intent.setClass(MainMenu_bak.this, NewsList.class);
                    }

                }break;
                case MainMenuFuncTypeTeam:{
                    // Builds one expanded division per department name, with its position as the
                    // division key. For example, names ["A","B"] give keys "0" and "1".
                    List<String> deptList = share.getMemo.getDeptList();
                    docListByDept = share.getMemo.getTeamItemListByDept();
                    ArrayList<DivSystemInfoItem> divs = new ArrayList<>();
                    for(int idx = 0; idx < deptList.size(); idx++){
                        String deptName = deptList.get(idx);
                        DivSystemInfoItem divSystemInfoItem = new DivSystemInfoItem();
                        divSystemInfoItem.setDivSystem(String.valueOf(idx));
                        divSystemInfoItem.setDivSystemName(deptName);
                        divSystemInfoItem.setExpand(true);
                        divs.add(divSystemInfoItem);
                    }
                    showDeptMenu(teamDeptMenu,divs,null);
                    isJumpToNewActivity = false;
                }break;
                // Both codes share one fetch. getRegDeptCallback later routes the list by
                // lastFocusID, which was set above.
                case MainMenuFuncTypeTimetable:
                case MainMenuFuncTypeOnlineBooking:{
                    isJumpToNewActivity = false;
                    showCover("",getString(R.string.data_loading_msg));
                    GetRegDept.getData(getRegDeptCallback);
                }break;
                case MainMenuFuncTypeRegister:{
                    isJumpToNewActivity = false;
                    // Register starts its own activity with a separate request code.
                    // isJumpToNewActivity stays false so the shared launch does not start a second
                    // one.
                    if(!share.getRegisterTable.isGetInternetData()){
                        CommonFunction.showAlertDialog(context,"",
                                getString(R.string.data_not_ready_msg));
                    }else {
                        intent = new Intent();
                        intent.setClass(context, DepartmentRegisterReader.class);
                        intent.putExtra("clinic Index",clinicID);
                        MainMenu_bak.this.startActivityForResult(intent,
                                CommandPool.HospitalRegisterListActivityID);
                    }
                }break;
                case MainMenuFuncTypeChangeUnit:{
                    changeUnit();
                    isJumpToNewActivity = false;
                }break;
                case MainMenuFuncTypeMHB:{
                    isJumpToNewActivity = false;
                    try {
                        // Opens a store listing through ACTION_VIEW. Any exception, such as no app
                        // to handle the URI, is caught and printed.
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.nhiApp.v1&hl=zh-TW"));
                        marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(marketIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }break;
                // Codes without a case do nothing. These include tags 1011 to 1015 from the later
                // buttons and 1010, whose button is given its own listener in setupMenu.
                default:{
                    isJumpToNewActivity = false;
                }break;
            }
            if(isJumpToNewActivity){
                // Shared launch for the remaining cases, with request code 2001 and the clinic
                // index as an extra.
                intent.putExtra("clinic Index", clinicID);
                MainMenu_bak.this.startActivityForResult(intent, 2001);
            }
        }
    };

    /**
     * Division rows toggle their expand flag and rebuild the menu with the clicked row passed in,
     * so the list keeps its focus there. Sub-division rows open a URL when their code contains
     * "http". Otherwise the code is parsed as a clinic number and the clinic hours are fetched,
     * which throws if the code is not numeric.
     */
    private final MainDeptMenu.MainDeptMenuCallback mainDeptMenuCallback = new MainDeptMenu.MainDeptMenuCallback() {
        @Override
        public void didClickItem(MainDeptMenu mainDeptMenu, MainDeptMenuShowItem showItem) {
            if(mainDeptMenu == onlineBookingDeptMenu){
                if(showItem.getType() == MainDeptMenuShowItem.MainDeptMenuShowItemTypeDiv){
                    showItem.getDivItem().setExpand(!showItem.getDivItem().getExpand());
                    showDeptMenu(mainDeptMenu,onlineBookingDivList,showItem);
                }else if(showItem.getType() == MainDeptMenuShowItem.MainDeptMenuShowItemTypeSubDiv){
                    final String clinicCode = showItem.getSubDivItem().getDivNo();
                    if(clinicCode.contains("http")){
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clinicCode));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }else {
                        showCover("",getString(R.string.data_loading_msg));
                        share.getClinicHour.getData(Integer.parseInt(clinicCode),
                                new GetClinicHour.Callback(){
                                    @Override
                                    public void result(boolean success) {
                                        if(success){
                                            // A successful fetch with no booking items is reported
                                            // as "no department data" instead of opening the
                                            // booking screen.
                                            if(share.getClinicHour.getBookingItemListByDateForOnlineBooking().size()!=0){
                                                gotoOnlineBooking( );
                                            }
                                            else {
                                                CommonFunction.showAlertDialog(context,"","查無科別資料");
                                            }
                                        }else {
                                            CommonFunction.showAlertDialog(context,"",
                                                    getString(R.string.data_loading_err_msg));
                                        }
                                        hideCover();
                                    }
                                });
                    }

                }
            }else if(mainDeptMenu == timetableDeptMenu){
                // Same handling as the online booking branch, but it checks the timetable list and
                // passes the sub-division's name on.
                if(showItem.getType() == MainDeptMenuShowItem.MainDeptMenuShowItemTypeDiv){
                    showItem.getDivItem().setExpand(!showItem.getDivItem().getExpand());
                    showDeptMenu(mainDeptMenu,timeTableDivList,showItem);
                }else if(showItem.getType() == MainDeptMenuShowItem.MainDeptMenuShowItemTypeSubDiv) {
                    final String clinicCode = showItem.getSubDivItem().getDivNo();
                    if(clinicCode.contains("http")){
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clinicCode));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }else {
                        showCover("",getString(R.string.data_loading_msg));
                        share.getClinicHour.getData(Integer.parseInt(clinicCode),
                                new GetClinicHour.Callback(){
                                    @Override
                                    public void result(boolean success) {
                                        if(success){
                                            if(share.getClinicHour.getBookingItemListByDateForTimeTable().size()!=0){
                                                gotoTimetable(showItem.getSubDivItem().getDivName());

                                            }
                                            else {
                                                CommonFunction.showAlertDialog(context,"","查無科別資料");
                                            }
                                        }else {
                                            CommonFunction.showAlertDialog(context,"",
                                                    getString(R.string.data_loading_err_msg));
                                        }
                                        hideCover();
                                    }
                                });
                    }
                }
            }else if(mainDeptMenu == teamDeptMenu){
                // The row's division name keys docListByDept, which the Team click filled with the
                // matching names.
                gotoTeam(showItem.getDivItem().getDivSystemName());
            }
        }

        @Override
        public void hidden(MainDeptMenu mainDeptMenu) {
            // The menu's own hide request closes all three menus along with the backdrop.
            hiddenDeptMenu(null,true);
        }
    };

    @Override
    protected void onStart() {
        // A pending notification is stored under "notification" in "UserInfo.ini" as three
        // '#'-separated parts. The literal string "null" means it has already been shown.
        super.onStart();

        final SharedPerferenceHelper sharedPerferenceHelper =
                new SharedPerferenceHelper(MainMenu_bak.this, "UserInfo.ini");


        String notification_data = sharedPerferenceHelper.getData("notification");

        if(notification_data == null){return;}
        if(notification_data.equals("null")){return;}


        // Only a split into exactly three parts opens the dialog. Any other count leaves the value
        // stored untouched.
        String[] notification = notification_data.split("#");

        if(notification.length==3){
            // Part 0 becomes the date line with a label prefix. Parts 1 and 2 go to the memo and
            // title views in that order.
            notification[0] = "發佈日期:"+notification[0];

            final Dialog dialog = new Dialog(MainMenu_bak.this, android.R.style.Theme_Black_NoTitleBar);
            dialog.setContentView(R.layout.notification_view);
            // A transparent ColorDrawable leaves only the layout's own content visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


            int[] ViewItem = {
                    R.id.date,
                    R.id.memo,
                    R.id.title
            };

            // Index i pairs notification[i] with ViewItem[i]: date, memo, title.
            for (int i = 0; i < 3; i++) {
                TextView textview = (TextView) dialog.findViewById(ViewItem[i]);
                textview.setText(notification[i]);
            }

            ((Button) dialog.findViewById(R.id.dissmiss)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the notification as consumed so later starts skip it.
                    sharedPerferenceHelper.saveItTo("notification","null");

                    dialog.dismiss();
                }
            });

            // Dismissal by any route, including the back key, also marks it consumed, so it only
            // comes back if it was never dismissed.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    sharedPerferenceHelper.saveItTo("notification","null");
                }
            });

            dialog.show();
        }
    }

    /**
     * Back and home ask for confirmation instead of leaving directly. Confirming sets CLOSE_PAGE
     * as the result and finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        //按下系統鍵

        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {


            AlertDialog.Builder builder = new AlertDialog.Builder(MainMenu_bak.this);
            builder.setTitle("離開？");
            builder.setMessage("請問是否離開範例APP?");

            builder.setNeutralButton("確定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Set before finish() so the launching activity receives CLOSE_PAGE.
                    setResult(ClinicSelect.CLOSE_PAGE);

                    finish();

                }
            });

            builder.setNegativeButton("取消", null);
            builder.show();

            //改以數字鍵 0 交給系統處理，避免直接返回
            keyCode = KeyEvent.KEYCODE_0;
        }


        return super.onKeyDown(keyCode, event);
    }

    /**
     * requestCode and resultCode are not checked. Any returned intent whose "Intent.Flag" equals
     * HospitalRegisterSetupActivityID reopens Setup, tagged with HospitalRegisterListActivityID.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data!=null){
            if(data.getIntExtra("Intent.Flag",-1)==CommandPool.HospitalRegisterSetupActivityID){
                Intent intent = new Intent();
                intent.putExtra("clinic Index",clinicID);
                intent.putExtra("Intent.Flag",CommandPool.HospitalRegisterListActivityID);
                intent.setClass(MainMenu_bak.this, Setup.class);
                MainMenu_bak.this.startActivityForResult(intent,
                        2001);
            }
        }
    }

    /**
     * Order matters here. The title feature is requested before setContentView, clinicID is read
     * before it indexes the images, and setupMenu runs before any menu click can reach its fields.
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is called next.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_menu);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // setStatusBarColor is only called on API 23 and above, matching the version check.
            this.getWindow().setStatusBarColor(Color.argb(255,90,177,232));
        }

        Intent intent = this.getIntent();
        // -1 means the intent had no index, so the value saved under "clinicIndex" is used
        // instead.
        clinicID = intent.getIntExtra("clinic Index",-1);
        if(clinicID == -1){
            SharedPerferenceHelper sharedPerferenceHelper = new SharedPerferenceHelper(this,"clinicIndex");
            clinicID = sharedPerferenceHelper.getIntData("clinic Index");
        }

        int[] topImgs = new int[]{
                R.mipmap.home0000,
                R.mipmap.home0001
        };
        ImageView imageView = (ImageView)this.findViewById(R.id.topImage);
        imageView.setBackgroundResource(topImgs[clinicID]);

        lastFocusID = -1;

        // Verification starts only when memberManagerConfig returns true.
        if(CommonFunction.memberManagerConfig(context,clinicID,
                share.fcmHelper.getDeviceToken(),
                false, memberManagerCallback)){
            MemberManager.getInstance().verification();
        }


        this.setupMenu(clinicID);


        // With a non-empty startup message, the permission check waits until the user taps the
        // message's button. Otherwise it runs at once.
        if(share.getMemo != null &&
                share.getMemo.getMemoItem() != null &&
                share.getMemo.getMemoItem().getStartupMessage() != null &&
                 share.getMemo.getMemoItem().getStartupMessage().length() != 0 ){
            CommonFunction.showAlertDialog(context,"",
                    share.getMemo.getMemoItem().getStartupMessage(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            checkPermission();
                        }
                    });
        }else {
            checkPermission();
        }
        // The version check runs at the end of onCreate regardless of which branch was taken
        // above.
        CheckVersion.check(context);
    }

    /**
     * With hidden true, all three menus are hidden, so the menu argument is ignored and callers
     * pass null. With hidden false, only the given menu is shown, so it must be non-null.
     */
    private void hiddenDeptMenu(MainDeptMenu mainDeptMenu, boolean hidden){
        hiddenDeptMenuRL.setVisibility(hidden?View.GONE : View.VISIBLE);
        deptMenuBase.setVisibility(hidden?View.GONE : View.VISIBLE);

        // The arrow buttons are hidden while a menu is open and shown again when it closes.
        ImageButton functionLeft = (ImageButton) findViewById(R.id.functionLeft);
        ImageButton functionRight = (ImageButton) findViewById(R.id.functionRight);

        if(hidden){
            onlineBookingDeptMenu.setVisibility(View.GONE);
            timetableDeptMenu.setVisibility(View.GONE);
            teamDeptMenu.setVisibility(View.GONE);

            mainScroll.setVisibility(View.VISIBLE);

            functionLeft.setVisibility(View.VISIBLE);
            functionRight.setVisibility(View.VISIBLE);
        }else {
            mainDeptMenu.setVisibility(View.VISIBLE);
            mainScroll.setVisibility(View.INVISIBLE);

            functionLeft.setVisibility(View.INVISIBLE);
            functionRight.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stores the list for the given menu, then flattens it into rows: each division gives a
     * division row followed by its sub-division rows when expanded. For example, A expanded with
     * two subs and B collapsed gives rows A, A1, A2, B.
     */
    private void showDeptMenu(MainDeptMenu mainDeptMenu, ArrayList<DivSystemInfoItem> divList, MainDeptMenuShowItem didItem){
        if(mainDeptMenu == onlineBookingDeptMenu){
            onlineBookingDivList = divList;
        }else if(mainDeptMenu == timetableDeptMenu){
            timeTableDivList = divList;
        }else if(mainDeptMenu == teamDeptMenu){
            teamDivList = divList;
        }

        List<MainDeptMenuShowItem> showItemList = new ArrayList<>();
        int focus = -1;
        for(DivSystemInfoItem divItem : divList){
            MainDeptMenuShowItem showItem = new MainDeptMenuShowItem();
            showItem.setType(MainDeptMenuShowItem.MainDeptMenuShowItemTypeDiv);
            showItem.setDivItem(divItem);

            if(mainDeptMenu == teamDeptMenu){
                showItem.setShowImgRes(R.mipmap.home1902);
            }else {
                showItem.setShowImgRes(R.drawable.home1800);
            }


            showItemList.add(showItem);

            // Divisions are matched by their key string, so clicking B in the example above gives
            // focus 3.
            if((didItem != null) && (didItem.getDivItem().getDivSystem().equals(showItem.getDivItem().getDivSystem()))){
                focus = showItemList.indexOf(showItem);
            }

            if(divItem.getExpand()){
                for(DivListInfoItem divListInfoItem : divItem.getDivListInfoItems()){
                    MainDeptMenuShowItem subShowItem = new MainDeptMenuShowItem();
                    subShowItem.setType(MainDeptMenuShowItem.MainDeptMenuShowItemTypeSubDiv);
                    subShowItem.setSubDivItem(divListInfoItem);
                    subShowItem.setShowImgRes(R.drawable.home1900);
                    showItemList.add(subShowItem);
                }
            }
        }

        // The overlay is shown before the menu receives its rows.
        hiddenDeptMenu(mainDeptMenu,false);
        if(focus != -1){
            // With a focus, the menu is given the row index to show. Otherwise showData is called
            // without one.
            mainDeptMenu.showData(R.mipmap.home1700, showItemList, focus, mainDeptMenuCallback);
        }else {
            mainDeptMenu.showData(R.mipmap.home1700, showItemList, mainDeptMenuCallback);
        }
    }

    /**
     * Opens the online booking setup with request code 2003 after a clinic-hour fetch has returned
     * items.
     */
    private void gotoOnlineBooking(){
        Intent intent = new Intent();
        intent.setClass(context,OnLineBookingSetup.class);
        intent.putExtra("clinic Index",clinicID);
        MainMenu_bak.this.startActivityForResult(intent, 2003);
    }

    /**
     * deptName goes out as the "type" extra.
     */
    private void gotoTimetable(String deptName){
        Intent intent = new Intent();
        intent.setClass(context, OnLineClinicHourList.class);
        intent.putExtra("type", deptName);
        intent.putExtra("clinic Index",clinicID);
        MainMenu_bak.this.startActivityForResult(intent, 2003);
    }

    private void gotoTeam(String deptName){
        Intent intent = new Intent();
        intent.setClass(context,Team.class);
        // A department missing from docListByDept puts a null extra.
        intent.putExtra("type", docListByDept.get(deptName));
        intent.putExtra("clinic Index",clinicID);
        MainMenu_bak.this.startActivityForResult(intent, 2003);
    }

    private void changeUnit(){

        // Changing the unit just finishes this screen.
        this.finish();
    }

    /**
     * Inflates two pages of nine buttons. Overall position n uses image n and tag 1001+n, and
     * buttons past the image count are hidden. With 15 images, page 0 gets tags 1001 to 1009, and
     * page 1 gets 1010 to 1015 on its first six buttons, leaving three hidden.
     */
    private void setupMenu(int clinic){

        onlineBookingDeptMenu = (MainDeptMenu)this.findViewById(R.id.onlineBookingDeptMenu);
        timetableDeptMenu = (MainDeptMenu)this.findViewById(R.id.timetableDeptMenu);
        teamDeptMenu = (MainDeptMenu)this.findViewById(R.id.teamDeptMenu);
        hiddenDeptMenuRL = (RelativeLayout)this.findViewById(R.id.hiddenDeptMenuRL);
        hiddenDeptMenuRL.setOnClickListener(this.hideDeptMenuOnClick);
        deptMenuBase = (ConstraintLayout)this.findViewById(R.id.deptMenuBase);
        // Taps on the overlay backdrop close the open menu.
        deptMenuBase.setOnClickListener(this.hideDeptMenuOnClick);

        ImageButton functionLeft = (ImageButton) this.findViewById(R.id.functionLeft);
        ImageButton functionRight = (ImageButton) this.findViewById(R.id.functionRight);
        functionLeft.setOnClickListener(this.menuFunctionOnClick);
        functionRight.setOnClickListener(this.menuFunctionOnClick);

        int[] ids = new int[]{
                R.id.function1,
                R.id.function2,
                R.id.function3,
                R.id.function4,
                R.id.function5,
                R.id.function6,
                R.id.function7,
                R.id.function8,
                R.id.function9,
        };

        Integer[] img1s = {
                R.drawable.home0100,
                R.drawable.home0200,
                R.drawable.home0300,
                R.drawable.home0400,
                R.drawable.home2000,

                R.drawable.home0500,
                R.drawable.home0600,
                R.drawable.home0700,
                R.drawable.home0900,

                R.drawable.home1000,
                R.drawable.home1100,
                R.drawable.home1200,
                R.drawable.home1300,
                R.drawable.home1400,
                R.drawable.home1500,
        };

        Integer[] img2s = {
                R.drawable.home0100,
                R.drawable.home0200,
                R.drawable.home0300,
                R.drawable.home0400,
                R.drawable.home2000,

                R.drawable.home0500,
                R.drawable.home0600,
                R.drawable.home0700,
                R.drawable.home0900,

                R.drawable.home1000,
                R.drawable.home1100,
                R.drawable.home1200,
                R.drawable.home1300,
                R.drawable.home1400,
                R.drawable.home1500,
        };

        // One icon list per clinic index, selected by the clinic parameter.
        List<List<Integer>> menuItemImgList = new ArrayList<>();
        menuItemImgList.add(Arrays.asList(img1s));
        menuItemImgList.add(Arrays.asList(img2s));

        Integer[] menuItemImg = menuItemImgList.get(clinic).toArray(new Integer[]{});
        LayoutInflater localInflater = LayoutInflater.from(context);

        mainScroll = (ScrollLayout)this.findViewById(R.id.mainScrollLayout);

        for(int pageIndex = 0; pageIndex < 2; pageIndex++){
            // Each page is a fresh inflation, so both pages have views with the same IDs, which
            // are looked up within that page only.
            View pages = localInflater.inflate(R.layout.mainmenu_page, null);
            for(int idx = 0; idx < 9; idx++){
                ImageButton imageButton = (ImageButton) pages.findViewById(ids[idx]);
                int item = pageIndex * 9 + idx;
                if(item < menuItemImg.length){
                    imageButton.setBackgroundResource(menuItemImg[item]);
                    imageButton.setTag(String.valueOf(1001+item));
                    imageButton.setVisibility(View.VISIBLE);
                    imageButton.setOnClickListener(this.menuFunctionOnClick);
                    // The member button (tag 1010) shows the push-count badge and starts the
                    // member flow through its own listener.
                    if(1001+item == MainMenuFuncTypeMember){
                        functionMember = imageButton;
                        functionMember.setOnClickListener(this.functionMemberOnClick);
                    }
                }else {
                    imageButton.setVisibility(View.INVISIBLE);
                }
            }
            mainScroll.addView(pages);
        }
    }

    /**
     * Posts to the UI thread so member callbacks can call it from any thread. Counts of 10 or more
     * share the last image, so a count of 14 shows imgs[10].
     */
    private void updateMemberIcon(){
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int[] imgs = {
                        R.drawable.join000000,
                        R.drawable.join000100,
                        R.drawable.join000200,
                        R.drawable.join000300,
                        R.drawable.join000400,
                        R.drawable.join000500,
                        R.drawable.join000600,
                        R.drawable.join000700,
                        R.drawable.join000800,
                        R.drawable.join000900,
                        R.drawable.join001000,
                };

                int count = MemberManager.getInstance().getPushNewsCount();
                if(count >= 10){
                    count = 10;
                }
                functionMember.setBackgroundResource(imgs[count]);
            }
        });
    }

    /**
     * 版本大於 6.0，需要檢查是否有使用權限
     * 0.首次取得權限申請後開始計時 1天
     * 1.撥打電話至院內=CALL_PHONE
     * 2.推播權限=POST_NOTIFICATIONS => 給使用者有機會開啟院內通知訊息
     */
    private static final int REQUEST_PERMISSION_CALL_PHONE = 123; //要求打電話的 pkc
    /**
     * Runs at most once every 24 hours, that is 86,400,000 ms, measured from the time stored under
     * "CheckPermission". The stored default of 0 lets the first run through.
     */
    private void checkPermission() {
        SharedPreferences Timer = context.getSharedPreferences("Timer",Context.MODE_PRIVATE);
        long CheckPermission = Timer.getLong("CheckPermission",0);

        //取當前時間
        long current_time = System.currentTimeMillis();
        // The new time is saved before any request, so a refusal is not asked again until a day
        // has passed.
        if((current_time - CheckPermission) > (1000 * 60 * 60 * 24)){
            Timer.edit().putLong("CheckPermission",System.currentTimeMillis()).apply();
        }else {
            return;
        }

        // POST_NOTIFICATIONS exists from API 33, so only there are both permissions checked. When
        // both are missing, perms keeps both entries.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            String[] perms = {Manifest.permission.CALL_PHONE,Manifest.permission.POST_NOTIFICATIONS};
            //判斷權限
            if (!EasyPermissions.hasPermissions(this, perms)) {
                //提出要求訊息
                String messageDescription = "";
                //顯示提出要求(CALL_PHONE,POST_NOTIFICATIONS) => 給使用者有機會選擇開啟狀態
                if(!EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE)
                        && !EasyPermissions.hasPermissions(this, Manifest.permission.POST_NOTIFICATIONS)){
                    messageDescription = "請授權App使用電話的權限以提供撥打電話功能使用與授權推播權限提供院內傳送最新訊息，"
                            +"若您選擇不予授權，撥打電話功能與訊息功能將會失效。";
                }else if(!EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE)){
                    // When only one permission is missing, the request is narrowed to that one
                    // with a matching message.
                    perms = new String[]{Manifest.permission.CALL_PHONE};
                    messageDescription = "請授權App內撥打電話到醫院的功能需要使用電話，請問是否授權使用，若您選擇不予授權，撥打電話功能將會失效。";
                }else if(!EasyPermissions.hasPermissions(this, Manifest.permission.POST_NOTIFICATIONS)){
                    perms = new String[]{Manifest.permission.POST_NOTIFICATIONS};
                    messageDescription = "請授權推播權限提供院內最新訊息使用，若您選擇不予授權，將收不到院內的通知訊息。";
                }
                //提出要求
                EasyPermissions.requestPermissions(
                        new PermissionRequest.Builder(this, REQUEST_PERMISSION_CALL_PHONE, perms)
                                .setRationale(messageDescription)
                                .setTheme(R.style.ThemePermission)
                                .setNegativeButtonText("現在不授權使用，下次再決定")
                                .setPositiveButtonText("我再選擇一次")
                                .build());
            }
        } else {
            // Below API 33 only CALL_PHONE is requested, with the same request code and button
            // texts.
            if (!EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE)) {
                //提出要求訊息
                String messageDescription = "App內撥打電話到醫院的功能需要使用電話，請問是否授權使用，若您選擇不予授權，撥打電話功能將會失效。";
                //提出要求
                EasyPermissions.requestPermissions(
                        new PermissionRequest.Builder(this, REQUEST_PERMISSION_CALL_PHONE, Manifest.permission.CALL_PHONE)
                                .setRationale(messageDescription)
                                .setTheme(R.style.ThemePermission)
                                .setNegativeButtonText("現在不授權使用，下次再決定")
                                .setPositiveButtonText("我再選擇一次")
                                .build());
            }
        }
    }
}

/*
 * Runs the hospital app's main menu screen. Each function button has a numeric tag, and one click
 * listener uses that tag to open another screen, open an external link, place a call or show one
 * of three department menus. The department menus share one backdrop and one hide button. Item
 * clicks come back through mainDeptMenuCallback, which re-renders the menu or loads clinic hours
 * before leaving the screen. At creation the screen also sets up member verification, a permission
 * prompt limited to once a day, and a flexible in-app update check; each run of onStart shows any
 * saved push notification.
 */
package com.dradetor.hospital.register.ccgh.home;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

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
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.data.DivListInfoItem;
import com.dradetor.mobile.register.common.libary.data.DivSystemInfoItem;
import com.dradetor.mobile.register.common.libary.data.TeamItem;
import com.dradetor.mobile.register.common.libary.data.UserInfo;
import com.dradetor.mobile.register.common.libary.his.request.GetRegDept;
import com.dradetor.mobile.register.common.libary.subfunction.GetClinicHour;
import com.dradetor.mobile.register.common.libary.subfunction.SharedPerferenceHelper;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

// 『MainMenu』為主選單
public class MainMenu extends CommonFunctionCallBackActivity {

    /**
     * Backdrop behind the department menus; hiddenDeptMenu(...) shows and hides it together with
     * the hide button.
     */
    private ConstraintLayout deptMenuBase;
    private MainDeptMenu onlineBookingDeptMenu;  // 『onlineBookingDeptMenu』為線上掛號選單
    private MainDeptMenu timetableDeptMenu;  // 『timetableDeptMenu』為時刻表選單
    private MainDeptMenu teamDeptMenu;  // 『teamDeptMenu』為醫師表選單
    private ImageButton hiddenDeptMenu;  // 『hiddenDeptMenu』為隱藏選單按鈕
    /**
     * Each list holds the department data last shown in its menu. A later expand or collapse
     * toggles a flag on these same item objects and redraws from the stored list, so the expanded
     * state survives the redraw.
     */
    private ArrayList<DivSystemInfoItem> onlineBookingDivList;  // 『onlineBookingDivList』為線上掛號科別列表
    private ArrayList<DivSystemInfoItem> timeTableDivList;   // 『timeTableDivList』為時刻表科別列表
    private ArrayList<DivSystemInfoItem> teamDivList;  // 『teamDivList』為醫師表科別列表
    /**
     * Filled only when the team button is pressed, keyed by the department names from
     * getDeptList(). gotoTeam reads it, and the team menu is only ever shown after that fill, so
     * it is set by the time a team item is clicked.
     */
    private HashMap<String, ArrayList<TeamItem>> docListByDept;   // 『docListByDept』為科別醫師map

    // 功能列舉
    // 『MainMenuFuncTypeRegister』為所掛即所得
    // 『MainMenuFuncTypeOnlineBooking』為線上掛號
    // 『MainMenuFuncTypeOnlineBookingReader』為線上掛號預約查詢
    // 『MainMenuFuncTypeTimetable』為門診時刻表
    // 『MainMenuFuncTypeTeam』為醫師資訊
    // 『MainMenuFuncTypeDrugBooking』為藥品預約
    // 『MainMenuFuncTypeNews』為最新消息
    // 『MainMenuFuncTypeMap』為地圖指引
    // 『MainMenuFuncTypePhone』為撥打電話
    // 『MainMenuFuncTypeMember』為會員中心
    // 『MainMenuFuncTypeAID』為AID相關連結
    // 『MainMenuFuncTypeWeb』為網頁版相關連結
    // 『MainMenuFuncTypeFB』為醫院FB相關連結
    // 『MainMenuFuncTypeLine』為醫院Line相關連結
    // 『MainMenuFuncTypeYoutube』為醫院Youtube相關連結
    // 『MainMenuFuncTypeMHB』為健康存摺App相關連結
    // 『MainMenuFuncTypeSetup』為相關設定
    // 『MainMenuFuncTypeSystemInfo』為系統資訊
    // 『MainMenuFuncTypeChangeUnit』為轉換院區
    static public final int MainMenuFuncTypeRegister      = 1001;
    /**
     * These values must match the button tags that onClick parses; a tag that matches none falls
     * to the default branch and does nothing.
     */
    static public final int MainMenuFuncTypeOnlineBooking = 1002;
    static public final int MainMenuFuncTypeOnlineBookingReader = 1003;
    static public final int MainMenuFuncTypeTimetable     = 1004;
    static public final int MainMenuFuncTypeTeam          = 1005;
    static public final int MainMenuFuncTypeDrugBooking   = 1006;
    static public final int MainMenuFuncTypeNews          = 1007;
    static public final int MainMenuFuncTypeMap           = 1008;
    static public final int MainMenuFuncTypePhone         = 1009;
    static public final int MainMenuFuncTypeMember        = 1010;
    static public final int MainMenuFuncTypeAID           = 1011;
    static public final int MainMenuFuncTypeWeb           = 2001;
    static public final int MainMenuFuncTypeFB            = 2002;
    static public final int MainMenuFuncTypeLine          = 2003;
    static public final int MainMenuFuncTypeYoutube       = 2004;
    static public final int MainMenuFuncTypeMHB           = 2005;
    static public final int MainMenuFuncTypeSetup         = 2006;
    static public final int MainMenuFuncTypeSystemInfo    = 2007;
    static public final int MainMenuFuncTypeChangeUnit    = 2000;
    static private final String TAG = "MainMenu";
    // app更新
    private static final int FLEXIBLE_APP_UPDATE_REQ_CODE = 123;
    /**
     * Created in onCreate and null before that, which is why the completion dialog and
     * removeInstallStateUpdateListener check it.
     */
    private AppUpdateManager appUpdateManager;
    /**
     * Kept as a field so the same listener instance that was registered can later be unregistered.
     */
    private InstallStateUpdatedListener installStateUpdatedListener;

    // 掛號科別讀取回調
    private final GetRegDept.Callback getRegDeptCallback = new GetRegDept.Callback() {
        @Override
        public void result(boolean isSuccess, List<DivSystemInfoItem> divList) {
            // On success, lastFocusID picks which menu to fill. If the user tapped another
            // function before the data arrived, lastFocusID no longer names either menu and
            // nothing is shown, but the cover is still hidden.
            if (isSuccess) {
                // The list is wrapped in a new ArrayList because showDeptMenu and the stored list
                // fields take ArrayList, not List.
                if (lastFocusID == MainMenuFuncTypeOnlineBooking || lastFocusID == MainMenuFuncTypeTimetable) {
                    // 顯示科別
                    if (lastFocusID == MainMenuFuncTypeOnlineBooking) {
                        showDeptMenu(onlineBookingDeptMenu, new ArrayList<DivSystemInfoItem>(divList), null);
                    }
                    else {
                        showDeptMenu(timetableDeptMenu, new ArrayList<DivSystemInfoItem>(divList), null);
                    }
                }
            }
            else {
                // On failure no menu opens; the user gets the generic loading-error message.
                CommonFunction.showAlertDialog(context, "", getString(R.string.data_loading_err_msg));
            }
            // 隱藏讀取
            hideCover();
        }
    };

    // 『main menu function onclick event』為所有main menu按鈕的action
    private final View.OnClickListener menuFunctionOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Starts true, and only cases that just set the intent's class leave it true. Cases
            // that launch their own intent, show a dialog or open a menu set it false, so the
            // shared launch at the end does not run for them.
            boolean isJumpToNewActivity = true;
            Intent intent = new Intent();
            // Recorded before the switch because getRegDeptCallback reads it later.
            // Integer.parseInt throws if a button's tag is not a number.
            lastFocusID = Integer.parseInt(view.getTag().toString());
            switch (lastFocusID) {
                // 所掛即所得
                case MainMenuFuncTypeRegister:
                    // This case launches its own intent with the register request code rather than
                    // the shared 2001 launch. It only does so once the register table reports that
                    // its network data is loaded.
                    isJumpToNewActivity = false;
                    if (share.getRegisterTable.isGetInternetData()) {
                        intent = new Intent();
                        intent.setClass(context, DepartmentRegisterReader.class);
                        intent.putExtra("clinic Index", clinicID);
                        startActivityForResult(intent, CommandPool.HospitalRegisterListActivityID);
                    }
                    else {
                        CommonFunction.showAlertDialog(context, "", getString(R.string.data_not_ready_msg));
                    }
                    break;
                // 線上掛號、門診時刻表
                case MainMenuFuncTypeOnlineBooking:
                case MainMenuFuncTypeTimetable:
                    // The cover is shown before the asynchronous request; getRegDeptCallback hides
                    // it on both success and failure.
                    showCover("", getString(R.string.data_loading_msg));
                    // 取得科別
                    GetRegDept.getData(getRegDeptCallback);
                    isJumpToNewActivity = false;
                    break;
                // 線上掛號預約查詢
                case MainMenuFuncTypeOnlineBookingReader:
                    intent.setClass(MainMenu.this, OnLineBookingReaderDataInput.class);
                    break;
                // 醫師資訊
                case MainMenuFuncTypeTeam:
                    // Builds the team menu from data already held in share.getMemo, so no cover or
                    // network call is needed here.
                    isJumpToNewActivity = false;
                    // 取得科別
                    List<String> deptList = share.getMemo.getDeptList();
                    // 取得醫師
                    docListByDept = share.getMemo.getTeamItemListByDept();
                    // 科別選單
                    ArrayList<DivSystemInfoItem> divSystemInfoItems = new ArrayList<>();
                    // 將科別取出加入科別資料結構
                    for (int i = 0; i < deptList.size(); i++) {
                        String dept = deptList.get(i);
                        DivSystemInfoItem divSystemInfoItem = new DivSystemInfoItem();
                        // The position is used as the identifier because showDeptMenu matches a
                        // clicked item to its row by divSystem.
                        divSystemInfoItem.setDivSystem(String.valueOf(i));
                        divSystemInfoItem.setDivSystemName(dept);
                        divSystemInfoItem.setExpand(true);
                        divSystemInfoItems.add(divSystemInfoItem);
                    }
                    // 顯示科別
                    showDeptMenu(teamDeptMenu, divSystemInfoItems, null);
                    break;
                // 藥品預約
                case MainMenuFuncTypeDrugBooking:
                    intent.setClass(MainMenu.this, DrugsBookingReaderDataInput.class);
                    break;
                // 新聞最新消息
                case MainMenuFuncTypeNews:
                    // News opens only once the news list has its network data; otherwise the
                    // not-ready alert shows and no activity starts.
                    if (share.getNewsList.isGetInternetData()) {
                        intent.setClass(MainMenu.this, NewsList.class);
                    }
                    else {
                        CommonFunction.showAlertDialog(context, "", getString(R.string.data_not_ready_msg));
                        isJumpToNewActivity = false;
                    }
                    break;
                // 地圖指引
                case MainMenuFuncTypeMap:
                    intent.setClass(MainMenu.this, Map.class);
                    break;
                // 撥打電話
                case MainMenuFuncTypePhone:
                    // clinicID indexes the full-name list, so it must be a valid index into that
                    // array.
                    String clinicName = CommonFunction.getClinicFullNameList()[clinicID];
                    CommonFunction.callThePhone(context, clinicName, share.getMemo.getMemoItem().getPhone());
                    isJumpToNewActivity = false;
                    break;
                // 會員中心
                case MainMenuFuncTypeMember:
                    // The "member info not ready" alert shows only when the member is logged in
                    // but not yet verified. In every other case MemberManager.start() takes over.
                    if (
                            !MemberManager.getInstance().isMemberVerification() &&
                                    MemberManager.getInstance().isLogin()
                    ) {
                        CommonFunction.showAlertDialog(context, "", "尚未取得會員資訊，請稍後再試。");
                    }
                    else {
                        MemberManager.getInstance().start();
                    }
                    isJumpToNewActivity = false;
                    break;
                // AID連結
                case MainMenuFuncTypeAID:
                    // Opens the link stored in the memo item in whatever app handles ACTION_VIEW
                    // for that URI. The web and social-link cases below follow the same pattern
                    // with their own memo fields.
                    Intent aid = new Intent(Intent.ACTION_VIEW, Uri.parse(share.getMemo.getMemoItem().getAID()));
                    aid.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(aid);
                    isJumpToNewActivity =false;
                    break;
                // 網頁
                case MainMenuFuncTypeWeb:
                    Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(share.getMemo.getMemoItem().getWeb()));
                    web.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(web);
                    isJumpToNewActivity = false;
                    break;
                // 臉書
                case MainMenuFuncTypeFB:
                    Intent fb = new Intent(Intent.ACTION_VIEW, Uri.parse(share.getMemo.getMemoItem().getFb()));
                    fb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(fb);
                    isJumpToNewActivity = false;
                    break;
                // Line連結
                case MainMenuFuncTypeLine:
                    Intent line = new Intent(Intent.ACTION_VIEW, Uri.parse(share.getMemo.getMemoItem().getLine()));
                    line.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(line);
                    isJumpToNewActivity = false;
                    break;
                // Youtube連結
                case MainMenuFuncTypeYoutube:
                    Intent youtube = new Intent(Intent.ACTION_VIEW, Uri.parse(share.getMemo.getMemoItem().getYoutube()));
                    youtube.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(youtube);
                    isJumpToNewActivity = false;
                    break;
                // 健康存摺App跳轉
                case MainMenuFuncTypeMHB:
                    try {
                        // Without a store app, startActivity throws. The exception is printed and
                        // the user is told that no store app could be opened.
                        Intent mhb = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.nhiApp.v1&hl=zh-TW"));
                        mhb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(mhb);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonFunction.showAlertDialog(context, "", "找不到應用程式商店，無法開啟健康存摺App。");
                    }
                    // Set false whether or not the store intent succeeded, because the intent was
                    // already started, or failed, inside the try.
                    isJumpToNewActivity = false;
                    break;
                // 相關設定
                case MainMenuFuncTypeSetup:
                    intent.setClass(MainMenu.this, Setup.class);
                    break;
                // 轉換單位
                case MainMenuFuncTypeChangeUnit:
                    // Leaving the screen is the whole unit change; nothing is passed back.
                    changeUnit();
                    isJumpToNewActivity = false;
                    break;
                // 系統資訊
                case MainMenuFuncTypeSystemInfo:
                    intent.setClass(MainMenu.this, info.class);
                    break;
                // Unknown tags do nothing and launch nothing.
                default:
                    isJumpToNewActivity = false;
                    break;
            }  // END OF SWITCH
            // Shared launch for the cases that only set a class. Each target gets the clinic index
            // and request code 2001, and results come back through onActivityResult, which routes
            // them by their "Intent.Flag" extra.
            if (isJumpToNewActivity) {
                intent.putExtra("clinic Index", clinicID);
                startActivityForResult(intent, 2001);
            }
        }  // END OF on click
    };

    /**
     * Handles events from all three department menus. Menus are told apart by reference comparison
     * against the three fields; in the team menu, any click goes to gotoTeam with the clicked
     * row's department name.
     */
    private final MainDeptMenu.MainDeptMenuCallback mainDeptMenuCallback = new MainDeptMenu.MainDeptMenuCallback() {
        @Override
        public void hidden(MainDeptMenu mainDeptMenu) {
            // The menu's own hide request is treated the same as the hide button.
            hiddenDeptMenu(null, true);
        }

        @Override
        public void didClickItem(MainDeptMenu mainDeptMenu, MainDeptMenuShowItem mainDeptMenuShowItem) {
            // For both booking and timetable, a department row toggles its expanded flag and
            // redraws, while a sub-department row either opens a link or loads clinic hours.
            if (mainDeptMenu == onlineBookingDeptMenu) {
                if (mainDeptMenuShowItem.getType() == MainDeptMenuShowItem.MainDeptMenuShowItemTypeDiv) {
                    // 是科別
                    mainDeptMenuShowItem.getDivItem().setExpand(!mainDeptMenuShowItem.getDivItem().getExpand());
                    // Passing the clicked item lets showDeptMenu find its new position and pass it
                    // to the menu as the selected index.
                    showDeptMenu(mainDeptMenu, onlineBookingDivList, mainDeptMenuShowItem);
                }
                else if (mainDeptMenuShowItem.getType() == MainDeptMenuShowItem.MainDeptMenuShowItemTypeSubDiv) {
                    // The sub-department number doubles as a URL: any value containing "http" is
                    // opened in a browser, and anything else must be an integer for
                    // Integer.parseInt below.
                    String divNo = mainDeptMenuShowItem.getSubDivItem().getDivNo();
                    if (divNo.contains("http")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(divNo));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    else {
                        // Cover stays up until the clinic-hour callback below hides it, on every
                        // outcome.
                        showCover("", getString(R.string.data_loading_msg));
                        // 取得門診時間
                        share.getClinicHour.getData(Integer.parseInt(divNo), new GetClinicHour.Callback() {
                            @Override
                            public void result(boolean isSuccess) {
                                if (isSuccess) {
                                    // A successful load with zero bookable entries is treated as
                                    // "no department data" rather than opening an empty booking
                                    // screen.
                                    if (share.getClinicHour.getBookingItemListByDateForOnlineBooking().size() != 0) {
                                        // 進入掛號頁面
                                        gotoOnlineBooking();
                                    }
                                    else {
                                        CommonFunction.showAlertDialog(context, "", "查無科別資料");
                                    }
                                }
                                else {
                                    CommonFunction.showAlertDialog(context, "", getString(R.string.data_loading_err_msg));
                                }
                                hideCover();
                            }
                        });
                    }
                }
            }
            else if (mainDeptMenu == timetableDeptMenu) {
                // Same flow as the booking branch, but it checks the timetable list and passes the
                // sub-department name on to the timetable screen.
                if (mainDeptMenuShowItem.getType() == MainDeptMenuShowItem.MainDeptMenuShowItemTypeDiv) {
                    // 是科別
                    mainDeptMenuShowItem.getDivItem().setExpand(!mainDeptMenuShowItem.getDivItem().getExpand());
                    showDeptMenu(mainDeptMenu, timeTableDivList, mainDeptMenuShowItem);
                }
                else if (mainDeptMenuShowItem.getType() == MainDeptMenuShowItem.MainDeptMenuShowItemTypeSubDiv) {
                    String divNo = mainDeptMenuShowItem.getSubDivItem().getDivNo();
                    if (divNo.contains("http")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(divNo));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    else {
                        showCover("", getString(R.string.data_loading_msg));
                        // 取得門診時間
                        share.getClinicHour.getData(Integer.parseInt(divNo), new GetClinicHour.Callback() {
                            @Override
                            public void result(boolean isSuccess) {
                                if (isSuccess) {
                                    // Reads the list that share.getClinicHour filled during this
                                    // same getData call.
                                    if (share.getClinicHour.getBookingItemListByDateForTimeTable().size() != 0) {
                                        // 進入門診表頁面
                                        gotoTimetable(mainDeptMenuShowItem.getSubDivItem().getDivName());
                                    }
                                    else {
                                        CommonFunction.showAlertDialog(context, "", "查無科別資料");
                                    }
                                }
                                else {
                                    CommonFunction.showAlertDialog(context, "", getString(R.string.data_loading_err_msg));
                                }
                                hideCover();
                            }
                        });
                    }
                }
            }
            else if (mainDeptMenu == teamDeptMenu) {
                // 進入醫生列表
                gotoTeam(mainDeptMenuShowItem.getDivItem().getDivSystemName());
            }
        }
    };

    // 隱藏部門選單
    private final View.OnClickListener hideDeptMenuOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hiddenDeptMenu(null, true);
        }
    };
    // 會員按鈕，顯示推播次數
    private ImageButton functionMember;
    // 上次點擊功能
    private int lastFocusID;

    // 收到back或home的時候詢問是否離開
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The exit dialog is shown without finishing, and the activity closes only if the user
        // confirms.
        if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_HOME
        ) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("離開？");
            alert.setMessage("請問是否離開示範診所APP?");
            // Confirming finishes this activity with CLOSE_PAGE as its result.
            alert.setNeutralButton("確定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // setResult must come before finish() for CLOSE_PAGE to reach the activity
                    // that started this one.
                    setResult(ClinicSelect.CLOSE_PAGE);
                    finish();
                }
            });
            // A null listener means "cancel" only dismisses the dialog and the menu stays open.
            alert.setNegativeButton("取消", null);
            alert.show();
            // 改成一般按鍵交給父類別，避免預設的返回處理
            keyCode = KeyEvent.KEYCODE_0;
        }
        // Keys other than back and home reach the parent class unchanged.
        return super.onKeyDown(keyCode, event);
    }

    private int clinicID;   // 院區代號

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The parent's onCreate runs first, so fields it provides, such as context and share, are
        // used only after it returns.
        super.onCreate(savedInstanceState);
        // Requesting a window feature must happen before setContentView, or the framework rejects
        // it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.main_menu);
        deptMenuBase = findViewById(R.id.deptMenuBase);
        onlineBookingDeptMenu = findViewById(R.id.onlineBookingDeptMenu);
        timetableDeptMenu = findViewById(R.id.timetableDeptMenu);
        teamDeptMenu = findViewById(R.id.teamDeptMenu);
        // 取得當前院區
        clinicID = getIntent().getIntExtra("clinic Index", -1);
        // -1 means the starting intent carried no clinic index, so the last saved index from
        // preferences is used instead.
        if (clinicID == -1) {
            clinicID = new SharedPerferenceHelper(this, "clinicIndex").getIntData("clinic Index");
        }

        // Indexed by clinicID, so only 0 and 1 have a background; for example clinicID 1 selects
        // home0001.
        int[] clinicBGImage = new int[]{
                R.mipmap.home0000,
                R.mipmap.home0001,
        };


        ImageView topImage = (ImageView) findViewById(R.id.topImage);
        topImage.setBackgroundResource(clinicBGImage[clinicID]);
        // 只有院區0顯示function11
        ImageButton function11 = (ImageButton) findViewById(R.id.function11);
        // Clinic 0 gets its own status bar color and shows function11; other clinics get the other
        // color and keep function11's space but hide it.
        if (clinicID == 0){
            getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.ckStatusBarColor));
            function11.setVisibility(View.VISIBLE);
        }
        else{
            getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.ptStatusBarColor));
            function11.setVisibility(View.INVISIBLE);
        }

        // 所有按鈕設置OnClickListener
        lastFocusID = -1;
        // Every id here must exist in the layout and be an ImageButton with a numeric tag, since
        // the loop calls setOnClickListener and parses the tag without null checks.
        int[] menuFunctionID = {
                R.id.function1, R.id.function2, R.id.function3, R.id.function4, R.id.function5,R.id.function6,
                R.id.function7, R.id.function8, R.id.function9, R.id.function10,R.id.function11,
                R.id.changeUnit, R.id.subFunction1, R.id.subFunction2, R.id.subFunction3, R.id.subFunction4,
                R.id.subFunction5, R.id.subFunction6, R.id.subFunction7,
        };
        for (int i = 0; i < menuFunctionID.length; i++) {
            ImageButton b = findViewById(menuFunctionID[i]);
            b.setOnClickListener(menuFunctionOnClick);
            // The member button is remembered so updateMemberIcon can later swap its badge image.
            if (Integer.parseInt(b.getTag().toString()) == MainMenuFuncTypeMember) {
                // 會員按鈕處理
                functionMember = b;
            }
        }
        // 會員設定
        if (
                CommonFunction.memberManagerConfig(
                        context,
                        clinicID,
                        share.fcmHelper.getDeviceToken(),
                        false,
                        memberManagerCallback
                )
        ) {
            // verification() starts only when memberManagerConfig returns true. Its outcome
            // arrives through memberManagerCallback, an instance field that is already initialized
            // because field initializers run before onCreate.
            MemberManager.getInstance().verification();
        }
        // 隱藏科別選單
        hiddenDeptMenu = findViewById(R.id.hiddenDeptMenu);
        // The hide button is wired after the menus are looked up, and it only shows while a menu
        // is open.
        hiddenDeptMenu.setOnClickListener(hideDeptMenuOnClick);
        // 顯示進來提示
        if (
                share.getMemo != null &&
                        share.getMemo.getMemoItem() != null &&
                        share.getMemo.getMemoItem().getStartupMessage() != null &&
                        share.getMemo.getMemoItem().getStartupMessage().length() != 0
        ) {
            // 有要顯示的提示
            CommonFunction.showAlertDialog(
                    context,
                    "",
                    share.getMemo.getMemoItem().getStartupMessage(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // With a startup message, the permission check is deferred until the
                            // message's button is pressed.
                            checkPermission();
                        }
                    }
            );
        } else {
            // With no message, or a null or empty one, the permission check runs at once.
            checkPermission();
        }

        // 初始化版本更新
        appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
        // One listener handles all install states; it is registered below and removed on INSTALLED
        // or in onDestroy.
        installStateUpdatedListener = installState -> {
            if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                // Once downloaded, the user is asked to install; installation itself waits for
                // completeUpdate.
                popupSnackBarForCompleteUpdate();
            }
            else if (installState.installStatus() == InstallStatus.INSTALLED) {
                // 更新成功移除更新監聽
                removeInstallStateUpdateListener();
            }
            else if (installState.installStatus() == InstallStatus.DOWNLOADING) {
                // 取得下載資訊
                long bytesDownloaded = installState.bytesDownloaded();
                // Example: 2,500,000 of 10,000,000 bytes gives 0.25 × 100, shown as "25.00"; a
                // toast appears for each progress event.
                long totalBytesToDownload = installState.totalBytesToDownload();
                // 顯示目前進度，以 百分比顯示
                Toast.makeText(getApplicationContext(), String.format("更新版本下載中 %.2f", (((float)bytesDownloaded)/totalBytesToDownload)*100.0), Toast.LENGTH_LONG).show();
            }
        };
        // 註冊更新監聽
        appUpdateManager.registerListener(installStateUpdatedListener);
        // 確認是否超過一天
        SharedPreferences sharedPreferences = context.getSharedPreferences("Update", Context.MODE_PRIVATE);
        // A default of 0 means no decline was ever recorded, so the first run always checks.
        long noThinkTime = sharedPreferences.getLong("NoThinkTime", 0);
        // 86400000 ms is 24 hours. If the user declined within the last day, no update check is
        // made.
        if ((System.currentTimeMillis() - noThinkTime) > 86400000) {
            // The check is asynchronous, and only a flexible update that is available starts the
            // flow; immediate updates are never requested.
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    startUpdateFlow(appUpdateInfo);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Parent cleanup runs first, then the install listener is detached so no further events
        // reach a destroyed activity.
        super.onDestroy();
        // 移除更新監聽
        removeInstallStateUpdateListener();
    }

    @Override
    protected void onStart() {
        // Runs on every start, so a notification saved while the screen was hidden shows when it
        // returns.
        super.onStart();
        SharedPerferenceHelper userInfoHelper = new SharedPerferenceHelper(this, "UserInfo.ini");
        // The notification is stored as one '#'-joined string; the literal text "null" marks it as
        // already seen.
        String notification = userInfoHelper.getData("notification");
        // Both a missing value and the "null" marker mean there is nothing to show.
        if (notification != null && !notification.equals("null")) {
            String[] notificationSplit = notification.split("#");
            // Only exactly three parts are shown; any other count leaves the saved value in place
            // and shows nothing.
            if (notificationSplit.length == 3) {
                // 切割完成，需要有3個資訊切割出來
                notificationSplit[0] = "發佈日期:" + notificationSplit[0];
                // 顯示
                Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);
                // A full-screen, title-less dialog hosts the layout, and the transparent
                // background below lets that layout set its own look.
                dialog.setContentView(R.layout.notification_view);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Order matters: part 0 goes to date, 1 to memo and 2 to title. For example,
                // "X#Y#Z" shows "發佈日期:X", "Y" and "Z".
                int [] notificationItemID = new int[]{
                        R.id.date, R.id.memo, R.id.title,
                };
                for (int i = 0; i < notificationItemID.length; i++) {
                    TextView item = (TextView) dialog.findViewById(notificationItemID[i]);
                    item.setText(notificationSplit[i]);
                }
                // 關閉
                Button dissmiss = (Button) dialog.findViewById(R.id.dissmiss);
                // The close button writes the seen marker and then dismisses.
                dissmiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Writing "null" keeps onStart from showing the same notification again.
                        userInfoHelper.saveItTo("notification", "null");
                        dialog.dismiss();
                    }
                });
                // 關閉監聽
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    // Dismissing by other means also writes the marker, so any way of closing
                    // counts as seen.
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        userInfoHelper.saveItTo("notification", "null");
                    }
                });
                // Shown only after both listeners are attached, so no dismissal can miss them.
                dialog.show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent handles the result first, then the update-decline timestamp and the screen
        // routing below are applied.
        super.onActivityResult(requestCode, resultCode, data);
        // 不更新：一天後再確認
        if (requestCode == FLEXIBLE_APP_UPDATE_REQ_CODE && resultCode != RESULT_OK) {
            // Setting NoThinkTime to now makes onCreate skip the update check for the next 24
            // hours.
            getSharedPreferences("Update", Context.MODE_PRIVATE).edit().putLong("NoThinkTime", System.currentTimeMillis()).apply();
        }
        // Child screens can ask this menu to open another screen by returning an "Intent.Flag"
        // extra.
        if (data != null) {
            // A missing flag yields -1, which matches neither case, so nothing opens.
            int intentFlag = data.getIntExtra("Intent.Flag", -1);
            switch (intentFlag) {
                // 跳轉相關設定
                case CommandPool.HospitalRegisterSetupActivityID:
                    // Opens settings with the register id as its own flag, so what settings
                    // returns can lead back to the register screen.
                    Intent toSetup = new Intent();
                    toSetup.putExtra("clinic Index", clinicID);
                    toSetup.putExtra("Intent.Flag", CommandPool.HospitalRegisterListActivityID);
                    toSetup.setClass(this, com.dradetor.hospital.register.ccgh.setup.Setup.class);
                    // Uses the shared request code 2001, the same as settings opened from the
                    // menu.
                    startActivityForResult(toSetup, 2001);
                    break;
                // 返回所掛即所得
                case CommandPool.HospitalRegisterListActivityID:
                    // Reopens the register screen with its own request code, just as the register
                    // button does.
                    Intent toBoard = new Intent(this, DepartmentRegisterReader.class);
                    toBoard.putExtra("clinic Index", clinicID);
                    startActivityForResult(toBoard, CommandPool.HospitalRegisterListActivityID);
                    break;
            }
        }
    }

    // 顯示科別
    private void showDeptMenu(MainDeptMenu deptMenu, ArrayList<DivSystemInfoItem> divList, MainDeptMenuShowItem clickItem) {
        // The list is stored against its menu so later expand toggles can redraw from the same
        // objects.
        if (deptMenu == onlineBookingDeptMenu) {
            this.onlineBookingDivList = divList;
        }
        else if (deptMenu == timetableDeptMenu) {
            this.timeTableDivList = divList;
        }
        else if (deptMenu == teamDeptMenu) {
            this.teamDivList = divList;
        }
        // 科別列表
        List<MainDeptMenuShowItem> deptList = new ArrayList<>();
        // Stays -1 unless clickItem matches a department row, and -1 selects the showData overload
        // without a position.
        int selectIndex = -1;
        // Flattens departments into rows: each department is followed by its sub-departments if
        // expanded. Example: department A expanded with three subs, then B collapsed, gives five
        // rows: A, a1, a2, a3, B.
        for (DivSystemInfoItem div : divList) {
            // 新增主要按鈕
            MainDeptMenuShowItem mainDeptMenuShowItem = new MainDeptMenuShowItem();
            mainDeptMenuShowItem.setType(MainDeptMenuShowItem.MainDeptMenuShowItemTypeDiv);
            mainDeptMenuShowItem.setDivItem(div);
            // Team rows use a different department icon from booking and timetable rows.
            if (deptMenu == teamDeptMenu) {
                mainDeptMenuShowItem.setShowImgRes(R.mipmap.home1902);
            }
            else {
                mainDeptMenuShowItem.setShowImgRes(R.drawable.home1800);
            }
            deptList.add(mainDeptMenuShowItem);
            // 確認是不是要展開的項目
            if (
                    clickItem != null &&
                    clickItem.getDivItem().getDivSystem().equals(mainDeptMenuShowItem.getDivItem().getDivSystem())
            ) {
                // Departments match on divSystem, not object identity. In the example above,
                // clicking B gives index 4.
                selectIndex = deptList.indexOf(mainDeptMenuShowItem);
            }
            // 子項目
            if (div.getExpand()) {
                // 當前項目要展開
                for (DivListInfoItem sub : div.getDivListInfoItems()) {
                    // Sub rows keep their DivListInfoItem, and didClickItem reads its number and
                    // name.
                    MainDeptMenuShowItem subMainDeptMenuShowItem = new MainDeptMenuShowItem();
                    subMainDeptMenuShowItem.setType(MainDeptMenuShowItem.MainDeptMenuShowItemTypeSubDiv);
                    subMainDeptMenuShowItem.setSubDivItem(sub);
                    subMainDeptMenuShowItem.setShowImgRes(R.drawable.home1900);
                    deptList.add(subMainDeptMenuShowItem);
                }
            }
        }

        // The target menu is made visible before it is given its rows.
        hiddenDeptMenu(deptMenu, false);
        if (selectIndex != -1) {
            // The index lets the menu show the row just toggled.
            deptMenu.showData(R.mipmap.home1700, deptList, selectIndex, mainDeptMenuCallback);
        }
        else {
            deptMenu.showData(R.mipmap.home1700, deptList, mainDeptMenuCallback);
        }
    }

    // 隱藏或顯示科別選單
    private void hiddenDeptMenu(MainDeptMenu deptMenu, boolean isHidden) {
        // Shares its name with the hide-button field; Java keeps methods and fields apart, so both
        // names resolve. When showing, deptMenu must not be null because it is dereferenced below.
        hiddenDeptMenu.setVisibility(isHidden ? View.GONE : View.VISIBLE);
        deptMenuBase.setVisibility(isHidden ? View.GONE : View.VISIBLE);
        // Hiding closes all three menus regardless of the argument, so opening a new menu later
        // never leaves an old one visible.
        if (isHidden) {
            onlineBookingDeptMenu.setVisibility(View.GONE);
            timetableDeptMenu.setVisibility(View.GONE);
            teamDeptMenu.setVisibility(View.GONE);
        }
        else {
            deptMenu.setVisibility(View.VISIBLE);
        }
    }

    // 進入線上掛號頁面
    private void gotoOnlineBooking() {
        // Only the clinic index is passed; this runs after share.getClinicHour has loaded data for
        // the chosen department.
        Intent intent = new Intent();
        intent.setClass(context, OnLineBookingSetup.class);
        intent.putExtra("clinic Index", clinicID);
        startActivityForResult(intent, 2003);
    }

    // 進入門診時刻表頁面
    private void gotoTimetable(String type) {
        Intent intent = new Intent();
        // The sub-department name goes in the "type" extra.
        intent.setClass(context, OnLineClinicHourList.class);
        intent.putExtra("type", type);
        intent.putExtra("clinic Index", clinicID);
        startActivityForResult(intent, 2003);
    }

    /**
     * Opens the doctor list for one department, given its name.
     */
    private void gotoTeam(String type) {
        Intent intent = new Intent();
        intent.setClass(context, Team.class);
        // Passes the department's doctor list, not its name, under "type"; the name must be a key
        // that the team case put into docListByDept.
        intent.putExtra("type", docListByDept.get(type));
        intent.putExtra("clinic Index", clinicID);
        startActivityForResult(intent, 2003);
    }

    /**
     * Finishes without setting a result, unlike the exit dialog, which sets CLOSE_PAGE.
     */
    private void changeUnit() {
        finish();
    }

    /**
     * 更新推播通知次數
     */
    private void updateMemberIcon() {
        // Called from member callbacks; the badge change is done on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Eleven images for counts 0 through 10; the count indexes this array directly.
                int [] badgeList = new int[] {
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
                // 取得推播次數
                int pushCount = MemberManager.getInstance().getPushNewsCount();
                // Counts above ten share the last image; for example 13 becomes 10 and selects
                // join001000.
                if (pushCount >= 10) {
                    pushCount = 10;
                }

                functionMember.setBackgroundResource(badgeList[pushCount]);
            }
        });
    }

    /**
     * Receives MemberManager's results after the verification started in onCreate.
     */
    private final MemberManager.MemberManagerCallback memberManagerCallback = new MemberManager.MemberManagerCallback() {
        @Override
        public void verificationSuccess() {
            // 更新按鈕
            updateMemberIcon();
            // 取出裝置內資料
            List<UserInfo> userInfoList = new ArrayList<>();
            // Saved profiles are one newline-separated string under "userInfoString" in the
            // "setup" preferences.
            SharedPerferenceHelper helper = new SharedPerferenceHelper(context, "setup");
            if (
                    helper.getData("userInfoString") != null
            ) {
                // 切割資料
                String [] infoItems = helper.getData("userInfoString").split("\n");
                // 取得資訊
                for (String s : infoItems) {
                    // Lines of 10 characters or fewer are skipped as blank or malformed, including
                    // the empty piece after the final newline.
                    if (s.length() > 10) {
                        userInfoList.add(new UserInfo(s));
                    }
                }
            }
            // The verified member is compared by ID against the saved profiles.
            MemberItem memberItem = MemberManager.getInstance().getMemberItem();
            //  開始合併儲存裝置儲存資料
            boolean isMerge = false;
            for (UserInfo userInfo : userInfoList) {
                // 儲存資料有相同資料
                if (userInfo.getUserID().equals(memberItem.getIdNo())) {
                    // One match is enough; the member's profile is not added twice.
                    isMerge = true;
                    break;
                }
            }
            // 確認合併資料
            if (!isMerge) {
                // A new profile is built from the member's ID and birthday and added to the end.
                UserInfo info = new UserInfo();
                info.setUserID(memberItem.getIdNo());
                // The birthday string is read as 3 year digits, 2 month and 2 day; for example
                // "0850312" gives year 85, month 3, day 12.
                info.setBirthday_Year(Integer.parseInt(memberItem.getBirthday().substring(0, 3)));
                info.setBirthday_Month(Integer.parseInt(memberItem.getBirthday().substring(3, 5)));
                info.setBirthday_Day(Integer.parseInt(memberItem.getBirthday().substring(5, 7)));
                userInfoList.add(info);
                // 寫入檔案
                StringBuilder userInfoString = new StringBuilder();
                // The whole list is rewritten, each entry followed by "\n", the same format the
                // read above splits on.
                for (UserInfo u : userInfoList) {
                    userInfoString.append(u.toWriteString());
                    userInfoString.append("\n");
                }
                // Written back to the same key and file it was read from.
                new SharedPerferenceHelper(context, "setup").saveItTo("userInfoString", userInfoString.toString());
            }
        }

        @Override
        public void verificationFail() {
            // Failed verification closes the menu only when the app requires login; otherwise the
            // menu stays usable.
            if (share.isLoginLock()) {
                // 驗證失敗且需登入時關閉頁面
                finish();
            }
        }

        @Override
        public void updatePushCountSuccess() {
            // 更新推播次數成功
            updateMemberIcon();
        }

        @Override
        public void logoutSuccess() {
            // With login required, logging out closes the menu; otherwise only the badge is
            // refreshed.
            if (share.isLoginLock()) {
                finish();
            } else {
                // 更新按鈕
                updateMemberIcon();
            }
        }
    };

    /**
     * Asks for phone permission, and on API 33 and up also notification permission, at most once
     * per 24 hours.
     */
    private void checkPermission() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Timer", Context.MODE_PRIVATE);
        // A default of 0 means the first run always checks.
        long permissionTime = sharedPreferences.getLong("CheckPermission", 0);
        // 判斷是否超過時間
        if ((System.currentTimeMillis() - permissionTime) > 86400000) {
            // 儲存本次時間
            sharedPreferences.edit().putLong("CheckPermission", System.currentTimeMillis()).apply();
            // 確認權限
            if (Build.VERSION.SDK_INT >= 33) {
                // 確認電話與通知權限
                String[] perms = { Manifest.permission.CALL_PHONE, Manifest.permission.POST_NOTIFICATIONS };
                // On API 33 and up, POST_NOTIFICATIONS is a runtime permission, so both are
                // checked together.
                if (!EasyPermissions.hasPermissions(this, perms)) {
                    // Only the missing permission is requested, with a message to match. If both
                    // are missing, perms keeps both entries.
                    String rationale = "";
                    if (
                            !EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE) &&
                                    !EasyPermissions.hasPermissions(this, Manifest.permission.POST_NOTIFICATIONS)
                    ) {
                        // Both missing: the original two-entry array is kept and the message
                        // covers both.
                        rationale = "請授權App使用電話的權限以提供撥打電話功能使用與授權推播權限提供院內傳送最新訊息，若您選擇不予授權，撥打電話功能與訊息功能將會失效。";
                    }
                    else if (!EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE)) {
                        // 只要求電話權限
                        perms = new String[]{Manifest.permission.CALL_PHONE};
                        rationale = "請授權App內撥打電話到醫院的功能需要使用電話，請問是否授權使用，若您選擇不予授權，撥打電話功能將會失效。";
                    }
                    else if (!EasyPermissions.hasPermissions(this, Manifest.permission.POST_NOTIFICATIONS)) {
                        // 只要求通知權限
                        perms = new String[]{Manifest.permission.POST_NOTIFICATIONS};
                        rationale = "請授權推播權限提供院內最新訊息使用，若您選擇不予授權，將收不到院內的通知訊息。";
                    }
                    // The same rationale dialog serves all three cases; only perms and the message
                    // change.
                    PermissionRequest tempPermissionRequest = new PermissionRequest.Builder(
                            this,
                            FLEXIBLE_APP_UPDATE_REQ_CODE,
                            perms
                    )
                            .setRationale(rationale)
                            .setTheme(R.style.ThemePermission)
                            .setNegativeButtonText("現在不授權使用，下次再決定")
                            .setPositiveButtonText("我再選擇一次")
                            .build();
                    // EasyPermissions shows the rationale if needed and then the system prompt.
                    EasyPermissions.requestPermissions(
                            tempPermissionRequest
                    );
                }
            }
            else {
                // API < 33
                if (!EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE)) {
                    // 只要求電話權限
                    PermissionRequest tempPermissionRequest = new PermissionRequest.Builder(
                            this,
                            FLEXIBLE_APP_UPDATE_REQ_CODE,
                            Manifest.permission.CALL_PHONE
                    )
                            .setRationale("App內撥打電話到醫院的功能需要使用電話，請問是否授權使用，若您選擇不予授權，撥打電話功能將會失效。")
                            .setTheme(R.style.ThemePermission)
                            .setNegativeButtonText("現在不授權使用，下次再決定")
                            .setPositiveButtonText("我再選擇一次")
                            .build();
                    // Below API 33 notifications need no runtime grant, so only phone permission
                    // is requested.
                    EasyPermissions.requestPermissions(
                            tempPermissionRequest
                    );
                }
            }
        }
    }

    // 啟動
    private void startUpdateFlow(AppUpdateInfo appUpdateInfo){
        // Its result comes back through onActivityResult with FLEXIBLE_APP_UPDATE_REQ_CODE, where
        // a decline is recorded.
        try {
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.FLEXIBLE,
                    MainMenu.this,
                    FLEXIBLE_APP_UPDATE_REQ_CODE
            );
        } catch (IntentSender.SendIntentException e) {
            // If the flow cannot start, the exception is printed and nothing else happens; the
            // next eligible onCreate tries again.
            e.printStackTrace();
        }
    }

    private void popupSnackBarForCompleteUpdate() {
        // The neutral button installs; the positive button, "不用了", only dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("新版本App已經下載完成，請更新");
        builder.setNeutralButton("我要安裝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // completeUpdate installs the downloaded update.
                if (appUpdateManager != null) {
                    appUpdateManager.completeUpdate();
                }
            }
        });
        // Declining here does not touch NoThinkTime, so the listener will raise this dialog again
        // on the next DOWNLOADED event.
        builder.setPositiveButton("不用了", null);
        builder.show();
    }

    /**
     * Runs on INSTALLED and in onDestroy; unregistering twice is harmless to the caller here.
     */
    private void removeInstallStateUpdateListener() {
        if (appUpdateManager != null) {
            // Called after INSTALLED and at destroy, so no further install events reach this
            // activity.
            appUpdateManager.unregisterListener(installStateUpdatedListener);
        }
    }

}

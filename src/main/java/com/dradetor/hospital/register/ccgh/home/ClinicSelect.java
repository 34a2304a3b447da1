/*
 * Zone-choosing entry screen: a tapped or previously saved zone index is stored and set as the
 * selected zone, and then the zone's memo is fetched. The memo decides whether member login is
 * needed before MainMenu opens. Results arrive on getMemoCallback and, when an existing login is
 * being verified, on memberManagerCallback. gotoMainPage and gotoMemberPage both end by hiding the
 * cover and loading view. The result code MainMenu returns either closes this screen or re-runs
 * the saved-zone check.
 */
package com.dradetor.hospital.register.ccgh.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dradetor.hospital.register.ccgh.R;
import com.dradetor.mobile.external.module.member.tool.MemberManager;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.data.AppMemoItem;
import com.dradetor.mobile.register.common.libary.his.HISConst;
import com.dradetor.mobile.register.common.libary.subfunction.GetMemo;
import com.dradetor.mobile.register.common.libary.subfunction.SharedPerferenceHelper;

public class ClinicSelect extends CommonFunctionCallBackActivity {
    /**
     * Result code a started screen returns to make this one re-run checkLogin with the saved zone.
     */
    public static final int CHECK_LOGIN = 9999;
    /**
     * Result code a started screen returns to close this one.
     */
    public static final int CLOSE_PAGE = 8888;

    private ViewGroup loadingLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.clinic_select);

        loadingLayout = findViewById(R.id.loadingLayout);

        // On launch, a saved zone skips the buttons and goes straight to the memo check.
        checkLogin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the callback handed to member configuration, so verification results are no
        // longer delivered to this screen.
        MemberManager.getInstance().removeCallback(memberManagerCallback);
        hideCover();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this );
            dialog.setTitle("離開？");
            dialog.setMessage("請問是否離開澄清醫院APP?");

            dialog.setNeutralButton("確定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ClinicSelect.this.finish();
                }
            });
            dialog.setNegativeButton("取消", null);
            dialog.show();
            // Replacing the key code means the super call no longer sees Back, so its default
            // handling doesn't finish the screen before the user answers the dialog.
            keyCode = KeyEvent.KEYCODE_0;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // MainMenu is started with request code 0, so only the result code matters here.
        if(resultCode == CLOSE_PAGE)
            finish();
        else if(resultCode == CHECK_LOGIN)
            checkLogin();
    }

    private void showLoadingView() {
        runOnUiThread(() -> {
            loadingLayout.setVisibility(View.VISIBLE);
        });
    }
    private void hideLoadingView() {
        runOnUiThread(() -> {
            loadingLayout.setVisibility(View.GONE);
        });
    }

    public void choiceClinic(View view) {
        // Buttons carry tags from 1001 up, and subtracting gives a zero-based zone index: tag 1003
        // gives zone 2.
        int ind = Integer.parseInt(view.getTag().toString()) - 1001;
        checkLoginStatus(ind);
    }

    private void checkLogin(){
        // An index of -1 leaves the zone buttons for the user to choose. Any other value resumes
        // that zone.
        int ind = new SharedPerferenceHelper(context,"clinicIndex").getIntData("clinic Index");
        if(ind != -1)
            checkLoginStatus(ind);
    }
    private void checkLoginStatus(int ind){
        showLoadingView();
        //clinic choose
        showCover("","加載中");
        // Saved as text under the same key that checkLogin reads, so the next launch resumes this
        // zone.
        new SharedPerferenceHelper(context,"clinicIndex").saveItTo("clinic Index",String.valueOf(ind));
        HISConst.getInstance().setSelectZone(ind);

        share.getMemo = new GetMemo();
        // The fetch reports through getMemoCallback, which gets the zone back as selectZone.
        share.getMemo.getData(context,ind,getMemoCallback);
    }
    private final GetMemo.Callback getMemoCallback = new GetMemo.Callback() {
        @Override
        public void result(boolean isSuccess, int selectZone, AppMemoItem data) {
            if (isSuccess) {
                boolean isLoginLock = data.isMemberLoginLock();
                if (isLoginLock) {//是否須登入
                    // Member handling is set up for this zone with the device's push token. This
                    // block runs only when that setup returns true.
                    if (CommonFunction.memberManagerConfig(context, selectZone,share.fcmHelper.getDeviceToken(),false,memberManagerCallback)) {
                        // An existing login is verified again, and the outcome arrives on
                        // memberManagerCallback. Without a login, the member flow starts.
                        if (MemberManager.getInstance().isLogin()) {
                            //如果已經登入了
                            MemberManager.getInstance().verification();
                        } else
                            gotoMemberPage();
                    }
                } else
                    gotoMainPage();
            } else {
                // The memo failed to load: the zone buttons come back so the user can try again.
                hideCover();
                hideLoadingView();
            }
        }
    };
    /**
     * A successful verification opens the main menu, and a failed one sends the user to the member
     * flow.
     */
    private final MemberManager.MemberManagerCallback memberManagerCallback = new MemberManager.MemberManagerCallback() {
        @Override
        public void verificationSuccess() {
            gotoMainPage();
        }

        @Override
        public void verificationFail() {
            gotoMemberPage();
        }
    };


    private void gotoMemberPage(){
        // Starts the member flow and clears this screen's wait state.
        MemberManager.getInstance().start();
        hideCover();
        hideLoadingView();
    }
    private void gotoMainPage(){
        Intent intent = new Intent();
        intent.setClass(context, MainMenu.class);
        // Started for a result, so MainMenu's CLOSE_PAGE or CHECK_LOGIN reaches onActivityResult.
        startActivityForResult(intent,0);

        hideCover();
        hideLoadingView();
    }
}

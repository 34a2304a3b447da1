/*
 * Base activity that screens extend to get the shared application object, the saved clinic index
 * and one blocking progress dialog. onCreate must run before subclasses read share or clinicID.
 * showCover and hideCover keep at most one tracked dialog in parentProgressDialog.
 */
package com.dradetor.mobile.register.common.libary;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.dradetor.mobile.register.common.libary.subfunction.SharedPerferenceHelper;

public class CommonFunctionCallBackActivity extends AppCompatActivity {
    protected final Context context = this;
    protected int clinicID;
    protected ApplicationShare share;
    private ProgressDialog parentProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException unless the app's application class is
        // ApplicationShare.
        share = (ApplicationShare) getApplication();
        SharedPerferenceHelper sharedPreferenceHelper = new SharedPerferenceHelper(context, "clinicIndex");
        // Store name "clinicIndex" and key "clinic Index" (with a space) must both match whatever
        // code writes this value.
        clinicID = sharedPreferenceHelper.getIntData("clinic Index");
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back or Home finishes this activity, and the superclass then receives KEYCODE_0 in place
        // of the original key.
        if ( keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME ) {
            keyCode = KeyEvent.KEYCODE_0;
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    protected void showCover(String title, String message) {
        // Dismissing any earlier dialog first keeps a single dialog on screen and in the field.
        hideCover();
        // Indeterminate and cancelable with Back, but a touch outside does not close it.
        parentProgressDialog = ProgressDialog.show(context, title, message, true, true);
        parentProgressDialog.setCanceledOnTouchOutside(false);
    }
    protected void hideCover() {
        // The field is cleared only while the dialog is still showing; a dialog closed with Back
        // keeps its reference until showCover replaces it.
        if ( parentProgressDialog != null && parentProgressDialog.isShowing() ) {
            parentProgressDialog.dismiss();
            parentProgressDialog = null;
        }
    }
}

/*
 * Launch screen that opens ClinicSelect and finishes itself at once, so Back from ClinicSelect
 * doesn't return here.
 */
package com.dradetor.hospital.register.ccgh.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.dradetor.hospital.register.ccgh.R;

public class MainActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        startActivity(new Intent(this, ClinicSelect.class));
        finish();
    }
}

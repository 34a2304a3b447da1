/*
 * Shows an information page with a header image chosen by the clinic index from the intent and the
 * app's version name. A button opens a web page through ACTION_VIEW, and a back button finishes
 * the screen.
 */
package com.dradetor.hospital.register.ccgh.function;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetor.hospital.register.ccgh.R;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;

public class info extends CommonFunctionCallBackActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate and setContentView, because window features must be
		// requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		setContentView(R.layout.info);
		Intent intent=this.getIntent();
		int clinicID=intent.getIntExtra("clinic Index",-1);
		// Index 0 or 1 selects the header image.
		int[] resid={R.mipmap.insidepages01,R.mipmap.insidepages02 };
		((ImageView)findViewById(R.id.topImage)).setBackgroundResource(resid[clinicID]);

	    ((Button) findViewById(R.id.infoBtm)).setOnClickListener(gotoFacebook);
	    ((ImageButton) findViewById(R.id.ret)).setOnClickListener(returnToLastPage);		
		// The version name comes from the app's own package info. If the lookup fails, the stack
		// trace is logged and the version text keeps its layout default.
		try {
			String version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			TextView tv=(TextView) findViewById(R.id.verText);
			tv.setText("Ver:"+version);		
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}	
	}
	private final OnClickListener returnToLastPage=new OnClickListener() {
		@Override
		public void onClick(View v) {
			returnSelectPage();
		}
	};
	private final OnClickListener gotoFacebook=new OnClickListener() {
		@Override
		public void onClick(View v) {
		  // ACTION_VIEW leaves the system to choose which installed app opens the page.
		  Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.facebook.com/examplepage"));
	 	  startActivity(intent);
		}
	};	
	private void returnSelectPage(){
		this.finish();
	}	
}

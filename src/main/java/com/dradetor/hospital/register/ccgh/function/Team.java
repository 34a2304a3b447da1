/*
 * Lists a clinic's team members from the parcelable list in the "type" extra and lets the user
 * open a member's timetable. TeamListAdapter reports taps through its Callback: reload redraws the
 * list after a detail toggle, and checkScheduleByName loads that member's sessions into
 * share.getClinicHour behind a loading cover. OnLineClinicHourList is started only when loading
 * succeeds and the resulting date map is non-empty; otherwise an alert is shown.
 */
package com.dradetor.hospital.register.ccgh.function;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dradetor.hospital.register.ccgh.R;
import com.dradetor.hospital.register.ccgh.function.TeamListAdapter.Callback;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.data.TeamItem;
import com.dradetor.mobile.register.common.libary.subfunction.GetClinicHour;

import java.util.ArrayList;

public class Team extends CommonFunctionCallBackActivity {

	private ListView base;
	private ArrayList<TeamItem> doclist;
	private int clinicID;
	private TeamListAdapter teamAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.commonview);
		((ImageButton)this.findViewById(R.id.ret)).setOnClickListener(returnToLastPage);		
		base=(ListView) this.findViewById(R.id.base);
		Intent intent=this.getIntent();
		doclist=intent.getParcelableArrayListExtra("type");
		clinicID=intent.getIntExtra("clinic Index",-1);		
		// clinicID 0 or 1 picks the header background.
		int[] resid={R.mipmap.insidepages01,R.mipmap.insidepages02 };
		((RelativeLayout)findViewById(R.id.top)).setBackgroundResource(resid[clinicID]);
		teamAdapter = new TeamListAdapter(context, R.layout.teamitem,doclist);
		// Set before the adapter is attached, because its booking buttons call the callback
		// without a null check.
		teamAdapter.setCallback(new Callback() {
			@Override
			public void reload() {
				teamAdapter.notifyDataSetChanged();
			}
			@Override
			public void checkScheduleByName(String docID) {
				checkScheduleByDoctorName(docID);
			}
		});
		base.setAdapter(teamAdapter);
	}

	private final OnClickListener returnToLastPage=new OnClickListener() {
		@Override
		public void onClick(View v) {
			returnSelectPage();
		}
	};

	private void returnSelectPage(){
		this.finish();
	}

	/**
	 * Receives the doc ID that the adapter stored in its buttons' tags and passes it on as the
	 * "type" extra. The cover is hidden after every outcome.
	 */
	private void checkScheduleByDoctorName(final String docName){
		this.showCover("",getString(R.string.data_loading_msg));		
		share.getClinicHour.getData(docName,new GetClinicHour.Callback() {
			@Override
			public void result(boolean flag) {
				if ( flag ) {
					if(share.getClinicHour.getBookingItemListByDateForTimeTable().size()!=0){
						gotoTimetable(docName);
					}else{
						CommonFunction.showAlertDialog(context, "", "查無科別資料");}
				}else
					CommonFunction.showAlertDialog(context, "", getString(R.string.data_loading_err_msg));
				hideCover();
			}
		});
	}
	private void gotoTimetable(String docName){
		Intent intent=new Intent();
		intent.setClass(context,OnLineClinicHourList.class);
		intent.putExtra("type",docName);
		intent.putExtra("clinic Index",clinicID);
		// Started for a result with request code 2003. The clinic index is forwarded so the next
		// screen uses the same header image.
		startActivityForResult(intent,2003);
	}
}

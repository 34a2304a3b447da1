/*
 * Shows the bookable sessions for one doctor or department as a timetable. A row of date buttons
 * runs across the top, and below it a list shows the selected date's sessions grouped under
 * time-slot header rows, ending with a memo footer. The schedule map is read once from
 * share.getClinicHour, which the caller has already filled. setupMemo must run before the list is
 * shown, because the footer reads memoString. Choosing a date rebuilds nowBookingItemList behind a
 * fresh adapter, and tapping a bookable session asks for confirmation and then passes the
 * serialized item to the booking input screen.
 */
package com.dradetor.hospital.register.ccgh.function;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradetor.hospital.register.ccgh.R;
import com.dradetor.hospital.register.ccgh.booking.OnLineBookingSetupDataInput;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.data.BookingItem;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class OnLineClinicHourList extends CommonFunctionCallBackActivity {

	/**
	 * Sessions keyed by date string; the first item of each list supplies the year, date and
	 * weekday shown on that date's button.
	 */
	private HashMap<String, List<BookingItem>> bookingItemListByDate;
	/**
	 * Date keys in sorted order; a date button's index here equals its tag minus 1000 and is the
	 * index passed to showItemDetail.
	 */
	private ArrayList<String> itemKeys;
	private ListView base;
	/**
	 * Index into itemKeys of the date button currently highlighted.
	 */
	private int nowSelect;
	/**
	 * Flattened rows for the selected date: a header item for each time slot followed by that
	 * slot's sessions. The list view has one extra footer row past the end of this list.
	 */
	private ArrayList<BookingItem> nowBookingItemList;
	/**
	 * Set when the confirmation dialog opens and read by startBooking after the positive button is
	 * pressed.
	 */
	private BookingItem targetClinicItem;
	private String memoString, nowShowDeptName;

	private int clinicID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.onlinebookinglist);
		Intent intent=this.getIntent(); 
		nowShowDeptName=intent.getStringExtra("type");
		// Index 0 or 1 picks the header background here and the memo key in setupMemo, and is
		// forwarded to the booking screen.
		clinicID=intent.getIntExtra("clinic Index",-1);

		int[] resid={R.mipmap.insidepages01,R.mipmap.insidepages02 };
		((RelativeLayout)findViewById(R.id.top)).setBackgroundResource(resid[clinicID]);
		// Team starts this screen only after this map was loaded and found non-empty, so
		// showDateSelectItem can select index 0.
		bookingItemListByDate= share.getClinicHour.getBookingItemListByDateForTimeTable();
		// Created before the click listener and the adapter, which both read this same list
		// object.
		nowBookingItemList=new ArrayList<BookingItem>();
		itemKeys=new ArrayList<String>();
		((ImageButton)this.findViewById(R.id.ret)).setOnClickListener(returnToLastPage);		
		base=(ListView) this.findViewById(R.id.base);		
		base.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(	AdapterView<?> parentView, View itemView, int position, long rowId) {
				// Position equal to the list size is the memo footer row, and a time above 40 marks
				// a session header row; neither is a bookable session.
				if(position<nowBookingItemList.size() && nowBookingItemList.get(position).getTime()<=40){
					BookingItem selectItem=nowBookingItemList.get(position);					
					// An allowed session opens the confirmation. A refused session outside its
					// booking time range shows an alert, and a refused session inside the range
					// does nothing.
					if(selectItem.isAllowBooking()){
						askForSureBookingDialog(selectItem);
					}else if(!selectItem.isBookingTimeRange()){
						CommonFunction.showAlertDialog(context, "", "該時段已經不接受掛號，請重新選擇");
					}

				}
			}
		});
		// Must run before showDateSelectItem, because showing the first date builds the list whose
		// footer uses memoString.
		setupMemo();
		showDateSelectItem();
	}
	/**
	 * Picks the clinic's memo text by key: "ckmemo" for clinic 0, otherwise "ptmemo". The first
	 * line that contains nowShowDeptName and splits into exactly three '#' fields supplies the
	 * memo from its third field, with ":~:" turned into line breaks. For example, "a#b#x:~:y"
	 * gives "x\ny". If no line matches, memoString stays empty and the footer memo stays hidden.
	 */
	private void setupMemo(){
		SharedPreferences wmbPreference = this.getSharedPreferences("booking", Context.MODE_PRIVATE);
		String data=wmbPreference.getString(clinicID==0?"ckmemo":"ptmemo", "null");
		memoString="";
		if(data.contains(nowShowDeptName)){
			for (String eachLine : data.split("\n")) {
				if(eachLine.contains(nowShowDeptName)){
					String[] tempA=eachLine.split("#");
					if(tempA.length==3){
						memoString=tempA[2].replaceAll(":~:","\n");
						// Only the first matching line is used.
						break;							
					}
				}
			}
		}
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
	 * Adds one button per date to functionLayout in sorted key order, each followed by a 4-pixel
	 * spacer, then shows the first date's sessions. The same layout params objects are shared by
	 * every date's views. Widths follow the intrinsic width of the unselected button image, so the
	 * three text lines are sized to that image.
	 */
	private void showDateSelectItem(){
		final FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams
				(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp.gravity=Gravity.CENTER;
		lp.setMargins(0, 0, 10, 0);
		
		final FrameLayout.LayoutParams lp1=new FrameLayout.LayoutParams
				(4,LayoutParams.WRAP_CONTENT);
		lp1.gravity=Gravity.CENTER;
		Drawable tempDrawable=getResources().getDrawable(R.mipmap.timetable02);
		final int width=((BitmapDrawable)tempDrawable).getIntrinsicWidth();
		final LinearLayout.LayoutParams lp2=new LinearLayout.LayoutParams
				(width,LayoutParams.WRAP_CONTENT);
		lp2.topMargin=2;
		lp2.bottomMargin=2;
		lp2.gravity=Gravity.CENTER;
		final LinearLayout.LayoutParams lp3=new LinearLayout.LayoutParams
				(width,LayoutParams.WRAP_CONTENT);
		lp3.gravity=Gravity.CENTER;
		final RelativeLayout.LayoutParams lp4=new RelativeLayout.LayoutParams
				(width,LayoutParams.WRAP_CONTENT);;
		lp4.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		
		final LinearLayout functionLayout=(LinearLayout) this.findViewById(R.id.functionLayout);
		itemKeys=new ArrayList<String>(bookingItemListByDate.keySet());
		Collections.sort(itemKeys);
		// Tags start at 1000, so the i-th date button has tag 1000+i and the click handler gets
		// the index back by subtracting 1000.
		int index=1000;
		boolean first=true;
		for(String eachKey:itemKeys){
			BookingItem tempItem=bookingItemListByDate.get(eachKey).get(0);
			RelativeLayout tempLayout=new RelativeLayout(context);
			tempLayout.setLayoutParams(lp);
			functionLayout.addView(tempLayout);
			
			ImageButton tempBtn=new ImageButton(this);			
			// The first date starts highlighted and selected.
			if(first){
				tempBtn.setBackgroundResource(R.mipmap.timetable03);
				nowSelect=0;
				first=false;
			}else{			
				tempBtn.setBackgroundResource(R.mipmap.timetable02);
			}
			
			tempLayout.addView(tempBtn);
			// The tag is a boxed Integer, and findViewWithTag compares with equals, so lookups
			// with 1000+nowSelect match it.
			tempBtn.setTag(index++);
			tempBtn.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					final LinearLayout functionLayout=(LinearLayout) findViewById(R.id.functionLayout);
					((ImageButton)functionLayout.findViewWithTag(1000+nowSelect)).setBackgroundResource(R.mipmap.timetable02);
					nowSelect=Integer.parseInt(v.getTag().toString())-1000;
					((ImageButton)functionLayout.findViewWithTag(1000+nowSelect)).setBackgroundResource(R.mipmap.timetable03);
					showItemDetail(nowSelect);
					
				}
			});
			
			LinearLayout tempLayout1=new LinearLayout(this);
			tempLayout1.setLayoutParams(lp4);
			tempLayout1.setOrientation(LinearLayout.VERTICAL);
			tempLayout.setPadding(0, 4, 4, 0);
			tempLayout1.setBackgroundColor(Color.TRANSPARENT);
			tempLayout.addView(tempLayout1);
			
			TextView tempTV=new TextView(this);
			tempTV.setLayoutParams(lp3);
			// The year is shown minus 1911; for example, 2024 becomes 113.
			tempTV.setText(String.format(Locale.TAIWAN, "%d年", tempItem.getYear()-1911));
			tempTV.setTextColor(Color.WHITE);
			tempTV.setGravity(Gravity.CENTER);
			tempTV.setTextSize(14);
			tempTV.setBackgroundColor(Color.TRANSPARENT);
			tempLayout1.addView(tempTV);	
			
			tempTV=new TextView(this);
			tempTV.setLayoutParams(lp2);
			tempTV.setText(String.format(Locale.TAIWAN, "%d月%d日", tempItem.getMonth(),tempItem.getDay()));
			tempTV.setGravity(Gravity.CENTER);
			tempTV.setTextColor(Color.WHITE);
			tempTV.setTextSize(14);
			tempLayout1.addView(tempTV);
			
			tempTV=new TextView(this);
			tempTV.setLayoutParams(lp3);
			tempTV.setText(tempItem.getWeekDayName());
			tempTV.setTextColor(Color.WHITE);
			tempTV.setTextSize(14);
			tempTV.setGravity(Gravity.CENTER);
			tempLayout1.addView(tempTV);
			
			// Spacer between date buttons, sized by lp1.
			FrameLayout tempLayout2=new FrameLayout(this);;
			tempLayout2.setLayoutParams(lp1);
			functionLayout.addView(tempLayout2);
		}
		showItemDetail(nowSelect);
	}
	/**
	 * Groups the date's sessions by time value and sorts the time keys. For each key it emits a
	 * header item whose time is the slot plus 40, followed by that slot's sessions. For example,
	 * sessions at times 1, 1 and 2 give rows 41, s, s, 42, s, then the footer. If the key has no
	 * list, nothing changes.
	 */
	private void showItemDetail(int itemIndex){
		List<BookingItem> tempItemList=bookingItemListByDate.get(itemKeys.get(itemIndex));
		if(tempItemList!=null){
			// Cleared in place, because the click listener and the adapter hold this same list
			// object.
			nowBookingItemList.clear();	
			//split to time
			HashMap<String, List<BookingItem>> itemsByTime=new HashMap<String, List<BookingItem>>();
			for(BookingItem eachItem:tempItemList){
				String time=String.valueOf(eachItem.getTime());
				List<BookingItem> timeItems=itemsByTime.get(time);
				if(timeItems==null)
					timeItems=new ArrayList<BookingItem>();
				timeItems.add(eachItem);
				itemsByTime.put(time,timeItems);
			}
			List<String> sortedTimeKeys=new ArrayList<String>(itemsByTime.keySet());
			Collections.sort(sortedTimeKeys);
			for(String eachTime:sortedTimeKeys){
				// header row for the time slot, marked by a time offset of 40
				BookingItem bookingItem=new BookingItem();
				bookingItem.setTime(Integer.parseInt(eachTime)+40);
				nowBookingItemList.add(bookingItem);
				nowBookingItemList.addAll(itemsByTime.get(eachTime));
			}
									
			if(nowBookingItemList.size()>0){
				// Only the length of the string array is used, never its contents. Making it one
				// longer than the rows makes getView also get called for the footer position.
				final MyCustomAdapter adapter = new MyCustomAdapter(this,R.layout.onlineclinichourlistitem1,new String[nowBookingItemList.size()+1]);				
				base.setAdapter(adapter);			
			}
		}
	}

	/**
	 * Rows are built from nowBookingItemList by position, not from the adapter's strings. Each
	 * call inflates a new view, choosing the footer, header or session layout.
	 */
	public class MyCustomAdapter extends ArrayAdapter<String> {
		public MyCustomAdapter(final Context context, final int textViewResourceId, final String[] objects) {super(context, textViewResourceId, objects);}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final LayoutInflater inflater = getLayoutInflater();
			if(position==nowBookingItemList.size()){
				// Footer row: the optional memo for this doctor or department, then the timetable
				// memo from share.getMemo.
				convertView = inflater.inflate(R.layout.onlineclinichourlistitem, parent, false);

				if(memoString.length()>0){
					final TextView detailMemoForBooking= (TextView) convertView.findViewById(R.id.memo);
					if(clinicID==0)
						detailMemoForBooking.setText("看診說明:\n"+memoString);
					else if(clinicID==1)
						detailMemoForBooking.setText("看診說明:\n"+memoString);
					detailMemoForBooking.setVisibility(View.VISIBLE);	
				}
				TextView memoA=(TextView) convertView.findViewById(R.id.memoA);
				memoA.setText(share.getMemo.getMemoItem().getTimetable());
				return convertView;
			}else{
				final BookingItem currentItem=nowBookingItemList.get(position);
				if(currentItem.getTime()>40){
					convertView = inflater.inflate(R.layout.onlineclinichourlistitem1, parent, false);
					final ImageView indication= (ImageView) convertView.findViewById(R.id.weekday);
					// A header time of 41 gives the resource name "timetable0401". getIdentifier
					// returns 0 when no such image exists, and the background is then left unset.
					final String resourceName = String.format(Locale.getDefault(),"timetable04%02d",currentItem.getTime()-40);
					final int resourceId = getResources().getIdentifier(resourceName, "mipmap",getPackageName());
					if(resourceId>0)
						indication.setBackgroundResource(resourceId);				
				}else{
					convertView = inflater.inflate(R.layout.onlineclinichourlistitem2, parent, false);
					final TextView detailNameText= (TextView) convertView.findViewById(R.id.docName);
					// Names over four characters get smaller text, and the literal string "null"
					// is shown as blank.
					if(currentItem.getDocName().length()>4)
						detailNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					if(!currentItem.getDocName().equals("null"))
						detailNameText.setText(currentItem.getDocName());
					else
						detailNameText.setText("");
				
					final TextView detailMemoForBooking= (TextView) convertView.findViewById(R.id.memo);
					// This local memoString shadows the field. It joins the session memo with the
					// department and room, for example "m\ndept room"; text longer than seven
					// characters is set to 16sp.
					String memoString=String.format("%s\n%s %s",currentItem.getMemo(),currentItem.getDeptName(),currentItem.getRoomName());
					if(memoString.length()>7)
						detailMemoForBooking.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					detailMemoForBooking.setText(memoString);
				}				
				return convertView;
			}
		}
	}

	/**
	 * Stores the item in targetClinicItem so the positive button, which runs later, books that
	 * item; cancel only closes the dialog.
	 */
	private void askForSureBookingDialog(BookingItem bookingItem){
		targetClinicItem=bookingItem;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("掛號確認");
		builder.setMessage(bookingItem.toAskBookingString());
		builder.setPositiveButton("確定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (DialogInterface.BUTTON_POSITIVE==id){
							startBooking();
						}
					}
				});
		builder.setNegativeButton("取消", null);
		AlertDialog alert = builder.create();
		alert.show();
	}
	/**
	 * The item is passed as Gson JSON in an extra, together with the clinic index for the next
	 * screen.
	 */
	private void startBooking(){
		Intent intent=new Intent();
		intent.setClass(context,OnLineBookingSetupDataInput.class);
		Gson gson=new Gson();
		intent.putExtra("Online booking Para Value",gson.toJson(targetClinicItem));
		intent.putExtra("clinic Index",clinicID);
		startActivity(intent);
	}


}

/*
 * Downloads a clinic's booking list over HTTP on a background thread and turns it into BookingItem
 * objects, a doctor list and the latest booking date. The constructor casts the context to
 * GetInternetDataCallBack and starts the fetch right away. GetClinicTable fills the shared fields
 * and reports 10113 on success, 10114 on a non-200 reply and 10115 on any exception. The raw reply
 * is also saved under the key "booking" in the "booking" SharedPreferences. The callback is called
 * from doInBackground, so it runs on the worker thread, not the UI thread.
 */
package com.dradetor.mobile.register.common.libary.subfunction;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.dradetor.mobile.register.common.libary.GetInternetDataCallBack;
import com.dradetor.mobile.register.common.libary.NetworkHelper;
import com.dradetor.mobile.register.common.libary.data.BookingItem;
import com.dradetor.mobile.register.common.libary.data.TaskParams;
import com.dradetor.mobile.register.common.libary.data.TaskReturn;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;

public class GetBookingListTable {
	
	private Context context;
	private boolean isGetInternetData;
	/**
	 * Written as year:month:day with no zero padding, so month 3 day 7 ends in :3:7.
	 */
	private String maxDateString;
	/**
	 * 0 selects the ck path and any other value the pt path.
	 */
	private int clinicID;
	
	private ArrayList<BookingItem> bookingList=new ArrayList<BookingItem>();
	
	/**
	 * Null until the first successful fetch, then rebuilt on each one.
	 */
	private ArrayList<String> doctorList;
	
	public AsyncTask<Void, Void, Void> getClinicTable;
	GetInternetDataCallBack parentFunction;

	public GetBookingListTable(Context context,int clinicID) {
		super();
		setContext(context);
		this.clinicID=clinicID;
		parentFunction=(GetInternetDataCallBack) context;
		setGetInternetData(false);
		startToGetClinicHourTable();
	}
	
	/**
	 * A 200 reply clears bookingList first, so it holds only the latest list.
	 */
	public void startToGetClinicHourTable(){
		getClinicTable=new GetClinicTable().execute();
	}
	
	public void nslog(String message){
		if (message != null){
			Log.d(this.getClass().getSimpleName(), message);
		}
		
	}
	
	public void setGetInternetData(boolean isGetInternetData) {
		this.isGetInternetData = isGetInternetData;
	}


	public boolean isGetInternetData() {
		return isGetInternetData;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	public Context getContext() {
		return context;
	}

	public String getMaxDateString() {
		return maxDateString;
	}

	public void setMaxDateString(String maxDateString) {
		this.maxDateString = maxDateString;
	}

	public ArrayList<String> getDoctorList() {
		return doctorList;
	}

	public void setDoctorList(ArrayList<String> doctorList) {
		this.doctorList = doctorList;
	}

	public ArrayList<BookingItem> getBookingList() {
		return bookingList;
	}

	public void setBookingList(ArrayList<BookingItem> bookingList) {
		this.bookingList = bookingList;
	}


	

	private class GetClinicTable extends AsyncTask<Void, Void, Void>{

		@Override
		public void onPreExecute() {
			
			
		}

		@Override
		protected Void doInBackground(Void... params) {
			String urlString;
			if(clinicID==0){
				urlString="http://booking-service.example/ck/showBookingList";
			}else{
				urlString="http://booking-service.example/pt/showBookingList";
			}
			
			TaskParams taskParams=new TaskParams();
			taskParams.setUrlString(urlString);
			taskParams.setTag(101);
			try{
				TaskReturn taskReturn=NetworkHelper.get(taskParams);
				if(taskReturn.getResponseCode()==HttpURLConnection.HTTP_OK){
					
					String myResponeMessage=taskReturn.getResponseMessage();
					setGetInternetData(true);
					doctorList=new ArrayList<String>();
					bookingList.clear();
					// Each line of the reply is parsed as one booking.
					String[] bookingArray=myResponeMessage.toString().split("\n");
					int date=-1,maxDate = -1;
					for(int i=0;i<bookingArray.length;i++){
						BookingItem myBookingItem=new BookingItem(bookingArray[i]);
						nslog(myBookingItem.toString());
						// Rows whose URL is the text "null" stay out of bookingList but still
						// count toward doctors and the latest date.
						if(!myBookingItem.getUrlString().equals("null")){
							bookingList.add(myBookingItem);
						}	

						// Keyed by department and doctor together, so one doctor in two
						// departments is listed twice.
						String myDoctor=String.format("%s %s", myBookingItem.getDeptName(),myBookingItem.getDocName());
						// date encoded as yyyymmdd for comparison
						date=myBookingItem.getYear()*10000+
						myBookingItem.getMonth()*100+myBookingItem.getDay();
						// Strict comparison keeps the first row among rows with the same date.
						if(date>maxDate){
							maxDate=date;
							maxDateString=String.format("%d:%d:%d",
									myBookingItem.getYear(),myBookingItem.getMonth(),myBookingItem.getDay());
						}
						// isListed is true when the doctor is already listed. The list keeps
						// first-seen order without duplicates.
						Boolean isListed=false;
						for(String doc:doctorList){
							if(doc.equals(myDoctor)){
								isListed=true;
							}
						}
						if(!isListed){
							doctorList.add(myDoctor);
						}
						
					}
					// Sorts every entry except the first in place through the subList view, so the
					// first doctor seen stays at index 0; an empty doctorList makes subList(1, 0)
					// throw, which ends in 10115.
					Collections.sort(doctorList.subList(1, doctorList.size()));
					SharedPreferences settings=context.getSharedPreferences("booking", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					
					editor.putString("booking",myResponeMessage.toString());
					// commit writes synchronously, which is acceptable here because this runs off
					// the UI thread.
					editor.commit();
					
					isGetInternetData=true;
					parentFunction.getMessageFromSubClass(10113);
				}else{
					parentFunction.getMessageFromSubClass(10114);
				}
			}catch (Exception e) {
				nslog(e.getLocalizedMessage());
				parentFunction.getMessageFromSubClass(10115);
			}
			
			return null;
		}
		
	}
	
	
	

}

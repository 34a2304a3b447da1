/*
 * Fetches a classroom list as newline-separated text on a background thread and hands it to the
 * context, which must implement GetInternetDataCallBack. The constructor starts the download. On
 * HTTP 200 each line becomes one entry, and a Bundle with flag 10093 under "new classroom list" is
 * sent; a non-200 reply sends 100921 and an exception sends 100922. getClassroomListBack resends
 * the cached list with the same flag or, when it is empty, downloads again.
 */
package com.dradetor.mobile.register.common.libary.subfunction;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.dradetor.mobile.register.common.libary.GetInternetDataCallBack;
import com.dradetor.mobile.register.common.libary.NetworkHelper;
import com.dradetor.mobile.register.common.libary.data.TaskParams;
import com.dradetor.mobile.register.common.libary.data.TaskReturn;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class GetClassroomList {
	
	/**
	 * Empty until a download succeeds, then replaced by each new download's list.
	 */
	private ArrayList<String>classroomList;
	private boolean isGetList;

	GetInternetDataCallBack parentFunction;
	
	/**
	 * Holds the last download task started, so callers can reach it.
	 */
	public AsyncTask<Void, Void, Void> startGetClassroomList;
	
	public ArrayList<String> getClassroomList() {
		return classroomList;
	}

	public void setClassroomList(ArrayList<String> classroomList) {
		this.classroomList = classroomList;
	}

	
	public boolean isGetList() {
		return isGetList;
	}

	public void setGetList(boolean isGetList) {
		this.isGetList = isGetList;
	}

	
	
	
	public GetClassroomList(Context context) {
		super();
		setGetList(false);
		parentFunction=(GetInternetDataCallBack) context;
		
		this.classroomList=new ArrayList<String>();
		startGetClassroomList();
	}
	
	public void startGetClassroomList(){
		startGetClassroomList=new GetClassroomListFromInternet().execute();
	}
	
	/**
	 * Answers from the cache when it has entries, so a second request needs no network call.
	 */
	public void getClassroomListBack(){
		if (classroomList.size()>0){
			Bundle myBundle=new Bundle();
			myBundle.putInt("Intent.Flag", 10093);
			myBundle.putStringArrayList("new classroom list", classroomList);
			parentFunction.getMessageFromSubClassByBundle(myBundle);
		}else{
			startGetClassroomList=new GetClassroomListFromInternet().execute();
		}
	}

	public void nslog(String message){
		if (message != null){
			Log.d(this.getClass().getSimpleName(), message);
		}
		
	}

	private class GetClassroomListFromInternet extends AsyncTask<Void, Void, Void>{

		@Override
		public void onPreExecute() {
			
			
		}

		@Override
		protected Void doInBackground(Void... params) {
			String urlString="http://classroom-service.example/common/aboutClassroom?method=show&clinicID=0005";
			
			TaskParams taskParams=new TaskParams();
			taskParams.setUrlString(urlString);
			taskParams.setTag(101);
			try{
				TaskReturn taskReturn=NetworkHelper.get(taskParams);
				if(taskReturn.getResponseCode()==HttpURLConnection.HTTP_OK){
					
					String myResponeMessage=taskReturn.getResponseMessage();
					nslog(myResponeMessage.toString());
					// A fresh list, so repeated downloads do not append to old entries.
					classroomList=new ArrayList<String>();
					// Reply A\nB\n gives two entries, since split drops trailing empty strings; an
					// empty reply gives one empty entry.
					String[] classroomArray=myResponeMessage.toString().split("\n");
					for(int i=0;i<classroomArray.length;i++){
						classroomList.add(classroomArray[i]);
					}
					Bundle myBundle=new Bundle();
					myBundle.putInt("Intent.Flag", 10093);
					myBundle.putStringArrayList("new classroom list", classroomList);
					// Called from doInBackground, so the callback runs on the worker thread.
					parentFunction.getMessageFromSubClassByBundle(myBundle);
				}else{
					parentFunction.getMessageFromSubClass(100921);
				}
			}catch (Exception e) {
				nslog(e.getMessage());
				parentFunction.getMessageFromSubClass(100922);
			}
			
			return null;
		}
		
		
	}
	

}

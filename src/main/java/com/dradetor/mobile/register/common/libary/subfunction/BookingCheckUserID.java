/*
 * Holds the state for checking a user's ID before booking: the caller's context, the UserInfo
 * passed in, a session ID, an alert message, a result list and a flag for whether internet data
 * was fetched. Constructing it casts the context to GetInternetDataCallBack, so the context must
 * implement that interface or a ClassCastException is thrown, and then it starts GetStartPage at
 * once. The getters and setters let the caller read and replace these shared fields.
 */
package com.dradetor.mobile.register.common.libary.subfunction;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dradetor.mobile.register.common.libary.GetInternetDataCallBack;
import com.dradetor.mobile.register.common.libary.data.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class BookingCheckUserID {
	
	private Context context;
	/**
	 * Starts false in the constructor.
	 */
	private boolean isGetInternetData;
	private HashMap<String, String> paraHashMap=new HashMap<String, String>();
	
	private String alertMessage;
	/**
	 * The same object as context, seen through the callback interface.
	 */
	GetInternetDataCallBack parentFunction;
	
	private UserInfo userInfo;
	private String sessionID;
	/**
	 * Created empty by the constructor, so getBackResult returns a list rather than null unless
	 * setBackResult is given null.
	 */
	private ArrayList<String> backResult;
	
	
	public ArrayList<String> getBackResult() {
		return backResult;
	}

	public void setBackResult(ArrayList<String> backResult) {
		this.backResult = backResult;
	}

	/**
	 * Logs at debug level, tagged with the class's simple name; null messages are dropped, so
	 * exception messages that may be null can be passed in.
	 */
	public void nslog(String message){
		if (message != null){
			Log.d(this.getClass().getSimpleName(), message);
		}
		
	}
	
	public BookingCheckUserID(Context cContext,UserInfo myUserInfo) {
		super();
		setContext(cContext);
		setGetInternetData(false);
		// Reads the context field set two lines above, so setContext has to run first.
		parentFunction=(GetInternetDataCallBack) context;
		backResult=new ArrayList<String>();
		this.userInfo=myUserInfo;
		// Started last, after every field it may read has been set.
		new GetStartPage().execute();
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

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public String getAlertMessage() {
		return alertMessage;
	}

	public void setAlertMessage(String alertMessage) {
		this.alertMessage = alertMessage;
	}

	
	
	
	private class GetStartPage extends AsyncTask<Void, Void, Void>{

		@Override
		public void onPreExecute() {
			
			
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			
			
			
			return null;
		}
		
	}
	private class GetStepA1Page extends AsyncTask<Void, Void, Void>{

		@Override
		public void onPreExecute() {
			
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			
			
			
			return null;
		}
		
	}
	
	
	
	private class GetBasePage extends AsyncTask<Void, Void, Void>{

		@Override
		public void onPreExecute() {
			
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			
			
			return null;
		}
		
	}
	
	private class StartCheckUser extends AsyncTask<Void, Void, Void>{

		@Override
		public void onPreExecute() {
			
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			return null;
		}
		
	}

}

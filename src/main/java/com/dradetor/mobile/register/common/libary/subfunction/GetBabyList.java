/*
 * Gathers baby-picture items by splitting HTML page text and reports them to the context, which
 * must implement GetInternetDataCallBack. Both constructors reset the counters and the paging
 * parameter names, then start GetBabyListFromInternet. analysisBabyPage turns one page body into
 * BabyItem entries, appends them to babyList, and reads the hidden paging-form values into
 * nextPagePara with GoTo set to Next. getNewMonth clears babyList and blanks those values before
 * starting GetNewBabyPageFromInternet, while getNextPage keeps the collected items. deleteTemp
 * separately removes image files from the app's private media directory.
 */
package com.dradetor.mobile.register.common.libary.subfunction;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.dradetor.mobile.register.common.libary.GetInternetDataCallBack;
import com.dradetor.mobile.register.common.libary.data.BabyItem;
import com.dradetor.mobile.register.common.libary.data.BabyPageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Collects baby-picture items page by page. Flag 10103 sends all items collected so far and flag
 * 101041 sends one page's items, both to the context's callback.
 */
public class GetBabyList{
	private ArrayList<BabyPageItem>pageList;
	private ArrayList<BabyItem>babyList;
	private boolean isGetList;
	/**
	 * Holds the task last started by startGetBabyList or getBabyListBack, so callers can reach it.
	 */
	public AsyncTask<Void, Void, Void> startGetBabyList;
	GetInternetDataCallBack parentFunction;
	
	/**
	 * totalPage is -1 until known and is reset to -1 by getNewMonth and getNextPage; pageIndex is
	 * sent in both callback bundles.
	 */
	private int totalPage,pageIndex,monthIndex;
	/**
	 * regex matches one HTML tag: a single '<', one or more characters other than '>', then one
	 * '>'.
	 */
	private String regex,paraName[];
	private HashMap<String, String>nextPagePara;
	
	public ArrayList<BabyItem> getBabyList() {
		return babyList;
	}

	public void setBabyList(ArrayList<BabyItem> babyList) {
		this.babyList = babyList;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public boolean isGetList() {
		return isGetList;
	}

	public void setGetList(boolean isGetList) {
		this.isGetList = isGetList;
	}

	public GetBabyList(Context context) {
		super();
		setGetList(false);
		parentFunction=(GetInternetDataCallBack) context;
		this.babyList=new ArrayList<BabyItem>();
		this.pageList=new ArrayList<BabyPageItem>();
		this.totalPage=-1;
		this.pageIndex=0;
		this.monthIndex=0;
		regex="<{1}[^>]{1,}>{1}";
		// Order matters: index 0 (GoTo) is set directly in analysisBabyPage and index 5 (Times) is
		// read with different quoting.
		paraName=new String[]{"GoTo","Currow","Total","Curpage","Totalpage","Times","First0","First1","Last0","Last1","FirstNbr","LastNbr","Category"};
		nextPagePara=new HashMap<String, String>();
		startGetBabyList();
	}
	
	/**
	 * Same as the one-argument constructor except that pageIndex starts at index instead of 0.
	 */
	public GetBabyList(Context context,int index) {
		super();
		setGetList(false);
		parentFunction=(GetInternetDataCallBack) context;
		this.babyList=new ArrayList<BabyItem>();
		this.pageList=new ArrayList<BabyPageItem>();
		this.totalPage=-1;
		this.pageIndex=index;
		this.monthIndex=0;
		regex="<{1}[^>]{1,}>{1}";
		paraName=new String[]{"GoTo","Currow","Total","Curpage","Totalpage","Times","First0","First1","Last0","Last1","FirstNbr","LastNbr","Category"};
		nextPagePara=new HashMap<String, String>();
		startGetBabyList();
	}
	
	/**
	 * Clearing babyList means a later 10103 carries only the new month's items; every paging field
	 * is blanked so no value from the previous month is kept.
	 */
	public void getNewMonth(int index){
		this.totalPage=-1;
		this.pageIndex=index;
		this.babyList.clear();
		for (int i = 0; i < paraName.length; i++){
			nextPagePara.put(paraName[i], "");
		}
		new GetNewBabyPageFromInternet().execute();
	}
	/**
	 * Unlike getNewMonth, babyList is kept, so items keep accumulating across pages.
	 */
	public void getNextPage(){
		this.totalPage=-1;
		Log.d("sam", "Get next page");
		new getNextBabyPage().execute();
	}
	
	public void startGetBabyList(){
		startGetBabyList=new GetBabyListFromInternet().execute();
	}
	
	/**
	 * Answers from the cached items without a download when any exist; otherwise the list is
	 * fetched again.
	 */
	public void getBabyListBack(){
		if (babyList.size()>0){
			sendBabyListBack();
		}else{
			startGetBabyList=new GetBabyListFromInternet().execute();
		}
	}
	
public void sendBabyListBack(){
		
		Bundle myBundle=new Bundle();
		myBundle.putInt("Intent.Flag", 10103);
		myBundle.putInt("baby picture index", pageIndex);
		myBundle.putInt("Total page of baby picture", totalPage);
		myBundle.putParcelableArrayList("new baby picture list", babyList);
		parentFunction.getMessageFromSubClassByBundle(myBundle);
	}
	
	public void sendBabyPageBack(ArrayList<BabyItem>myBabyList){

		Bundle myBundle=new Bundle();
		myBundle.putInt("Intent.Flag", 101041);
		myBundle.putInt("baby picture index", pageIndex);
		myBundle.putInt("Total page of baby picture", totalPage);
		myBundle.putParcelableArrayList("new baby picture list", myBabyList);
		parentFunction.getMessageFromSubClassByBundle(myBundle);
		
	}
	
	/**
	 * Splitting on the font marker leaves the text before the first marker at index 0, so the loop
	 * starts at 1.
	 */
	public void analysisBabyPage(String body){
		
		String name,pictureURL,paraSplit[],pagingForm;
		String arraySplit[]=body.split("\\<font color=\"\"\\>");
		ArrayList<BabyItem> myBabyList=new ArrayList<BabyItem>();
		for (int i = 1; i < arraySplit.length; i++){
			// Name is the chunk's text up to its first '<', and the URL is the text between the
			// first src=" and the next quote; for a chunk Amy</font><img src="a.jpg"> this gives
			// Amy and a.jpg. A chunk without src=" throws ArrayIndexOutOfBoundsException.
			name=arraySplit[i].split("\\<")[0];
			pictureURL=arraySplit[i].split("src=\"")[1].split("\"")[0];
			BabyItem myBabyItem=new BabyItem();
			myBabyItem.setName(name);
			myBabyItem.setPictureURL(pictureURL);
			myBabyList.add(myBabyItem);
			babyList.add(myBabyItem);
		}
		// Everything after the hidden GoTo input is searched for the other fields; a body without
		// that input throws here.
		pagingForm=body.split("\\<input type='hidden' name='GoTo'\\>")[1];
		nextPagePara.put("GoTo", "Next");
		for (int j = 1; j < paraName.length; j++){
			int paraindex = 1;
			String quote="\"";
			// the "Times" field is quoted with single quotes
			if (j==5){
				paraindex = 2;
				quote="'";
			}
			// Takes the text after the field name's first occurrence, splits it on the quote
			// character and keeps the piece at paraindex; for a tail value="5"> splitting on a
			// double quote gives [value=, 5, >], and index 1 is 5.
			String value=pagingForm.split(paraName[j])[1].split(quote)[paraindex];
			nextPagePara.put(paraName[j], value);
		}
		// Sent only after all paging fields are read, so a page whose form cannot be split raises
		// an exception before the callback is reached.
		sendBabyPageBack(myBabyList);
		
		
	}
	
	public void nslog(String message){
		if (message !=null){
			Log.d(getClass().getSimpleName(), message);
		}
		
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	/**
	 * getDir creates the private media directory if it is absent.
	 */
	public void deleteTemp(Context context) {
		ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir("media", Context.MODE_PRIVATE);
        File[] fileList = directory.listFiles();
        for (File file : fileList) {
            String fileName=file.getName();
            // Matches png or jpg anywhere in the lowercased name, so photo.JPG is deleted but a
            // .jpeg file is not.
            if (fileName.toLowerCase().indexOf("png")>-1||fileName.toLowerCase().indexOf("jpg")>-1) {
                File mFile = new File(directory, fileName);
                mFile.delete();
            }
        }
		
	}




	/**
	 * Started by getNextPage.
	 */
	private class getNextBabyPage extends AsyncTask<Void, Void, Void>{

		@Override
		public void onPreExecute() {
			
			
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
		}
		
	}



	/**
	 * Started by getNewMonth after the list and paging fields are reset.
	 */
	private class GetNewBabyPageFromInternet extends AsyncTask<Void, Void, Void>{

		@Override
		public void onPreExecute() {
			
			
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			
			return null;
		}
		
	}


	/**
	 * Started by startGetBabyList and by getBabyListBack when no items are cached.
	 */
	private class GetBabyListFromInternet extends AsyncTask<Void, Void, Void>{

		@Override
		public void onPreExecute() {
			
			
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			
			return null;
		}
		
	}

}

/*
 * Downloads a clinic's team roster as comma-separated lines, saves the raw text to a file, and
 * parses it into lookups of doctors and departments. startToGetTeamList clears the four
 * collections and starts GetTeamListTable, whose background step fetches, saves through saveIt,
 * fills the collections and sorts deptOrder. Afterwards it sets the isGetInternetData flag and,
 * when asked to, notifies the owning context through GetInternetDataCallBack. Callers read the
 * results through the getters once the flag or callback shows the run finished.
 */
package com.dradetor.mobile.register.common.libary.subfunction;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dradetor.mobile.register.common.libary.GetInternetDataCallBack;
import com.dradetor.mobile.register.common.libary.NetworkHelper;
import com.dradetor.mobile.register.common.libary.data.DeptItem;
import com.dradetor.mobile.register.common.libary.data.TaskParams;
import com.dradetor.mobile.register.common.libary.data.TaskReturn;
import com.dradetor.mobile.register.common.libary.data.TeamItem;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class GetTeamList {
	/**
	 * Holds true after a run whose response code was 200, and false otherwise; isGetInternetData()
	 * exposes it.
	 */
	private boolean isGetInternetData = false;
    GetInternetDataCallBack parentFunction;
    private int clinicID = 0;
    private boolean isBack = false;
    
    /**
     * Department names in the order each is first seen in the response.
     */
    private ArrayList<String> deptList;
    private HashMap<String, ArrayList<TeamItem>> docListByDept;
    /**
     * Keyed by doctor name, so a later line with the same name replaces the earlier entry.
     */
    private HashMap<String, TeamItem> docList;
    private ArrayList<DeptItem> deptOrder;
	
	private Context context = null;
    
    
    public GetTeamList(Context context,int clinicID){
    	setContext(context);
        // The context must implement GetInternetDataCallBack, otherwise this cast throws
        // ClassCastException.
        parentFunction = (GetInternetDataCallBack)context;
        deptList = new ArrayList<String>();
		docListByDept = new HashMap<String, ArrayList<TeamItem>>();
		docList = new HashMap<String, TeamItem>();
		deptOrder = new ArrayList<DeptItem>();
    	this.clinicID = clinicID;
    	setGetInternetData(false);
    }
    
    /**
     * isBack_ decides whether the background run ends by calling the context's callback.
     */
    public void startToGetTeamList(boolean isBack_){
    	deptList.clear();
    	docListByDept.clear();
    	docList.clear();
    	deptOrder.clear();
    	isBack = isBack_;
    	new GetTeamListTable().execute();   
    }
    
    private class GetTeamListTable extends AsyncTask<Void, Void, Void>{

		@Override
		public void onPreExecute(){			
		}	

		@Override
		protected Void doInBackground(Void... arg0) {
	        String response = "";
	        String urlstring = "";
            // clinicID 1 selects the pt path; any other value, including 0, selects ck.
            if(clinicID==1)
            	urlstring = "http://clinic-schedule.example/pt/showTeamList";
            else
            	urlstring = "http://clinic-schedule.example/ck/showTeamList";
	        TaskParams taskParams = new TaskParams();
	        
	        taskParams.setUrlString(urlstring);
            taskParams.setTag(101);

	        
	        try {
	        	TaskReturn taskReturn = NetworkHelper.get(taskParams);
			
				if(taskReturn.getResponseCode()==HttpURLConnection.HTTP_OK){
					
		        	response = taskReturn.getResponseMessage();

		            setGetInternetData(true);
		            isGetInternetData = false;
		            
		            // The raw text is written to disk before parsing, so the file holds the
		            // response even if a later step throws.
		            saveIt(response.toString());
		            
		    		deptList.clear();
		    		docListByDept.clear();
		    		docList.clear();
		    		deptOrder.clear();
		            
		            String[] team = response.toString().split("\n");

		    		// each line: id, name, title, dept id, dept name, ?, education, experience, speciality
		    		for(String str: team){ 
		    			// A line with fewer than five comma-separated fields is skipped.
		    			String[] staff = str.split(",");
		    			if(staff.length<5)
		    				continue;
		    			TeamItem docItem = new TeamItem();
		    			docItem.setDocID(staff[0]);
		    			docItem.setPictureID(staff[0]);
		    			docItem.setDocName(staff[1]);
		    			docItem.setTitle(staff[2]);
		    			docItem.setDeptName(staff[4]);
		    			// Fields 6 to 8 are optional, and an absent field or the literal text null
		    			// becomes an empty string. For example, "7,Name,Title,3,Dept" has five
		    			// fields and gets empty education, experience and speciality. Field 5 is
		    			// never read.
		    			if(staff.length>6){
		    				if(!staff[6].equals("null"))
		    					docItem.setEducation(staff[6]);
		    				else
		    					docItem.setEducation("");
		    			}else{
		    				docItem.setEducation("");
		    			}
		    			if(staff.length>7){
		    				if(!staff[7].equals("null"))
		    					docItem.setExperience(staff[7]);
		    				else
		    					docItem.setExperience("");
		    			}else{
		    				docItem.setExperience("");
		    			}
		    			if(staff.length>8){
		    				if(!staff[8].equals("null"))
		    					docItem.setSpeciality(staff[8]);
		    				else
		    					docItem.setSpeciality("");
		    			}else{
		    				docItem.setSpeciality("");
		    			}
		    			// A row with this fixed name is parsed but kept in none of the
		    			// collections.
		    			if(!docItem.getDocName().equals("專業團隊")){
		    				docList.put(docItem.getDocName(), docItem);
		    				ArrayList<TeamItem> deptDocList = docListByDept.get(docItem.getDeptName());
		    				// The first doctor of a department creates its list and also records
		    				// the name in deptList and a DeptItem in deptOrder.
		    				if(deptDocList==null){
								deptDocList = new ArrayList<TeamItem>();
								deptDocList.add(docItem);
		    					docListByDept.put(docItem.getDeptName(), deptDocList);
		    					deptList.add(docItem.getDeptName());
			    				DeptItem deptItem = new DeptItem();
			    				deptItem.setDeptID(staff[3]);
			    				deptItem.setGroupID("");
			    				// The group ID is empty, so the index is just the department ID as
			    				// a string, and sorting is textual: "10" sorts before "9".
			    				deptItem.setIndex(deptItem.getGroupID()+deptItem.getDeptID());
			    				deptItem.setName(docItem.getDeptName());
			    				deptOrder.add(deptItem);
		    				}
		    				else{
		    					deptDocList.add(docItem);
		    				}
		    			}
		    		}
				}

	            // This also runs when the response is not 200, and the lists are then empty
	            // because startToGetTeamList cleared them.
	            Collections.sort(deptOrder,new Comparator<DeptItem>(){
	            	@Override
	            	public int compare(DeptItem left, DeptItem right){
	            		return left.getIndex().compareTo(right.getIndex());
	            	}
	            });
	    		
	    		// This is also reached when the response is not 200; the flag then stays false.
	    		isGetInternetData = taskReturn.getResponseCode()==HttpURLConnection.HTTP_OK;

				if(isBack){
					// This runs on the background thread, so the receiver must not touch UI views
					// directly.
					parentFunction.getMessageFromSubClass(10194);
				}
				
			} catch (Exception e){
				nslog(e.getLocalizedMessage());
			}					
			return null;
		}
	}
    
    public void saveIt(String text) {
    	try {
    		// FileWriter overwrites the file and throws an IOException if the doctor directory
    		// does not exist. That error is printed, not rethrown.
    		String targetFile = getContext().getFilesDir() + "/doctor/ckteam.txt";
            if(clinicID==1)
            	targetFile = getContext().getFilesDir() + "/doctor/ptteam.txt";
            File file = new File(targetFile);
            FileWriter fileWriter = new FileWriter(file);
            fileWriter.append(text);
            fileWriter.flush();
            fileWriter.close();
            nslog("Save it");
        } catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    
	public void nslog(String str)
	{
        // A null message, such as from an exception without one, is dropped.
        if(str!=null)
        {
            Log.d(getClass().getSimpleName(), str);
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

	/**
	 * The getters return the live collections, which the background run clears and refills.
	 */
	public ArrayList<String> getDeptList() {
		return deptList;
	}

	/**
	 * The setters swap in a new collection, and the next run clears and fills that one.
	 */
	public void setDeptList(ArrayList<String> deptList) {
		this.deptList = deptList;
	}

	public HashMap<String, ArrayList<TeamItem>> getDocListByDept() {
		return docListByDept;
	}

	public void setDocListByDept(HashMap<String, ArrayList<TeamItem>> docListByDept) {
		this.docListByDept = docListByDept;
	}

	public HashMap<String, TeamItem> getDocList() {
		return docList;
	}

	public void setDocList(HashMap<String, TeamItem> docList) {
		this.docList = docList;
	}

	public ArrayList<DeptItem> getDeptOrder() {
		return deptOrder;
	}

	public void setDeptOrder(ArrayList<DeptItem> deptOrder) {
		this.deptOrder = deptOrder;
	}

}

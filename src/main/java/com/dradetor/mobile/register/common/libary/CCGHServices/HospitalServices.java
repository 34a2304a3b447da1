/*
 * Runs as a started Android service that loads hospital data through helper objects and relays the
 * results to the app's own screens as package-scoped broadcasts. The screen sends broadcasts
 * carrying an "Intent.Flag" integer to the inner receiver registered in onCreate. Each flag either
 * creates the matching helper lazily, asks an existing helper to reload or page, or answers at
 * once from data already held. Helpers report back through getMessageFromSubClass or
 * getMessageFromSubClassByBundle, which pack their results into Bundles sent by
 * sendMessageToActivity. A once-a-second handler task refreshes the clinic-hour and register
 * tables and runs an idle countdown that finally stops the service; flags 1001, 1002, 10011 and
 * 10012 steer that countdown.
 */
package com.dradetor.mobile.register.common.libary.CCGHServices;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.GetInternetDataCallBack;
import com.dradetor.mobile.register.common.libary.adhelper.ADHelper;
import com.dradetor.mobile.register.common.libary.adhelper.GetADDataCallBack;
import com.dradetor.mobile.register.common.libary.data.ClinicItem;
import com.dradetor.mobile.register.common.libary.data.DOCTeam;
import com.dradetor.mobile.register.common.libary.data.TeamItem;
import com.dradetor.mobile.register.common.libary.data.UserInfo;
import com.dradetor.mobile.register.common.libary.subfunction.BookingCheckUserID;
import com.dradetor.mobile.register.common.libary.subfunction.GetBabyList;
import com.dradetor.mobile.register.common.libary.subfunction.GetBookingListTable;
import com.dradetor.mobile.register.common.libary.subfunction.GetClassroomList;
import com.dradetor.mobile.register.common.libary.subfunction.GetClinicHourTable;
import com.dradetor.mobile.register.common.libary.subfunction.GetFriendlyList;
import com.dradetor.mobile.register.common.libary.subfunction.GetInfoList;
import com.dradetor.mobile.register.common.libary.subfunction.GetMapTrafficList;
import com.dradetor.mobile.register.common.libary.subfunction.GetNewsList;
import com.dradetor.mobile.register.common.libary.subfunction.GetRegisterTable;
import com.dradetor.mobile.register.common.libary.subfunction.GetTeamList;
import com.dradetor.mobile.register.common.libary.subfunction.OnLineBookingHelper;
import com.dradetor.mobile.register.common.libary.subfunction.QAHelper;
import com.dradetor.mobile.register.common.libary.subfunction.SharedPerferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class HospitalServices extends Service implements GetInternetDataCallBack, GetADDataCallBack{
	/**
	 * countdown counts idle ticks down from 3000, secondContdown counts the final ticks from 2
	 * once isContinue is false, and counter counts every tick and picks the refresh ticks.
	 */
	private int countdown, secondContdown,counter;
	/**
	 * While true, the stop countdown in secondContdown is frozen; it is set true only together
	 * with resetting secondContdown to 2.
	 */
	private Boolean isContinue;
	/**
	 * Chooses the message sent when the service stops: 0 (idle timeout) sends
	 * ServiceStopAndRestart, 2 sends ServiceAlreadyStop, and 1 sends nothing; the value goes back
	 * to 0 after the stop.
	 */
	private int isStopMySelf;
	private GetMessageFromUserInterface getMessageFromUserInterface;
	private DOCTeam docTeam;
	private Context context;
	/**
	 * Shared by startAllFunction and the tick; a null or empty list makes the tick rebuild it from
	 * docTeam before refreshing the register table.
	 */
	private HashMap<String, TeamItem> doctorList;
	private GetNewsList getNewsList;
	private GetFriendlyList getFriendlyList;
	private GetInfoList getInfoList;
	private GetMapTrafficList getMapTrafficList;
	private GetTeamList getTeamList;
	private GetBabyList getBabyList;
	private GetBookingListTable getBookingListTable;
	private GetClassroomList getClassroomList;
	private GetClinicHourTable getClinicHourTable;
	private GetRegisterTable getRegisterData;
	/**
	 * Created with the service on its main thread, so mTask runs on that thread's looper.
	 */
	private Handler objHandler = new Handler();
	private OnLineBookingHelper bookingHelper;
	private BookingCheckUserID bookingCheckUserID;
	private UserInfo userInfo;
	/**
	 * clinicID comes from saved preferences in onCreate and from the start intent later; pageIndex
	 * is kept here so the screen can store it with flag 2005 and read it back with flag 2006.
	 */
	private int clinicID,pageIndex;
	private QAHelper qaHelper;
	private ADHelper adHelper;
	// Ticks once a second: refreshes the tables every 30 ticks and stops the service once the countdown runs out.
	private Runnable mTask =new Runnable(){
		@Override
		public void run(){
			nslog(String.valueOf(countdown)+","+String.valueOf(secondContdown));
			// Only a paused or expired session spends the final ticks. From 2 the value reaches 0,
			// then -1, so the service stops on the third tick after isContinue turns false.
			if(!isContinue){
				secondContdown--;
			}	
			// The stop path does not post mTask again, so the tick chain ends here.
			if(secondContdown<0){
				stopSelf();
				{
					// Booking state saved under "booking" is cleared so a later start does not
					// reuse it; each remove is committed separately.
					SharedPreferences pref = context.getSharedPreferences("booking",Context.MODE_PRIVATE);
					pref.edit().remove("booking").commit();
					pref.edit().remove("clinic").commit();
				}			
				
				// onDestroy also unregisters the receiver, so whichever call comes second throws
				// IllegalArgumentException, which is only logged.
				try{
					unregisterReceiver(getMessageFromUserInterface);	
				}catch(IllegalArgumentException exception){
					nslog(exception.getLocalizedMessage());
				}
				if(isStopMySelf==2){
					sendMessageToActivity(CommandPool.ServiceAlreadyStop);
				}else if(isStopMySelf==0){
					sendMessageToActivity(CommandPool.ServiceStopAndRestart);
				}
				isStopMySelf=0;				
				
			}else{
				// Refresh ticks fall at counter 10, 40, 70 and so on, that is 10 seconds after
				// start and then every 30 seconds.
				if(counter%30==10){
					if(counter>=10){
					       // A missing clinic-hour helper is only created on this tick; an
					       // existing one is asked to fetch again only while it has no data yet.
					       if(getClinicHourTable==null){
							getClinicHourTable = new GetClinicHourTable(context, clinicID);	    		   
					       }else{
					    	  if(!getClinicHourTable.isGetInternetData()){
					    		getClinicHourTable.startToGetClinicHourTable(); 
					    	  }
					       }
					}	
					// A missing register helper is created on one refresh tick and only asked to
					// refresh on later ones.
					if(getRegisterData!=null){
						if(doctorList==null){
							if(docTeam==null){
								docTeam = new DOCTeam(context, clinicID);
							}else{
								docTeam.reloadAFTeam();
							}
							doctorList = docTeam.getDocList();	
						}
						// An empty doctor list is rebuilt from the reloaded team and handed to the
						// register helper; otherwise the helper refreshes with the list it already
						// holds.
						if(doctorList.size()==0){
							docTeam.reloadAFTeam();
							doctorList = docTeam.getDocList();	
							getRegisterData.startToGetRegisterData(doctorList);
						}else{
							getRegisterData.startToGetRegisterData();
						}			    		   
				       }else{
				    	  // doctorList may still be null here if startAllFunction has not run; the
				    	  // next refresh tick fills it in the branch above.
				    	  getRegisterData = new GetRegisterTable(context, doctorList, clinicID);
				       }			
				}	
				// Reposting from inside the task keeps a one-second cadence until the stop branch
				// is taken.
				objHandler.postDelayed(mTask, 1000);
			} 						
			// counter and countdown still advance on the stop tick. The 3000-tick countdown turns
			// isContinue false after tick 3001, so an untouched service stops about three ticks
			// later, roughly fifty minutes after start.
			counter++;
			countdown--;		
			if(countdown<0){
				isContinue=false;
			}			
		}		
	};
	/**
	 * Logs the countdown and asks adHelper to fetch ads; adHelper must be set before this runs.
	 */
	private Runnable adTask =new Runnable(){
		@Override
		public void run(){
			nslog(String.format("adTask %d", countdown));
			adHelper.startToGetAD();
		}
	};

	/**
	 * Returning null means the service cannot be bound and works only through startService and
	 * broadcasts.
	 */
	@Override
	public IBinder onBind(Intent intent) {
	  Log.d("Robin", "Here");
	  return null;
	}

	@Override
	public void onCreate(){
		super.onCreate();
		Log.d("Robin", "OnClick");
		isContinue=true;	
		context = this;
		secondContdown = 2;
		// The screen-to-service action differs from the service-to-screen action used in
		// sendMessageToActivity, so the service never receives its own replies.
		IntentFilter intentFilter = new IntentFilter("com.dradetor.hospital.register.ccgh.sned.to.service");
	    getMessageFromUserInterface = new GetMessageFromUserInterface();	 
	    // From Android 13 on the receiver must declare whether it is exported; registering it as
	    // not exported limits it to broadcasts from this app.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
	    	registerReceiver(getMessageFromUserInterface,intentFilter,Context.RECEIVER_NOT_EXPORTED);
	    } else {
	    	registerReceiver(getMessageFromUserInterface,intentFilter);
	    }
	    // Code 100 tells the screen the service has been created.
	    sendMessageToActivity(100);	
	    isStopMySelf=0;
	    // The first tick runs a second later on the same looper, by which time counter and
	    // countdown below have been set.
	    objHandler.postDelayed(mTask, 1000);
	    counter = 0;	    
	    countdown = 3000;
	    pageIndex = 0;
	    {
	    	// Uses the clinic saved under "clinic Index" so the helpers can start before any start
	    	// intent has been delivered.
	    	SharedPerferenceHelper clinicIndex = new SharedPerferenceHelper(this, "clinicIndex");
		    clinicID = clinicIndex.getIntData("clinic Index");		    		     		   
		    this.startAllFunction(clinicID);
		}
	    
	}
	@Override
	public void onDestroy(){
		// Whoever stops the service, the tick and the receiver end with it.
		objHandler.removeCallbacks(mTask);
		try{
			unregisterReceiver(getMessageFromUserInterface);
		}catch(IllegalArgumentException exception){
			nslog(exception.getLocalizedMessage());
		}
		super.onDestroy();
	}
	/**
	 * Each start intent may change clinicID, but startAllFunction builds only missing helpers, so
	 * the new ID reaches only helpers created afterwards.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		// The base onStartCommand result lets the system restart the service with a null intent;
		// the check keeps the previous clinicID in that case.
		if(intent!=null){
		    clinicID = intent.getIntExtra("clinic Index", -1);		    		    
		}
	    this.startAllFunction(clinicID);	  
		return super.onStartCommand(intent,flags,startId);
	}
	
	/**
	 * Both callers pass clinicID, so the parameter and the field hold the same value. DOCTeam and
	 * the clinic-hour helper read the field, while the register and team helpers take the
	 * parameter. Each helper is built only when its field is null, so repeated calls are harmless.
	 */
	public void startAllFunction(int clinicIndex){
		if(docTeam==null){
			docTeam = new DOCTeam(context, clinicID);
		}
		if(doctorList==null){
			doctorList = docTeam.getDocList();	
		}
        if(getClinicHourTable==null){
			getClinicHourTable = new GetClinicHourTable(this, clinicID);	    		   
        }
        if(getRegisterData==null){
        	getRegisterData = new GetRegisterTable(this, doctorList, clinicIndex);	    		   
        }
        if(getTeamList==null){
			getTeamList = new GetTeamList(this, clinicIndex);
			// The team and map-traffic lists are fetched at once with false; requests from the
			// screen fetch with true.
			getTeamList.startToGetTeamList(false);
        }
        if(getMapTrafficList==null){
			getMapTrafficList = new GetMapTrafficList(this);
			getMapTrafficList.startToGetTrafficList(false);
        }
	}

	/**
	 * Tags each line with the runtime class name and logs a fixed text for null, because Log.d
	 * would reject a null message.
	 */
	public void nslog(String messageString){
		if(messageString==null){
			Log.d(this.getClass().getSimpleName(), "Get null string");
		}else{
			Log.d(this.getClass().getSimpleName(), messageString);
		}
	}
	
	/**
	 * Sends a bare flag under "Intent.Flag". setPackage keeps the broadcast inside this app.
	 */
	private void sendMessageToActivity(int flagValue){
		nslog(String.valueOf(flagValue));
	 	 Intent intent = new Intent("com.dradetor.hospital.register.ccgh.send.to.userinterface");
	 	 intent.setPackage(getPackageName());
		intent.putExtra("Intent.Flag", flagValue);
		sendBroadcast(intent);
	}
	
	/**
	 * The caller must put "Intent.Flag" into the bundle itself, as every sender below does.
	 */
	private void sendMessageToActivity(Bundle bundle){
	 	 Intent intent = new Intent("com.dradetor.hospital.register.ccgh.send.to.userinterface");
	 	 intent.setPackage(getPackageName());
	 	 intent.putExtras(bundle);
		 sendBroadcast(intent);
	}
	
	/**
	 * Maps helper completion codes to the sender that packs that helper's data. Codes with no
	 * case, and 99013, are forwarded to the screen as bare flags.
	 */
	@Override
	public void getMessageFromSubClass(int errorCode) {
		switch(errorCode){
		    case 10113:
			    sendRegisterClinicListBack();
			    break;
		    case 10033:
			    sendNewRegisterListBack();
			    nslog("Get register list finish");
			    break;
		    case 10043:
			    sendNewClinicHourListBack();
			    break;
		    // These three codes share one sender, which passes the code through so the screen can
		    // tell them apart.
		    case 10134:
		    case 10124:
		    case 10131:
			sendStep2ErrorMessage(errorCode);
			break;
		    case 10135:
			sendStep2NewUser(errorCode);
			break;
		    case 10122:
			sendStep1Back();
		  	break;
		    case 10132:
		       sendStep2Back();
		       break;
		    case 10194:
		       sendTeamListBack();
	           break;
		    case 10225:
		       sendFriendListBack();
	           break;
		    // All four ask-question codes carry the helper's message and keep their own code as
		    // the flag.
		    case 54011:
		    case 520112:
		    case 540112:		    
		    case 52011:
		    	sendAskQABack(errorCode);
		    	break;
		    case 53011:
				sendQADetailListBack();
				break;
		    case 52015:
		    	sendAskQAVideoCode();
		    	break;
		    case 51031:
			    sendQAListBack();
			    break;	
			case 99013:
			    sendMessageToActivity(99013);
				break;
		    default:
			    sendMessageToActivity(errorCode);
		}	
	    
	}
	
	/**
	 * Sent as flag 4005 with the clinic-hour table's latest date and doctor names;
	 * getClinicHourTable must already exist.
	 */
	private void sendRegisterClinicListBack(){
		Bundle bundle = new Bundle();
		bundle.putInt("Intent.Flag", 4005);
		bundle.putString("new Register Clinic Hour Max Date", getClinicHourTable.getMaxDateString());	
		bundle.putStringArrayList("new Register Clinic Hour DoctorList", getClinicHourTable.getDoctorList());
		sendMessageToActivity(bundle);
	}
	
	private void sendTeamListBack(){
		Bundle bundle = new Bundle();
		// Packs the doctors grouped by department and the department order; getTeamList must be
		// non-null, which startAllFunction or flag 1019 ensures.
		bundle.putSerializable("New team list Group by dept", getTeamList.getDocListByDept());	
		bundle.putParcelableArrayList("Dept List Group by Index", getTeamList.getDeptOrder());	
		bundle.putInt("Intent.Flag", 10194);
		sendMessageToActivity(bundle);
	}
	
	/**
	 * Replies with flag 10204 carrying the whole map-traffic list; getMapTrafficList must be
	 * non-null.
	 */
	private void sendMTListBack(){
		Bundle bundle = new Bundle();
		bundle.putSerializable("New MT list", getMapTrafficList.getList());				
		bundle.putInt("Intent.Flag", 10204);
		sendMessageToActivity(bundle);
	}
	
	private void sendFriendListBack(){
		Bundle bundle = new Bundle();
		// Reuses the "New MT list" key of the map-traffic reply, so only flag 10225 tells the
		// screen this is the friendly list.
		bundle.putParcelableArrayList("New MT list", getFriendlyList.getFriendlyList());				
		bundle.putInt("Intent.Flag", 10225);
		sendMessageToActivity(bundle);
	}
	
	/**
	 * Like the 4005 reply, but flag 4004 also carries the clinic-hour booking list.
	 */
	private void sendRemindClinicListBack(){
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("new Register Clinic Hour List", getClinicHourTable.getBookingList());
		bundle.putString("new Register Clinic Hour Max Date", getClinicHourTable.getMaxDateString());	
		bundle.putStringArrayList("new Register Clinic Hour DoctorList", getClinicHourTable.getDoctorList());
		bundle.putInt("Intent.Flag", 4004);
		sendMessageToActivity(bundle);
	}
	
	/**
	 * Carries the referrer URL and session ID from the booking helper, so bookingHelper must have
	 * been created by an earlier request.
	 */
	private void sendStep1Back(){
		Bundle bundle = new Bundle();
	       bundle.putString("OnLine booking step1 result", bookingHelper.getRefererUrl());
	       bundle.putString("OnLine booking result", bookingHelper.getSessionID () );	
		   bundle.putInt("Intent.Flag", 10122);
		   sendMessageToActivity(bundle);
	}
	/**
	 * The alert message goes under the step-1 key and the booking item under the result key,
	 * matching flag 10132.
	 */
	private void sendStep2Back(){
		Bundle bundle = new Bundle();
	    bundle.putString("OnLine booking step1 result", bookingHelper.getAlertMessage());
	    bundle.putParcelable("OnLine booking result", bookingHelper.getBookingItem() );	
		bundle.putInt("Intent.Flag", 10132);
		sendMessageToActivity(bundle);
	}
	/**
	 * Reads the helper's qaList field directly, so the screen gets the list as it stands when code
	 * 51031 arrives.
	 */
	private void sendQAListBack(){
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("all QAList", qaHelper.qaList);
		bundle.putInt("Intent.Flag", 51031);
		sendMessageToActivity(bundle);
	}
	
	private void sendAskQABack(int flag){
		Bundle bundle = new Bundle();
		bundle.putString("a answer after post ask", qaHelper.getMessage());
		bundle.putInt("Intent.Flag", flag);
		sendMessageToActivity(bundle);	
	}
	
	private void sendQADetailListBack(){
		
	}
	
	/**
	 * Sends the helper's video code under the same key used for answers, distinguished by flag
	 * 52015.
	 */
	private void sendAskQAVideoCode(){
		Bundle bundle = new Bundle();
		bundle.putString("a answer after post ask", qaHelper.getVideoCode());
		bundle.putInt("Intent.Flag", 52015);
		sendMessageToActivity(bundle);			
	}
	
	private void sendStep2ErrorMessage(int flag){
		Bundle bundle = new Bundle();
	    bundle.putString("OnLine booking result", bookingHelper.getAlertMessage () );	
		bundle.putInt("Intent.Flag", flag);
		sendMessageToActivity(bundle);
	}
	
	/**
	 * Sends the same referrer URL and session ID as step 1, but under the code the helper
	 * reported.
	 */
	private void sendStep2NewUser(int flag){
		Bundle bundle = new Bundle();
	    bundle.putString("OnLine booking step1 result", bookingHelper.getRefererUrl());
	    bundle.putString("OnLine booking result", bookingHelper.getSessionID () );	
		bundle.putInt("Intent.Flag", flag);
		sendMessageToActivity(bundle);
	}	
	
	/**
	 * Sends nothing while the table has no data; callers that need an answer send 10042
	 * themselves.
	 */
	public void sendNewClinicHourListBack(){
		if(getClinicHourTable.isGetInternetData()){
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("new Clinic Hour Dept list", getClinicHourTable.getDeptList());	
			bundle.putInt("Intent.Flag", 4001);
			sendMessageToActivity(bundle);
		}
	}
	/**
	 * Flag 4002 carries the register list, its department list and the memo shown when there is no
	 * data, under CommandPool keys.
	 */
	private void sendNewRegisterListBack(){
		if(getRegisterData!=null){
			Bundle bundle = new Bundle();
					bundle.putParcelableArrayList(CommandPool.newRegisterList, 
							getRegisterData.getRegisterList());
					bundle.putStringArrayList(CommandPool.newRegisterDeptList, 
							getRegisterData.getDeptList());
					bundle.putString(CommandPool.newRegisterDeptList_NoDataMemo, 
							getRegisterData.getMemoString());		
					bundle.putInt("Intent.Flag", 4002);
					sendMessageToActivity(bundle);
		}
	}
	
	/**
	 * Helper bundles are forwarded unchanged, so they must already hold their own "Intent.Flag".
	 */
	@Override
	public void getMessageFromSubClassByBundle(Bundle bundle) {
	   sendMessageToActivity(bundle);	
	}
	
	/**
	 * Handles each request flag from the screen; most cases create the needed helper on first use
	 * and otherwise reuse it.
	 */
	public class GetMessageFromUserInterface extends BroadcastReceiver 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			Bundle bundle = intent.getExtras();  				
			System.gc();
			int flag = bundle.getInt("Intent.Flag");
			nslog("Service Get Intent Flag is "+String.valueOf(flag));
			switch (flag) 
			{
			// Touch down pauses the session: secondContdown starts falling from its current value,
			// 2 after onCreate or 1002, so without a 1002 the service stops on the third tick.
			case 1001:
				nslog("touch down");
				isContinue=false;
				break;
			// Touch up restarts the full idle window of 3000 ticks and the two-tick grace count.
			case 1002:
				isContinue=true;
				countdown = 3000;	
				secondContdown=2;
				break;
		    case 2005:
		    	pageIndex=bundle.getInt("Page Index");
		    	break;
		    case 2006: {		    	
				Bundle bundles = new Bundle();
				bundles.putInt("Page Index", pageIndex);
				bundles.putInt("Intent.Flag", 2006);
				sendMessageToActivity(bundles);
			}
				break;
			// Starts an online booking by fetching a video code for the chosen clinic item;
			// bookingHelper is created here if needed.
			case 3004: {
				ClinicItem clinicItem =  bundle.getParcelable("Online booking Para Value");	 
				if(bookingHelper==null){
					  bookingHelper = new OnLineBookingHelper(context,clinicID);
				}
				bookingHelper.getVideoCode(clinicItem, clinicID);
				break;
			}				
			// Uses bookingHelper without creating it, so it relies on an earlier 3004 having built
			// it.
			case 3005: {
				String videoTyped =  bundle.getString("Online booking input Para Value");	 
				bookingHelper.startToOnLineBookinDataInput(videoTyped);
				break;
			}
			case 30062: {
				if(bookingHelper==null){
					  bookingHelper = new OnLineBookingHelper(context,clinicID);
				}
				bookingHelper.startGetBookingLiss_VideoCode(context);	
				break;	 
			}		
			case 3006:{
				if(bookingHelper==null){
					  bookingHelper = new OnLineBookingHelper(context,clinicID);
				}
				// The extra must be a HashMap of String to String; a different serialized type
				// fails this cast with ClassCastException.
				HashMap<String , String> newPara =  (HashMap<String, String>) bundle.getSerializable("On Line query paramemter");
			    bookingHelper.startGetBookingList(context, newPara);
				break;
			}
			case 3007:{
				if(bookingHelper==null){
					  bookingHelper = new OnLineBookingHelper(context,clinicID);
				}
				ClinicItem clinicItem =  bundle.getParcelable("Online booking input Para Value");	
			    bookingHelper.startCancalBooking(context, clinicItem);
				break;
			}				
		   // Replies 10031 when register data is loaded, and 10032 when it is not or the helper
		   // does not exist yet.
		   case 1003:{
		    	if(getRegisterData==null){
					 sendMessageToActivity(10032);
		    	}else if(getRegisterData.isGetInternetData()){
				     sendMessageToActivity(10031);
		    	}else{
		    		sendMessageToActivity(10032);
		    	}
		    	break;
		    }
		   // The first request only creates the news helper; later requests ask it to resend its
		   // list.
		   case 1008:{
		    	if(getNewsList==null){
		    		getNewsList = new GetNewsList(context, clinicID);
		    	}else{
		    		getNewsList.getNewsListBack();
		    	}
		    	break;
		    }
		   case 10086:{
		    	if(getNewsList==null){
		    		getNewsList = new GetNewsList(context, clinicID);
		    	}
		    	getNewsList.startGetNewsListNextPage();
		    	break;
		    }
		   case CommandPool.GetNewsDetail:{
			    String url = bundle.getString("Target News String");
		    	if(getNewsList==null){
		    		getNewsList = new GetNewsList(context, clinicID);
		    	}
		    	getNewsList.startGetNewsDetail(url);
		    	break;		    	
		   }
		   // Without a booking helper there is no booking session, so the screen gets flag 10133
		   // with a fixed message instead of starting user creation.
		   case 10136:{
			    
		    	if(bookingHelper==null){
					  Bundle bundles = new Bundle();
				      bundles.putString("OnLine booking result", "掛號系統超過等待時間，請重新再試"   );	
					  bundles.putInt("Intent.Flag", 10133);
					  sendMessageToActivity(bundles);
		    	}else{
		    		bookingHelper.startCreateNewUser(bundle.getSerializable("Online booking input Para Value"));	
		    	}
		    	break;
		    } 
		   case 1009:{
		    	if(getClassroomList==null){
		    		getClassroomList = new GetClassroomList(context);
		    	}else{
		    		getClassroomList.getClassroomListBack();
		    	}
		    	break;
		    }
		   case 10101:{
		    	// Only a newly created list asks for its next page here.
		    	if(getBabyList==null){
		    		getBabyList = new GetBabyList(context);
		    		getBabyList.getNextPage();
		    	}
		    	break;
		    }
		   // The reverse of 10101: a new list is only created, while an existing one moves to its
		   // next page.
		   case 10104:{
		    	if(getBabyList==null){
		    		getBabyList = new GetBabyList(context);
		    	}else{
		    		getBabyList.getNextPage();
		    	}
		    	break;
		    }
		   case 10105:{
		    	if(getBabyList==null){
		    		getBabyList = new GetBabyList(context);
		    	}
		    	// The month arrives as a single int under the year-and-month key and is passed to
		    	// the helper as it is.
		    	int newYearMonth = bundle.getInt("new year and month of baby picture");
		    	getBabyList.getNewMonth(newYearMonth);
		    	break;
		    }
		    // Like 3005, this uses bookingHelper as it stands and needs it to exist already.
		    case 10154:{
		       bookingHelper.startGetBookingList(context);
		       
				break;
			}
		    case 1010:{
		    	if(getBabyList==null){
		    		getBabyList = new GetBabyList(context);
		    	}else{
		    		getBabyList.getBabyListBack();
		    	}
		    	break;
		    }
		    // Replies 10042 while the clinic hours are missing, and starts a fetch for an existing
		    // helper; when the data is loaded it replies 10041 and then sends the department list
		    // as 4001.
		    case 1004:{
		    	if(getClinicHourTable==null){
		    		nslog("Clinic list is null");
					getClinicHourTable = new GetClinicHourTable(context, clinicID);	
					sendMessageToActivity(10042);
		    	}else{
		    		if(getClinicHourTable.isGetInternetData()){
		    			nslog("get Clinic list and back");
		    			sendMessageToActivity(10041);
		    			sendNewClinicHourListBack();
		    		}else{
		    			nslog("Clinic list not get yet");
		    			sendMessageToActivity(10042);
		    			getClinicHourTable.startToGetClinicHourTable();
		    			
		    		}
		    	}
		    	break;
		    }
		    // 4004 and 4005 share one pattern: create the helper, fetch if nothing is loaded,
		    // otherwise reply with the loaded table.
		    case 4004:{
		    	if(getClinicHourTable==null){
					getClinicHourTable = new GetClinicHourTable(context, clinicID);	    		   
		       }else{
		    	  if(!getClinicHourTable.isGetInternetData()){
		    		getClinicHourTable.startToGetClinicHourTable(); 
		    	  }else{
		    		sendRemindClinicListBack();
		    	  }
		       }
		    	break;
		    }
		    case 4005:{
		    	if(getClinicHourTable==null){
					getClinicHourTable = new GetClinicHourTable(context, clinicID);	    		   
		       }else{
		    	  if(!getClinicHourTable.isGetInternetData()){
		    		getClinicHourTable.startToGetClinicHourTable(); 
		    	  }else{
		    		sendRegisterClinicListBack();
		    	  }
		       }
		    	
		    	break;
		    }
		    case 1017:{
		    	if(getInfoList==null){
		    		getInfoList = new GetInfoList(context);
		    	}else{
		    		getInfoList.getInfoListBack();
		    	}
		    	break;
		    }
		    case 10174:{
			    String url = bundle.getString("Target Info String");
		    	if(getInfoList==null){
		    		getInfoList = new GetInfoList(context);
		    	}
		    	getInfoList.startGetInfoDetail(url);
		    	break;		    	
		   }
		    case 10176:{
		    	if(getInfoList==null){
		    		getInfoList = new GetInfoList(context);
		    	}
		    	getInfoList.startGetInfoListNextPage();
		    	break;

		    }
		    // Replies 10191 when the team list is already loaded, without the list itself, which
		    // goes out on 10193 or when the helper reports 10194. Otherwise it replies 10192 and
		    // fetches.
		    case 1019:{
		    	if(getTeamList==null){
		    		getTeamList = new GetTeamList(context, clinicID);
		    	}
		    	if(getTeamList.isGetInternetData()){
		    		sendMessageToActivity(10191);
		    	}else{
		    		sendMessageToActivity(10192);
		    		getTeamList.startToGetTeamList(true);
		    	}	    	
		    	break;
		    }
		    // A new friendly-list helper gets 10222 sent first; the list follows when the helper
		    // reports 10225.
		    case 1022:{
		    	if(getFriendlyList==null){
		    		sendMessageToActivity(10222);
		    		getFriendlyList = new GetFriendlyList(context, clinicID);
		    	}else{
		    		if(getFriendlyList.isGetInternetData()){
			    		sendFriendListBack();
			    	}else{
			    		sendMessageToActivity(10222);
			    		getFriendlyList.startToGetFriendlyList(true);
			    	}	
		    	}
		    	break;
		    }
		    // Loaded traffic data is sent at once as 10204; otherwise the screen gets 10202 while
		    // the fetch runs.
		    case 1020:{
		    	if(getMapTrafficList==null){
		    		getMapTrafficList = new GetMapTrafficList(context);
		    	}
		    	if(getMapTrafficList.isGetInternetData()){
		    		sendMTListBack();
		    	}else{
		    		sendMessageToActivity(10202);
		    		getMapTrafficList.startToGetTrafficList(true);
		    	}
		    	break;
		    }
		    case 10203:{
		    	sendMTListBack();
		    	break;
		    }
		    case 10193:{
		    	sendTeamListBack();
		    	break;
		    }
		    case 10224:{
		    	sendFriendListBack();
		    	break;
		    }
		    case 5103:{
		    	if(qaHelper==null){
		    		qaHelper = new QAHelper(context);
		    	}else{
		    		qaHelper.reloadpage();
		    	}
		    	break;
		    }		    
		    // Forces the stop on the next tick, since secondContdown drops from 0 to -1;
		    // isStopMySelf 1 means the stop sends no message.
		    case 10011:{
		        isContinue=false;
		        secondContdown = 0;
		        isStopMySelf=1;
		    	break;
		    }		    
			// Same immediate stop, but isStopMySelf 2 makes the stop tick send ServiceAlreadyStop.
			case 10012:{
		       isContinue=false;
		       secondContdown = 0;
		       isStopMySelf=2;
		    	break;
			}
		    // Each request builds a new UserInfo from the sent string and replaces any earlier ID
		    // check.
		    case 6001:{
		    	UserInfo info = new UserInfo(bundle.getString("userInfoString"));
		    	bookingCheckUserID = new BookingCheckUserID(context, info);
		       	break;
		    }       
			case 5201:
			case 5301:{
				if(qaHelper==null){
		    		qaHelper = new QAHelper(context);
		    	}
				qaHelper.startAskAQuestion();
		       	break;
			}
			case 52018:{
				ArrayList<String> tempList = bundle.getStringArrayList("a list of user ask"); 				
				if(qaHelper==null){
		    		qaHelper = new QAHelper(context);
		    	}
				qaHelper.askQuestion(tempList);
		       	break;
			}	
			case 51034:{				
				if(qaHelper==null){
		    		qaHelper = new QAHelper(context);
		    	}else{
		    		qaHelper.startGetNextPage();
		    	}
		       	break;
			}	
			// Answers 99012 whenever ad data is not ready, including when no ad helper exists;
			// otherwise sendDataToADClient replies 99013.
			case 9901:{				
				if(adHelper==null){
		    		sendMessageToActivity(99012);
		    	}else if(adHelper.isReady()){
		    		sendDataToADClient();
		    	}else{
		    		sendMessageToActivity(99012);
		    	}
		       	break;
			}	
			case 9902:{				
				sendMessageToActivity(9902);
		       	break;
			}				
			default:
					break;
			}

		}
	}
	
	/**
	 * Sends every ad item with the first index to show, the normal show time and the percent list
	 * as flag 99013; adHelper must be non-null.
	 */
	public void sendDataToADClient(){
		Bundle bundles = new Bundle();
 		bundles.putParcelableArrayList("all ad item", adHelper.getAllADItems());
 		bundles.putInt("Intent.Flag", 99013);				
 		bundles.putInt("First show ad index", adHelper.getFirstShowIndex());
 		bundles.putInt("Normal AD show Time", adHelper.getNormalShowTime());
 		bundles.putIntegerArrayList("show ad percent array list", adHelper.getPercentArray());
 		sendMessageToActivity(bundles);
	}
}

/*
 * Shows a rotating ad image by exchanging broadcasts with another component. Setup reads two
 * action names from the manifest meta-data, registers a receiver on one and broadcasts an
 * isADReady request on the other. An ADisReady reply brings the ad list, the percent list and the
 * show times, and the view shows the first-show ad or a random one. It then starts a Timer whose
 * ticks broadcast changeToNextAD, and a received changeToNextAD shows another random pick from the
 * private adTemp directory. stopTimer and restartAD pause and resume this cycle, and a tap opens a
 * link or a call for the ad on screen.
 */
package com.dradetor.mobile.register.common.libary.adhelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradetor.hospital.register.ccgh.R;
import com.dradetor.mobile.register.common.libary.adhelper.data.ADItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ADView extends FrameLayout

{
	/**
	 * Values of the "Intent.Flag" extra: isADReady and changeToNextAD are sent, while the receiver
	 * acts only on ADisReady and changeToNextAD.
	 */
	static final int isADReady=9901;
	static final int changeToNextAD=9902;
	static final String normalTime="Normal AD show Time";
	static final String firstShowIndexString="First show ad index";
	static final String percentArrayString="show ad percent array list";
	static final String allADItem="all ad item";
	static final int ADisNotReady=99012;
	static final int ADisReady=99013;
	
	private GetMessageFromService getMessageFromService;
	private Timer timer;
	private ImageView adImage;
	private Context context;
	private BitmapFactory.Options  options;
	private int count;
	/**
	 * Outgoing action and listened action, read from the callServices and IntentFilter meta-data;
	 * they stay "null" if the package lookup throws.
	 */
	private String callServerString,intentFilterString;
	
	/**第一張廣告在所有廣告中的索引，-1表示沒有*/
	private int firstShowIndex;
	/**一般廣告的輪播時間(毫秒)與第一張廣告的輪播時間(毫秒)*/
	private int normalShowTime,firstShowTime;
	/**每個廣告的顯示百分比*/
	private ArrayList<Integer> percentArray;
	/**所有廣告*/
	private ArrayList<ADItem> allADItems;
	
	/**
	 * isStop is true while no rotation runs and gates the next start; isCancal is true when no
	 * live Timer needs cancelling.
	 */
	private boolean isStop,isCancal;
	
	public ADView(Context context) {
		super(context);
		initView(context);
	}

	public ADView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public ADView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private int nowShowIndex;
	
	private void initView(Context context){
		View.inflate(context, R.layout.adview, this);
		callServerString="null";
		intentFilterString="null";
		percentArray=new ArrayList<Integer>();
		allADItems=new ArrayList<ADItem>();
		this.context=context;
		count=0;
		isStop=true;
		isCancal=true;
		
		/**取資訊*/
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);			
			callServerString=(String) ai.metaData.get("callServices");
			intentFilterString=(String) ai.metaData.get("IntentFilter");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		/**註冊廣播接收元件*/
		IntentFilter intentFilter = new IntentFilter(intentFilterString);
		getMessageFromService = new GetMessageFromService();
		registerADReceiver(intentFilter);
		/**新增adImage*/
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		layoutParams.gravity=Gravity.CENTER;
		adImage=new ImageView(context);
		adImage.setBackgroundColor(Color.TRANSPARENT);
		adImage.setScaleType(ImageView.ScaleType.FIT_XY);
		adImage.setLayoutParams(layoutParams);
		adImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doItByClick();
			}
		});
		addView(adImage);
		
		options=new BitmapFactory.Options();
		options.inPreferredConfig=Bitmap.Config.ARGB_8888;
		
		/**Request the AD image*/
		sendMessageToService(isADReady);
	}
	
	/**按了廣告*/
	protected void doItByClick() {
		if(allADItems!=null){
			// Guards a tap before any list arrives, since nowShowIndex starts at 0 on an empty
			// list.
			if(allADItems.size()>nowShowIndex){
				// nowShowIndex is the shown ad's index into allADItems.
				ADItem item=allADItems.get(nowShowIndex);
				/**判斷是連到網頁還是打電話*/
				if(item.getClickType()==0){
					String url = "http://"+item.getToDo();
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					context.startActivity(intent);
				}
				if(item.getClickType()==1){
					String tel="tel:"+item.getToDo();
					// ACTION_CALL dials at once and needs the CALL_PHONE permission; any other
					// clickType does nothing.
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse(tel));
					context.startActivity(intent);
				}
			}
		}
	}

	/**停止timer並取消註冊接收者*/
	public void stopTimer(){
		isStop=true;
		try {
			// Caught because unregistering a receiver that is not registered throws, as on a
			// second call; the Timer itself is cancelled by its next tick.
			context.unregisterReceiver(getMessageFromService);
		} catch (Exception e) {
			nslog(e.getMessage());
		}
		nslog("Stop timer");
	}
	
	/**顯示廣告圖片*/
	public void showImage(ADItem item){
		/**取得每張圖檔於資料夾的位置*/
		ContextWrapper cw = new ContextWrapper(context);		
		// getDir returns, creating it if needed, the app's private adTemp directory where ad files
		// are looked up by name.
		File thesePath = cw.getDir("adTemp", Context.MODE_PRIVATE);		
		String filePath = thesePath.toString()+"/"+item.getFileName();
		try {
			// decodeFile returns null for a missing or unreadable file, which clears the image.
			Bitmap bitmap = BitmapFactory.decodeFile(filePath , options);
			adImage.setImageBitmap(bitmap);
		
		} catch (Exception e) {
			nslog(e.getMessage());
			nslog("out of memory");
		}
	}
	
	/** 傳簡短東西 */
	public void sendMessageToService(int flag){
		// Every request is a broadcast on the callServices action with the flag in "Intent.Flag".
		Intent intent=new Intent(callServerString);
		intent.putExtra("Intent.Flag", flag);
		context.sendBroadcast(intent);
	}
	
	/**計時器中時間到一次跑一次*/
	public class timerTask extends TimerTask{
		@Override
		public void run() {
			nslog("Time up");
			// After a stop, the timer is cancelled on its next tick, but that tick still asks for
			// one more ad. The lock keeps a restart from replacing the timer between check and cancel.
			synchronized(ADView.this){
				if(isStop){
					timer.cancel();
					isCancal=true;
				}
			}
			sendMessageToService(changeToNextAD);
			count++;			
		}
	}
	
	/** NSLog */
	public void nslog(String s){
		// Exception messages may be null and Log rejects a null message.
		if(s!=null){
			Log.d("ADView", s);
		}
	}
	
	/**接收者*/
	public class GetMessageFromService extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle=intent.getExtras();
			/**取得訊息*/
			int getFlag=bundle.getInt("Intent.Flag");
			
			nslog("AD Active get "+String.valueOf(getFlag));
			try{
			if(getFlag==ADisReady){
				// A start is taken only while stopped, so a repeat ADisReady during rotation is
				// ignored.
				if(!isStop){
					nslog("Get allADItem is null");
					return;
				}
				isStop=false;
				/**得到firstShowIndex、percentArray、normalShowTime，和一次性需要的整體廣告列表*/
				firstShowIndex=bundle.getInt(firstShowIndexString);
				percentArray=bundle.getIntegerArrayList(percentArrayString);
				// Seconds to milliseconds, e.g. 5 becomes 5000; this is also the Timer period.
				normalShowTime=bundle.getInt(normalTime)*1000;
				allADItems=bundle.getParcelableArrayList(allADItem);
				
				// An out-of-range first index ends handling with nothing shown or scheduled.
				if(firstShowIndex>=allADItems.size())return;
				if(firstShowIndex!=-1){
					ADItem item=allADItems.get(firstShowIndex);
					// The first-show ad uses its own seconds as the delay before the first tick.
					firstShowTime=item.getFirstShow()*1000;
					nslog(item.getFileName());
					showImage(item);
					nowShowIndex=firstShowIndex;
				/**列表中沒有first show*/
				}else{
					firstShowTime=normalShowTime;
					try {
						// Uniform pick of a percentArray slot whose entry indexes allADItems, so
						// an index listed more often shows more often; e.g. size 4 and random 0.6
						// give 2.4, so slot 2. An empty list divides by zero and is caught below.
						int index=(int) (Math.random()*percentArray.size())%percentArray.size();
						ADItem item=allADItems.get(percentArray.get(index));
						showImage(item);
						nowShowIndex=percentArray.get(index);
					} catch (Exception e) {
						nslog(e.getMessage());
						return;
					}
				}
				/**安裝計時器*/
				try {
					// A cancelled Timer cannot schedule again, so each start cancels the earlier
					// Timer (and its task) if its tick has not, and makes a fresh daemon Timer.
					synchronized(ADView.this){
						if(!isCancal){timer.cancel();}timer = new Timer(true);isCancal=false;
						// First tick after firstShowTime, then every normalShowTime, e.g. 10000
						// and 5000 tick at 10, 15, 20 s; a period of 0 makes schedule throw,
						// caught below.
						timer.schedule(new timerTask(), firstShowTime, normalShowTime);
					}
				} catch (Exception e) {
					nslog(e.getMessage());
					return;
				}
				return;
			}
			
			/** 其他狀況*/
			if(getFlag!=changeToNextAD)return;
			try {
				int index=(int) (Math.random()*percentArray.size())%percentArray.size();
				nowShowIndex=percentArray.get(index);
				nslog("Now index="+String.valueOf(percentArray.get(index)));
				showImage(allADItems.get(percentArray.get(index)));			
			} catch (Exception e) {
				nslog(e.getMessage());
			}			
			
			}catch(Exception e){
				nslog(e.getMessage());
			}
		}
	}

	/**將廣告重開*/
	public void restartAD(){
		// Re-registers the receiver that stopTimer removed and asks for the ad data again; the
		// reply is accepted only if isStop is true.
		IntentFilter intentFilter = new IntentFilter(intentFilterString);
		registerADReceiver(intentFilter);
		sendMessageToService(isADReady);
	}

	private void registerADReceiver(IntentFilter intentFilter){
		// From API 33 a flag is passed; RECEIVER_NOT_EXPORTED accepts broadcasts only from this
		// app.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
			context.registerReceiver(getMessageFromService, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		}else{
			context.registerReceiver(getMessageFromService, intentFilter);
		}
	}
	
	public boolean isStop() {
		return isStop;
	}

	/**
	 * Setting true makes the next tick cancel the Timer, but unlike stopTimer leaves the receiver
	 * registered.
	 */
	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}

}

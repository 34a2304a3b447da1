/*
 * Holds a static application context and, through an activity lifecycle listener, builds the
 * clinic data loaders when MainMenu resumes and drops them when ClinicSelect resumes or the whole
 * app goes to the background. After a return from the background, each started screen other than
 * ClinicSelect is finished until ClinicSelect is reached, so the user lands back on clinic
 * selection.
 */
package com.dradetor.mobile.register.common.libary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.dradetor.hospital.register.ccgh.home.ClinicSelect;
import com.dradetor.hospital.register.ccgh.home.MainMenu;
import com.dradetor.mobile.register.common.libary.subfunction.GetClinicHour;
import com.dradetor.mobile.register.common.libary.subfunction.GetClinicHourMemo;
import com.dradetor.mobile.register.common.libary.subfunction.GetMemo;
import com.dradetor.mobile.register.common.libary.subfunction.GetNewsList;
import com.dradetor.mobile.register.common.libary.subfunction.GetRegisterTable;
import com.dradetor.mobile.register.common.libary.subfunction.SharedPerferenceHelper;

public class ApplicationShare extends Application
{
	public static final String RemindFileName = "RemindPlst";
	
	private static final String FlurryID = "YOUR_FLURRY_API_KEY";
	
	public GetRegisterTable getRegisterTable;
	public GetClinicHour getClinicHour;
	public GetClinicHourMemo getClinicHourMemo;
	public GetNewsList getNewsList;
	public GetMemo getMemo;
	public FCMHelper fcmHelper;

	private static Context context;

	private static class AppLifecycleCallback implements ActivityLifecycleCallbacks {
		/**
		 * Count of activities started but not yet stopped; when onActivityStopped brings it to 0,
		 * the app counts as backgrounded.
		 */
		private int appCount = 0;
		private boolean isForeground = true;
		private boolean toMainView = false;
		private final ApplicationShare applicationShare;

		public AppLifecycleCallback(ApplicationShare application) {
			this.applicationShare = application;
		}

		@Override
		public void onActivityCreated(Activity activityItem, Bundle bundle) {
		}

		@Override
		public void onActivityStarted(Activity activityItem) {
			appCount += 1;

			if (this.isForeground == false) {
				// 背景回到前景
				this.isForeground = true;
				// Set on the first start after a background period; it stays set, finishing each
				// started activity, until a ClinicSelect start clears it.
				this.toMainView = true;
			}

			if (this.toMainView == false) {
				return;
			}

			if (activityItem instanceof ClinicSelect) {
				this.toMainView = false;
			} else {
				if (activityItem instanceof MainMenu) {
					// MainMenu hands ClinicSelect.CHECK_LOGIN back to the activity that started it
					// before it closes.
					activityItem.setResult(ClinicSelect.CHECK_LOGIN);
				}
				activityItem.finish();
			}
		}

		@Override
		public void onActivityResumed(Activity activityItem) {

			if (activityItem instanceof ClinicSelect) {
				this.applicationShare.systemReset();
			} else if (activityItem instanceof MainMenu) {

				Context tempContext = ((MainMenu)activityItem).context;
				// The clinic index is read from the "clinicIndex" preferences under the
				// CommandPool.clinicID key.
				int clinicIndex = new SharedPerferenceHelper(tempContext,"clinicIndex").getIntData(CommandPool.clinicID);
				this.applicationShare.systemSetup(tempContext, clinicIndex);

			}

		}

		@Override
		public void onActivityPaused(Activity activityItem) {
		}

		@Override
		public void onActivityStopped(Activity activityItem) {

			this.appCount -= 1;
			if (this.appCount == 0) {
				// 前景進入背景
				this.isForeground = false;
				this.applicationShare.systemReset();
			}

		}

		@Override
		public void onActivitySaveInstanceState(Activity activityItem, Bundle bundle) {
		}

		@Override
		public void onActivityDestroyed(Activity activityItem) {
		}

	}

	/**
	 * Creates each loader only while its field is null, so repeated MainMenu resumes do not
	 * restart work already running; the register table takes its team lookup from getMemo, which
	 * has to be assigned by then.
	 */
	private synchronized void systemSetup(Context tempContext,int clinicIndex) {

		// 掛號表
		if (this.getRegisterTable == null) {
			this.getRegisterTable = new GetRegisterTable();
			this.getRegisterTable.setTeamItemByID(this.getMemo.getTeamItemByID());
			//開始執行
			this.getRegisterTable.start();
		}

		// 獲得時段
		if (this.getClinicHour == null) {
			this.getClinicHour = new GetClinicHour();
		}

		// 門診時段備註
		if (this.getClinicHourMemo == null) {
			this.getClinicHourMemo = new GetClinicHourMemo(tempContext, clinicIndex);
			this.getClinicHourMemo.getData();
		}

		// 最新消息
		if (this.getNewsList == null) {
			this.getNewsList = new GetNewsList(clinicIndex);
			this.getNewsList.getData();
		}
	}

	/**
	 * Stops the register table before releasing it; getMemo and fcmHelper are kept across resets,
	 * and this method and systemSetup lock on the same instance.
	 */
	private synchronized void systemReset() {

		// 掛號表
		if (this.getRegisterTable != null) {
			this.getRegisterTable.stop();
		}
		// 釋放
		this.getRegisterTable = null;

		// 獲得時段
		this.getClinicHour = null;

		// 門診時段備註
		this.getClinicHourMemo = null;

		// 最新消息
		this.getNewsList = null;

	}

	public static Context getAppContext() {
		// Null until onCreate has run.
		return ApplicationShare.context;
	}


	public boolean isLoginLock() {
		return this.getMemo.getMemoItem().isMemberLoginLock();
	}


	@Override
	public void onCreate() {
		super.onCreate();

		ApplicationShare.context = getApplicationContext();

		this.fcmHelper = new FCMHelper(this);

		AppLifecycleCallback appLifecycleCallback = new AppLifecycleCallback(this);
		this.registerActivityLifecycleCallbacks(appLifecycleCallback);


	}

}

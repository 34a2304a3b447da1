/*
 * Shared constants: integer codes for screens and results, string keys for Intent extras, display
 * labels for hospital branches, sessions and weekdays, and the FHC identifier and server address.
 * The integer codes are all distinct, which matters wherever two of them are compared as request
 * or result codes.
 */
package com.dradetor.mobile.register.common.libary;

public class CommandPool 
{
	//tag using value
	/***
	 * 醫院掛號首頁
	 */
	public static final int HospitalRegisterMainActivityID = 2001;
	/**
	 *掛號首頁
	 */
	public static final int HospitalRegisterMainMenuActivityID = 2003;
	/**
	 * 門診資料輸入
	 */
	public static final int HospitalRegisterBookingClinicRegisterActivityID = 2013;
	public static final int HospitalRegisterBookingClinicRegisterReaderInputerActivityID = 2014;
	/**
	 * 註冊新用戶
	 */
	public static final int HospitalRegisterBookingClinicRegisterCreateNewUserID = 2019;
	/**
	 * 活動新聞
	 */
	public static final int HospitalRegisterNewsServiceActivityID = 2023;
	
	public static final int HospitalRegisterDrugsBookingReaderDataInputActivityID = 5002;
	public static final int HospitalRegisterListActivityID = 5001;
	/**
	 * app設定
	 */
	public static final int HospitalRegisterSetupActivityID = 2034;
	
	public static final int OnLineBookingUserInfoDataInputData = 1901;

	public static final int ServiceStopAndRestart = 1902;
	public static final int ServiceAlreadyStop = 1903;
	public static final int returnToMainMenu = 1904;
		
	//Intent Key. 
	public static final String intenType = "Intent.Flag";
	
	/**
	 * News To Detail Intent Filter
	 */
	public static final String targetURL = "Target Url String";
	
	public static final String newStringForDetail = "Target News String";
	
	//clinic item intent Key
	public static final String clinicID = "clinic Index";
	public static final String deptInfoString = "deptInfoString";
	public static final String departSelectType = "type";
	public static final String userInfoString = "userInfoString";
	public static final String passwordString = "passwordString";
	
	//filter key
	public static final String remindSetupDataString = "remindSetupDataString";
	//for remind item list intent key
	public static final String remindNotificationString = "notification content";
	public static final String remindNotificationTimeString = "tigger time";
	public static final String remindNotificationIDString = "notification id";
	
	//On Line Booking Key Value
	public static final String onLineBooking_UserID = "user id of new user";
	public static final String onLineBooking_Birthday = "birthday of new user";
	public static final String onLineBookingParaValue = "Online booking Para Value";
	public static final String onLineBookingInputParaValue = "Online booking input Para Value";

	public static final int GetNewsDetail = 10084;
	
	public static final String[] UnitName = {"中港院區","平等院區"};
	/**
	 * Three session labels at indexes 0 to 2, so a 1-based session number needs one subtracted.
	 */
	public static final String[] timeList = {"上午","下午","夜間"};
	/**
	 * Indexed by Calendar.DAY_OF_WEEK, from 1 for Sunday to 7 for Saturday, so slot 0 is blank;
	 * slot 8 repeats the Sunday label, which is where a Monday=1 to Sunday=7 number plus one
	 * lands.
	 */
	public static final String[] weekday = {"","星期日","星期一","星期二","星期三","星期四","星期五","星期六","星期日"};

	//醫院ID
	public static String FHCId = "YOUR_FHC_ID";
	/**
	 * Both FHC fields are static but not final, so code can replace them at runtime and every
	 * later reader sees the new value.
	 */
	public static String FHCUrl = "http://203.0.113.6:8080/DBHServer/fromAPP";
}

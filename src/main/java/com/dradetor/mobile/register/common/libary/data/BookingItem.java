/*
 * Holds one clinic session for display and reminders. It is built from a booking query record,
 * from a schedule record, or from a "#"-joined string that toRemindString produces. The two record
 * constructors split the record's date into year, month and day, work out the weekday and weekday
 * name in the Asia/Taipei zone, and copy the department, session, room and doctor. The item is
 * then turned into a local reminder string, a numeric reminder ID, a remote comma list, a check
 * key and spoken prompts. isAllowBooking and its helpers read the ScheduleItem, so they need an
 * item built from one.
 */
package com.dradetor.mobile.register.common.libary.data;

import android.text.TextUtils;

import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.his.data.RegQueryBookingItem;
import com.dradetor.mobile.register.common.libary.his.data.ScheduleItem;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class BookingItem{
    private int year;
    private int month;
    private int day;
    /**
     * Day of week, 1 for Monday through 7 for Sunday, taken from the parsed date; it stays 0 if
     * parsing fails.
     */
    private int weekday;
    /**
     * Session number; the prompt methods use it as a 1-based index into CommandPool.timeList, and
     * toCheckString writes it minus one.
     */
    private int time;
    private int status;
    private int registerNo;
    /**
     * Queue number at which to remind; the booking-record constructor sets it five below
     * registerNo, clamped to 1.
     */
    private int remindNo;
    /**
     * Suggested arrival time as "HH:mm", or "" when the record had none; getRemindHour and
     * getRemindMin split it on the colon.
     */
    private String remindTime;
    
    
    private String title;
    /**
     * Empty unless a schedule record marks an agent doctor; it then names the original doctor.
     */
    private String agentInfo;
    
    
    private String docID;
      
    
    private String weekDayName;
    /**
     *  科別
     */
    private String deptName;
    
    
    private String deptID;
   
    private String memo;
     
    /**
     *  看診診間號碼
     */
    private String roomID;
    
    
    /**
     * Room number with a suffix, for display only; the remind string does not carry it.
     */
    private String roomName;
    private String docName;
    
    /**
     * Set only by the String constructor or the setters; both values are written into the remind
     * string.
     */
    private String urlString;
    private String tokenString;
    
    /**
     * At most one of these is set, depending on the constructor, and the booking checks read
     * scheduleItem.
     */
    private ScheduleItem scheduleItem;
    private RegQueryBookingItem regQueryBookingItem;
    
    public BookingItem(){
        agentInfo = "";
    }
    /**
     * Expects getViewDate as seven digits: a three-digit year to which 1911 is added, then a
     * two-digit month and day, e.g. "1130415" gives 2024-04-15.
     */
    public BookingItem(RegQueryBookingItem regQueryBookingItem){
        this.regQueryBookingItem = regQueryBookingItem;
        year = Integer.parseInt(regQueryBookingItem.getViewDate().substring(0,3)) + 1911;
        month = Integer.parseInt(regQueryBookingItem.getViewDate().substring(3,5));
        day = Integer.parseInt(regQueryBookingItem.getViewDate().substring(5,7));
        final DateFormat ISO_8601_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.TAIWAN);
        ISO_8601_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
        DateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.TAIWAN);
        dayFormat.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
        try {
            // Rebuilds a yyyy-MM-dd string from the numbers, so the weekday comes from the same
            // date the fields hold.
            Date date = ISO_8601_DATE_FORMAT.parse(String.format(Locale.TAIWAN,"%d-%02d-%02d",year,month,day));
            if (date != null) {
                Calendar c = Calendar.getInstance(Locale.TAIWAN);
                c.setTime(date);
                // Setting the zone after setTime makes the fields below be computed in Taipei
                // time, the zone the date was parsed in.
                c.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
                // DAY_OF_WEEK runs from Sunday=1 to Saturday=7; minus one gives Sunday 0, which
                // the next line turns into 7, so Monday is 1.
                weekday = c.get(Calendar.DAY_OF_WEEK)-1;
                weekday = weekday == 0 ? 7:weekday;
                weekDayName = dayFormat.format(date);
            }
        } catch (ParseException e) {
            // On a parse failure, weekday stays 0 and weekDayName stays null, and the constructor
            // carries on.
            e.printStackTrace();
        }
        this.deptName = regQueryBookingItem.getDeptName();
        this.deptID = regQueryBookingItem.getDeptCode();
        // getApn and getViewNo must be numeric strings; otherwise parseInt throws and no item is
        // built.
        this.time = Integer.parseInt(regQueryBookingItem.getApn());
        roomName = String.format(Locale.TAIWAN, "%s診",regQueryBookingItem.getClinic());
        roomID = regQueryBookingItem.getClinic();
        
        docName = regQueryBookingItem.getDoctorName();
        registerNo = Integer.parseInt(regQueryBookingItem.getViewNo());
        // Reminds five numbers early, clamped to 1: number 12 gives 7, and number 3 gives -2 and
        // then 1.
        remindNo = registerNo - 5;
        remindNo = remindNo < 1 ? 1:remindNo;
        // A missing, empty or literal "null" arrival time becomes "". That splits into one part,
        // so the reminder getters fall back to their defaults.
        if (regQueryBookingItem.getAdviceArriveTime() != null && regQueryBookingItem.getAdviceArriveTime().length()!=0  && !regQueryBookingItem.getAdviceArriveTime().equals("null") ) {
            remindTime = regQueryBookingItem.getAdviceArriveTime();
        }else {
            remindTime = "";
        }
    }
    /**
     * Reads the 15 "#"-separated fields in the order toRemindString writes them, so a "#" inside
     * any value shifts every later field. String.split drops trailing empty fields, so an empty
     * last value leaves fewer than 15 parts. deptID becomes the text "null", and roomName,
     * agentInfo and both source records stay unset.
     */
    public BookingItem(String remindString,Boolean normal){
        String[] temp = remindString.split("#");
        year = Integer.parseInt(temp[0]);
        month = Integer.parseInt(temp[1]);
        day = Integer.parseInt(temp[2]);
        weekday = Integer.parseInt(temp[3]);
        weekDayName = temp[4];
        deptName = temp[5];
        deptID = "null";
        time = Integer.parseInt(temp[6]);
        memo = temp[7];
        roomID = temp[8];
        docName = temp[9];
        urlString = temp[10];
        registerNo = Integer.parseInt(temp[11]);
        remindNo = Integer.parseInt(temp[12]);
        remindTime = temp[13];
        tokenString = temp[14];
    }

    /**
     * Expects getViewDate as yyyy-MM-dd; it calls this() first so agentInfo starts as "" for
     * sessions without an agent doctor.
     */
    public BookingItem(ScheduleItem scheduleItem){
        this();
        this.scheduleItem = scheduleItem;
        String[] temp = scheduleItem.getViewDate().split("-");
        year = Integer.parseInt(temp[0]);
        month = Integer.parseInt(temp[1]);
        day = Integer.parseInt(temp[2]);

        final DateFormat ISO_8601_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.TAIWAN);
        ISO_8601_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
        DateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.TAIWAN);
        dayFormat.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
        try {
            Date date = ISO_8601_DATE_FORMAT.parse(scheduleItem.getViewDate());
            if (date != null) {
                Calendar c = Calendar.getInstance(Locale.TAIWAN);
                c.setTime(date);
                c.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
                weekday = c.get(Calendar.DAY_OF_WEEK)-1;
                weekday = weekday == 0 ? 7:weekday;
                weekDayName = dayFormat.format(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
         
        
        this.deptName = scheduleItem.getDeptName();
        this.deptID = scheduleItem.getDeptCode();
        this.time = scheduleItem.getApn();
         
        // getClinic is numeric here, so roomID is its decimal text, which toLocalRemindID can
        // parse.
        roomName = String.format(Locale.TAIWAN, "%d診",scheduleItem.getClinic());
        roomID = String.valueOf(scheduleItem.getClinic()); 
         
        
        this.docName = scheduleItem.getDoctorName();
        // Memo precedence: the full flag "1" wins; next, any day-off value other than "N"; next,
        // any examination-clinic value other than "N", where A, B and T get their own text. Only
        // an ordinary open session shows its total case count.
        if (scheduleItem.getIssed().equals("1")){
            this.memo = "額滿";
        }else if (!scheduleItem.getDayOff().equals("N")) {
            this.memo = "休診";
        }else if (!scheduleItem.getIsExaminationClinic().equals("N")) {
            if ( scheduleItem.getIsExaminationClinic().equals("A")) {
                this.memo = "限醫師約診";
            }else if ( scheduleItem.getIsExaminationClinic().equals("B")) {
                this.memo = "限現場醫師約診";
            }else if ( scheduleItem.getIsExaminationClinic().equals("T")) {
                this.memo = "教學診(限醫師約診)";
            }else {
                this.memo = "非一般門診";
            }
        }else {
            this.memo = String.format(Locale.TAIWAN, "%d人", scheduleItem.getTotalCase());
        }
        
        //agent doctor
        if ( scheduleItem.getAgent().equals("Y")) { //代理
            this.memo = String.format(Locale.TAIWAN, "%s,(原醫師: %s)",memo, scheduleItem.getOrigDoctor());
            this.agentInfo = String.format(Locale.TAIWAN, "(原醫師: %s)", scheduleItem.getOrigDoctor());
        }
        
        
    }
    /**
     * Writes the fields in the order the String constructor reads them, joined by "#". Null values
     * come out as the text "null" and read back as that text, not as null.
     */
    public String toRemindString()
    {
        StringBuilder builder = new StringBuilder();
        // A year below 1000 gets 1911 added so the stored year is in full form, e.g. 113 is
        // written as 2024.
        if (year < 1000) {
            builder.append(year+1911);
            builder.append("#"); 
            
        }else {
            builder.append(year);
            builder.append("#"); 
        }
        builder.append(month);
        builder.append("#");
        builder.append(day);
        builder.append("#");
        builder.append(weekday);
        builder.append("#");
        builder.append(weekDayName);
        builder.append("#");
        builder.append(deptName);
        builder.append("#");
        builder.append(time);
        builder.append("#");
        builder.append(memo);
        builder.append("#");
        builder.append(roomID);
        builder.append("#");
        builder.append(docName);
        builder.append("#");
        builder.append(urlString);
        builder.append("#");
        
        builder.append(registerNo);
        builder.append("#");
        builder.append(remindNo);
        builder.append("#");
        builder.append(remindTime);
        builder.append("#");
        builder.append(tokenString);
        
        
        
        return builder.toString();
    }
    /**
     * Packs month, day, session and room into one int: April 15, session 2, room "12" gives
     * (415*100+2)*10000+12 = 415020012. The year is not included, and a room that is not all
     * digits uses 9999. The largest date with room 9999 stays below Integer.MAX_VALUE.
     */
    public int toLocalRemindID(){
        
        int localID = ((month * 100 + day) * 100 + time);
        if ( TextUtils.isDigitsOnly(roomID))
        {
            localID = localID * 10000 + Integer.parseInt(roomID);
        }else {
            localID = localID * 10000 + 9999;
        }
        return localID;
    }
    /**
     * Comma-joined fields after a leading "1"; a comma inside a department or doctor name would
     * split that value.
     */
    public String toRemoteString(){
        StringBuilder builder = new StringBuilder();
        builder.append("1");
        builder.append(",");
        builder.append(tokenString);
        builder.append(",");
        builder.append(deptName);
        builder.append(",");
        builder.append(roomID);
        builder.append(",");
        builder.append(docName);
        builder.append(",");
        builder.append(registerNo);
        builder.append(",");
        builder.append(remindNo);
        return builder.toString();
    }
    /**
     * Two-digit month, day and session minus one, then room and doctor with no separator: month 4,
     * day 5, session 2, room "12" gives "040501", then "12", then the name.
     */
    public String toCheckString(){
        StringBuilder builder = new StringBuilder();
        builder.append(String.format(Locale.getDefault(), "%02d", month));
        builder.append(String.format(Locale.getDefault(), "%02d", day));
        builder.append(String.format(Locale.getDefault(), "%02d", time-1));
        builder.append(roomID);
        builder.append(docName);
        return builder.toString();
    }
    /**
     * These prompts subtract 1911, so they expect year in full form, and time must be a valid
     * 1-based index into CommandPool.timeList.
     */
    public String toAskBookingString(){
        StringBuilder builder = new StringBuilder();
        builder.append("請問是否要預約");
        builder.append(year - 1911);
        builder.append("年");
        builder.append(month);
        builder.append("月");
        builder.append(day);
        builder.append("日");
        builder.append(CommandPool.timeList[time - 1]);
        builder.append(docName);
        builder.append("醫師門診");
        builder.append("?");
      return builder.toString();
    }
    /**
     * Same date and session text as the booking question, ending with the added-reminder phrase.
     */
    public String toAddRemindString(){
        StringBuilder builder = new StringBuilder();
        builder.append(year - 1911);
        builder.append("年");
        builder.append(month);
        builder.append("月");
        builder.append(day);
        builder.append("日");
        builder.append(CommandPool.timeList[time - 1]);
        builder.append(docName);
        builder.append("醫師門診");
        builder.append("，已經加入提醒");
        return builder.toString();
    }
    /**
     * Same date and session text, ending with the cancelled-reminder phrase.
     */
    public String toCancelRemindString(){
        StringBuilder builder = new StringBuilder();
        builder.append(year - 1911);
        builder.append("年");
        builder.append(month);
        builder.append("月");
        builder.append(day);
        builder.append("日");
        builder.append(CommandPool.timeList[time - 1]);
        builder.append(docName);
        builder.append("醫師門診");
        builder.append("，已經取消提醒");
        return builder.toString();
        
    }
    /**
     * The reminder hour is one hour before the suggested arrival: "09:30" gives 8. Null, or text
     * that does not split into two parts, gives 7.
     */
    public int getRemindHour(){
        if(remindTime==null){return 7;}
        String[] listString = remindTime.split(":");
        if ( listString.length == 2) {
           return Integer.parseInt(listString[0]) -1;
        }else {
            return 7;
        }
    }
    /**
     * Minute part of the arrival time: "09:30" gives 30, otherwise 0. With getRemindHour this
     * moves only the hour back.
     */
    public int getRemindMin(){
        if(remindTime==null){return 0;}
        String[] listString = remindTime.split(":");
        if ( listString.length == 2) {
           return Integer.parseInt(listString[1]);
        }else {
            return 0;
        }
    }
    /**
     * Sortable yyyymmdd number, e.g. 2024-04-15 gives 20240415; meaningful only once year is in
     * full form.
     */
    public int getDayIndex(){
        return year * 10000 + month * 100 + day;
    }
    
    /**
     * Bookable only if the session is not full, not a day off, not past today's stop time and an
     * ordinary clinic. Every check reads scheduleItem, which only the ScheduleItem constructor
     * sets.
     */
    public boolean isAllowBooking(){ 
        return !isFull()&&!isDayOff()&&isBookingTimeRange() && !isExaminationClinic();
    }
    
    private boolean isFull(){
        return(scheduleItem.getIssed().equals("1"));
    }
    
    /**
     * Only the value "Y" counts as a day off here.
     */
    private boolean isDayOff(){
        return(scheduleItem.getDayOff().equals("Y"));
    }
    
    /**
     * As a side effect, this rewrites a short year to full form. Only a session on today's date,
     * by the device clock and zone, can be out of range. The current time as HHmm (14:35 as 1435)
     * is compared with getStopTime parsed as the same kind of number, and a later time returns
     * false. Past and future dates return true.
     */
    public boolean isBookingTimeRange(){
        if(year < 1000){
            year = 1911 + year;
        }
        Calendar currentTime = Calendar.getInstance();
        if(currentTime.get(Calendar.YEAR) == year && (currentTime.get(Calendar.MONTH) == (month-1)) && (currentTime.get(Calendar.DAY_OF_MONTH) == day)){
            
            int currentTimeValue = currentTime.get(Calendar.HOUR_OF_DAY)*100 + currentTime.get(Calendar.MINUTE);
            if ( currentTimeValue > Integer.parseInt(scheduleItem.getStopTime()) ) {
                return false;
            }else {
                return true;
            }
        }else {
            return true;
        }
    }
    
    /**
     * Any value other than "N" marks a clinic that is not an ordinary one.
     */
    private boolean isExaminationClinic(){
        return !(scheduleItem.getIsExaminationClinic().equals("N"));
    }
    
    public int getYear() {
        return year;
    }
    public void setYear(int year) {
        this.year = year;
    }
    public int getMonth() {
        return month;
    }
    public void setMonth(int month) {
        this.month = month;
    }
    public int getDay() {
        return day;
    }
    public void setDay(int day) {
        this.day = day;
    }
    public int getWeekday() {
        return weekday;
    }
    public void setWeekday(int weekday) {
        this.weekday = weekday;
    }
    public int getTime() {
        return time;
    }
    public void setTime(int time) {
        this.time = time;
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public int getRegisterNo() {
        return registerNo;
    }
    public void setRegisterNo(int registerNo) {
        this.registerNo = registerNo;
    }
    public int getRemindNo() {
        return remindNo;
    }
    public void setRemindNo(int remindNo) {
        this.remindNo = remindNo;
    }
    public String getRemindTime() {
        return remindTime;
    }
    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }
    public String getWeekDayName() {
        return weekDayName;
    }
    public void setWeekDayName(String weekDayName) {
        this.weekDayName = weekDayName;
    }
    public String getDeptName() {
        return deptName;
    }
    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }
    public String getMemo() {
        return memo;
    }
    public void setMemo(String memo) {
        this.memo = memo;
    }
    public String getRoomID() {
        return roomID;
    }
    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }
    public String getRoomName() {
        return roomName;
    }
    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
    public String getDocName() {
        return docName;
    }
    public void setDocName(String docName) {
        this.docName = docName;
    }
    public String getUrlString() {
        return urlString;
    }
    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }
    public String getTokenString() {
        return tokenString;
    }
    public void setTokenString(String tokenString) {
        this.tokenString = tokenString;
    }
    public ScheduleItem getScheduleItem() {
        return scheduleItem;
    }
    public RegQueryBookingItem getRegQueryBookingItem() {
        return regQueryBookingItem;
    }
    public String getAgentInfo() {
        return agentInfo;
    }

    
}

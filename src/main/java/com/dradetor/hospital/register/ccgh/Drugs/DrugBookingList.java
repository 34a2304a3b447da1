/*
 * Shows a patient's refill prescriptions in a list and lets the user book a pickup date for one,
 * or cancel a booked one. onCreate reads the patient and prescription list from JSON intent
 * extras, fills the header and list, then fetches excluded dates in the background behind a cover
 * view. Booking runs bookingOrCancel, then choiceBookingDate, then readyToBooking. Cancelling runs
 * bookingOrCancel, then a confirm dialog, then readyToCancelBooking. Both end in
 * queryDrugListAgain, which reloads drugList and redraws the list. selectedSlowSign and dateItem
 * carry the user's choice from the dialogs to the DrugTool requests.
 */
package com.dradetor.hospital.register.ccgh.Drugs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradetor.hospital.register.ccgh.R;
import com.dradetor.mobile.register.common.libary.AboutTimeClass;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.his.data.DrugQueryItem;
import com.dradetor.mobile.register.common.libary.his.data.DrugsDateItem;
import com.dradetor.mobile.register.common.libary.his.data.ExcludeDate;
import com.dradetor.mobile.register.common.libary.his.data.RegPatientItem;
import com.dradetor.mobile.register.common.libary.his.data.RegResultItem;
import com.dradetor.mobile.register.common.libary.his.request.DrugTool;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

//慢箋預約列表
public class DrugBookingList extends CommonFunctionCallBackActivity {
    
    /**
     * Holds one row per prescription plus one trailing memo row; showData gives it a new adapter
     * each time drugList changes.
     */
    private ListView base; 

    private RegPatientItem regPatientItem;

    private int clinicID; //分院
    
    private String pushID; //推播號碼
    
    /**
     * Row positions and the tags on row buttons are indexes into this list, so the list and the
     * adapter must be replaced together, as showData does.
     */
    private ArrayList<DrugQueryItem> drugList;
    
    /**
     * Stays null until the DrugTool exclude-date callback in onCreate stores the result;
     * getAllDateBetween2Date loops over it when building bookable dates.
     */
    private ArrayList<ExcludeDate> excludeDateList = null; //停診日期 
    
    private int nowSelectIndex;    //目前選擇的index值
    
    /**
     * bookingOrCancel sets this before any dialog opens, and the booking and cancel requests read
     * it after the user confirms.
     */
    private DrugQueryItem selectedSlowSign; //選取的那筆慢箋資料
    
    /**
     * The date picked in the booking dialog, sent with selectedSlowSign by readyToBooking.
     */
    private DrugsDateItem dateItem;
    
    /**
     * Intent extra keys; both values are JSON strings that onCreate turns back into objects with
     * Gson.
     */
    public static final String REG_PATIENT_ITEM = "reg patient item";
    public static final String DRUG_LIST = "booking list";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.drugbookingreaderlist);

        // The cover stays up until the exclude-date callback below hides it.
        showCover("", "");
        
        Intent intent = getIntent();  
        Gson gson = new Gson();
        regPatientItem = gson.fromJson(intent.getStringExtra(REG_PATIENT_ITEM), RegPatientItem.class);
        drugList = gson.fromJson(intent.getStringExtra(DRUG_LIST), new TypeToken<List<DrugQueryItem>>(){}.getType());
        // The clinic index selects the header background from topRes, which has only two entries,
        // so 0 and 1 are the indexes it can use.
        clinicID = intent.getIntExtra("clinic Index", -1);

        int[] topRes = new int[]{R.mipmap.insidepages01,R.mipmap.insidepages02};
        RelativeLayout top = (RelativeLayout)findViewById(R.id.top);
        top.setBackgroundResource(topRes[clinicID]);
        
        SharedPreferences settings = context.getSharedPreferences("RemindPlst", Context.MODE_PRIVATE);
        // Falls back to the literal text "null" when no token has been saved.
        pushID = settings.getString("token","null");
        
        // The header is built only from element 0, so drugList must not be empty here.
        DrugQueryItem drug = drugList.get(0); //病患資料各筆相同，取第0筆
        int[] nameIdx = new int[]{0,0};
        StringBuilder memo = new StringBuilder();
        memo.append("姓名：");
        // nameIdx keeps the start and end offsets of the name so that only the name gets bold and
        // large. For example, "姓名：" is 3 characters, so a 3-character name spans offsets 3 to 6.
        nameIdx[0] = memo.length();
        memo.append(drug.getPtName());
        nameIdx[1] = memo.length();
        memo.append("  生日：")
            .append(regPatientItem.getPTBIRTHDAY_ROC())
            .append("\n")
            .append("病歷號：")
            .append(drug.getChartNo())
            .append("  身分證字號：")
            .append(drug.getHideIdno());
        SpannableString spannableString = new SpannableString(memo);
        
        StyleSpan stylebi = new StyleSpan(Typeface.BOLD);
        // AbsoluteSizeSpan built from a size alone measures in pixels, not dip.
        AbsoluteSizeSpan size = new AbsoluteSizeSpan(88);
        
        spannableString.setSpan(stylebi, nameIdx[0], nameIdx[1], Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(size, nameIdx[0], nameIdx[1], Spanned.SPAN_INCLUSIVE_INCLUSIVE);  
        final TextView txt = (TextView)findViewById(R.id.patientMemo);
        txt.setText(spannableString);
        
        base = (ListView)findViewById(R.id.base);

        nowSelectIndex = -1;
        
        // The list is drawn before the excluded dates arrive; only the booking date dialog depends
        // on them.
        showData();

        DrugTool.queryExcludeDateList(new DrugTool.DrugToolCallback() {
            
            @Override
            public void drugExcludeDateResult(boolean isSuccess, ArrayList<ExcludeDate> excludeDateList) {
                hideCover();
                setExcludeDateList(excludeDateList);
            }
        });
    }
    
    /**
     * Layout click handler: parses the clicked view's tag as an integer, which throws if the tag
     * is not numeric, then closes this screen.
     */
    public void allFunctionkButtonlistener(final View view) {
        Integer.parseInt(view.getTag().toString());
        returnSelectPage();
    }
    
    private void returnSelectPage() {
        finish();//返回選擇頁面
    }
    
    private void showData()
    {
        // The entries stay null and only the array's length is used: it gives the adapter
        // drugList.size()+1 rows. getView builds each row from drugList, and the extra last row
        // holds the memo. With 2 prescriptions there are 3 rows, and position 2 is the memo.
        final String[] mStrings = new String[drugList.size()+1]; 
        base.setAdapter(new MyCustomAdapter(context, R.layout.bookingreaderitem, mStrings));
    }
    
    public void setExcludeDateList(ArrayList<ExcludeDate> list) {
        this.excludeDateList = list;
    }

    /**
     * The tag holds the row position set in getView. The clicked view's id chooses the path: the
     * booking button opens the date picker, and any other view (the cancel button) opens a confirm
     * dialog.
     */
    public void bookingOrCancel(View v) {
        DrugQueryItem item = drugList.get(Integer.parseInt(v.getTag().toString()));
        selectedSlowSign = item;
        if(v.getId()==R.id.drugs_booking) {
            choiceBookingDate();
        } else {
            AlertDialog.Builder builder= new AlertDialog.Builder(this);
            builder.setTitle("取消預約");
            StringBuilder memo = new StringBuilder();
            memo.append("再次確認，您是否要取消")
                .append(CommonFunction.getChtShowDate(item.getOrderDate()))
                .append(item.getDivisionName())
                .append("的領藥預約");
            builder.setMessage(memo.toString());
            // Only the positive button sends the cancel request; the negative button just closes
            // the dialog.
            builder.setPositiveButton("是的，我要取消預約", new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    readyToCancelBooking();
                }
                
            });
            builder.setNegativeButton("不是，我按錯了", null);
            builder.show();
        }
        
    }
    
    protected void choiceBookingDate() {
        // Final so the item click listener can map the chosen index back to its date item;
        // items[i] is the label for finalDateItems[i].
        final ArrayList<DrugsDateItem> finalDateItems = new ArrayList<>();
        String[] items = new String[0];
        try {
            finalDateItems.addAll(getAllDateBetween2Date(selectedSlowSign.getiC_DATE(),selectedSlowSign.getiC_END_DATE()));
            items = new String[finalDateItems.size()];
            int idx = 0;
            for (DrugsDateItem d : finalDateItems) {
                // idx++ moves through the list in step with the loop, so labels keep the list
                // order.
                items[idx] = finalDateItems.get(idx++).getShowValue();
            }
        }
        catch (ParseException e) {
            e.printStackTrace();
        }

        if(items.length > 0) {
            AlertDialog.Builder builder= new AlertDialog.Builder(this);
            builder.setTitle("請選擇預約領藥日期");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dateItem = finalDateItems.get(which);
                    readyToBooking();
                }
            });
            builder.setNegativeButton("暫不預約", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    return;
                }
            });
            builder.create().show();
        } else {
            // Also shown when every day in the range was excluded or already past the cut-off.
            CommonFunction.showAlertDialog(context,"預約時間已過","很抱歉，可預約領藥的時間已經過了。\n本訊息只是提示您無法預約，若是領藥時間未過期，您還是可以直接到藥局領藥。");
        }
        
    }
    
    /**
     * Tries each format in the given order and returns the first successful parse. It throws only
     * when every format fails.
     */
    private static Date parseDate(String str, SimpleDateFormat... formats) throws ParseException {
	    for (SimpleDateFormat df : formats) {
	        try {
	            return df.parse(str);
	        } catch (ParseException ignored) {}
	    }
	    throw new ParseException("無法解析日期字串: " + str, 0);
	}
    
    /**
     * Builds the bookable days from s to e inclusive, starting no earlier than today. Both dates
     * go through AboutTimeClass.republicEraToDC and are then parsed as yyyyMMdd in the Asia/Taipei
     * zone. A day is dropped if it matches an excluded date with rule "3" or if its weekday type
     * is 3.
     */
    private ArrayList<DrugsDateItem> getAllDateBetween2Date(String s,String e) throws ParseException {
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		formatter.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
		s = AboutTimeClass.republicEraToDC(s);
		e = AboutTimeClass.republicEraToDC(e);
		Date sDate = formatter.parse(s);
		Date eDate = formatter.parse(e);
    	
    	
        Calendar sCal = Calendar.getInstance();
        sCal.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
        Date now = new Date();
        sCal.setTime(now);
        // idxMap is 1 when the calendar's week starts on Sunday.
        int idxMap = sCal.getFirstDayOfWeek() == Calendar.SUNDAY ? 1 : 0;//日曆上所定星期幾為第一天
        int iWeekDay = sCal.get(Calendar.DAY_OF_WEEK);  //找出是這禮拜的星期幾
        // The decrement runs only when idxMap is non-zero. Example: Sunday gives DAY_OF_WEEK 1,
        // which becomes 0 and then 7; Wednesday gives 4, which becomes 3.
        iWeekDay = (idxMap != 0 && --iWeekDay == 0) ? 7 : iWeekDay;  //若一週從星期日開始，轉換為星期一=1 … 星期日=7

        // The weekday (1 to 7) indexes the shared week-type list, and that type then selects the
        // cut-off time below.
        int iWeekType = share.getMemo.getMemoItem().getWeektype().get(iWeekDay);  //該星期幾對應的類型

        // Packs the time as HHMM, so 17:20 becomes 1720 and can be compared with the cut-off value
        // of the same form.
        int hour = sCal.get(Calendar.HOUR_OF_DAY) * 100 + sCal.get(Calendar.MINUTE);
        boolean nextDay = false;
        if(hour > share.getMemo.getMemoItem().getExchange_line().get(iWeekType)) {
            // 目前時分(24 小時制，ex: 1720)超過該類型的切換時間，從隔天開始
            nextDay = true;
        }

        // Truncates to midnight, then moves to tomorrow when the cut-off has passed. Comparisons
        // are then made day against day.
        sCal.set(Calendar.HOUR,0);
        sCal.set(Calendar.HOUR_OF_DAY,0);
        sCal.set(Calendar.MINUTE,0);
        sCal.set(Calendar.SECOND, 0);
        sCal.set(Calendar.MILLISECOND, 0);
        sCal.add(Calendar.DAY_OF_MONTH, nextDay ? 1 : 0);
        // Only HOUR_OF_DAY is reset on origin; the yyyyMMdd parse already gives zero minutes and
        // seconds.
        Calendar origin = Calendar.getInstance(); 
        origin.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
        origin.setTime(sDate);
        origin.set(Calendar.HOUR_OF_DAY, 0);
        // The start becomes the later of today (or tomorrow) and the prescription start date.
        // Example: a start of June 1 and today June 10 gives June 10.
        if(!sCal.after(origin))
            sCal = origin;

        Calendar eCal = Calendar.getInstance();
        eCal.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
        eCal.setTime(eDate);
        eCal.set(Calendar.HOUR,0);
        eCal.set(Calendar.HOUR_OF_DAY,0);
        eCal.set(Calendar.MINUTE,0);
        eCal.set(Calendar.SECOND, 0);
        eCal.set(Calendar.MILLISECOND, 0);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));

        ArrayList<DrugsDateItem> result = new ArrayList<>();
        // compareTo below 1 means on or before eCal, so the end date itself is included.
        while (sCal.compareTo(eCal) < 1) {
            boolean include = true;
            String date = sdf.format(sCal.getTime());
            for(ExcludeDate ed: excludeDateList) {
                // Only excluded dates whose rule is "3" remove a day. Formats are compared through
                // isEqualsDay, so "2024/6/5" matches "2024/06/05".
                if (isEqualsDay(ed.getDate(), date) && ed.getExcludeRule().equals("3")) {
                    include = false;
                    break;
                }
            }

            if(include) {
                iWeekDay = sCal.get(Calendar.DAY_OF_WEEK);  //找出是這禮拜的星期幾
                iWeekDay = (idxMap != 0 && --iWeekDay == 0) ? 7 : iWeekDay;  //若一週從星期日開始，轉換為星期一=1 … 星期日=7
                iWeekType = share.getMemo.getMemoItem().getWeektype().get(iWeekDay);
                // Weekday type 3 is treated as a day with no pickup, so it is also left out.
                if (iWeekType == 3) {
                    include = false;
                }
            }

            if(include) {
                result.add(new DrugsDateItem(sCal));
            }
            sCal.add(Calendar.DAY_OF_MONTH,1);
        }

        return result;
    }

    /**
     * Parses both strings with the single-digit pattern first and the padded pattern second, then
     * compares the resulting instants. If either string fails both patterns, the result is false,
     * so that excluded date simply does not apply.
     */
    private boolean isEqualsDay(String date1, String date2) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/M/d");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd");
        try {
            Date result1 = parseDate(date1, new SimpleDateFormat[]{sdf1, sdf2});
            Date result2 = parseDate(date2, new SimpleDateFormat[]{sdf1, sdf2});
            return result1.equals(result2);
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Shows a cover and sends the cancel request for selectedSlowSign. On success, the list is
     * queried again and that query's callback hides the cover.
     */
    private void readyToCancelBooking() {
        showCover("慢箋掛號", "慢箋掛號取消中，請稍候");
        DrugTool.cancelBooking(selectedSlowSign, new DrugTool.DrugToolCallback() {
                @Override
                public void cancelDrugResult(boolean isSuccess,RegResultItem item) {
                    if(isSuccess) {

                        queryDrugListAgain();
                    } else {
                        hideCover();
                        String ps = item.getPs();
                        // Known server messages are mapped to Chinese text; any other message is
                        // shown unchanged.
                        if(ps.equals("parameters deficiencies, please check parameters")) {
                            ps = "有參數缺少";
                        } else if (ps.equals("no reserve data")){
                            ps = "無預約紀錄，無法取消";
                        }
                        CommonFunction.showAlertDialog(DrugBookingList.this.context, "慢箋取消回覆", ps, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // After a failed cancel, the list is still refreshed once the user
                                // dismisses the alert.
                                showCover("查詢慢箋", "慢箋查詢進行中，請稍候");
                                queryDrugListAgain();
                            }
                        });
                    }
                }
        });
    }
    
    /**
     * Sends the booking for selectedSlowSign on dateItem. On success, it refreshes the list the
     * same way cancel does.
     */
    private void readyToBooking()    {
        showCover("慢箋掛號", "慢箋掛號進行中，請稍候");
        DrugTool.booking(selectedSlowSign, dateItem, new DrugTool.DrugToolCallback() {

            @Override
            public void bookingDrugResult(boolean isSuccess, DrugQueryItem drugItem) {
                if(isSuccess) {
                    queryDrugListAgain();
                } else {
                    hideCover();
                    String ps = drugItem.getPs();
                    if(ps.equals("parameters deficiencies, please check parameters")) {
                        ps = "有參數缺少";
                    } else if(ps.equals("no response from server, please try again")) {
                        ps = "伺服器延遲，請稍後再試";
                    } else if (ps.equals("no data match, can't reserve")) {
                        ps = "無符合慢箋紀錄，無法預約";
                    } else if (ps.equals("no data")){
                        ps = "無醫師開處方紀錄";
                    }

                    // A failed booking only shows the alert and keeps the current list.
                    CommonFunction.showAlertDialog(context, "慢箋掛號回覆", ps);
                }
            }
            
        });
    }
    
    /**
     * Every path in the callback hides the cover. drugList and the view change only when the query
     * succeeds with a non-empty list.
     */
    private void queryDrugListAgain() {
        DrugTool.queryDrugList(regPatientItem, new DrugTool.DrugToolCallback() {
            @Override
            public void queryDrugResult(boolean isSuccess, ArrayList<DrugQueryItem> list, String resMemo) {
                hideCover();

                if(isSuccess) {
                    if(list.size()!=0)
                    {
                        drugList = list;
                        showData(); //將結果顯示在列表上
                    }
                    else
                    {
                        // An empty result keeps the previous list on screen and shows the server's
                        // memo instead.
                        CommonFunction.showAlertDialog(context,"", resMemo);
                    }
                } else  {
                    CommonFunction.showAlertDialog(context,"", resMemo);
                }
            }
        });
    }
    
    /**
     * Turns each position into a prescription row or the final memo row; the string values it
     * holds are never read.
     */
    public class MyCustomAdapter extends ArrayAdapter<String> { 
        public MyCustomAdapter(Context context, int textViewResourceId,   String[] strings) { 
            super(context, textViewResourceId, strings); 
        } 

        @Override 
        public View getView(final int position, View row, ViewGroup parent) 
        { 
            // A fresh view is inflated on every call, and the recycled row is ignored.
            LayoutInflater inflater=getLayoutInflater(); 
            View ll;
            // The position one past the last prescription is the memo row; its text comes from the
            // shared memo item.
            if(position==drugList.size()) {
                ll = inflater.inflate(R.layout.drugsbookingmemoitem, parent, false);
                TextView rd = (TextView)ll.findViewById(R.id.textMemo);
                rd.setText(share.getMemo.getMemoItem().getDrugBookingMemo());
            } else {
                DrugQueryItem item = drugList.get(position);
                // The row has three forms. If the prescription can be ordered and has a pickup
                // number above 0, it is a booked row with a cancel button. If it can be ordered
                // with no number, it is a row with a booking button. Otherwise it is a row showing
                // the item's memo.
                if (item.getBlnOrder()) {
                    if (item.getMedOrder() > 0) {
                        ll = inflater.inflate(R.layout.drugsbookingdataitem_booked, parent,false);
                        ImageButton cancel = (ImageButton) ll.findViewById(R.id.drugs_cancel);
                        // The position tag is how bookingOrCancel finds this prescription again.
                        cancel.setTag(position);
                        TextView resDateTextView = (TextView) ll.findViewById(R.id.drugs_resDate);

                        // An empty prescription date leaves only the label without the booked
                        // date.
                        if(item.getOpdDate().length()==0) { //開立處方日期為空時，不顯示預約日期
                        	resDateTextView.setText("預約時間：");
                        } else {
                        	StringBuilder rd = new StringBuilder("預約時間：");
    	                    rd.append(CommonFunction.getChtShowDate(item.getOrderDate()));
    	                    resDateTextView.setText(rd.toString());
                        }

                        StringBuilder mn = new StringBuilder("領藥號：");
                        mn.append(item.getMedOrder());
                        TextView medOrderTextView = (TextView) ll.findViewById(R.id.drugs_medNum);
                        medOrderTextView.setText(mn.toString());

                        // A booking for today cannot be cancelled, so its button is hidden.
                        if(AboutTimeClass.isToday(item.getOrderDate())) {
                            cancel.setVisibility(View.GONE); //預約日期為今天的話，不開放取消
                        }
                    } else {
                        ll = inflater.inflate(R.layout.drugsbookingdataitem, parent,false);
                        ImageButton booking = (ImageButton) ll.findViewById(R.id.drugs_booking);
                        booking.setTag(position);
                    }
                    
                } else {
                    ll = inflater.inflate(R.layout.drugsbookingdatanoitem, parent,false);
                    final TextView noBookTextView = (TextView)ll.findViewById(R.id.drugs_nobook);
                    noBookTextView.setText(item.getMemo());
                }

                // These fields exist in all three row layouts and are filled the same way.
                final TextView lookDateTextView = (TextView)ll.findViewById(R.id.drugs_lookdate);
                StringBuilder lookDateBuilder =new StringBuilder("開立處方時間：");
                lookDateBuilder.append(CommonFunction.getChtShowDate(item.getOpdDate()));
                lookDateTextView.setText(lookDateBuilder.toString());

                final TextView deptTextView = (TextView)ll.findViewById(R.id.drugs_dept);
                StringBuilder deptBuilder = new  StringBuilder("科別："); 
                deptBuilder.append(item.getDivisionName());
                deptTextView.setText(deptBuilder.toString());

                final TextView dateRangeTextView = (TextView)ll.findViewById(R.id.drugs_sedate);
                StringBuilder dateRangeBuilder=new StringBuilder();
                dateRangeBuilder.append(CommonFunction.getChtShowDate(item.getiC_DATE()));
                dateRangeBuilder.append(" 起\n");
                dateRangeBuilder.append(CommonFunction.getChtShowDate(item.getiC_END_DATE()));
                dateRangeBuilder.append(" 止");
                dateRangeTextView.setText(dateRangeBuilder.toString());

                // getNum values 3 through 6 choose a matching background; any other value uses the
                // first background.
                switch (item.getNum()) {
                case 3: {
                    dateRangeTextView.setBackgroundResource(R.mipmap.drugsbooking0902);
                }
                    break;
                case 4: {
                    dateRangeTextView.setBackgroundResource(R.mipmap.drugsbooking0903);
                }
                    break;
                case 5: {
                    dateRangeTextView.setBackgroundResource(R.mipmap.drugsbooking0904);
                }
                    break;
                case 6: {
                    dateRangeTextView.setBackgroundResource(R.mipmap.drugsbooking0905);
                }
                    break;
                default: {
                    dateRangeTextView.setBackgroundResource(R.mipmap.drugsbooking0901);
                }
                    break;
                }
            }
            return ll; 
        } 

    } 
}

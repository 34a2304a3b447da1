/*
 * Downloads two plain-text tables for one clinic, a booking memo and a booking list, on two
 * AsyncTasks that the constructor starts. When clinicID is 0 both use the "ck" endpoints, and any
 * other value uses "pt". The booking list is parsed line by line into ClinicItem objects and
 * indexed several ways: today's slots by time and room, items per department per day, a flat list,
 * a department list sorted by department key, a doctor list and the latest date seen. Both raw
 * responses are cached in the "booking" SharedPreferences. Results are reported to the Context,
 * which must implement GetInternetDataCallBack, as numeric codes, and both tasks write the one
 * isGetInternetData flag.
 */
package com.dradetor.mobile.register.common.libary.subfunction;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.dradetor.mobile.register.common.libary.AboutTimeClass;
import com.dradetor.mobile.register.common.libary.GetInternetDataCallBack;
import com.dradetor.mobile.register.common.libary.NetworkHelper;
import com.dradetor.mobile.register.common.libary.data.ClinicItem;
import com.dradetor.mobile.register.common.libary.data.TaskParams;
import com.dradetor.mobile.register.common.libary.data.TaskReturn;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

public class GetClinicHourTable {
    private Context context;
    GetInternetDataCallBack parentFunction;
    private boolean isGetInternetData;

    /**
     * Keys are "deptID-deptName" and values the bare name, so sorting the keys orders departments
     * by the ID text.
     */
    private HashMap<String, String> deptMap = new HashMap<>();
    private ArrayList<String> deptList = new ArrayList<>();
    /**
     * Keyed "time-roomID" and holds only items whose day index equals today's. A later line with
     * the same key replaces the earlier one.
     */
    private HashMap<String, ClinicItem> todayClinicHourList = new HashMap<>();
    /**
     * Department name, then day index as a string, then the items for that day in response order.
     */
    private HashMap<String, HashMap<String, ArrayList<ClinicItem>>> clinicHourLst = new HashMap<>();
    /**
     * Entries are "deptName docName", each added only once.
     */
    private ArrayList<String> doctorList = new ArrayList<>();
    private ArrayList<ClinicItem> bookingList = new ArrayList<>();
    public AsyncTask<Void, Void, Void> getClinicTable;
    /**
     * Written as "year:month:day" without zero padding, so month 3, day 7 of year Y becomes
     * "Y:3:7".
     */
    private String maxDateString;
    private boolean isSingleWeek;
    private int clinicID;

    /**
     * The cast throws ClassCastException unless the context implements GetInternetDataCallBack.
     * Both downloads start before the constructor returns.
     */
    public GetClinicHourTable(Context context, int clinicID) {
        super();
        this.setContext(context);
        this.parentFunction = (GetInternetDataCallBack) context;

        this.isSingleWeek = AboutTimeClass.isSingleWeek();
        this.clinicID = clinicID;
        this.setGetInternetData(false);
        this.startToGetClinicHourTable();
    }

    /**
     * Only the table task's handle is kept. Under the default serial AsyncTask executor, the memo
     * task runs before the table task.
     */
    public void startToGetClinicHourTable() {
        new GetClinicMemoTable().execute();
        getClinicTable = new GetClinicTable().execute();
    }

    /**
     * Null messages are skipped, since getLocalizedMessage can return null.
     */
    public void nslog(String message) {
        if (message != null) {
            Log.d(this.getClass().getSimpleName(), message);
        }
    }

    private class GetClinicMemoTable extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String url = "https://register-service.example/pt/showBookingMemo";
            if (clinicID == 0) {
                url = "https://register-service.example/ck/showBookingMemo";
            }

            TaskParams params = new TaskParams();
            params.setUrlString(url);
            params.setTag(101);
            try {
                TaskReturn taskReturn = NetworkHelper.get(params);
                int responsecode = taskReturn.getResponseCode();
                String message = "";
                if (responsecode == HttpURLConnection.HTTP_OK) {
                    message = taskReturn.getResponseMessage();
                    setGetInternetData(true);

                    // The memo is cached under "ckmemo" or "ptmemo" to match the endpoint chosen
                    // above. commit() writes synchronously, which is acceptable here on the worker
                    // thread.
                    SharedPreferences shared = context.getSharedPreferences("booking", Context.MODE_PRIVATE);
                    if (clinicID == 0) {
                        shared.edit().putString("ckmemo", message.toString()).commit();
                    } else {
                        shared.edit().putString("ptmemo", message.toString()).commit();
                    }

                    isGetInternetData = true;

                    // The callback runs on the background thread. A success sends 10213, while a
                    // non-200 reply or an exception sends 10212.
                    parentFunction.getMessageFromSubClass(10213);
                } else {
                    parentFunction.getMessageFromSubClass(10212);
                }
            } catch (Exception e) {
                nslog(e.getLocalizedMessage());
                parentFunction.getMessageFromSubClass(10212);
            }

            return null;
        }
    }

    private class GetClinicTable extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String url = "https://register-service.example/pt/showBookingList";
            if (clinicID == 0) {
                url = "https://register-service.example/ck/showBookingList";
            }

            TaskParams params = new TaskParams();
            params.setUrlString(url);
            params.setTag(101);
            try {
                TaskReturn taskReturn = NetworkHelper.get(params);
                int responsecode = taskReturn.getResponseCode();
                String message = "";
                if (responsecode == HttpURLConnection.HTTP_OK) {
                    message = taskReturn.getResponseMessage();
                    setGetInternetData(true);
                    isGetInternetData = false;
                    // Only these two collections are cleared. todayClinicHourList, deptMap and
                    // doctorList keep entries from an earlier run of the same instance.
                    clinicHourLst.clear();
                    bookingList.clear();
                    int nowDay = AboutTimeClass.getTodayDay();
                    int maxDate = -1;

                    for (String s : message.toString().split("\n")) {
                        // Lines of three or fewer characters are skipped, such as the empty or
                        // near-empty lines between records.
                        if (s.length() > 3) {
                            ClinicItem clinicItem = new ClinicItem(s);
                            if (clinicItem.getDayIndex() == nowDay) {
                                // For example, time 9 and room "A" give the key "9-A".
                                String key = String.format(Locale.getDefault(), "%d-%s", clinicItem.getTime(), clinicItem.getRoomID());
                                todayClinicHourList.put(key, clinicItem);
                            }
                            String keyDeptMap = String.format(Locale.getDefault(), "%s-%s", clinicItem.getDeptID(), clinicItem.getDeptName());
                            deptMap.put(keyDeptMap, clinicItem.getDeptName());
                            HashMap<String, ArrayList<ClinicItem>> deptClinicHourTable = clinicHourLst.get(clinicItem.getDeptName());
                            if (deptClinicHourTable == null) {
                                deptClinicHourTable = new HashMap<>();
                            }
                            String keyDay = String.valueOf(clinicItem.getDayIndex());
                            ArrayList<ClinicItem> clinics = deptClinicHourTable.get(keyDay);
                            if (clinics == null) {
                                clinics = new ArrayList<>();
                            }
                            clinics.add(clinicItem);
                            deptClinicHourTable.put(keyDay, clinics);

                            clinicHourLst.put(clinicItem.getDeptName(), deptClinicHourTable);
                            bookingList.add(clinicItem);

                            String keyDoctor = String.format("%s %s", clinicItem.getDeptName(), clinicItem.getDocName());
                            // Packs the date into one integer so that plain comparison orders
                            // dates: month 11, day 5 of year Y gives Y*10000+1105. Because maxDate
                            // starts at -1, the first item always sets the string.
                            int date = (clinicItem.getYear() * 10000) + (clinicItem.getMonth() * 100) + clinicItem.getDay();
                            if (maxDate < date) {
                                setMaxDateString(String.format("%d:%d:%d", clinicItem.getYear(), clinicItem.getMonth(), clinicItem.getDay()));
                                maxDate = date;
                            }

                            // A linear scan keeps doctorList free of duplicates and preserves
                            // first-seen order.
                            Boolean isChecked = false;
                            for (String doctor : doctorList) {
                                if (doctor.equals(keyDoctor)) {
                                    isChecked = true;
                                }
                            }

                            if (!isChecked) {
                                doctorList.add(keyDoctor);
                            }
                        }
                    }

                    // deptList is rebuilt from the sorted keys. Sorting is lexical, so "10-X"
                    // comes before "2-Y". If two IDs share a name, that name appears twice.
                    ArrayList<String> orderKey = new ArrayList<String>();
                    for (String key : deptMap.keySet()) {
                        orderKey.add(key);
                    }

                    Collections.sort(orderKey);

                    deptList.clear();
                    for (String key : orderKey) {
                        deptList.add(deptMap.get(key));
                    }

                    nslog("Get Clinic Hour Finish");
                    // Sorts every doctor except the first one seen. The Math.min keeps an empty
                    // list working: size 0 gives subList(0,0), and size 1 gives subList(1,1).
                    Collections.sort(doctorList.subList(Math.min(1, doctorList.size()), doctorList.size()));

                    SharedPreferences shared = context.getSharedPreferences("booking", Context.MODE_PRIVATE);
                    // The raw booking list is cached under "clinic".
                    shared.edit().putString("clinic", message.toString()).commit();

                    isGetInternetData = true;

                    // A success sends 10043, while a non-200 reply or an exception sends 10042.
                    parentFunction.getMessageFromSubClass(10043);
                } else {
                    parentFunction.getMessageFromSubClass(10042);
                }
            } catch (Exception e) {
                nslog(e.getLocalizedMessage());
                parentFunction.getMessageFromSubClass(10042);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }
    }

    public void setGetInternetData(boolean getInternetData) {
        this.isGetInternetData = getInternetData;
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

    public HashMap<String, String> getDeptMap() {
        return deptMap;
    }

    public void setDeptMap(HashMap<String, String> deptMap) {
        this.deptMap = deptMap;
    }

    public HashMap<String, ClinicItem> getTodayClinicHourList() {
        return todayClinicHourList;
    }

    public void setTodayClinicHourList(HashMap<String, ClinicItem> todayClinicHourList) {
        this.todayClinicHourList = todayClinicHourList;
    }

    /**
     * Returns the live map, so its contents change while GetClinicTable is running.
     */
    public HashMap<String, HashMap<String, ArrayList<ClinicItem>>> getClinicHourLst() {
        return clinicHourLst;
    }

    public void setClinicHourLst(HashMap<String, HashMap<String, ArrayList<ClinicItem>>> clinicHourLst) {
        this.clinicHourLst = clinicHourLst;
    }

    public ArrayList<String> getDeptList() {
        return deptList;
    }

    public void setDeptList(ArrayList<String> deptList) {
        this.deptList = deptList;
    }

    public String getMaxDateString() {
        return maxDateString;
    }

    public void setMaxDateString(String maxDateString) {
        this.maxDateString = maxDateString;
    }

    public ArrayList<String> getDoctorList() {
        return doctorList;
    }

    public void setDoctorList(ArrayList<String> doctorList) {
        this.doctorList = doctorList;
    }

    public ArrayList<ClinicItem> getBookingList() {
        return bookingList;
    }

    public void setBookingList(ArrayList<ClinicItem> bookingList) {
        this.bookingList = bookingList;
    }
}

/*
 * Declares its own copy of the booking callback contract and a first-visit request, plus three
 * static methods that assemble registration, lookup and cancellation parameter maps. booking,
 * queryBooking and cancelBooking fill a local map with the same keys and values that BookingTool
 * sends to /WebRegs. firstVisit follows BookingTool.firstVisit exactly: a new thread posts the
 * patient's details to the /FirstVisit path of the booking host, and the outcome is posted through
 * a main-looper Handler to this class's BookingToolCallback.
 */
package com.dradetor.mobile.register.common.libary.his.request;

import android.os.Handler;
import android.os.Looper;

import com.dradetor.mobile.register.common.libary.NetworkHelper;
import com.dradetor.mobile.register.common.libary.data.TaskParams;
import com.dradetor.mobile.register.common.libary.data.TaskReturn;
import com.dradetor.mobile.register.common.libary.his.HISConst;
import com.dradetor.mobile.register.common.libary.his.data.FirstVisitItem;
import com.dradetor.mobile.register.common.libary.his.data.RegPatientItem;
import com.dradetor.mobile.register.common.libary.his.data.RegQueryBookingItem;
import com.dradetor.mobile.register.common.libary.his.data.RegResultItem;
import com.dradetor.mobile.register.common.libary.his.data.ScheduleItem;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

public class BookingToolbak {

    public static final String APISERVER_URL = "http://192.168.1.210:8080/fromApp";
    public static final String APISERVER_ID = "api";

    /**
     * Private, so callers extend this class's BookingToolCallback, which is a different type from
     * BookingTool.BookingToolCallback; a callback written for one cannot be passed to the other.
     */
    private interface Callback {
        void bookingResult(boolean result, RegResultItem regResultItem);
        void queryBookingResult(boolean result, List<RegQueryBookingItem> regQueryBookingItems);
        void cancelBookingResult(boolean result, RegResultItem regResultItem);
        void firstVisitResult(boolean result, FirstVisitItem firstVisitItem);
    }

    public static abstract class BookingToolCallback implements Callback {

        @Override
        public void bookingResult(boolean result, RegResultItem regResultItem) {}

        @Override
        public void queryBookingResult(boolean result, List<RegQueryBookingItem> regQueryBookingItems) {}

        @Override
        public void cancelBookingResult(boolean result, RegResultItem regResultItem) {}

        @Override
        public void firstVisitResult(boolean result, FirstVisitItem firstVisitItem) {}
    }

    /**
     * Registration keys: Fun "R", the zone, the slot's date, and Apn and Clinic via
     * String.valueOf. It also adds the ID number, the getPTBIRTHDAY_ROC birth date and RegSource
     * "app".
     */
    public static void booking(RegPatientItem regPatientData, ScheduleItem scheduleItem, BookingToolCallback mBookingToolCallback){
        Map<String, String> param = new HashMap<>();
        param.put("Fun", "R");
        param.put("Zone", HISConst.getInstance().getZoneCode());
        param.put("ViewDate", scheduleItem.getViewDateForReg());    // 預約日期
        param.put("Apn", String.valueOf(scheduleItem.getApn()));    // 上午或下午
        param.put("Clinic", String.valueOf(scheduleItem.getClinic()));  // 診別
        param.put("IdNo", regPatientData.getPTID());            // 病患的身份證字號
        param.put("BirthDate", regPatientData.getPTBIRTHDAY_ROC());     // 病患的生日
        param.put("RegSource", "app");
    }

    /**
     * Lookup keys: Fun "Q", the zone, the ID number, the birth date and RegSource "app"; no slot
     * fields are needed.
     */
    public static void queryBooking(RegPatientItem regPatientData, BookingToolCallback mBookingToolCallback) {
        Map<String, String> param = new HashMap<>();
        param.put("Fun", "Q");
        param.put("Zone", HISConst.getInstance().getZoneCode());
        param.put("IdNo", regPatientData.getPTID());            // 病患的身份證字號
        param.put("BirthDate", regPatientData.getPTBIRTHDAY_ROC());     // 病患的生日
        param.put("RegSource", "app");
    }

    /**
     * Cancellation keys copy the date, Apn, Clinic and ViewNo from the query item as they are,
     * together with Fun "D", the zone and the patient's identity fields.
     */
    public static void cancelBooking(RegPatientItem regPatientData, RegQueryBookingItem regQueryBookingItem, BookingToolCallback mBookingToolCallback) {
        Map<String, String> param = new HashMap<>();
        param.put("Fun", "D");
        param.put("Zone", HISConst.getInstance().getZoneCode());
        param.put("ViewDate", regQueryBookingItem.getViewDate());
        param.put("Apn", regQueryBookingItem.getApn());
        param.put("Clinic", regQueryBookingItem.getClinic());
        param.put("IdNo", regPatientData.getPTID());            // 病患的身份證字號
        param.put("BirthDate", regPatientData.getPTBIRTHDAY_ROC());     // 病患的生日
        param.put("ViewNo", regQueryBookingItem.getViewNo());
        param.put("RegSource", "app");
    }

    /**
     * Returns at once. The result is posted later on the main thread, and a null callback is
     * skipped there.
     */
    public static void firstVisit(RegPatientItem regPatientData, BookingToolCallback mBookingToolCallback){
        new Thread(new FirstVisitRequest(regPatientData, mBookingToolCallback)).start();
    }

    private static class FirstVisitRequest implements Runnable {

        private final RegPatientItem regPatientItem;
        private final BookingToolCallback callback;

        public FirstVisitRequest(RegPatientItem regPatientItem, BookingToolCallback callback) {
            this.regPatientItem = regPatientItem;
            this.callback = callback;
        }

        @Override
        public void run() {

            // Defaults sent to the callback when the status is not 200 or anything throws.
            boolean ret = false;            // 預設為失敗
            FirstVisitItem firstVisitItem = new FirstVisitItem();
            try {
                TaskParams taskParam = new TaskParams();
                taskParam.setUrlString(String.format(Locale.TAIWAN, "%s/FirstVisit", HISConst.getInstance().getBookingHostUrl()));
                // Fill parameters
                Map<String, String> param = new HashMap<>();
                param.put("PTID", regPatientItem.getPTID());    // 病患身份證字號
                param.put("PTNAME", regPatientItem.getPTNAME()); // 病患姓名
                param.put("PTGENDER", regPatientItem.getPTGENDER());    // 病患性別
                param.put("PTBIRTHDAY", regPatientItem.getPTBIRTHDAY());  // 病患生日
                param.put("PTHOME_PHONE", regPatientItem.getPTHOME_PHONE());      // 病患的住家電話
                param.put("PTMOBILE", regPatientItem.getPTMOBILE()); // 病患手機
                param.put("PTRESIDENT_ADDRESS", regPatientItem.getPTRESIDENT_ADDRESS());     // 戶籍地址
                param.put("PTHOME_ADDRESS", regPatientItem.getPTHOME_ADDRESS());         // 居住地址
                param.put("PTEMAIL", regPatientItem.getPTEMAIL());          // 電子郵件
                // The zone here comes from getFirstViewZoneCode, not getZoneCode.
                param.put("ZONE", HISConst.getInstance().getFirstViewZoneCode());          // 院區
                param.put("EcpName", regPatientItem.getEcpName());          // 聯絡人名字
                param.put("EcpHomePhone", regPatientItem.getEcpHomePhone());    // 緊急聯絡人電話
                param.put("EcpPhone", regPatientItem.getEcpPhone());       // 緊急聯絡人手機
                param.put("ECPrelation", regPatientItem.getECPrelation());          // 緊急聯絡人關係

                Gson gson = new Gson();

                // A default Gson omits any key whose value is null, so blank RegPatientItem fields
                // can simply be missing from the body.
                String json = gson.toJson(param);
                TaskReturn taskReturn = NetworkHelper.postJson(taskParam, json);
                if (taskReturn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    String returnString = taskReturn.getResponseMessage();
                    JSONArray jsonArray = new JSONArray(returnString);
                    // The body must be a JSON array; its first element, read as a string, is
                    // parsed as a FirstVisitItem, and an empty or malformed body throws into the
                    // catch.
                    firstVisitItem = gson.fromJson(jsonArray.getString(0), FirstVisitItem.class);

                    // Success requires an exact, case-sensitive "success"; a null ps throws and is
                    // caught, leaving ret false.
                    ret = firstVisitItem.getPs().equals("success");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // 啟動回呼函數
                execCallback(ret, firstVisitItem);
            }
        }

        /**
         * Posting to the main Looper lets the callback update the UI; result and item are final
         * because the Runnable captures them.
         */
        private void execCallback(final boolean result, final FirstVisitItem firstVisitItem) {
            // 取得 Main Thread 的 looper.
            Handler mainLooper = new Handler(Looper.getMainLooper());
            mainLooper.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null)
                        callback.firstVisitResult(result, firstVisitItem);
                }
            });
        }
    }
}

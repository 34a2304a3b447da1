/*
 * Sends a patient's registration, booking lookup, cancellation and first-visit registration to the
 * booking host as JSON POSTs, and reports each outcome on the main thread. Each public static
 * method builds one of four Runnable request classes and starts it on a new thread. Its run method
 * fills a key/value map, Gson turns the map into a JSON object, and NetworkHelper.postJson sends
 * it. On an HTTP 200 reply, the first element of the JSON array in the body is parsed into a
 * result item, and the request counts as successful only when that item's ps equals "success".
 * Whatever happens, finally posts one result call to the caller's BookingToolCallback through a
 * main-looper Handler.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class BookingTool {

    /**
     * Private, so outside code cannot implement it directly and must extend BookingToolCallback;
     * each request class calls only its own one of these four methods.
     */
    private interface Callback {
        void bookingResult(boolean result, RegResultItem regResultItem);
        void queryBookingResult(boolean result, List<RegQueryBookingItem> regQueryBookingItems);
        void cancelBookingResult(boolean result, RegResultItem regResultItem);
        void firstVisitResult(boolean result, FirstVisitItem firstVisitItem);
    }

    /**
     * Empty default bodies let a caller override only the result it asked for; being abstract, it
     * must be subclassed (often anonymously) rather than instantiated.
     */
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
     * Returns at once. A fresh thread is started for every call, with no pool or cancellation, and
     * the result arrives later on the main thread. The callback may be null: the request still
     * runs and its result is dropped.
     */
    public static void booking(RegPatientItem regPatientData, ScheduleItem scheduleItem, BookingToolCallback mBookingToolCallback){
        new Thread(new BookingRequest(regPatientData, scheduleItem, mBookingToolCallback)).start();
    }

    /**
     * Fields are final because they are set on the calling thread and then only read on the worker
     * thread.
     */
    private static class BookingRequest implements Runnable {

        private final RegPatientItem regPatientItem;
        private final ScheduleItem scheduleItem;
        private final BookingToolCallback callback;

        public BookingRequest(RegPatientItem regPatientItem, ScheduleItem scheduleItem, BookingToolCallback callback) {
            this.regPatientItem = regPatientItem;        // 病患資料
            this.scheduleItem = scheduleItem;            // 掛號時段的資料
            this.callback = callback;
        }

        @Override
        public void run() {

            // These defaults, false and an empty RegResultItem, are what the callback receives if
            // the reply is not 200 or anything throws before they are replaced.
            boolean ret = false;            // 預設為失敗
            RegResultItem regResultData = new RegResultItem();
            try {
                TaskParams taskParam = new TaskParams();
                // Registration, lookup and cancellation share the /WebRegs path; only the Fun
                // value (R, Q or D) tells the server which operation is meant.
                taskParam.setUrlString(String.format(Locale.TAIWAN, "%s/WebRegs", HISConst.getInstance().getBookingHostUrl()));
                // Fill parameters
                Map<String, String> param = new HashMap<>();
                param.put("Fun", "R");
                param.put("Zone", HISConst.getInstance().getZoneCode());
                param.put("ViewDate", scheduleItem.getViewDateForReg());    // 預約日期
                // The slot's Apn and Clinic pass through String.valueOf, whereas cancellation
                // copies the values from a RegQueryBookingItem as they are.
                param.put("Apn", String.valueOf(scheduleItem.getApn()));    // 上午或下午
                param.put("Clinic", String.valueOf(scheduleItem.getClinic()));  // 診別
                param.put("IdNo", regPatientItem.getPTID());            // 病患的身份證字號
                // The getPTBIRTHDAY_ROC value is sent here, while the first-visit request sends
                // getPTBIRTHDAY instead.
                param.put("BirthDate", regPatientItem.getPTBIRTHDAY_ROC());     // 病患的生日
                param.put("RegSource", "app");      // 掛號來源

                Gson gson = new Gson();

                // A default Gson writes the map as a flat JSON object such as
                // {"Fun":"R","Zone":...}, with no fixed key order; an entry whose value is null is
                // left out of the body rather than written as null.
                String json = gson.toJson(param);
                TaskReturn taskReturn = NetworkHelper.postJson(taskParam, json);

                // Any other status, such as 404 or 500, skips parsing, so the callback gets false
                // with the empty default item.
                if (taskReturn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    String returnString = taskReturn.getResponseMessage();
                    JSONArray jsonArray = new JSONArray(returnString);
                    // The body must be a JSON array whose first element, read as a string, is
                    // itself JSON for a RegResultItem. An empty array, a body that is not an
                    // array, or malformed inner JSON throws into the catch with ret still false.
                    regResultData = gson.fromJson(jsonArray.getString(0), RegResultItem.class);

                    // The comparison is exact and case-sensitive, so "Success" counts as failure.
                    // A null ps throws a NullPointerException that is caught; ret stays false
                    // while regResultData already holds the parsed item.
                    ret = regResultData.getPs().equals("success");
                }
            } catch (Exception ex) {
                // Catching Exception keeps network, JSON and null-pointer failures from escaping
                // the worker thread; the stack trace is the only record, and the callback still
                // runs from finally.
                ex.printStackTrace();
            } finally {
                // 啟動回呼函數
                execCallback(ret, regResultData);
            }
        }

        /**
         * The Handler is bound to the main Looper, so the callback runs on the UI thread after
         * this worker has moved on. The parameters are final because the anonymous Runnable
         * captures them.
         */
        private void execCallback(final boolean result, final RegResultItem regResultItem) {
            // 取得 Main Thread 的 looper.
            Handler mainLooper = new Handler(Looper.getMainLooper());
            mainLooper.post(new Runnable() {
                @Override
                public void run() {
                    // The null check runs inside the posted Runnable, so a null callback just
                    // discards the result.
                    if (callback != null)
                        callback.bookingResult(result, regResultItem);
                }
            });
        }
    }

    public static void queryBooking(RegPatientItem regPatientData, BookingToolCallback mBookingToolCallback) {
        new Thread(new QueryBookingRequest(regPatientData, mBookingToolCallback)).start();
    }

    private static class QueryBookingRequest implements Runnable {
        private final RegPatientItem regPatientItem;
        private final BookingToolCallback callback;

        public QueryBookingRequest(RegPatientItem regPatientItem, BookingToolCallback callback) {
            this.regPatientItem = regPatientItem;        // 病患資料
            this.callback = callback;
        }

        @Override
        public void run() {
            boolean ret = false;            // 預設為失敗
            // The list starts empty and non-null, so the callback always receives a list even on
            // failure.
            List<RegQueryBookingItem> regQueryBookingItems = new ArrayList<>();

            try {
                TaskParams taskParam = new TaskParams();
                taskParam.setUrlString(String.format(Locale.TAIWAN, "%s/WebRegs", HISConst.getInstance().getBookingHostUrl()));
                // Fill parameters
                Map<String, String> param = new HashMap<>();
                // A lookup sends only the zone, ID number, birth date and source; it carries no
                // date, period or clinic.
                param.put("Fun", "Q");
                param.put("Zone", HISConst.getInstance().getZoneCode());
                param.put("IdNo", regPatientItem.getPTID());            // 病患的身份證字號
                param.put("BirthDate", regPatientItem.getPTBIRTHDAY_ROC());     // 病患的生日
                param.put("RegSource", "app");      // 掛號來源

                Gson gson = new Gson();

                String json = gson.toJson(param);
                TaskReturn taskReturn = NetworkHelper.postJson(taskParam, json);

                if (taskReturn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    String returnString = taskReturn.getResponseMessage();
                    JSONArray jsonArray = new JSONArray(returnString);
                    // The lookup reply uses the same RegResultItem shape, with the bookings packed
                    // into its returnString.
                    RegResultItem regResultData = gson.fromJson(jsonArray.getString(0), RegResultItem.class);
                    ret = regResultData.getPs().equals("success");

                    if (ret) {
                        // Bookings are separated by "$". A non-empty string with no "$" adds
                        // nothing, so the callback then gets true with an empty list, the same as
                        // for an empty string.
                        if (regResultData.getReturnString().length() != 0) {
                            if (regResultData.getReturnString().contains("$")) {
                                // Pattern.quote is needed because split takes a regex, and a bare
                                // "$" matches the end of input and would not split. For example,
                                // "A$B$" yields "A" and "B" (split drops trailing empty strings),
                                // giving two items; "$A" yields "" and "A", so one item is built
                                // from an empty string.
                                String[] dataArray = regResultData.getReturnString().split(Pattern.quote("$"));
                                for (String tmpString : dataArray) {
                                    // Items are added in the order the server sent them, each
                                    // built by RegQueryBookingItem's string constructor.
                                    regQueryBookingItems.add(new RegQueryBookingItem(tmpString));
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // 啟動回呼函數
                execCallback(ret, regQueryBookingItems);
            }
        }

        private void execCallback(final boolean result, final List<RegQueryBookingItem> regQueryBookingItems) {
            // 取得 Main Thread 的 looper.
            Handler mainLooper = new Handler(Looper.getMainLooper());
            mainLooper.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null)
                        callback.queryBookingResult(result, regQueryBookingItems);
                }
            });
        }
    }

    public static void cancelBooking(RegPatientItem regPatientData, RegQueryBookingItem regQueryBookingItem, BookingToolCallback mBookingToolCallback) {
        new Thread(new CancelBookingRequest(regPatientData, regQueryBookingItem, mBookingToolCallback)).start();
    }

    /**
     * Cancels one booking, identified by the date, Apn, clinic and ViewNo held in a
     * RegQueryBookingItem together with the patient's ID number and birth date.
     */
    private static class CancelBookingRequest implements Runnable {
        private final RegPatientItem regPatientItem;
        private final RegQueryBookingItem regQueryBookingItem;
        private final BookingToolCallback callback;

        public CancelBookingRequest(RegPatientItem regPatientItem, RegQueryBookingItem regQueryBookingItem, BookingToolCallback callback) {
            this.regPatientItem = regPatientItem;        // 病患資料
            this.regQueryBookingItem = regQueryBookingItem;
            this.callback = callback;
        }

        @Override
        public void run() {
            boolean ret = false;            // 預設為失敗
            RegResultItem regResultData = new RegResultItem();
            try {
                TaskParams taskParam = new TaskParams();
                taskParam.setUrlString(String.format(Locale.TAIWAN, "%s/WebRegs", HISConst.getInstance().getBookingHostUrl()));
                // Fill parameters
                Map<String, String> param = new HashMap<>();
                // Unlike registration, the cancellation also sends ViewNo; the reply is parsed and
                // judged the same way, by ps equal to "success".
                param.put("Fun", "D");
                param.put("Zone", HISConst.getInstance().getZoneCode());
                param.put("ViewDate", regQueryBookingItem.getViewDate());
                param.put("Apn", regQueryBookingItem.getApn());
                param.put("Clinic", regQueryBookingItem.getClinic());
                param.put("IdNo", regPatientItem.getPTID());            // 病患的身份證字號
                param.put("BirthDate", regPatientItem.getPTBIRTHDAY_ROC());     // 病患的生日
                param.put("ViewNo", regQueryBookingItem.getViewNo());
                param.put("RegSource", "app");      // 掛號來源

                Gson gson = new Gson();

                String json = gson.toJson(param);
                TaskReturn taskReturn = NetworkHelper.postJson(taskParam, json);

                if (taskReturn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    String returnString = taskReturn.getResponseMessage();
                    JSONArray jsonArray = new JSONArray(returnString);
                    regResultData = gson.fromJson(jsonArray.getString(0), RegResultItem.class);

                    ret = regResultData.getPs().equals("success");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // 啟動回呼函數
                execCallback(ret, regResultData);
            }
        }

        private void execCallback(final boolean result, final RegResultItem regResultItem) {
            // 取得 Main Thread 的 looper.
            Handler mainLooper = new Handler(Looper.getMainLooper());
            mainLooper.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null)
                        callback.cancelBookingResult(result, regResultItem);
                }
            });
        }
    }

    public static void firstVisit(RegPatientItem regPatientData, BookingToolCallback mBookingToolCallback){
        new Thread(new FirstVisitRequest(regPatientData, mBookingToolCallback)).start();
    }

    /**
     * Differs from the /WebRegs requests: it uses its own /FirstVisit path, its keys follow the
     * RegPatientItem getter names, and it sends no Fun or RegSource.
     */
    private static class FirstVisitRequest implements Runnable {

        private final RegPatientItem regPatientItem;
        private final BookingToolCallback callback;

        public FirstVisitRequest(RegPatientItem regPatientItem, BookingToolCallback callback) {
            this.regPatientItem = regPatientItem;
            this.callback = callback;
        }

        @Override
        public void run() {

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
                // The zone comes from getFirstViewZoneCode, not the getZoneCode used by the other
                // three requests.
                param.put("ZONE", HISConst.getInstance().getFirstViewZoneCode());          // 院區
                param.put("EcpName", regPatientItem.getEcpName());          // 聯絡人名字
                param.put("EcpHomePhone", regPatientItem.getEcpHomePhone());    // 緊急聯絡人電話
                param.put("EcpPhone", regPatientItem.getEcpPhone());       // 緊急聯絡人手機
                param.put("ECPrelation", regPatientItem.getECPrelation());          // 緊急聯絡人關係

                Gson gson = new Gson();

                String json = gson.toJson(param);
                TaskReturn taskReturn = NetworkHelper.postJson(taskParam, json);
                if (taskReturn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    String returnString = taskReturn.getResponseMessage();
                    JSONArray jsonArray = new JSONArray(returnString);
                    // The reply has the same array-wrapped form as the other requests, but its
                    // first element is parsed into a FirstVisitItem; a failure leaves the empty
                    // default item for the callback.
                    firstVisitItem = gson.fromJson(jsonArray.getString(0), FirstVisitItem.class);

                    ret = firstVisitItem.getPs().equals("success");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // 啟動回呼函數
                execCallback(ret, firstVisitItem);
            }
        }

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

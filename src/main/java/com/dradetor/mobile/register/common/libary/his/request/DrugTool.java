/*
 * Sends four drug-pickup calls to the HIS booking host. A query (Fun Q), a booking (Fun R) and a
 * cancellation (Fun D) are posted as JSON to the IchronReg endpoint, and a fetch of excluded dates
 * goes to IchronExcludeDate. Each public static method starts a fresh thread that runs one private
 * Runnable. That Runnable builds the body from HISConst zone data and its arguments, posts it
 * through NetworkHelper, parses the reply with Gson, and then posts one result to the main looper.
 * Callers pass a DrugToolCallback and override only the result method for the call they made.
 */
package com.dradetor.mobile.register.common.libary.his.request;

import android.os.Handler;
import android.os.Looper;

import com.dradetor.mobile.register.common.libary.AboutTimeClass;
import com.dradetor.mobile.register.common.libary.NetworkHelper;
import com.dradetor.mobile.register.common.libary.data.TaskParams;
import com.dradetor.mobile.register.common.libary.data.TaskReturn;
import com.dradetor.mobile.register.common.libary.his.HISConst;
import com.dradetor.mobile.register.common.libary.his.data.DrugQueryItem;
import com.dradetor.mobile.register.common.libary.his.data.DrugsDateItem;
import com.dradetor.mobile.register.common.libary.his.data.ExcludeDate;
import com.dradetor.mobile.register.common.libary.his.data.RegPatientItem;
import com.dradetor.mobile.register.common.libary.his.data.RegResultItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrugTool {

    /**
     * Adapter over the private Callback interface: every method has an empty body, so a caller
     * subclasses it and overrides only the result it is waiting for, leaving the other three as
     * no-ops.
     */
    public abstract static class DrugToolCallback implements Callback {
        public DrugToolCallback() {

        }

        @Override
        public void queryDrugResult(boolean isSuccessful, ArrayList<DrugQueryItem> resultData, String message) {

        }

        /**
         * resultData is null when the HTTP status is not 200 or the request throws before the
         * reply is parsed.
         */
        @Override
        public void bookingDrugResult(boolean isSuccessful, DrugQueryItem resultData) {

        }

        /**
         * On a non-200 status or an early exception, resultData is a blank RegResultItem rather
         * than null.
         */
        @Override
        public void cancelDrugResult(boolean isSuccessful, RegResultItem resultData) {

        }

        @Override
        public void drugExcludeDateResult(boolean isSuccessful, ArrayList<ExcludeDate> resultData) {

        }
    }

    // <editor-fold desc="呼叫">
    public static void queryDrugList(RegPatientItem regPatientItem, DrugToolCallback callback) {
        // Each call gets its own unpooled thread with no cancellation or deduplication, so two
        // rapid calls send two requests and deliver two callbacks.
        Thread thread = new Thread(new QueryDrugListRequest(regPatientItem, callback));
        thread.start();
    }

    /**
     * queryItem supplies the chart number, birth date, opd date, division name and duplicate
     * number copied into the request; drugsDate supplies only the order date.
     */
    public static void booking(DrugQueryItem queryItem, DrugsDateItem drugsDate, DrugToolCallback callback) {
        Thread thread = new Thread(new BookingRequest(queryItem, drugsDate, callback));
        thread.start();
    }

    /**
     * Only the chart number, opd date, order date and med order of queryItem are sent to the
     * server.
     */
    public static void cancelBooking(DrugQueryItem queryItem, DrugToolCallback callback) {
        Thread thread = new Thread(new CancelBookingRequest(queryItem, callback));
        thread.start();
    }

    /**
     * Takes no patient data; the request is scoped by zone code alone.
     */
    public static void queryExcludeDateList(DrugToolCallback callback) {
        Thread thread = new Thread(new QueryExcludeDateListRequest(callback));
        thread.start();
    }
    //</editor-fold>

    // <editor-fold desc="查詢慢箋領藥資料 QueryDrugListRequest">
    private static class QueryDrugListRequest implements Runnable {

        private final RegPatientItem regPatientItem;
        private final DrugToolCallback callback;

        public QueryDrugListRequest(RegPatientItem regPatientItem, DrugToolCallback callback) {
            this.regPatientItem = regPatientItem;
            this.callback = callback;
        }

        @Override
        public void run() {
            // These defaults reach the callback on a non-200 status or an exception: false, an
            // empty message and an empty list.
            boolean isSuccessful = false;
            String ps = "";
            ArrayList<DrugQueryItem> drugQuerySuccessItems = new ArrayList<>();
            try {
                TaskParams taskParams = new TaskParams();
                // Locale.TAIWAN has no effect on a plain %s substitution; the URL is simply the
                // booking host followed by /IchronReg.
                taskParams.setUrlString(String.format(Locale.TAIWAN, "%s/IchronReg", HISConst.getInstance().getBookingHostUrl()));

                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("Fun", "Q");
                paramMap.put("Zone", HISConst.getInstance().getZoneCode());
                // A PTID of exactly 10 characters is sent as IDNO and any other length as ChartNo.
                // For example, a 10-character value goes out as IDNO while a 7-character one goes
                // out as ChartNo. The server only ever receives one of the two keys.
                if (regPatientItem.getPTID().length() == 10) {
                    paramMap.put("IDNO", regPatientItem.getPTID());
                } else {
                    paramMap.put("ChartNo", regPatientItem.getPTID());
                }
                paramMap.put("BirthDate", regPatientItem.getPTBIRTHDAY_ROC());

                // Serializing a map of strings gives a flat JSON object of these keys; HashMap
                // fixes no key order.
                Gson gson = new Gson();
                String jsonStringParams = gson.toJson(paramMap);

                TaskReturn taskReturn = NetworkHelper.postJson(taskParams, jsonStringParams);
                if (taskReturn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    Type takesCollectionType = new TypeToken<ArrayList<DrugQueryItem>>() {
                    }.getType();
                    drugQuerySuccessItems = gson.fromJson(taskReturn.getResponseMessage(), takesCollectionType);
                    // Only the first item's ps field decides success. The literal "success" marks
                    // the whole reply as successful, and any other value becomes the message. The
                    // full parsed list is passed to the callback either way.
                    if (drugQuerySuccessItems.size() > 0) {
                        DrugQueryItem queryItem = drugQuerySuccessItems.get(0);
                        isSuccessful = queryItem.getPs().equals("success");
                        if (!isSuccessful) {
                            ps = queryItem.getPs();
                        }
                    } else {
                        // An empty array is reported as a failure with a fixed not-found message,
                        // not as an empty success.
                        ps = "查無您的慢箋領藥資訊。";
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Runs in finally so the caller is answered after an exception too.
                execCallback(isSuccessful, drugQuerySuccessItems, ps);
            }
        }

        private void execCallback(boolean isSuccessful, ArrayList<DrugQueryItem> resultData, String message) {
            // A Handler bound to the main looper lets this worker thread, which has no looper of
            // its own, hand the result over; the callback therefore runs on the main thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // With a null callback the network call still happens, but nobody is told the
                    // outcome.
                    if (callback != null) {
                        callback.queryDrugResult(isSuccessful, resultData, message);
                    }
                }
            });
        }
    }
    //</editor-fold>

    // <editor-fold desc="預約慢箋領藥 BookingRequest">
    private static class BookingRequest implements Runnable {

        private final DrugQueryItem drugQueryItem;
        private final DrugsDateItem dateItem;
        private final DrugToolCallback callback;

        public BookingRequest(DrugQueryItem drugQueryItem, DrugsDateItem dateItem, DrugToolCallback callback) {
            this.drugQueryItem = drugQueryItem;
            this.dateItem = dateItem;
            this.callback = callback;
        }

        @Override
        public void run() {
            boolean isSuccessful = false;
            // Stays null on a non-200 status or an exception, and the callback receives that null.
            DrugQueryItem bookingResultItem = null;
            try {
                TaskParams taskParams = new TaskParams();
                taskParams.setUrlString(String.format(Locale.TAIWAN, "%s/IchronReg", HISConst.getInstance().getBookingHostUrl()));

                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("Fun", "R");
                paramMap.put("Zone", HISConst.getInstance().getZoneCode());
                // OrderDate is converted by AboutTimeClass.dcToRepublicEra from dateItem's value,
                // while every other field is copied unchanged from the queried item.
                paramMap.put("OrderDate", AboutTimeClass.dcToRepublicEra(dateItem.getDateValue()));
                paramMap.put("ChartNo", drugQueryItem.getChartNo());
                paramMap.put("BirthDate", drugQueryItem.getBirthDate());
                paramMap.put("opdDate", drugQueryItem.getOpdDate());
                paramMap.put("DivisionName", drugQueryItem.getDivisionName());
                paramMap.put("DuplicateNo", drugQueryItem.getDuplicateNo());

                Gson gson = new Gson();
                String jsonStringParams = gson.toJson(paramMap);
                TaskReturn taskReturn = NetworkHelper.postJson(taskParams, jsonStringParams);
                if (taskReturn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    Type takesCollectionType = new TypeToken<ArrayList<DrugQueryItem>>() {
                    }.getType();
                    ArrayList<DrugQueryItem> bookingResultList = gson.fromJson(taskReturn.getResponseMessage(), takesCollectionType);
                    // An empty reply is turned into a synthetic item whose ps holds a retry
                    // message, so in this case the caller gets failure text instead of null.
                    if (bookingResultList.size() <= 0) {
                        bookingResultItem = new DrugQueryItem();
                        bookingResultItem.setPs("慢箋預約失敗，請稍後再試");
                    } else {
                        bookingResultItem = bookingResultList.get(0);
                        // Success needs the exact ps "reserve success"; any other first item is
                        // handed back as-is with isSuccessful false.
                        isSuccessful = bookingResultItem.getPs().equals("reserve success");
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                execCallback(isSuccessful, bookingResultItem);
            }
        }

        /**
         * Same main-looper hand-off as the query request, calling bookingDrugResult.
         */
        private void execCallback(boolean isSuccessful, DrugQueryItem resultData) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.bookingDrugResult(isSuccessful, resultData);
                    }
                }
            });
        }
    }
    //</editor-fold>

    // <editor-fold desc="取消慢箋領藥預約 CancelBookingRequest">
    private static class CancelBookingRequest implements Runnable {

        private final DrugQueryItem drugQueryItem;
        private final DrugToolCallback callback;

        public CancelBookingRequest(DrugQueryItem drugQueryItem, DrugToolCallback callback) {
            this.drugQueryItem = drugQueryItem;
            this.callback = callback;
        }

        @Override
        public void run() {
            boolean isSuccessful = false;
            // Starts as a blank item so a failure before parsing still hands the callback an
            // object.
            RegResultItem bookingResultItem = new RegResultItem();
            try {
                TaskParams taskParams = new TaskParams();
                taskParams.setUrlString(String.format(Locale.TAIWAN, "%s/IchronReg", HISConst.getInstance().getBookingHostUrl()));

                // This body is built with org.json, where put with a null value removes the key,
                // so a missing field is left out of the body rather than sent as null.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Fun", "D");
                jsonObject.put("Zone", HISConst.getInstance().getZoneCode());
                jsonObject.put("ChartNo", drugQueryItem.getChartNo());
                jsonObject.put("opdDate", drugQueryItem.getOpdDate());
                jsonObject.put("OrderDate", drugQueryItem.getOrderDate());
                jsonObject.put("MedOrder", drugQueryItem.getMedOrder());

                Gson gson = new Gson();
                TaskReturn taskReturn = NetworkHelper.postJson(taskParams, jsonObject.toString());
                if (taskReturn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // The reply is read as a JSON array, and only element 0 is used: it is taken
                    // as text and parsed into RegResultItem by Gson. An empty array makes
                    // getString(0) throw, which lands in the catch and reports failure with the
                    // blank item.
                    JSONArray array = new JSONArray(taskReturn.getResponseMessage());
                    String itemString = array.getString(0);

                    bookingResultItem = gson.fromJson(itemString, RegResultItem.class);
                    // Success needs the exact ps "cancel success".
                    isSuccessful = bookingResultItem.getPs().equals("cancel success");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                execCallback(isSuccessful, bookingResultItem);
            }
        }

        private void execCallback(boolean isSuccessful, RegResultItem resultData) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.cancelDrugResult(isSuccessful, resultData);
                    }
                }
            });
        }
    }
    //</editor-fold>

    // <editor-fold desc="取得不開放慢箋領藥日期 QueryExcludeDateListRequest">
    private static class QueryExcludeDateListRequest implements Runnable {

        private final DrugToolCallback callback;

        public QueryExcludeDateListRequest(DrugToolCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            // These stay false and empty on a non-200 response or an exception.
            boolean isSuccessful = false;
            ArrayList<ExcludeDate> excludeDateList = new ArrayList<>();
            try {
                TaskParams taskParams = new TaskParams();
                // Separate endpoint, IchronExcludeDate, scoped only by zone code.
                taskParams.setUrlString(String.format(Locale.TAIWAN, "%s/IchronExcludeDate", HISConst.getInstance().getBookingHostUrl()));

                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("Zone", HISConst.getInstance().getZoneCode());
                Gson gson = new Gson();
                String jsonStringParams = gson.toJson(paramMap);

                TaskReturn taskReturn = NetworkHelper.postJson(taskParams, jsonStringParams);
                if (taskReturn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    Type takesCollectionType = new TypeToken<ArrayList<ExcludeDate>>() {
                    }.getType();
                    excludeDateList = gson.fromJson(taskReturn.getResponseMessage(), takesCollectionType);
                    // Any 200 reply counts as success, including an empty array; the list content
                    // is not checked.
                    isSuccessful = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                execCallback(isSuccessful, excludeDateList);
            }
        }

        private void execCallback(boolean isSuccessful, ArrayList<ExcludeDate> resultData) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.drugExcludeDateResult(isSuccessful, resultData);
                    }
                }
            });
        }
    }
    //</editor-fold>

    private interface Callback {
        /**
         * One result method per request type; each Runnable calls only its own.
         */
        void queryDrugResult(boolean isSuccessful, ArrayList<DrugQueryItem> resultData, String message);

        void bookingDrugResult(boolean isSuccessful, DrugQueryItem resultData);

        void cancelDrugResult(boolean isSuccessful, RegResultItem resultData);

        void drugExcludeDateResult(boolean isSuccessful, ArrayList<ExcludeDate> resultData);
    }
}

/*
 * Builds a two-level department list in which registration types each hold their departments. A
 * worker thread fetches the type list and the department list with two sequential GETs and sorts
 * each one. It then groups departments by typeId, walks the types in sort order and emits a
 * DivSystemInfoItem for every type that has departments. A failed fetch gives an empty list rather
 * than aborting, so success depends only on whether any group was produced. The result reaches
 * Callback.result on the main thread through a Handler.
 */
package com.dradetor.mobile.register.common.libary.his.request;

import android.os.Handler;
import android.os.Looper;

import com.dradetor.mobile.register.common.libary.NetworkHelper;
import com.dradetor.mobile.register.common.libary.data.DivListInfoItem;
import com.dradetor.mobile.register.common.libary.data.DivSystemInfoItem;
import com.dradetor.mobile.register.common.libary.data.TaskParams;
import com.dradetor.mobile.register.common.libary.data.TaskReturn;
import com.dradetor.mobile.register.common.libary.his.HISConst;
import com.dradetor.mobile.register.common.libary.his.data.WebRegItem;
import com.dradetor.mobile.register.common.libary.his.data.WebRegTypeItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class GetRegDept {

    public interface Callback {

        void result(boolean isSuccessful, List<DivSystemInfoItem> dataList);

    }

    /**
     * A new thread per call; both fetches run on it one after the other, not in parallel.
     */
    public static void getData(Callback callback) {
        Thread thread = new Thread(new Request(callback));
        thread.start();
    }

    private static class Request implements Runnable {

        private final Callback callback;

        public Request(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            boolean isSuccessful = false;
            // Stays empty, with isSuccessful false, when either fetch yields nothing or an
            // exception escapes.
            List<DivSystemInfoItem> dataList = new ArrayList<>();
            try {
                List<WebRegTypeItem> webRegTypeItems = this.getWebRegType();
                List<WebRegItem> webRegItems = this.getWebReg();
                // Groups departments by typeId. The department list is already sorted by sortDept
                // and ArrayList keeps insertion order, so each group stays in that order.
                HashMap<String, List<WebRegItem>> webRegDictionary = new HashMap<>();
                for (WebRegItem webRegItem : webRegItems) {
                    String typeId = webRegItem.getTypeId();
                    List<WebRegItem> webRegList = webRegDictionary.get(typeId);
                    if (webRegList == null) {
                        webRegList = new ArrayList<>();
                    }
                    webRegList.add(webRegItem);
                    webRegDictionary.put(typeId, webRegList);
                }

                // Types are visited in getSort order. A type with no departments is skipped, and
                // departments whose typeId matches no type are dropped.
                for (WebRegTypeItem webRegTypeItem : webRegTypeItems) {
                    String typeId = webRegTypeItem.getTypeId();
                    List<WebRegItem> webRegList = webRegDictionary.get(typeId);
                    if (webRegList == null) {
                        continue;
                    }
                    DivSystemInfoItem divSystemInfoItem = new DivSystemInfoItem();
                    divSystemInfoItem.setDivSystem(typeId);
                    divSystemInfoItem.setDivSystemName(webRegTypeItem.getTypeName());
                    ArrayList<DivListInfoItem> divListInfoItems = new ArrayList<>();
                    for (WebRegItem item : webRegList) {
                        // divNo defaults to pkId as text and is replaced by url when url is
                        // non-empty. For example, pkId 12 with an empty or null url gives "12",
                        // while any non-empty url is used as the divNo instead of 12.
                        String divNo = String.valueOf(item.getPkId());
                        if (item.getUrl() != null && item.getUrl().length() != 0) {
                            divNo = item.getUrl();
                        }

                        DivListInfoItem listInfoItem = new DivListInfoItem();
                        listInfoItem.setDivNo(divNo);
                        listInfoItem.setDivName(item.getDeptName());
                        divListInfoItems.add(listInfoItem);
                    }
                    if (divListInfoItems.size() == 0) {
                        continue;
                    }
                    divSystemInfoItem.setDivListInfoItems(divListInfoItems);
                    dataList.add(divSystemInfoItem);
                }

                // Success means at least one type had departments; two 200 replies that produce no
                // matching groups still report false.
                if (dataList.size() != 0) {
                    isSuccessful = true;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                execCallback(callback, isSuccessful, dataList);
            }
        }

        /**
         * Posts to the main looper, so Callback.result runs on the UI thread and not on this
         * worker.
         */
        private void execCallback(Callback callback, boolean isSuccessful, List<DivSystemInfoItem> divSystemInfoItemList) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.result(isSuccessful, divSystemInfoItemList);
                    }
                }
            });
        }

        /**
         * Returns the types sorted ascending by getSort. A non-200 status or an exception yields
         * an empty list rather than an error, so run carries on with no types and ends up
         * reporting false.
         */
        private List<WebRegTypeItem> getWebRegType() {
            List<WebRegTypeItem> webRegTypeItems = new ArrayList<>();
            try {
                TaskParams taskParams = new TaskParams();
                taskParams.setUrlString(HISConst.getInstance().getWebRegTypeUrl());

                Gson gson = new Gson();
                TaskReturn taskReturn = NetworkHelper.get(taskParams);
                if (taskReturn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    Type takesCollectionType = new TypeToken<List<WebRegTypeItem>>() {
                    }.getType();
                    webRegTypeItems = gson.fromJson(taskReturn.getResponseMessage(), takesCollectionType);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Collections.sort(webRegTypeItems, new Comparator<WebRegTypeItem>() {
                @Override
                public int compare(WebRegTypeItem o1, WebRegTypeItem o2) {
                    return Integer.compare(o1.getSort(), o2.getSort());
                }
            });
            return webRegTypeItems;
        }

        /**
         * Same pattern for departments, sorted ascending by sortDept read as an integer.
         */
        private List<WebRegItem> getWebReg() {
            List<WebRegItem> webRegItems = new ArrayList<>();
            try {
                TaskParams taskParams = new TaskParams();
                taskParams.setUrlString(HISConst.getInstance().getWebRegUrl());

                Gson gson = new Gson();
                TaskReturn taskReturn = NetworkHelper.get(taskParams);
                if (taskReturn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    Type takesCollectionType = new TypeToken<List<WebRegItem>>() {
                    }.getType();
                    webRegItems = gson.fromJson(taskReturn.getResponseMessage(), takesCollectionType);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            Collections.sort(webRegItems, new Comparator<WebRegItem>() {
                @Override
                public int compare(WebRegItem o1, WebRegItem o2) {
                    // parseInt runs outside this method's try. A sortDept that is not a number
                    // therefore throws out to run's catch, and the whole call reports failure with
                    // an empty list.
                    return Integer.compare(Integer.parseInt(o1.getSortDept()), Integer.parseInt(o2.getSortDept()));
                }
            });

            return webRegItems;
        }

    }

}

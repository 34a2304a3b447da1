/*
 * Keeps one process-wide member session: setup stores the config and wires MemberHelper, and
 * verification reloads the saved member from a file, logs in through MemberHelper and fans the
 * result out to registered callbacks. Push-news data from the login reply drives updatePushCount,
 * which sends the highest news number back and clears the unread count. setup must run first, and
 * it resets all state including the callback list, so listeners should be added after it.
 */
package com.dradetor.mobile.external.module.member.tool;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dradetor.mobile.external.module.library.data.FHCReturnItem;
import com.dradetor.mobile.external.module.library.data.PushNewsItem;
import com.dradetor.mobile.external.module.member.Member;
import com.dradetor.mobile.external.module.member.MemberHelper;
import com.dradetor.mobile.external.module.member.MemberItem;

import java.util.ArrayList;

public class  MemberManager{

    public interface Callback {

        void verificationSuccess();
        void verificationFail();
        void updatePushCountSuccess();
        void logoutSuccess();

    }

    /**
     * Adapter with empty bodies so a listener overrides only the events it needs; the callback
     * list accepts only this type, not bare Callback implementations.
     */
    public static abstract class MemberManagerCallback implements Callback {

        @Override
        public void verificationSuccess() {

        }

        @Override
        public void verificationFail() {

        }

        @Override
        public void updatePushCountSuccess() {

        }

        @Override
        public void logoutSuccess() {

        }

    }

    private static final MemberManager mInstance = new MemberManager();

    private MemberConfigItem configItem;
    private MemberItem memberItem;
    private ArrayList<PushNewsItem> pushNewsItems;
    private ArrayList<MemberManagerCallback> callbacks;

    private boolean isSetup;
    /**
     * Number of news items numbered above the last-read number from the server; updatePushCount
     * calls the server only while this is above zero.
     */
    private int pushNewsCount;
    private int maxPushNewsCount;
    private boolean memberVerification;


    private MemberManager() {
        // 初始化
        this.initData();
        // 未設定
        this.isSetup = false;
    }


    public static MemberManager getInstance() {
        return mInstance;
    }

    private void initData() {
        this.memberItem = new MemberItem();
        this.callbacks = new ArrayList<>();
        this.pushNewsItems = new ArrayList<>();
        this.pushNewsCount = 0;
        this.maxPushNewsCount = 0;
        this.memberVerification = false;
    }

    public void setup(MemberConfigItem configItem) {
        this.configItem = configItem;

        this.initData();

        this.isSetup = true;

        MemberHelper.setup(configItem.getFhcId(), configItem.getFhcUrl(), configItem.getToken());
     }

    public void start() {

        Context context = this.configItem.getContext();

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(),Member.class.getName()));
        // Opens the Member screen in the same package; with only NO_HISTORY set, the configured
        // context has to be one that can start an activity without FLAG_ACTIVITY_NEW_TASK, such as
        // an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(intent);

    }


    public void addCallback(MemberManagerCallback callback) {

        this.callbacks.add(callback);
    }

    public void removeCallback(MemberManagerCallback callback) {

        this.callbacks.remove(callback);
    }

    public void verification() {

        if (this.isSetup == false) {
            return;
        }

        Context context = this.configItem.getContext();
        // The saved file decides login state; when it shows no login the method returns without
        // calling any callback.
        this.memberItem.readFile(context);
        if (this.memberItem.isLogin() == false) {
            return;
        }

        // 進行驗證
        MemberHelper.login(this.memberItem, new MemberHelper.MemberHelperCallback() {
            @Override
            public void memberHelperLoginDidFinish(boolean result, FHCReturnItem data) {
                // On success the reply's push list and last-read number replace the push state,
                // the profile fields are copied onto the held item, which is marked logged in and
                // saved, and then listeners get verificationSuccess.
                if (result) {
                    // 直接 立即更新

                    // 同步集合
                    setPushInfo(data.getData().getPushNewsItems(), data.getData().getPushnews_no());

                    // 更新MemberItem
                    MemberItem memberItem = data.getData().getMemberItem();
                    MemberManager.this.memberItem.setName(memberItem.getName());
                    MemberManager.this.memberItem.setPhone(memberItem.getPhone());
                    MemberManager.this.memberItem.setEmail(memberItem.getEmail());
                    MemberManager.this.memberItem.setMemo(memberItem.getMemo());
                    MemberManager.this.memberItem.setLogin(true);
                    MemberManager.this.memberItem.writeToFile(context);
                    // 通知 驗證成功
                    MemberManager.this.verificationCallback(true);

                } else {

                    // 清除 紀錄
                    MemberManager.this.memberItem = new MemberItem();
                    // On failure the held item is replaced by an empty one and saved, so the
                    // stored login is cleared before listeners hear verificationFail.
                    MemberManager.this.memberItem.writeToFile(context);
                    // 通知 驗證失敗
                    MemberManager.this.verificationCallback(false);

                }

            }

        });

    }

    /**
     * Rebuilds push state from scratch: count 0, empty list and max -1, then every item numbered
     * above pushnewsNo is counted. For numbers 3, 5, 7 with pushnewsNo 5, the count becomes 1 and
     * the max 7; a null list leaves the reset values.
     */
    public void setPushInfo(ArrayList<PushNewsItem> pushNewsItems, int pushnewsNo) {

        this.pushNewsCount = 0;
        this.pushNewsItems = new ArrayList<>();
        this.maxPushNewsCount = -1;

        if (pushNewsItems == null) {
            return;
        }

        this.pushNewsItems = pushNewsItems;

        // 進行判斷未讀取次數
        for (PushNewsItem item : pushNewsItems) {
            if (item.getNo() > pushnewsNo) {
                this.pushNewsCount += 1;
            }
            if (this.maxPushNewsCount < item.getNo()) {
                this.maxPushNewsCount = item.getNo();
            }
        }

    }

    public void updatePushCount() {

        if (isSetup == false) {
            return;
        }

        Context context = this.configItem.getContext();
        this.memberItem.readFile(context);
        if (this.memberItem.isLogin() == false) {
            return;
        }

        // Skips the server call when nothing is unread; without a prior setPushInfo the count is
        // still 0 from initData.
        if (this.isUpdatePushNewsCount() == false) {
           return;
        }

        MemberHelper.updateNewsCount(this.memberItem, this.maxPushNewsCount, new MemberHelper.MemberHelperCallback() {
            @Override
            public void memberHelperUpdateNewsCountDidFinish(boolean result, FHCReturnItem data) {
                if (result) {
                    // Only a successful reply whose valid flag equals "0" clears the unread count
                    // and notifies listeners; any other reply changes nothing and sends no
                    // callback.
                    if (data.getData().getIsValid().equals("0")) {

                        MemberManager.this.pushNewsCount = 0;

                        // 通知 更新完成
                        for (MemberManagerCallback callback : MemberManager.this.callbacks) {
                            // Null entries are skipped; a listener must not add or remove
                            // callbacks while being notified, or the for-each over the ArrayList
                            // throws ConcurrentModificationException.
                            if (callback != null) {
                                callback.updatePushCountSuccess();
                            }
                        }

                    }
                }
            }

        });

    }


    private boolean isUpdatePushNewsCount() {

        if (this.pushNewsCount > 0) {
            return true;
        }

        return false;
    }


    public void logoutCallback() {

        // 清空資料
        this.memberItem = new MemberItem();
        // Clears only in-memory state; the member file and pushNewsItems stay as they are, so
        // isLogin reports what the file holds.
        this.memberVerification = false;
        this.pushNewsCount = 0;

        // 通知 登出成功
        for (MemberManagerCallback callback : this.callbacks) {
            if (callback != null) {
                callback.logoutSuccess();
            }
        }
    }

    public void verificationCallback(boolean success) {

        // The result holds even when no callback is registered.
        this.memberVerification = success;
        // 通知 驗證結果
        for (MemberManagerCallback callback : this.callbacks) {
            if (callback != null) {
                if (success) {
                    // On success the member file is reread once for each non-null listener before
                    // that listener is told.
                    this.memberItem.readFile(configItem.getContext());
                    this.memberVerification = true;
                    callback.verificationSuccess();
                } else {
                    this.memberVerification = false;
                    callback.verificationFail();
                }
            }
        }
    }


    public boolean isLogin() {

        // Each call reloads the held item from the file first, so the answer follows the file
        // rather than in-memory changes; setup must have run.
        this.memberItem.readFile(this.configItem.getContext());

        return this.memberItem.isLogin();

    }

    public MemberConfigItem getConfigItem() {
        return configItem;
    }

    public MemberItem getMemberItem() {
        return memberItem;
    }


    public ArrayList<PushNewsItem> getPushNewsItems() {
        return pushNewsItems;
    }

    public int getPushNewsCount() {
        return pushNewsCount;
    }

    public boolean isMemberVerification() {
        return memberVerification;
    }
}

/*
 * Shows a hospital's live clinic register as a scrolling list: each clinic row shows room,
 * department, doctor and the now-called, waiting and finished counts, and a memo row closes the
 * list. onCreate reads the user's saved departments from the "setup" preferences, picks the
 * starting mode (301 text rows for all clinics, 302 picture rows for saved departments only) and
 * registers a callback with the shared register table. showRegister rebuilds the whole row list
 * from that table on each callback, mode switch or expand toggle. Expanded doctors are kept in
 * detailKey, so expansion survives every rebuild. LiveShowAdapter maps each row's type to one of
 * five layouts.
 */
package com.dradetor.hospital.register.ccgh.register;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.hospital.register.ccgh.R;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.LoadImageHelper;
import com.dradetor.mobile.register.common.libary.data.LiveShowItem;
import com.dradetor.mobile.register.common.libary.data.UserDefaultDeptItem;
import com.dradetor.mobile.register.common.libary.his.data.DoctorProgressInfoItem;
import com.dradetor.mobile.register.common.libary.his.data.DoctorProgressItem;
import com.dradetor.mobile.register.common.libary.subfunction.GetRegisterTable;
import com.dradetor.mobile.register.common.libary.subfunction.SharedPerferenceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class DepartmentRegisterReader extends CommonFunctionCallBackActivity {

    // 看診項目和目前報到狀況
    private ArrayList<LiveShowItem> showList;
    /**
     * Departments parsed from the saved newline-separated string; only its size is read, to decide
     * whether the personal mode 302 is available.
     */
    private ArrayList<UserDefaultDeptItem> userDeptList;
    /**
     * Raw saved department text, set to "" in onCreate when nothing is saved so later contains()
     * checks can run; mode 302 filters register items against this text.
     */
    private String selectedDept;
    private ListView base;
    /**
     * Created on the first showRegister call and reused afterwards, so later redraws refill it
     * instead of replacing the ListView's adapter.
     */
    private LiveShowAdapter liveShowAdapter;

    // 目前顯示類型，301為一般項目，302為個人化設定後項目
    private int nowType = 301;
    /**
     * Used as a set of detail keys of expanded doctors: values are always "" and only key presence
     * counts. It lives as long as the activity, so switching mode does not collapse rows.
     */
    private HashMap<String, String> detailKey;

    private final View.OnClickListener returnToLastPage = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            returnSelectPage();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent it = getIntent();
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.registerlist);
        // The extra must be 0 or 1, because it indexes the two-element header picture array below.
        int clinicID = it.getIntExtra("clinic Index", -1);

        //依院區切換頁首圖片
        int[] pics = {R.mipmap.insidepages01, R.mipmap.insidepages02};
        ((ImageView) findViewById(R.id.top)).setBackgroundResource(pics[clinicID]);
        ((ImageButton) findViewById(R.id.ret)).setOnClickListener(returnToLastPage);
        //這邊是xml 裡面的看診列表
        base = (ListView) findViewById(R.id.base);

        selectedDept = new SharedPerferenceHelper(this, "setup").getData("deptInfoString");
        userDeptList = new ArrayList<UserDefaultDeptItem>();
        if (selectedDept != null) {
            // Blank pieces, such as the empty tail of "A\nB\n", are skipped so they don't count as
            // saved departments.
            String[] deptToken = selectedDept.split("\n");
            for (String token : deptToken) {
                if (token.length() > 0) {
                    UserDefaultDeptItem userDeptItem = new UserDefaultDeptItem(token);
                    userDeptList.add(userDeptItem);
                }
            }
        } else {
            selectedDept = "";
        }
        detailKey = new HashMap<String, String>();
        //假如userDeptList.size() == 0 就是未設置的個人化設定，統一顯示text mode
        ImageButton changeView = (ImageButton) findViewById(R.id.changeView);
        if (userDeptList.size() == 0) {
            nowType = 301;
            changeView.setBackgroundResource(R.mipmap.live0402);
        } else {
            nowType = 302;
            changeView.setBackgroundResource(R.mipmap.live0403);
        }
        changeView.setTag(String.valueOf(nowType));
        // Posting through a handler bound to the main looper runs each redraw on the UI thread,
        // whatever thread calls didGet.
        Handler mHandler = new Handler(context.getMainLooper());
        share.getRegisterTable.setCallback(new GetRegisterTable.Callback() {
            @Override
            public void didGet() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showRegister();
                    }
                });
            }
        });
        // Draw once right away with whatever the table holds; an empty register list shows only the
        // memo row.
        showRegister();
    }

    private void returnSelectPage() {
        finish();
    }

    //這邊最重要的是公布欄 & 看診選單
    private void showRegister() {

        ArrayList<LiveShowItem> list = new ArrayList<LiveShowItem>();
        // With no register data the list is a single memo row: the table memo plus the
        // getRegisterOff text. With data, the closing memo row uses the getRegisterOn text
        // instead.
        if (share.getRegisterTable.getRegisterList().isEmpty()) {

            // 尚無報到資料時，只顯示公告資訊
            LiveShowItem infoItem = new LiveShowItem(share.getRegisterTable.getMemoString() + share.getMemo.getMemoItem().getRegisterOff());
            list.add(infoItem);
        } else {
            ArrayList<DoctorProgressItem> doctorProgressItems = new ArrayList<DoctorProgressItem>();
            if (nowType == 301) {
                // 全部項目
                doctorProgressItems = share.getRegisterTable.getRegisterList();
            } else {
                // 自定義項目
                for (DoctorProgressItem item : share.getRegisterTable.getRegisterList()) {
                    // This is a substring test on the raw saved text, not a lookup in
                    // userDeptList, so a department name that appears anywhere inside that text
                    // passes.
                    if (selectedDept.contains((item.getDeptName()))) {
                        doctorProgressItems.add(item);
                    }
                }
            }
            //進入for迴圈，依序秀出現在報到完資料
            for (DoctorProgressItem item : doctorProgressItems) {

                LiveShowItem liveShowItem = new LiveShowItem(nowType, item);

                // Items are created anew on every call, so the expanded flag is recomputed from
                // detailKey each time rather than kept on the old item.
                liveShowItem.setExtend(detailKey.containsKey(item.toDetailKey()));
                list.add(liveShowItem);
                if (detailKey.containsKey(item.toDetailKey())) {
                    // 加上一個分隔條，以區分
                    list.add(new LiveShowItem());
                    // 有開啟醫生詳細報到資訊，此處每個醫生的報到資訊都以一頁八項的方式加進去
                    int pages = item.getInfo().size() / 8;
                    pages += (item.getInfo().size() % 8 > 0) ? 1 : 0;
                    for (int p = 0; p < pages; p++) {
                        ArrayList<DoctorProgressInfoItem> infoList = new ArrayList<DoctorProgressInfoItem>();
                        int index = p * 8;
                        // The last page may be short; the bound check stops at the end of the info
                        // list, and getView hides the unused slots.
                        for (int m = index; m < index + 8; m++) {
                            if (m < item.getInfo().size()) {
                                infoList.add(item.getInfo().get(m));
                            }
                        }
                        list.add(new LiveShowItem(infoList));
                    }
                }
            }
            // 最後，加上公告資訊
            LiveShowItem infoItem = new LiveShowItem(share.getRegisterTable.getMemoString() + share.getMemo.getMemoItem().getRegisterOn());
            list.add(infoItem);
        }
        // getView reads rows from this field by position, so it is replaced before the adapter is
        // refilled and notified.
        showList = list;
        Log.d("TAG", "showRegister: reload");
        if (liveShowAdapter == null) {
            liveShowAdapter = new LiveShowAdapter(context, R.layout.register_data_item, showList);
            base.setAdapter(liveShowAdapter);
        } else {
            // Refilling the existing adapter keeps the ListView bound to one adapter across every
            // redraw.
            liveShowAdapter.clear();
            liveShowAdapter.addAll(showList);
            liveShowAdapter.notifyDataSetChanged();
        }
    }


    //action listener change what kind of page the registler want to show
    public void changeView(View e) {
        // In mode 301 with no saved departments the user is offered the setup page instead of a
        // mode switch; otherwise the two modes swap and the list is rebuilt.
        if (nowType == 301) {
            //假如userDeptList.size() == 0 就是未設置的個人化設定，統一顯示text mode
            if (userDeptList.size() == 0) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("訊息提示");
                dialog.setMessage("您目前沒有設定常用看診項目，是否切換到系統設定功能內設定經常看診科別？");
                dialog.setNeutralButton("確定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // OK returns a result carrying the setup activity ID under
                                // "Intent.Flag" for the calling activity, then closes this page;
                                // Cancel only closes the dialog.
                                Intent intent = new Intent();
                                intent.putExtra("Intent.Flag", CommandPool.HospitalRegisterSetupActivityID);
                                setResult(CommandPool.HospitalRegisterListActivityID, intent);
                                finish();
                            }
                        });
                dialog.setNegativeButton("取消", null);
                dialog.show();
            } else {
                this.nowType = 302;

                ((ImageButton) findViewById(R.id.changeView)).setBackgroundResource(R.mipmap.live0403);
                showRegister();
            }

        } else {
            //目前為自定義項目，切回全部項目
            nowType = 301;
            ((ImageButton) findViewById(R.id.changeView)).setBackgroundResource(R.mipmap.live0402);
            showRegister();
        }
    }

    // 顯示、隱藏某項非文字資訊
    public void showDetail(View view) {
        // The tag is the row position stored in getView, so it indexes showList as it stood when
        // that row was drawn.
        ImageButton button = (ImageButton)view;
        LiveShowItem liveShowItem = showList.get(Integer.parseInt(button.getTag().toString()));
        Log.d("TAG", "showDetail: " + view.getTag() + " " + liveShowItem.getMainItem().getDoctorName());
        // The key set is what persists: showRegister rebuilds every row from detailKey, so
        // toggling the key here is what opens or closes the detail pages.
        if (detailKey.containsKey(liveShowItem.getMainItem().toDetailKey())) {
            detailKey.remove(liveShowItem.getMainItem().toDetailKey());
            liveShowItem.setExtend(false);
        } else {
            detailKey.put(liveShowItem.getMainItem().toDetailKey(), "");
            liveShowItem.setExtend(true);
        }
        // 重新顯示
        showRegister();
    }






    public class LiveShowAdapter extends ArrayAdapter<LiveShowItem> {


        public LiveShowAdapter(Context context, int resource, ArrayList<LiveShowItem> list) {
            super(context, resource, list);
        }

        /**
         * Every call inflates a fresh view and ignores convertView, so no row carries text or
         * state over from another row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater vi = getLayoutInflater();
            LiveShowItem liveShowItem = showList.get(position);
            // Row types: 301 text clinic row, 302 picture clinic row, 304 one page of up to eight
            // patient statuses, 305 memo text, 303 a fixed layout with no data.
            switch (liveShowItem.getType()) {
                // 文字訊息顯示
                case 301: {

                    View v = vi.inflate(R.layout.register_data_item, parent, false);
                    TextView deptTextTV = (TextView) v.findViewById(R.id.dept);
                    deptTextTV.setText(liveShowItem.getMainItem().getClinicRoom() + "診 " + liveShowItem.getMainItem().getDeptName());

                    TextView doctorNameTV = (TextView) v.findViewById(R.id.doctorName);
                    if (liveShowItem.getMainItem().getDoctorName() != null) {
                        doctorNameTV.setText(liveShowItem.getMainItem().getDoctorName());
                    } else {
                        doctorNameTV.setText("");
                    }

                    TextView nowNoTV = (TextView) v.findViewById(R.id.registerNo);
                    nowNoTV.setText(String.valueOf(liveShowItem.getMainItem().getNowNumber()));

                    TextView viewNoTV = (TextView) v.findViewById(R.id.wait);
                    viewNoTV.setText(String.valueOf(liveShowItem.getMainItem().getNotYetNumber()));

                    TextView finishTV = (TextView) v.findViewById(R.id.over);
                    finishTV.setText(String.valueOf(liveShowItem.getMainItem().getFinishNumber()));

                    ImageButton imageButton = (ImageButton) v.findViewById(R.id.expendBtm);
                    // The position tag lets showDetail find this row's item when the expand button
                    // is tapped.
                    imageButton.setTag(position);

                    ImageView imageView = (ImageView) v.findViewById(R.id.expendImage);
                    imageView.setSelected(liveShowItem.isExtend());
                    return v;
                }
                // 醫生狀況顯示
                case 302: {
                    View v = vi.inflate(R.layout.register_picture_item, parent, false);

                    // 服務地點
                    TextView deptTextTV = (TextView) v.findViewById(R.id.dept);
                    deptTextTV.setText(liveShowItem.getMainItem().getClinicRoom() + "診 / " + liveShowItem.getMainItem().getDeptName());

                    // 目前叫號數字
                    TextView nowNoTV = (TextView) v.findViewById(R.id.registerNo);
                    nowNoTV.setText(String.valueOf(liveShowItem.getMainItem().getNowNumber()));

                    // 醫師職稱
                    TextView titleNameTV = (TextView) v.findViewById(R.id.titleName);
                    titleNameTV.setText(liveShowItem.getMainItem().getTitleName());

                    // 醫師看診時間
                    TextView dayTimeTV = (TextView) v.findViewById(R.id.dayTime);
                    dayTimeTV.setText(liveShowItem.getMainItem().getTimeString());

                    // 未報到人數數字
                    TextView viewNoTV = (TextView) v.findViewById(R.id.wait);
                    viewNoTV.setText(String.valueOf(liveShowItem.getMainItem().getNotYetNumber()));

                    // 已完成人數數字
                    TextView finishTV = (TextView) v.findViewById(R.id.over);
                    finishTV.setText(String.valueOf(liveShowItem.getMainItem().getFinishNumber()));

                    // 診間號碼
                    TextView roomNoTV = (TextView) v.findViewById(R.id.roomNO);
                    // getClinicRoom must not return null here, since its length is read; an empty
                    // room shows no room label.
                    if (liveShowItem.getMainItem().getClinicRoom().length() > 0) {
                        roomNoTV.setText(liveShowItem.getMainItem().getClinicRoom() + "診");
                    } else {
                        roomNoTV.setText("");
                    }

                    // 醫師姓名
                    TextView doctorNameTV = (TextView) v.findViewById(R.id.doctorName);
                    if (liveShowItem.getMainItem().getDoctorName() != null) {
                        doctorNameTV.setText(liveShowItem.getMainItem().getDoctorName());
                    } else {
                        doctorNameTV.setText("");
                    }


                    // 設定展開觸發按鈕
                    ImageButton imageButton = (ImageButton) v.findViewById(R.id.expendBtm);
                    imageButton.setTag(position);
                    imageButton.setSelected(liveShowItem.isExtend());

                    // 優先使用本機的醫師照片，沒有時再從網路讀取
                    ImageView imageView = (ImageView) v.findViewById(R.id.picture);
                    // A local copy under the app's files directory, at doctor/<pictureID>.jpg, is
                    // used when present; otherwise the same file name is loaded online, and a
                    // doctor without a picture ID gets the default picture.
                    if ((liveShowItem.getMainItem().getPictureID() != null)) {
                        String imageUrl = context.getFilesDir() + "/doctor/" + liveShowItem.getMainItem().getPictureID() + ".jpg";
                        String onlineUrl = "https://images.example/team/hospital/doctor/" + liveShowItem.getMainItem().getPictureID() + ".jpg";
                        File file = new File(imageUrl);
                        if (file.exists()) {
                            LoadImageHelper.load(file, imageView);
                        } else {
                            LoadImageHelper.load(onlineUrl, imageView);
                        }
                    } else {
                        LoadImageHelper.load(R.mipmap.lived00, imageView);
                    }
                    return v;
                }
                // 每列八筆報到狀態
                case 304: {
                    View v = vi.inflate(R.layout.register_info_item, parent, false);
                    // Slots are found by the tags "1001" to "1008"; a page of three items fills
                    // slots 1001-1003 and hides the other five.
                    for (int i = 0; i < 8; i++) {
                        TextView textView = (TextView) v.findViewWithTag(String.valueOf(1001 + i));
                        if (i < liveShowItem.getInfoItems().size()) {
                            DoctorProgressInfoItem infoItem = liveShowItem.getInfoItems().get(i);
                            textView.setText(infoItem.getViewNo());
                            // Only these three status strings set a background; any other status
                            // keeps the layout's default.
                            if (infoItem.getStatus().equals("已報到")) {
                                textView.setBackgroundResource(R.mipmap.live1602);
                            } else if (infoItem.getStatus().equals("檢查中")) {
                                textView.setBackgroundResource(R.mipmap.live1603);
                            } else if (infoItem.getStatus().equals("未報到")) {
                                textView.setBackgroundResource(R.mipmap.live1604);
                            }
                        } else {
                            textView.setVisibility(View.INVISIBLE);
                        }
                    }
                    return v;
                }
                // 公告資訊
                case 305: {

                    View v = vi.inflate(R.layout.register_text_memo_item, parent, false);
                    //公告內容
                    TextView textView = (TextView) v.findViewById(R.id.memo);
                    textView.setText(liveShowItem.getMemoString());
                    return v;
                }
                case 303: {
                    View v = vi.inflate(R.layout.register_memo_item, parent, false);
                    // 特殊顯示
                    return v;
                }
            }
            return null;
        }
    }
}

/*
 * Builds an earlier form of the register page: a header picture chosen by branch, a back button, a
 * mode button and a clinic list. onCreate prepares a placeholder from the default doctor picture,
 * reads the saved departments to pick mode 0 (none saved) or mode 2 (saved), and registers a
 * callback that runs showRegister on the UI thread after each register fetch. changeView moves
 * between modes 1 and 2, or offers the setup page in mode 0. NowType0 draws text rows from
 * allDocList, and NowType2 draws picture rows from selectedDocList, looking up each doctor's title
 * and photo by name.
 */
package com.dradetor.hospital.register.ccgh.register;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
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
import com.dradetor.mobile.register.common.libary.data.RegisterItem;
import com.dradetor.mobile.register.common.libary.data.TeamItem;
import com.dradetor.mobile.register.common.libary.data.UserDefaultDeptItem;
import com.dradetor.mobile.register.common.libary.subfunction.GetRegisterTable;
import com.dradetor.mobile.register.common.libary.subfunction.SharedPerferenceHelper;

import java.io.File;
import java.util.ArrayList;

public class DepartmentRegisterReader_bak extends CommonFunctionCallBackActivity {


    private ListView base;
    private final int totalCount = 0;
    /**
     * Row source for NowType0; getView indexes it by list position.
     */
    final private ArrayList<RegisterItem> allDocList = new ArrayList<RegisterItem>();
    /**
     * Row source for NowType2; getView indexes it by list position.
     */
    final private ArrayList<RegisterItem> selectedDocList = new ArrayList<RegisterItem>();
    private NowType0 nowType0;
    /**
     * Set true in onCreate and again on each switch between modes 1 and 2.
     */
    private boolean isFirst;
    //這邊是看診的狀況(清單, 表格)
    private NowType2 nowType2;
    private int nowType;
    private String selectedDept;
    private String registerOffMemo;
    private String registerOnMemo;
    private String registerNoFavorOffMemo;
    /**
     * Shown in a photo view while a doctor picture is loading.
     */
    private Drawable placeholderDrawable;
    /**
     * Intrinsic size of the default doctor picture; with width below, it is passed to
     * LoadImageHelper as the target size for every photo.
     */
    private int height;
    private int width;

    private final View.OnClickListener returnToLastPage = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            returnSelectPage();
        }
    };

    /**
     * Mode starts at 0 until onCreate picks 0 or 2.
     */
    public DepartmentRegisterReader_bak() {
        nowType = 0;
    }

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

        isFirst = true;
        //預設醫師照片，做為載入時的佔位圖
        BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.mipmap.lived00);
        height = bd.getIntrinsicHeight();
        width = bd.getIntrinsicWidth();
        // Scaling to the bitmap's own width and height keeps its size; the result is wrapped below
        // with this activity's resources.
        Bitmap b = Bitmap.createScaledBitmap(bd.getBitmap(),
                bd.getBitmap().getWidth(),
                bd.getBitmap().getHeight(),
                true
        );
        placeholderDrawable = new BitmapDrawable(context.getResources(), b);
        this.selectedDept = new SharedPerferenceHelper(this, "setup").getData("deptInfoString");
        ArrayList<UserDefaultDeptItem> userDeptList = new ArrayList<UserDefaultDeptItem>();
        if (selectedDept != null) {
            // Blank pieces, such as the empty tail of a string ending in a newline, are skipped so
            // they don't count as saved departments.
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

        //假如userDeptList.size() == 0 就是未設置的個人化設定，統一顯示text mode
        ImageButton changeView = (ImageButton) findViewById(R.id.changeView);
        // Mode 0 shows icon live0402 and mode 2 shows live0403, the same icons changeView gives
        // modes 1 and 2 as it toggles between them.
        if (userDeptList.size() == 0) {
            nowType = 0;
            changeView.setBackgroundResource(R.mipmap.live0402);
        } else {
            nowType = 2;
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
        showRegister();
    }

    private void showRegister() {
    }

    private void returnSelectPage() {
        finish();
    }


    /**
     * Mode 0 means no saved departments and only offers the setup page. Modes 1 and 2 swap with
     * each other, reset isFirst and redraw; mode 1 is reached only by leaving mode 2 here.
     */
    public void changeView(View e) {
        //action listener change what kind of page the registler want to show
        if (nowType == 0) {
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
        } else if (nowType == 1) {
            this.nowType = 2;
            isFirst = true;
            ((ImageButton) findViewById(R.id.changeView)).setBackgroundResource(R.mipmap.live0403);
            showRegister();
        } else if (nowType == 2) {
            nowType = 1;
            isFirst = true;
            ((ImageButton) findViewById(R.id.changeView)).setBackgroundResource(R.mipmap.live0402);
            showRegister();
        }


    }

    public class NowType0 extends ArrayAdapter<String> {


        public NowType0(Context context, int resource, ArrayList<String> list) {
            super(context, resource, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater vi = getLayoutInflater();
            View v = vi.inflate(R.layout.register_data_item, parent, false);
            // A position of -1 returns the blank inflated row without reading allDocList.
            if (position == -1) return v;

            RegisterItem fp = allDocList.get(position);
            TextView deptTextTV = (TextView) v.findViewById(R.id.dept);
            deptTextTV.setText(fp.getRoom() + " " + fp.getDeptName());

            TextView doctorNameTV = (TextView) v.findViewById(R.id.doctorName);
            // Names longer than three characters get 17sp and others 22sp, so a four-character
            // name gets 17sp. A showflag of 1 then forces 17sp and prefixes the time in brackets,
            // as in 【timeString】 followed by the name.
            if (fp.getDoctor() != null && fp.getDoctor().length()> 3) {
                doctorNameTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            } else{
                doctorNameTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            }
            if (fp.getDoctor() != null) {
                if(fp.getShowflag() == 1) {
                    doctorNameTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    doctorNameTV.setText("【" + fp.getTimeString() + "】" + fp.getDoctor());
                } else{
                    doctorNameTV.setText(fp.getDoctor());
                }
            } else {
                doctorNameTV.setText("");
            }

            TextView nowNoTV = (TextView) v.findViewById(R.id.registerNo);
            nowNoTV.setText(String.valueOf(fp.getNo()));

            TextView viewNoTV = (TextView) v.findViewById(R.id.wait);
            viewNoTV.setText(String.valueOf(fp.getWait()));

            TextView finishTV = (TextView) v.findViewById(R.id.over);
            finishTV.setText(String.valueOf(fp.getOver()));
            return v;
        }
    }

    public class NowType2 extends ArrayAdapter<String> {


        public NowType2(Context context, int resource, ArrayList<String> list) {
            super(context, resource, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater vi = getLayoutInflater();
            // A new view is inflated on every call and convertView is ignored, so sizes and texts
            // set here never leak into another row.
            View v = vi.inflate(R.layout.register_picture_item, parent, false);
            if (position == -1) return v;
            RegisterItem fp = selectedDocList.get(position);
            TextView deptTextTV = (TextView) v.findViewById(R.id.dept);
            deptTextTV.setText(fp.getDeptName());
            // 取得圖像人物大頭貼
            TeamItem teamItem = share.getMemo.getTeamItemByName().get(fp.getDoctor() != null? fp.getDoctor() : "");
            ImageView imageView = (ImageView) v.findViewById(R.id.picture);
            if (teamItem != null) {
                //檔案存取
                String imageUrl = context.getFilesDir() + "/doctor/" + teamItem.getPictureID() + ".jpg";
                String onlineUrl = "https://images.example/team/hospital/doctor/" + teamItem.getPictureID() + ".jpg";
                File file = new File(imageUrl);
                if (file.exists()) {
                    LoadImageHelper.load(file, width, height, imageView, placeholderDrawable);
                } else {
                    LoadImageHelper.load(onlineUrl, width, height,imageView, placeholderDrawable);
                }
            } else {
                LoadImageHelper.load(R.mipmap.lived00, width, height, imageView);
            }
            TextView timeTV = (TextView) v.findViewById(R.id.dayTime);
            timeTV.setText(" " + fp.getTimeString());

            TextView titleNameTV = (TextView) v.findViewById(R.id.titleName);
            if (teamItem != null) {
                titleNameTV.setText(teamItem.getTitle());
            } else {
                titleNameTV.setText("主治醫師");
            }
            // 房間號
            TextView roomNoTV = (TextView) v.findViewById(R.id.roomNO);
            // getRoom must not return null here, since its length is read.
            if (fp.getRoom().length() > 0 ) {
                roomNoTV.setText(fp.getRoom());
            } else {
                roomNoTV.setText("");
            }
            // 目前叫號
            TextView nowNoTV = (TextView) v.findViewById(R.id.registerNo);
            nowNoTV.setText(String.valueOf(fp.getNo()));

            // 未報到人數
            TextView viewNoTV = (TextView) v.findViewById(R.id.wait);
            viewNoTV.setText(String.valueOf(fp.getWait()));

            // 看完了
            TextView finishTV = (TextView) v.findViewById(R.id.over);
            finishTV.setText(String.valueOf(fp.getOver()));

            TextView doctorNameTV = (TextView) v.findViewById(R.id.doctorName);
            if (fp.getDoctor() != null) {
                // Names longer than four characters drop to 13sp; shorter names keep the layout's
                // own text size.
                if (fp.getDoctor().length() > 4) {
                    doctorNameTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    doctorNameTV.setText(fp.getDoctor());
                } else {
                    doctorNameTV.setText(fp.getDoctor());
                }
            } else {
                doctorNameTV.setText("");
            }
            return v;
        }

    }

}

/*
 * Lets the user manage saved registration defaults: a list of frequently visited departments, a
 * list of user accounts and a verification password, all kept in the "setup" preference store.
 * onCreate loads the three stored values and fetches department names from the hospital service
 * into deptList, which feeds the add-department picker. New accounts arrive from SetupNewAccount
 * through onActivityResult, while deletions and the clear-all action go through confirmation
 * dialogs. Lists and password are edited in memory and written back in returnSelectPage, which the
 * return button, Back, Home and tag 1011 all reach; only the clear action writes to preferences at
 * once.
 */
package com.dradetor.hospital.register.ccgh.setup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.hospital.register.ccgh.R;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.data.DivListInfoItem;
import com.dradetor.mobile.register.common.libary.data.DivSystemInfoItem;
import com.dradetor.mobile.register.common.libary.data.UserDefaultDeptItem;
import com.dradetor.mobile.register.common.libary.data.UserInfo;
import com.dradetor.mobile.register.common.libary.his.request.GetRegDept;
import com.dradetor.mobile.register.common.libary.subfunction.SharedPerferenceHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Setup extends CommonFunctionCallBackActivity {

    /**
     * Department names from the last successful GetRegDept fetch; null until that callback
     * succeeds, and the source array for the picker in addDeptToList.
     */
    private String[] deptList;
    private String password;
    /**
     * Index from the caller's "clinic Index" extra, defaulting to -1; it picks the header image,
     * tags new department items and is passed on to SetupNewAccount.
     */
    private int clinicID;
    private ListView deptListView;
    private ListView userListView;
    /**
     * Frequently visited departments; each one is serialized to a line by toString() and parsed
     * back by the String constructor.
     */
    private ArrayList<UserDefaultDeptItem> userDeptList;
    private MyDeptListCustomAdapter userDeptLIstBaseAdapter;
    private MyUserListCustomAdapter userListBaseAdapter;
    private ArrayList<UserInfo> userList;
    /**
     * True only when opened from the register list, in which case leaving sends a result back
     * carrying the register list ID.
     */
    private boolean isBackToRegister;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup);

        Intent incomingIntent = getIntent();
        clinicID = incomingIntent.getIntExtra("clinic Index", -1);
        int[] cliniclist = {R.mipmap.insidepages01, R.mipmap.insidepages02};
        ImageView topImage = (ImageView) findViewById(R.id.top);
        // cliniclist has two entries, so clinicID must be 0 or 1 for this lookup to succeed.
        topImage.setBackgroundResource(cliniclist[clinicID]);

        int flagID = incomingIntent.getIntExtra("Intent.Flag", -1);
        isBackToRegister = flagID == CommandPool.HospitalRegisterListActivityID;

        deptListView = (ListView) findViewById(R.id.deptListView);
        deptListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                askforDeleteItem(position);
            }
        });

        userListView = (ListView) findViewById(R.id.userListView);
        userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                askforDeleteUserItem(position);
            }
        });

        ImageButton button_ret = (ImageButton) findViewById(R.id.ret);
        button_ret.setOnClickListener(returnToLastPage);

        // The cover stays up until the callback below runs, and it is hidden there whether or not
        // the fetch succeeded.
        showCover("資訊更新", "部門資訊更新中....");
        GetRegDept.getData(new GetRegDept.Callback() {
            @Override
            public void result(boolean success, List<DivSystemInfoItem> data) {
                if (success) {
                    // The set drops names repeated across systems; the array built from it follows
                    // hash order, not server order.
                    Set<String> set = new HashSet<String>();
                    for (DivSystemInfoItem divSystemInfoItem : data) {
                        for (DivListInfoItem item : divSystemInfoItem.getDivListInfoItems()) {
                            set.add(item.getDivName());
                        }
                    }
                    // On failure deptList keeps its previous value, which is null if no fetch has
                    // succeeded yet.
                    deptList = new ArrayList<>(set).toArray(new String[0]);
                }
                hideCover();
            }
        });

        userDeptList = new ArrayList<UserDefaultDeptItem>();
        SharedPerferenceHelper sharedPerferenceHelper = new SharedPerferenceHelper(Setup.this, "setup");
        String data = sharedPerferenceHelper.getData("deptInfoString");
        if (data != null) {
            // Stored as one serialized item per line; lines of 10 characters or fewer, such as the
            // empty string the clear action writes, are skipped.
            String[] tokens = data.split("\n");

            for (String string : tokens) {
                if (string.length() > 10) {
                    UserDefaultDeptItem tempInfoItem = new UserDefaultDeptItem(string);

                    userDeptList.add(tempInfoItem);

                }
            }
            showDeptItem();

        }

        userList = new ArrayList<UserInfo>();
        String dataString = sharedPerferenceHelper.getData("userInfoString");
        if (dataString != null) {
            String[] tokens = dataString.split("\n");
            for (String string : tokens) {
                if (string.length() > 10) {
                    UserInfo item = new UserInfo(string);
                    userList.add(item);
                }
            }
            showUserItem();

        }

        // A saved password is never displayed; the button shows only the mask "xxxx" to mark that
        // one exists.
        password = sharedPerferenceHelper.getData("passwordString");
        if (password == null) password = "";
        if (password.length() > 0)
            ((Button) findViewById(R.id.passwordBtm)).setText("xxxx");
    }

    /**
     * Takes any returned intent that carries a UserInfo under the booking key, whatever the
     * request or result code. The account is added only if no existing entry has the same
     * toString() text, and then the list view is rebuilt. An intent without that key adds nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (data.getExtras().getParcelable("Online booking input Para Value") != null) {
                UserInfo userInfo = data.getExtras().getParcelable("Online booking input Para Value");
                boolean notEqual = true;
                for (UserInfo item : userList) {
                    if (userInfo.toString().equals(item.toString())) {
                        notEqual = false;
                    }
                }
                if (notEqual) {
                    userList.add(userInfo);
                    showUserItem();
                }
            }
        }
    }


    private final View.OnClickListener returnToLastPage = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            returnSelectPage();
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home both run the save-and-leave logic, which also decides whether the activity
        // finishes.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                || (keyCode == KeyEvent.KEYCODE_HOME)) {
            returnSelectPage();
            // Replacing the code makes the superclass handle an ordinary key rather than Back, so
            // it does not run its own Back handling on top of returnSelectPage.
            keyCode = KeyEvent.KEYCODE_0;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Rows are read from userDeptList by position, not from the adapter's own items, which only
     * set the row count. Each row shows the department name and the unit name found at the item's
     * clinicID in CommandPool.UnitName.
     */
    public class MyDeptListCustomAdapter extends ArrayAdapter<String> {
        public MyDeptListCustomAdapter(Context context, int layoutid,
                                       String[] items) {
            super(context, layoutid, items);
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {

            View rowView = getLayoutInflater().inflate(R.layout.dataitem,
                    parent, false);

            ((TextView) rowView.findViewById(R.id.text1))
                    .setText(userDeptList.get(pos).getName());

            ((TextView) rowView.findViewById(R.id.text2))
                    .setText(CommandPool.UnitName[userDeptList.get(pos).getClinicID()]);

            return rowView;
        }
    }

    /**
     * Rows are read from userList by position and show the masked ID and masked birthday; the
     * adapter's own items only set the row count.
     */
    public class MyUserListCustomAdapter extends ArrayAdapter<String> {
        public MyUserListCustomAdapter(Context context, int textViewResourceId,
                                       String[] objects) {
            super(context, textViewResourceId, objects);
        }

        public View getView(int pos, View convertView, ViewGroup parent) {

            View rowView = getLayoutInflater().inflate(R.layout.dataitem,
                    parent, false);

            ((TextView) rowView.findViewById(R.id.text1)).setText(userList.get(pos).toHideUserIDString());

            ((TextView) rowView.findViewById(R.id.text2)).setText(userList.get(pos).toHideBirthdayString());

            return rowView;

        }
    }

    /**
     * Serializes both lists one item per line, in the format onCreate parses, and saves them with
     * the password before any dialog appears. Even when the warning below keeps the user on the
     * page, the current state is therefore already stored.
     */
    private void returnSelectPage() {

        StringBuilder deptInfo = new StringBuilder(); //離開時Deptlist裏的info文字

        for (UserDefaultDeptItem item : userDeptList) {
            deptInfo.append(item.toString());
            deptInfo.append("\n");
        }

        StringBuilder userInfo = new StringBuilder(); //離開時userList裏的info文字

        for (UserInfo item : userList) {
            userInfo.append(item.toWriteString());
            userInfo.append("\n");
        }

        SharedPerferenceHelper sharedPerferenceHelper = new SharedPerferenceHelper(
                this, "setup");

        sharedPerferenceHelper.saveItTo("deptInfoString", deptInfo.toString());

        sharedPerferenceHelper.saveItTo("userInfoString", userInfo.toString());

        sharedPerferenceHelper.saveItTo("passwordString", password);

        // Users are saved but no password exists, so a warning is shown; its neutral choice
        // finishes directly, without the result intent set further down.
        if (password.length() == 0 && userList.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("離開？");
            builder.setMessage("設定密碼將減少被盜用掛號資訊的可能，請記得再回來設定密碼！！");
            builder.setNeutralButton("我不設定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            // A null listener only dismisses the dialog, which leaves the user on this page so a
            // password can be set.
            builder.setNegativeButton("設定密碼", null);
            builder.show();

            return;
        }

        if (isBackToRegister) {
            Intent intent = new Intent();
            intent.putExtra("Intent.Flag", CommandPool.HospitalRegisterListActivityID);
            setResult(CommandPool.HospitalRegisterSetupActivityID, intent);
        }
        finish();
    }

    /**
     * Dispatches on the view's tag parsed as an integer: 1011 saves and leaves, 1012 asks to clear
     * everything, and any other tag shows a toast.
     */
    public void allFunctionkButtonlistener(View v) {
        switch (Integer.parseInt(v.getTag().toString())) {
            case 1011:
                returnSelectPage();
                break;
            case 1012:
                askforCleanItem();
                break;
            default:
                Toast.makeText(this, "not yet", Toast.LENGTH_LONG).show();
        }
    }


    public void addDeptToList(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("請選擇想要加入的門診名稱");
        builder.setItems(deptList, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String dept = deptList[which];
                boolean notEqual = true;
                for (UserDefaultDeptItem item : userDeptList) {
                    // A duplicate needs both the same name and the same clinic, so for example
                    // "Eye" under clinic 0 and "Eye" under clinic 1 are kept as two entries.
                    if (item.getName().equals(dept) && (clinicID == item.getClinicID())) {
                        notEqual = false;
                    }
                }

                if (notEqual) {
                    UserDefaultDeptItem item = new UserDefaultDeptItem();
                    item.setClinicID(clinicID);
                    item.setName(dept);
                    userDeptList.add(item);
                    showDeptItem();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void addNewUser(View v) {
        Intent intent = new Intent();
        intent.setClass(this, SetupNewAccount.class);
        intent.putExtra("clinic Index", clinicID);
        startActivityForResult(intent, CommandPool.HospitalRegisterSetupActivityID);
    }

    /**
     * Builds a fresh adapter over an empty array sized to the list, so this must be called after
     * every change to userDeptList for the view to show the new row count.
     */
    private void showDeptItem() {
        String[] items = new String[userDeptList.size()];
        userDeptLIstBaseAdapter = new MyDeptListCustomAdapter(this,
                R.layout.dataitem, items);

        deptListView.setAdapter(userDeptLIstBaseAdapter);
    }

    private void showUserItem() {
        String[] items = new String[userList.size()];
        userListBaseAdapter = new MyUserListCustomAdapter(this,
                R.layout.dataitem, items);

        userListView.setAdapter(userListBaseAdapter);
    }

    /**
     * The position is captured when the dialog opens, and confirming removes that index from
     * userDeptList and rebuilds the view.
     */
    private void askforDeleteItem(final int position) {

        final UserDefaultDeptItem viewItem = userDeptList.get(position);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("刪除經常看診科別");
        builder.setMessage("請問是否確定刪除"
                + viewItem.getName() + "?");
        builder.setNeutralButton("確定刪除", new DialogInterface.OnClickListener() {

            //刪除位置科別
            @Override
            public void onClick(DialogInterface dialog, int which) {
                userDeptList.remove(position);
                showDeptItem();
            }
        });
        builder.setNegativeButton("我按錯了", null);
        builder.show();
    }

    /**
     * Clearing empties both lists and the password and persists these empty values at once rather
     * than on leaving. Because the password becomes empty, inputDataDialog accepts a new one
     * afterwards.
     */
    private void askforCleanItem() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("清除");
        builder.setMessage("請問是否確定清除所有預設資訊並重置密碼?");
        builder.setNeutralButton("確定清除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                userDeptList.clear();
                userList.clear();

                showDeptItem();
                showUserItem();
                password = "";
                ((Button) findViewById(R.id.passwordBtm)).setText("");
                SharedPerferenceHelper sharedPerferenceHelper = new SharedPerferenceHelper(context, "setup");
                sharedPerferenceHelper.saveItTo("deptInfoString", "");
                sharedPerferenceHelper.saveItTo("userInfoString", "");
                sharedPerferenceHelper.saveItTo("passwordString", password);
            }
        });
        builder.setNegativeButton("我按錯了", null);
        builder.show();
    }

    /**
     * The dialog names the account only by its masked ID; confirming removes the captured index
     * from userList and rebuilds the view.
     */
    private void askforDeleteUserItem(final int position) {
        final UserInfo viewItem = userList.get(position);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("刪除預設使用者");
        builder.setMessage("請問是否確定刪除帳號為" + viewItem.toHideUserIDString() + "的資訊?");
        builder.setNeutralButton("確定刪除", new DialogInterface.OnClickListener() {

            //刪除位置使用者
            @Override
            public void onClick(DialogInterface dialog, int which) {
                userList.remove(position);
                showUserItem();
            }
        });
        builder.setNegativeButton("我按錯了", null);
        builder.show();
    }

    /**
     * Once a password of four or more characters exists, the clear action is the only way to
     * change it, while a shorter password can still be replaced here. A new value is held only in
     * memory until returnSelectPage saves it.
     */
    public void inputDataDialog(View v) {
        if (password.length() >= 4 ){
            showMessage("抱歉，您已經設定過了驗證密碼。為了維護系統安全、您的個人資料與隱私等，如果您忘記了原先設定的密碼，請使用\"清除\"功能，清除功能會將您所有的資訊重設，包括已經設定過的使用者資訊與經常看診科別。");
            return;
        }
        final Button passwordButton = (Button) v;
        LayoutInflater li = LayoutInflater
                .from(context);
        View promptsView = li.inflate(R.layout.datainputdialog, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                context);

        // set datainputdialog.xml to AlertDialog
        alertDialogBuilder.setView(promptsView);

        final TextView textview = (TextView) promptsView
                .findViewById(R.id.textView1);

        final EditText userInput = (EditText) promptsView
                .findViewById(R.id.editTextDialogUserInput);

        // The field starts empty: after a password is set, the button text is the mask "xxxx",
        // not the password, and an empty entry keeps the previous password.
        userInput.setText("");
        textview.setText("請輸入驗證密碼");

        alertDialogBuilder.setCancelable(false).setPositiveButton("確定",
                new DialogInterface.OnClickListener() {


                    public void onClick(DialogInterface dialog, int id) {
                        // Example: entering "12" sets password to "12" and masks the button, and
                        // because its length is 2, a later tap still opens this dialog.
                        if (userInput.getText().length() >= 1) {
                            passwordButton.setText("xxxx");
                            password = userInput.getText().toString();
                        }else {
                            showMessage("密碼至少要一個字，請重新輸入");
                        }
                    }
                })
                .setNegativeButton("",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();

    }

    /**
     * A plain message box whose single button only dismisses it.
     */
    private void showMessage(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setNeutralButton("確定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }


}

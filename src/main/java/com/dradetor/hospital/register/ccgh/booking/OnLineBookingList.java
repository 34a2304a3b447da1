/*
 * Shows a patient's online bookings, which arrive as JSON intent extras, and marks the ones that
 * already have a stored reminder. From here the user can cancel a booking or switch its reminder
 * on or off. onCreate decodes the extras, loads reminders through RemindHelper, wires up list
 * clicks and calls showData to build the adapter. A row tap opens a confirm dialog that calls
 * BookingTool.cancelBooking; its callback removes the reminder, and after the user acknowledges,
 * queryBooking refetches and redraws the list or leaves with returnToMainMenu. nowSelectIndex is
 * the shared state that ties the tapped row to these later callbacks.
 */
package com.dradetor.hospital.register.ccgh.booking;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.hospital.register.ccgh.R;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.RemindHelper;
import com.dradetor.mobile.register.common.libary.data.BookingItem;
import com.dradetor.mobile.register.common.libary.his.data.RegPatientItem;
import com.dradetor.mobile.register.common.libary.his.data.RegQueryBookingItem;
import com.dradetor.mobile.register.common.libary.his.data.RegResultItem;
import com.dradetor.mobile.register.common.libary.his.request.BookingTool;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OnLineBookingList extends CommonFunctionCallBackActivity {
    private ListView base;
    private ArrayList<BookingItem> bookingList;
    private int clinicID;
    private String pushID;
    private RemindHelper remindHelper;
    /**
     * Row whose cancellation is pending: set on click, then read by the confirm listener and by
     * cancelBookingFlow; it is -1 until a row is clicked.
     */
    private int nowSelectIndex;
    private RegPatientItem regPatientItem;
    /**
     * Intent extra keys; both values are JSON strings decoded with Gson in onCreate.
     */
    public static final String REG_PATIENT_ITEM = "reg patient item";
    public static final String BOOKING_LIST = "booking list";

    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlinebookingreaderlist);
        Intent intent = getIntent();
        Gson gson = new Gson();
        regPatientItem = gson.fromJson(intent.getStringExtra(REG_PATIENT_ITEM), RegPatientItem.class);
        bookingList = gson.fromJson(intent.getStringExtra(BOOKING_LIST), new TypeToken<List<BookingItem>>() {
        }.getType());
        // The caller must pass 0 or 1 here, because the value indexes the two-entry picList below
        // and the -1 default has no entry there.
        clinicID = intent.getIntExtra("clinic Index", -1);
        int[] picList = new int[2];
        picList[0] = R.mipmap.insidepages01;
        picList[1] = R.mipmap.insidepages02;
        ImageView clinicHead = (ImageView) findViewById(R.id.top);
        clinicHead.setBackgroundResource(picList[clinicID]);
        // pushID comes from the "RemindPlst" preferences under "token", or the literal "null" if
        // absent; it is stamped on each item before a reminder add or remove.
        SharedPreferences settings = context.getSharedPreferences("RemindPlst", Context.MODE_PRIVATE);
        pushID = settings.getString("token", "null");
        remindHelper = new RemindHelper(pushID, context, "RemindPlst");
        // Stored reminders must be loaded before showData compares the bookings against
        // getAllremind.
        remindHelper.remindListReader();
        base = (ListView) findViewById(R.id.base);
        base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View selectedView, final int position, final long id) {
                // The adapter has one extra trailing footer row, so a click at position ==
                // bookingList.size() is ignored.
                if (position < bookingList.size()) {
                    nowSelectIndex = position;
                    BookingItem bookingItem = bookingList.get(position);
                    String askString = String.format(Locale.TAIWAN, "\u78ba\u5b9a\u8981\u53d6\u6d88 %d\u6708%d\u65e5 %s%s \u7684\u9580\u8a3a\u9810\u7d04\u639b\u865f?", bookingItem.getMonth(), bookingItem.getDay(), bookingItem.getDeptName(), bookingItem.getDocName());
                    ShowAlertDialogCancel("\u53d6\u6d88\u639b\u865f\u78ba\u8a8d", askString);
                }
            }
        });
        nowSelectIndex = -1;
        showData();
    }

    public void allFunctionkButtonlistener(View v) {
        Integer.parseInt(v.getTag().toString());
        returnSelectPage();
    }

    private void returnSelectPage() {
        finish();
    }

    /**
     * Resets every booking's remindNo to 0, then sets it to 9999 when some stored reminder has the
     * same toCheckString; 9999 is the flag getView and getRemind read as "reminder on". Example:
     * bookings A and B with one reminder matching B leave A at 0 and B at 9999.
     */
    private void showData() {
        List<BookingItem> remind = remindHelper.getAllremind();
        for (int i = 0; i < bookingList.size(); i++) {
            BookingItem bookingItem = bookingList.get(i);
            bookingItem.setRemindNo(0);
            for (BookingItem remindItem : remind) {
                if (bookingItem.toCheckString().equals(remindItem.toCheckString())) {
                    bookingItem.setRemindNo(9999);
                    break;
                }
            }
        }
        // The array's strings are never read because getView draws from bookingList; its length of
        // size+1 only sets the row count, e.g. 3 bookings give 4 rows with row 3 as the footer.
        MyCustomAdapter adapter = new MyCustomAdapter(context, R.layout.bookingreaderitem, new String[bookingList.size() + 1]);
        base.setAdapter(adapter);
    }

    /**
     * The positive button only dismisses the dialog; the neutral button starts the cancellation.
     */
    private void ShowAlertDialogCancel(String title, String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(content);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichbutt) {
                // The cover stays up while the request runs and is hidden first thing in
                // cancelBookingFlow.
                showCover("\u53d6\u6d88\u639b\u865f", "\u53d6\u6d88\u639b\u865f\u4f5c\u696d\u9032\u884c\u4e2d\uff0c\u8acb\u7a0d\u5019");
                // The booking is taken from nowSelectIndex, the row clicked before this dialog
                // opened.
                BookingTool.cancelBooking(regPatientItem, bookingList.get(nowSelectIndex).getRegQueryBookingItem(), new BookingTool.BookingToolCallback() {
                    @Override
                    public void cancelBookingResult(boolean isSuccess, RegResultItem result) {
                        cancelBookingFlow(isSuccess, result);
                    }
                });

            }
        };
        builder.setPositiveButton("\u96e2\u958b", null);
        builder.setNeutralButton("\u78ba\u5b9a\u53d6\u6d88", listener);
        builder.show();
    }

    /**
     * On success the item gets pushID and is removed from the stored reminders, so a cancelled
     * booking keeps no reminder. On failure the result's ps text is shown instead.
     */
    private void cancelBookingFlow(boolean isSuccess, RegResultItem result) {
        hideCover();
        if (isSuccess) {
            BookingItem removedItem = bookingList.get(nowSelectIndex);
            removedItem.setTokenString(pushID);
            remindHelper.remindListRemove(removedItem);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("\u53d6\u6d88\u639b\u865f\u56de\u8986");
            // The server reply is rendered as HTML rather than plain text.
            builder.setMessage(Html.fromHtml(result.getReturnString()));
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichbutt) {
                    queryBooking();
                }
            };
            builder.setNeutralButton("\u78ba\u5b9a", listener);
            // The dialog cannot be dismissed, so the user must press the button, which triggers
            // the refetch in queryBooking.
            builder.setCancelable(false);
            builder.show();
        } else {
            CommonFunction.showAlertDialog(context, "", result.getPs());
        }
    }

    /**
     * Wraps each returned RegQueryBookingItem in a BookingItem, replaces the field list and calls
     * showData again so reminder flags are recomputed for the new list. An empty result leaves the
     * page via ShowAlertDialogReturn, and a failed query only shows an error.
     */
    private void queryBooking() {
        showCover("", "\u8cc7\u6599\u52a0\u8f09\u4e2d\uff0c\u8acb\u7a0d\u5019");
        BookingTool.queryBooking(regPatientItem, new BookingTool.BookingToolCallback() {

            @Override
            public void queryBookingResult(boolean isSuccess, List<RegQueryBookingItem> bookingList) {
                hideCover();
                if (isSuccess) {
                    if (bookingList.size() != 0) {
                        List<BookingItem> items = new ArrayList<>();
                        for (RegQueryBookingItem item :
                                bookingList) {
                            items.add(new BookingItem(item));
                        }
                        // The callback parameter shadows the field, so the field is assigned
                        // through OnLineBookingList.this.
                        OnLineBookingList.this.bookingList = new ArrayList<>(items);
                        showData();
                    } else {
                        ShowAlertDialogReturn("\u53d6\u6d88\u639b\u865f\u56de\u8986", "\u76ee\u524d\u5df2\u7d93\u6c92\u6709\u60a8\u7684\u639b\u865f\u8cc7\u8a0a\uff0c\u6240\u6709\u639b\u865f\u7d00\u9304\u90fd\u5df2\u7d93\u53d6\u6d88\u3002");
                    }
                } else {
                    CommonFunction.showAlertDialog(context, "\u53d6\u6d88\u639b\u865f\u56de\u8986", "\u767c\u751f\u4e0d\u660e\u932f\u8aa4\uff0c\u53ef\u80fd\u662f\u7db2\u8def\u554f\u984c\uff0c\u8acb\u7a0d\u5f8c\u518d\u8a66\u3002");
                }
            }
        });
    }

    // 顯示已無掛號資料對話框，按下確定後結束本頁
    private void ShowAlertDialogReturn(final String title, final String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(content);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichbutt) {
                // The result code tells the calling activity to go back to the main menu.
                setResult(CommandPool.returnToMainMenu, new Intent());
                finish();
            }
        };
        builder.setNeutralButton("\u78ba\u5b9a", listener);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Every call inflates a fresh row and does not reuse convertView. The footer layout is used
     * when position equals bookingList.size().
     */
    public class MyCustomAdapter extends ArrayAdapter<String> {
        public MyCustomAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row;
            LayoutInflater inflater = getLayoutInflater();
            int rowNo = bookingList.size();
            if (position == rowNo)  // 最後一個項目
                row = inflater.inflate(R.layout.commonimageitem2, parent, false);
            else {
                row = inflater.inflate(R.layout.bookingreaderitem, parent, false);
                BookingItem book = bookingList.get(position);
                TextView date = (TextView) row.findViewWithTag("2002");  //看診日期
                date.setText(String.format(Locale.TAIWAN, "%d\u5e74%d\u6708%d\u65e5", book.getYear(), book.getMonth(), book.getDay()));
                TextView time = (TextView) row.findViewWithTag("2003");  //看診時間
                // getTime is 1-based, so a time of 1 reads timeList[0].
                time.setText(CommandPool.timeList[book.getTime() - 1]);
                TextView deptName = (TextView) row.findViewWithTag("2004");  //看診科別
                deptName.setText(book.getDeptName());
                TextView roomName = (TextView) row.findViewWithTag("2005");  //診間
                roomName.setText(book.getRoomName());
                TextView doctorName = (TextView) row.findViewWithTag("2006");  //醫師姓名
                doctorName.setText(book.getDocName());
                TextView registerNo = (TextView) row.findViewWithTag("2007");  //掛號號碼
                registerNo.setText(String.valueOf(book.getRegisterNo()));
                TextView remindNo = (TextView) row.findViewWithTag("2008");  //提醒時間
                String rTime = book.getRemindTime();
                // An empty remind time shows fixed fallback text instead.
                if (rTime.length() != 0)
                    remindNo.setText(rTime);
                else
                    remindNo.setText("\u66ab\u4e0d\u63d0\u4f9b");
                // The tag encodes the row as position + 1000, which getRemind subtracts back; e.g.
                // row 2 gets tag 1002, and getRemind recovers 2.
                remindNo.setTag(position + 1000);
                // The selected state mirrors the 9999 reminder flag set by showData or getRemind.
                remindNo.setSelected(book.getRemindNo() == 9999);
            }
            return row;
        }
    }

    /**
     * Toggles the reminder of the row whose index is encoded in the view tag. A remindNo of 0 adds
     * the reminder, sets 9999 and selects the view; any other value removes the reminder, resets
     * it to 0 and deselects the view. pushID is set on the item before either change, and a toast
     * shows the item's own add or cancel text.
     */
    public void getRemind(View v) {
        int rowNO = Integer.parseInt(v.getTag().toString()) - 1000;
        BookingItem b = bookingList.get(rowNO);
        if (b.getRemindNo() == 0) {
            b.setTokenString(pushID);
            b.setRemindNo(9999);
            remindHelper.remindListAdd(b);
            v.setSelected(true);
            Toast.makeText(this.context, b.toAddRemindString(), Toast.LENGTH_LONG).show();
        } else {
            b.setTokenString(pushID);
            b.setRemindNo(0);
            remindHelper.remindListRemove(b);
            v.setSelected(false);
            Toast.makeText(this.context, b.toCancelRemindString(), Toast.LENGTH_LONG).show();
        }
    }

}

/*
 * Collects one new user account, made of an ID and a birthday, and hands it back to the calling
 * screen as a UserInfo. The ID is typed into a dialog that writes into the button tagged "1001",
 * and the birthday is picked through InputHelper, which fills birthdayIndex. Tag 2101 validates
 * both and, if they pass, returns the UserInfo under the booking key and finishes. Tag 2102 resets
 * both inputs, and tag 1013 leaves without a result.
 */
package com.dradetor.hospital.register.ccgh.setup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dradetor.hospital.register.ccgh.R;
import com.dradetor.mobile.external.module.library.common.InputHelper;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.data.UserInfo;

import java.util.Arrays;
import java.util.Locale;

public class SetupNewAccount extends CommonFunctionCallBackActivity {

    /**
     * Created on the first submit and reused on later attempts, so a field set by an earlier,
     * partly valid attempt stays set.
     */
    private UserInfo newUserInfo;
    /**
     * Year, month and day of the picked birthday; all three are -1 until a date is picked or after
     * a reset.
     */
    private final int[] birthdayIndex = {-1, -1, -1};
    private ConstraintLayout base;
    private int clinicID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_new_user);

        base = (ConstraintLayout) findViewById(R.id.base);

        Intent incomingIntent = getIntent();
        // Defaults to -1; in this class it only selects the header image from the two-entry array.
        clinicID = incomingIntent.getIntExtra("clinic Index", -1);

        int[] cliniclist = {R.mipmap.insidepages01, R.mipmap.insidepages02};
        ImageView topImage = (ImageView) findViewById(R.id.top);
        topImage.setBackgroundResource(cliniclist[clinicID]);

    }

    /**
     * Finishes without setResult, so Setup receives no data and adds no account.
     */
    private void returnSelectPage() {
        finish();
    }

    public void allFunctionkButtonlistener(View v) {
        switch (Integer.parseInt(v.getTag().toString())) {
            case 1013:
                returnSelectPage();
                break;

            // Clears the ID button and the birthday button (tag "2002") and resets the stored
            // birthday, so a later submit fails until both are entered again.
            case 2102:
                ((Button) base.findViewWithTag("1001")).setText("");
                ((Button) base.findViewWithTag("2002")).setText("");

                Arrays.fill(birthdayIndex, -1);
                break;

            case 2101:
                if (newUserInfo == null) newUserInfo = new UserInfo();

                StringBuilder msg = new StringBuilder();
                msg.append("發生下列錯誤，請修正");

                Button idNumberButton = (Button) base.findViewWithTag("1001");

                // An empty ID is refused, as on the other input screens. The input dialog already
                // caps entry at 10 characters.
                if (idNumberButton.getText().length() == 0 || idNumberButton.getText().length() > 10) {
                    msg.append("\n病歷號/身分證號/居留證號長度不正確，請再確認一次");
                } else {
                    newUserInfo.setUserID(idNumberButton.getText().toString());
                }

                // 未選生日時三個欄位皆為-1
                int sum = 0;
                for(int i : birthdayIndex) {
                    sum += i;
                }
                // With no pick, the sum is -3 and the check fails; after a pick such as 85, 3, 12
                // the sum is 100 and the fields are copied.
                if (sum < 0) {
                    msg.append("\n生日必須要填");
                } else {
                    newUserInfo.setBirthday_Year(birthdayIndex[0]);
                    newUserInfo.setBirthday_Month(birthdayIndex[1]);
                    newUserInfo.setBirthday_Day(birthdayIndex[2]);
                }

                // Errors are detected by whether anything was appended after the header text.
                if (!msg.toString().equals("發生下列錯誤，請修正")) {
                    ShowAlertDialog("驗證錯誤", msg.toString());
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("Online booking input Para Value", newUserInfo);
                // Setup's onActivityResult ignores this code and looks only for the UserInfo
                // extra.
                setResult(CommandPool.HospitalRegisterBookingClinicRegisterCreateNewUserID, intent);
                finish();
                break;

            default:
                break;
        }

    }

    /**
     * An alert with a title and a single button that only dismisses it; the submit path uses it to
     * list validation errors.
     */
    private void ShowAlertDialog(String title, String msg) {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(title);
        adb.setMessage(msg);
        adb.setNeutralButton("確定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        adb.show();
    }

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


    /**
     * Opens a text prompt prefilled with the tapped button's text and, on confirm, writes the
     * entered text back into that button. The button's tag selects the prompt text and the input
     * limit.
     */
    public void inputDataDialog(View v) {

        final Button inputButton = (Button) v;

        LayoutInflater li = LayoutInflater
                .from(context);
        View promptsView = li.inflate(R.layout.datainputdialog, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                context);

        // set layout datainputdialog.xml to AlertDialog
        alertDialogBuilder.setView(promptsView);

        final TextView textview = (TextView) promptsView
                .findViewById(R.id.textView1);

        final EditText userInput = (EditText) promptsView
                .findViewById(R.id.editTextDialogUserInput);

        userInput.setText(inputButton.getText().toString());
        DigitsKeyListener DKL = new DigitsKeyListener(false, true);
        InputFilter inputfilter;

        // Tag 1001 (offset 0) is the ID field and gets its hint and a 10-character limit, while
        // other tags get neither.
        switch (Integer.parseInt(v.getTag().toString()) - 1001) {
            case 0:
                textview.setText("請輸入病歷號或身分證號，外籍人士請輸入居留證或是護照號碼前10碼");
                inputfilter = new InputFilter.LengthFilter(10);
                userInput.setFilters(new InputFilter[]{inputfilter});//限制長度為10
                break;
            default:
                break;
        }

        alertDialogBuilder.setCancelable(false).setPositiveButton("確定",
            new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The text is copied as is, even when empty; length is checked only when tag 2101
                // submits.
                inputButton.setText(userInput.getText());
            }
        })

                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        final AlertDialog alertDialog = alertDialogBuilder.create();
        // When the input gains focus, the dialog window asks for the soft keyboard to stay
        // visible.
        userInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    alertDialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        // show it
        alertDialog.show();

    }

    /**
     * Opens the birthday picker on the tapped button; the callback shows the display text on that
     * button and stores the year, month and day.
     */
    public void getDate(View v) {

        InputHelper.getBirthdayTW(context, (Button) v, new InputHelper.BirthdayTWCallback() {
            @Override
            public void inputCompletion(String birthdayAD, String birthdayHospital, String birthdayROC, String displayText) {
                ((Button) v).setText(displayText);
                // birthdayROC is sliced as a 7-character date: 3 digits of year, 2 of month, 2 of
                // day. For example, "0850312" gives 85, 3 and 12.
                birthdayIndex[0] = Integer.parseInt(birthdayROC.substring(0, 3));
                birthdayIndex[1] = Integer.parseInt(birthdayROC.substring(3, 5));
                birthdayIndex[2] = Integer.parseInt(birthdayROC.substring(5, 7));
            }
        });
    }

    /**
     * Formats the stored birthday as an ROC date. A year over 1000 is treated as a Western year
     * and reduced by 1911, so 1996 and 85 both print as "民國85年03月12日" for month 3, day 12.
     */
    public String birthdayStringToPrint() {
        int year = birthdayIndex[0];
        if (year > 1000) year -= 1911;
        return String.format(Locale.getDefault(), "民國%d年%02d月%02d日", year, birthdayIndex[1], birthdayIndex[2]);
    }

}

/*
 * Tests the online booking data-input screen end to end against the rule's local server. Each test
 * first walks from the main menu through the department menus and the booking setup screen to the
 * input screen. It then fills in the ID and birthday through dialogs and reads the reply dialog.
 * The tests cover a returning patient, a new patient who must fill in the first-visit form, and an
 * empty ID. The helpers rely on ShadowDialog.getLatestDialog(), so they must run in the order the
 * screens open their dialogs.
 */
package com.dradetor.hospital.register.ccgh.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dradetor.hospital.register.ccgh.AppFlow;
import com.dradetor.hospital.register.ccgh.R;
import com.dradetor.hospital.register.ccgh.home.MainMenu;
import com.dradetor.mobile.register.common.libary.RemindHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class OnLineBookingSetupDataInputTest {
    /**
     * A JUnit rule that gives every test a fresh local server. Its standIn field is read later to
     * check what the booking stored.
     */
    @Rule
    public final AppFlow.Server server = new AppFlow.Server();

    @Before
    public void setUp() {
        // CALL_PHONE and POST_NOTIFICATIONS are granted before each test, so no permission dialog
        // sits on top of the dialogs the helpers read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.POST_NOTIFICATIONS);
    }

    /** Main menu 1002 -> 內科系 -> 心臟內科 -> tomorrow, 王大明 -> the data input screen. */
    private OnLineBookingSetupDataInput input() {
        MainMenu menu = AppFlow.openMainMenu(0).get();
        AppFlow.tap(menu, 1002);
        AppFlow.waitFor(() -> AppFlow.clickText(menu.findViewById(R.id.onlineBookingDeptMenu), "內科系"));
        AppFlow.waitFor(() -> AppFlow.clickText(menu.findViewById(R.id.onlineBookingDeptMenu), "心臟內科"));
        OnLineBookingSetup setup = AppFlow.next(menu, OnLineBookingSetup.class).get();
        // The date dialog labels days in the Republic of China calendar, so the year is shifted by
        // 1911. For example, a tomorrow in 2025 is matched as "114年" followed by the month and day
        // with no zero padding.
        LocalDate day = LocalDate.now().plusDays(1);
        AppFlow.tap(setup, 0);
        choose((day.getYear() - 1911) + "年" + day.getMonthValue() + "月" + day.getDayOfMonth() + "日");
        AppFlow.tap(setup, 1);
        choose("王大明");
        AppFlow.tap(setup, 4);
        return AppFlow.next(setup, OnLineBookingSetupDataInput.class).get();
    }

    /**
     * Clicks the first row of the latest AlertDialog's list whose text contains the label. It then
     * drains the main looper so the click handler runs before the next tap. If no row matches, it
     * fails with an AssertionError that carries the label.
     */
    private static void choose(String label) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().contains(label)) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(label);
    }

    /** Types text into the field with this tag through its input dialog. */
    private static void type(Activity activity, int tag, String text) {
        AppFlow.tap(activity, tag);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextDialogUserInput)).setText(text);
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the ID, picks the birthday in the date picker, books, and returns the reply shown. */
    private static String book(Activity input, String id, int year, int month, int day) {
        type(input, 1001, id);
        AppFlow.tap(input, 1002);
        // Tag 1002 opens a DatePickerDialog. DatePicker months count from zero, so a March
        // birthday (3) is set as 2.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppFlow.tap(input, 1011);
        // The date picker is the latest dialog before booking. reply therefore waits for a
        // different dialog to appear.
        return reply(picker);
    }

    /**
     * Polls until the latest dialog is a new, showing dialog that is not a ProgressDialog. This
     * skips the loading spinner. It then returns the text of that dialog's android.R.id.message
     * view.
     */
    private static String reply(Dialog before) {
        AppFlow.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void knownPatientBooksOnceAndGetsAReminder() {
        OnLineBookingSetupDataInput input = input();
        String reply = book(input, "A123456789", 1986, 3, 15);
        assertTrue(reply, reply.contains("就診號碼 : 1 號"));
        // Reads back the reminders the booking saved under "RemindPlst". There must be exactly
        // one, carrying the same register number 1 as the reply.
        RemindHelper reminders = new RemindHelper("null", input, "RemindPlst");
        assertEquals(1, reminders.getAllremind().size());
        assertEquals(1, reminders.getAllremind().get(0).getRegisterNo());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The neutral button closes the input screen with result code 1904.
        assertEquals(1904, shadowOf(input).getResultCode());
        assertTrue(input.isFinishing());

        OnLineBookingSetupDataInput again = input();
        // A second booking of the same ID and birthday is refused as already booked. The reminder
        // count stays at 1, so a duplicate adds no reminder.
        assertTrue(book(again, "A123456789", 1986, 3, 15).contains("您已掛號"));
        assertEquals(1, new RemindHelper("null", input, "RemindPlst").getAllremind().size());
    }

    @Test
    public void unknownIdRegistersAsAFirstVisitAndIsBooked() {
        OnLineBookingSetupDataInput input = input();
        // An ID the server does not know gets a first-visit reply. Its neutral button opens the
        // new-user form instead of finishing.
        assertTrue(book(input, "C123456789", 1990, 5, 20).contains("初診"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        OnLineBookingSetupCreateNewUser form = AppFlow.next(input, OnLineBookingSetupCreateNewUser.class).get();
        AppFlow.tap(form, 2101);
        // Submitting the empty form raises the validation-error dialog and leaves the form open.
        assertEquals("驗證錯誤", shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        assertFalse(form.isFinishing());
        type(form, 1002, "陳初診");
        type(form, 1003, "04-22001234");
        type(form, 1004, "0912345678");
        AppFlow.tap(form, 2003);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 12, 12);
        shadowOf(Looper.getMainLooper()).idle();
        type(form, 1005, "北屯路1號");
        AppFlow.clickText(form.getWindow().getDecorView(), "戶籍地址同通訊地址");
        type(form, 1007, "陳家人");
        type(form, 1008, "0922333444");
        type(form, 1009, "父子");
        // Taken before the submit, so reply only accepts a dialog opened after the form returns.
        Dialog before = ShadowDialog.getLatestDialog();
        AppFlow.tap(form, 2101);
        AppFlow.waitFor(form::isFinishing);
        assertEquals(99999, shadowOf(form).getResultCode());
        // Robolectric does not hand a finished activity's result back on its own. The form's
        // result code and intent are delivered to the input screen by hand, which lets it go on to
        // book.
        shadowOf(input).receiveResult(shadowOf(input).getNextStartedActivityForResult().intent, 99999, shadowOf(form).getResultIntent());
        assertTrue(reply(before).contains("就診號碼 : 1 號"));
        // The sex button was left as shown (男).
        assertEquals("男", server.standIn.patient("C123456789").get("gender").getAsString());
    }

    @Test
    public void emptyIdIsRefusedWithoutARequest() {
        // With the ID left empty, the book tap shows the validation-error dialog. It starts no
        // activity, so no request is sent.
        OnLineBookingSetupDataInput input = input();
        AppFlow.tap(input, 1011);
        assertEquals("驗證錯誤", shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        assertNull(shadowOf(input).getNextStartedActivity());
    }
}

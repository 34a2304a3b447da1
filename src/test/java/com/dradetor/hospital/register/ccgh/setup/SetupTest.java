/*
 * Exercises the Setup screen end to end: saving a favourite department, adding a user through
 * SetupNewAccount, and setting a password. It then checks that the booking lookup and the board
 * both use what was saved. enter types into whichever input dialog is the latest and confirms it,
 * and button finds a view by its string tag, since these screens address their buttons by tag. The
 * second test points the server property at an address where nothing answers, so the department
 * fetch fails. It checks that the cover dialog still goes away and that a password confirmed again
 * unchanged is stored as typed.
 */
package com.dradetor.hospital.register.ccgh.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import com.dradetor.hospital.register.ccgh.AppFlow;
import com.dradetor.hospital.register.ccgh.R;
import com.dradetor.hospital.register.ccgh.booking.OnLineBookingReaderDataInput;
import com.dradetor.hospital.register.ccgh.home.MainMenu;
import com.dradetor.hospital.register.ccgh.register.DepartmentRegisterReaderTest;
import com.dradetor.mobile.register.common.libary.subfunction.SharedPerferenceHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SetupTest {
    @Rule
    public final AppFlow.Server server = new AppFlow.Server();

    /** Types into the latest input dialog and confirms it. */
    private static void enter(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editTextDialogUserInput)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.waitFor(() -> true);
    }

    private static Button button(Activity activity, String tag) {
        // Searches the activity's whole window, so views inside included layouts are found too.
        // findViewWithTag returns null when no view has the tag.
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    @Test
    public void savedUserAndFavouriteReachTheBookingInputAndTheBoard() {
        MainMenu menu = AppFlow.openMainMenu(0).get();
        AppFlow.tap(menu, 2006);
        Setup setup = AppFlow.next(menu, Setup.class).get();
        // The department list can be opened only after Setup's fetch has lifted its cover dialog.
        AppFlow.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        setup.addDeptToList(null);
        AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(pick).clickOnItem(Arrays.asList(shadowOf(pick).getItems()).indexOf("家庭醫學科"));

        setup.addNewUser(null);
        SetupNewAccount account = AppFlow.next(setup, SetupNewAccount.class).get();
        // getDate with the tag 2002 button opens the DatePickerDialog. updateDate takes a
        // zero-based month, so 2 is March. The year 1996 is Republic year 85 (1996 − 1911), as the
        // list text below shows.
        account.getDate(button(account, "2002"));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(1996, 2, 12);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An empty ID is refused.
        AppFlow.tap(account, 2101);
        assertFalse(account.isFinishing());
        // Tag 1001 opens the ID input dialog that enter fills.
        button(account, "1001").performClick();
        enter("A123456789");
        AppFlow.tap(account, 2101);
        AppFlow.back(account, setup);
        // The user list masks the middle four ID characters (A123456789 shows as A12****789) and
        // also masks the month and day of the birthday.
        assertEquals("A12****789 民國85年**月**日 \n", AppFlow.listText(setup.findViewById(R.id.userListView)));

        // Saved users and no password: leaving asks first, and "設定密碼" stays.
        AppFlow.tap(setup, 1011);
        // Answering no to the leave prompt keeps Setup open, so a password can still be set.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(setup.isFinishing());
        setup.findViewById(R.id.passwordBtm).performClick();
        enter("1234");
        // Once a password exists, tag 1011 finishes Setup without asking.
        AppFlow.tap(setup, 1011);
        assertTrue(setup.isFinishing());

        // The booking lookup offers the saved user behind the password.
        AppFlow.tap(menu, 1003);
        OnLineBookingReaderDataInput input = AppFlow.next(menu, OnLineBookingReaderDataInput.class).get();
        // The neutral button of the lookup's prompt asks for the password. Entering 1234 fills
        // tags 1001 and 1002 with the saved ID and the birthday, written with a zero-padded month
        // and day.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppFlow.waitFor(() -> true);
        enter("1234");
        assertEquals("A123456789", button(input, "1001").getText().toString());
        assertEquals("民國85年03月12日", button(input, "1002").getText().toString());

        // The board opens on "my departments".
        String rows = DepartmentRegisterReaderTest.board(DepartmentRegisterReaderTest.openBoard(menu));
        // Only the saved family medicine department is shown, so only its doctor is listed.
        assertTrue(rows, rows.contains("林怡君"));
        assertFalse(rows, rows.contains("王大明"));
    }

    @Test
    public void aFailedDepartmentFetchLiftsTheCoverAndAnUneditedPasswordStays() {
        MainMenu menu = AppFlow.openMainMenu(0).get();
        // No server answers the department request.
        System.setProperty("hospital.server", "http://127.0.0.1:1");
        AppFlow.tap(menu, 2006);
        Setup setup = AppFlow.next(menu, Setup.class).get();
        AppFlow.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // A short password, confirmed again without editing, stays as typed.
        setup.findViewById(R.id.passwordBtm).performClick();
        enter("ab");
        // Reopening the dialog and confirming without editing must keep "ab", rather than clearing
        // it or refusing it for being short.
        setup.findViewById(R.id.passwordBtm).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.waitFor(() -> true);
        AppFlow.tap(setup, 1011);
        // Reads the stored password back from the "setup" preference file under the passwordString
        // key.
        assertEquals("ab", new SharedPerferenceHelper(setup, "setup").getData("passwordString"));
    }
}

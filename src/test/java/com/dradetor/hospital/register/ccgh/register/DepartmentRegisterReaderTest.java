/*
 * Drives the department progress board through the app's real screens under Robolectric, with the
 * AppFlow.Server rule answering the app's requests. openBoard waits for the shared register
 * table's first poll, taps main menu tag 1001 and returns the DepartmentRegisterReader it started.
 * board flattens the board's list view to text, so each assertion compares whole rows. The first
 * test reads today's rows and expands one doctor. The second shows that, with no saved
 * departments, the change-view button leads through a dialog to Setup, and that after one
 * department is picked the board reopens as picture rows of that department only. SetupTest reuses
 * both helpers.
 */
package com.dradetor.hospital.register.ccgh.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.dradetor.hospital.register.ccgh.AppFlow;
import com.dradetor.hospital.register.ccgh.R;
import com.dradetor.hospital.register.ccgh.home.MainMenu;
import com.dradetor.hospital.register.ccgh.setup.Setup;
import com.dradetor.mobile.register.common.libary.ApplicationShare;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DepartmentRegisterReaderTest {
    /**
     * JUnit makes a new test instance for each test method, so every test gets its own rule
     * instance.
     */
    @Rule
    public final AppFlow.Server server = new AppFlow.Server();

    /** Main menu tag 1001, once the first poll of the board has come in. */
    public static DepartmentRegisterReader openBoard(MainMenu menu) {
        ApplicationShare share = (ApplicationShare) menu.getApplication();
        // Blocks until the register table reports its internet data, so callers always get a board
        // built after the first poll.
        AppFlow.waitFor(() -> share.getRegisterTable.isGetInternetData());
        AppFlow.tap(menu, 1001);
        return AppFlow.next(menu, DepartmentRegisterReader.class).get();
    }

    public static String board(DepartmentRegisterReader board) {
        return AppFlow.listText(board.findViewById(R.id.base));
    }

    @Test
    public void showsTheDoctorsOfTodayWithTheirNumbers() {
        DepartmentRegisterReader board = openBoard(AppFlow.openMainMenu(0).get());
        String rows = board(board);
        // Today's sessions of campus 0, morning first; one booking waits at 王大明's.
        assertTrue(rows, rows.startsWith("12診 心臟內科 王大明 看診號 0 等候 1 完成 0 \n5診 家庭醫學科 林怡君 看診號 0 等候 0 完成 0 \n"));
        assertTrue(rows, rows.endsWith("（看診進度每分鐘更新） \n"));

        // Expanding a doctor lists each number with its status.
        ListView list = board.findViewById(R.id.base);
        // showDetail is called directly with the expand button from row 0's view, which is the
        // view a tap on that row would pass.
        board.showDetail(list.getAdapter().getView(0, null, list).findViewById(R.id.expendBtm));
        assertTrue(board(board), board(board).contains("王大明 看診號 0 等候 1 完成 0 \n\n1 "));
        // After the expansion, adapter row 2 holds the number cells. The first cell carries the
        // live1604 background, and the second is invisible because only one number is waiting.
        View numbers = list.getAdapter().getView(2, null, list);
        assertEquals(R.mipmap.live1604, shadowOf(numbers.findViewWithTag("1001").getBackground()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, numbers.findViewWithTag("1002").getVisibility());
    }

    @Test
    public void withoutFavouritesTheBoardLeadsToSetupAndBackToMyDepartments() {
        MainMenu menu = AppFlow.openMainMenu(0).get();
        DepartmentRegisterReader board = openBoard(menu);
        board.findViewById(R.id.changeView).performClick();
        // The neutral button of the dialog raised by the change-view button starts Setup.
        // AppFlow.back returns to the menu, and Setup is then taken as the menu's next started
        // activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppFlow.back(board, menu);

        Setup setup = AppFlow.next(menu, Setup.class).get();
        // Setup covers the screen with a dialog while it fetches departments, and addDeptToList
        // can list names only after that fetch.
        AppFlow.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        setup.addDeptToList(null);
        AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the item by its label rather than its position, so the test does not depend on the
        // order of the fetched list.
        shadowOf(pick).clickOnItem(Arrays.asList(shadowOf(pick).getItems()).indexOf("心臟內科"));
        // Tag 1011 leaves Setup. With a department now saved, the board the menu opens next shows
        // only that department.
        AppFlow.tap(setup, 1011);
        AppFlow.back(setup, menu);

        String rows = board(AppFlow.next(menu, DepartmentRegisterReader.class).get());
        // Picture rows, with the title from the memo's doctor list.
        assertTrue(rows, rows.startsWith("12診 / 心臟內科 王大明 主任 上午診 12診 看診號  0   等候  1 "));
        // The family medicine doctor's department was not picked, so that doctor must not appear
        // on the board.
        assertFalse(rows, rows.contains("林怡君"));
    }
}

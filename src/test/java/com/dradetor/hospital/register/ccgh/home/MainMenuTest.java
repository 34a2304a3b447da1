/*
 * Tests the main menu as reached through AppFlow.openMainMenu, using the memo served by the rule's
 * server. It covers the saved campus index, the memo's startup message, a stored push message,
 * changing campus, the phone action with and without permission, and the link buttons. The last
 * test fetches a gzip-and-Base64 memo body that holds HTML, and shows that the memo saved earlier
 * is still what the next start uses.
 */
package com.dradetor.hospital.register.ccgh.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.dradetor.hospital.register.ccgh.AppFlow;
import com.dradetor.hospital.register.ccgh.R;
import com.dradetor.mobile.register.common.libary.subfunction.GetMemo;
import com.dradetor.mobile.register.common.libary.subfunction.SharedPerferenceHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    @Rule
    public final AppFlow.Server server = new AppFlow.Server();

    @Test
    public void campusZeroReachesTheMainMenuWithTheMemosStartupMessage() {
        MainMenu menu = AppFlow.openMainMenu(0).get();
        // Opening campus 0 stores index 0 under "clinic Index" in the "clinicIndex" preferences.
        assertEquals(0, new SharedPerferenceHelper(menu, "clinicIndex").getIntData("clinic Index"));
        assertEquals("本院已恢復夜間門診，歡迎多加利用。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void aStoredPushMessageShowsOnceAndIsCleared() {
        SharedPerferenceHelper info = new SharedPerferenceHelper(RuntimeEnvironment.getApplication(), "UserInfo.ini");
        // The stored notification is one string of '#'-separated fields. The third field ("院內公告")
        // becomes the dialog title.
        info.saveItTo("notification", "2026/01/02 09:30#門診異動#院內公告");
        AppFlow.openMainMenu(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("院內公告", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.dissmiss).performClick();
        // After dismissing, the entry reads as the string "null", so the message shows only once.
        assertEquals("null", info.getData("notification"));
    }

    @Test
    public void changeCampusGoesBackToTheCampusChoice() {
        MainMenu menu = AppFlow.openMainMenu(0).get();
        AppFlow.tap(menu, MainMenu.MainMenuFuncTypeChangeUnit);
        assertTrue(menu.isFinishing());
        // Changing campus finishes the menu, but not with CLOSE_PAGE.
        assertNotEquals(ClinicSelect.CLOSE_PAGE, shadowOf(menu).getResultCode());
    }

    @Test
    public void callWithoutPermissionLeadsToTheSettingsAndWithItDialsTheMemosNumber() {
        MainMenu menu = AppFlow.openMainMenu(0).get();
        AppFlow.tap(menu, MainMenu.MainMenuFuncTypePhone);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Without CALL_PHONE the phone tap shows a "權限不足" dialog. Its positive button opens this
        // app's settings page.
        assertEquals("權限不足", shadowOf(dialog).getTitle().toString());
        click(dialog);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(menu).getNextStartedActivity().getAction());

        shadowOf(menu.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        AppFlow.tap(menu, MainMenu.MainMenuFuncTypePhone);
        click(ShadowAlertDialog.getLatestAlertDialog());
        Intent call = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:04-2200-0001", call.getDataString());
    }

    @Test
    public void linksOpenTheMemosAddresses() {
        MainMenu menu = AppFlow.openMainMenu(0).get();
        // Each tag is paired with the address at the same index. The two arrays must keep the same
        // length and order.
        int[] tags = {1011, 2001, 2002, 2003, 2004, 2005};
        String[] urls = {"https://www.example.org/aid", "https://www.example.org/", "https://www.example.org/fb",
                "https://www.example.org/line", "https://www.example.org/video", "market://details?id=com.nhiApp.v1&hl=zh-TW"};
        for (int i = 0; i < tags.length; i++) {
            AppFlow.tap(menu, tags[i]);
            Intent view = shadowOf(menu).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(urls[i], view.getDataString());
        }
    }

    @Test
    public void aFetchedMemoThatIsNoMemoKeepsTheSavedOneForTheNextStart() throws Exception {
        // In front of the stand-in: the memo fetch gets a page that is not a memo, packed as memos are.
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(page)) {
            gzip.write("<html>系統維護中</html>".getBytes(StandardCharsets.UTF_8));
        }
        byte[] body = Base64.getEncoder().encode(page.toByteArray());
        HttpServer front = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        front.createContext("/", ex -> {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        front.start();
        System.setProperty("hospital.server", "http://127.0.0.1:" + front.getAddress().getPort());
        boolean[] done = new boolean[1];
        try {
            // The callback only marks completion. The test does not check ok, zone or memo.
            new GetMemo().getData(RuntimeEnvironment.getApplication(), 0, (ok, zone, memo) -> done[0] = true);
            AppFlow.waitFor(() -> done[0]);
        } finally {
            front.stop(0);
            // The property points back at the rule's server, so the openMainMenu below loads
            // normally.
            System.setProperty("hospital.server", server.standIn.baseUrl());
        }
        AppFlow.openMainMenu(0);
        // The same startup message as a normal start shows that the bad fetch did not replace the
        // memo saved earlier.
        assertEquals("本院已恢復夜間門診，歡迎多加利用。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /**
     * Presses the positive button and drains the main looper, so any activity that the press
     * starts is already queued.
     */
    private static void click(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Checks startup and campus choice without the rule's server. The launcher hands over to
 * ClinicSelect, which shows buttons tagged "1001" and "1002". When the memo address answers with
 * an HTML page, the loading view goes away and no dialog is left showing, so the buttons can be
 * used again.
 */
package com.dradetor.hospital.register.ccgh.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dradetor.hospital.register.ccgh.AppFlow;
import com.dradetor.hospital.register.ccgh.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherOpensTheCampusChoice() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The launcher does nothing on screen itself and only starts ClinicSelect.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ClinicSelect.class.getName(), next.getComponent().getClassName());

        ClinicSelect select = Robolectric.buildActivity(ClinicSelect.class, next).setup().get();
        // The campus buttons use string tags, unlike the integer tags the menus use.
        assertNotNull(select.getWindow().getDecorView().findViewWithTag("1001"));
        assertNotNull(select.getWindow().getDecorView().findViewWithTag("1002"));
    }

    @Test
    public void aMemoThatFailsToLoadGivesTheCampusButtonsBack() throws Exception {
        // The memo address answers with a page that is not a memo.
        HttpServer front = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Answers every path with status 200 and the same small HTML body, whatever is requested.
        front.createContext("/", ex -> {
            byte[] page = "<html>offline</html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        front.start();
        System.setProperty("hospital.server", "http://127.0.0.1:" + front.getAddress().getPort());
        try {
            ClinicSelect select = Robolectric.buildActivity(ClinicSelect.class).setup().get();
            // Choosing a campus shows the loading layout while the memo is fetched. After the
            // failed parse it must become GONE, with the latest dialog no longer showing.
            select.getWindow().getDecorView().findViewWithTag("1001").performClick();
            View loading = select.findViewById(R.id.loadingLayout);
            assertEquals(View.VISIBLE, loading.getVisibility());
            AppFlow.waitFor(() -> loading.getVisibility() == View.GONE && !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            front.stop(0);
            // Clearing the property stops later tests from reaching the stopped front server.
            System.clearProperty("hospital.server");
        }
    }
}

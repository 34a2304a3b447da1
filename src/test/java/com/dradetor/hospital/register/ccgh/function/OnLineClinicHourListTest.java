/*
 * Tests the clinic timetable reached two ways. From the main menu's department menus it lists
 * sessions and lets a row start a booking. From a department's doctor list it shows only that
 * doctor's sessions. A third test puts a local front server ahead of the rule's server. It fails
 * the first timetable request and redirects later ones, to show that GetClinicHour retries the
 * same doctor. rows() turns the adapter's views into plain text so the whole list can be compared
 * at once.
 */
package com.dradetor.hospital.register.ccgh.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.hospital.register.ccgh.AppFlow;
import com.dradetor.hospital.register.ccgh.R;
import com.dradetor.hospital.register.ccgh.booking.OnLineBookingSetupDataInput;
import com.dradetor.hospital.register.ccgh.home.MainMenu;
import com.dradetor.mobile.register.common.libary.data.BookingItem;
import com.dradetor.mobile.register.common.libary.subfunction.GetClinicHour;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class OnLineClinicHourListTest {
    @Rule
    public final AppFlow.Server server = new AppFlow.Server();

    @Before
    public void setUp() {
        // CALL_PHONE and POST_NOTIFICATIONS are granted up front, so no permission dialog gets
        // between the timetable and its booking dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.POST_NOTIFICATIONS);
    }

    /** The text of the given view in each row of the list, "+" for a session header, "memo" for the footer. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView name = row.findViewById(R.id.docName);
            TextView memo = row.findViewById(R.id.memo);
            rows.add(name != null ? name.getText().toString() : memo != null ? memo.getText().toString() : "+");
        }
        return rows;
    }

    @Test
    public void departmentTimetableListsTheSessionsAndBooksARow() {
        MainMenu menu = AppFlow.openMainMenu(0).get();
        // The department timetable needs the "ckmemo" entry that the main menu saves after its
        // memo fetch.
        AppFlow.waitFor(() -> menu.getSharedPreferences("booking", 0).contains("ckmemo"));
        AppFlow.tap(menu, 1004);
        AppFlow.waitFor(() -> AppFlow.clickText(menu.findViewById(R.id.timetableDeptMenu), "內科系"));
        AppFlow.waitFor(() -> AppFlow.clickText(menu.findViewById(R.id.timetableDeptMenu), "心臟內科"));
        OnLineClinicHourList timetable = AppFlow.next(menu, OnLineClinicHourList.class).get();
        ((LinearLayout) timetable.findViewById(R.id.functionLayout)).findViewWithTag(1001).performClick();
        ListView list = timetable.findViewById(R.id.base);
        List<String> rows = rows(list);
        // The list has five rows: two session headers, each followed by one doctor, and then the
        // memo footer. Its memoA view is checked separately below.
        assertEquals(List.of("+", "王大明", "+", "陳志強", "看診說明:\n請攜帶健保卡及用藥紀錄\n初診請提早30分鐘報到"), rows);
        View footer = list.getAdapter().getView(4, null, list);
        assertTrue(((TextView) footer.findViewById(R.id.memoA)).getText().toString().startsWith("門診時間"));

        // A header row is clicked first. The confirmation dialog checked is the one opened by the
        // doctor row at position 1.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("掛號確認", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without get(), this only asserts that confirming started the booking data-input screen.
        AppFlow.next(timetable, OnLineBookingSetupDataInput.class);
    }

    @Test
    public void doctorButtonShowsOnlyThatDoctorsSessions() {
        MainMenu menu = AppFlow.openMainMenu(0).get();
        AppFlow.tap(menu, 1005);
        AppFlow.waitFor(() -> AppFlow.clickText(menu.findViewById(R.id.teamDeptMenu), "心臟內科"));
        Team team = AppFlow.next(menu, Team.class).get();
        ListView doctors = team.findViewById(R.id.base);
        View first = doctors.getAdapter().getView(0, null, doctors);
        assertEquals("王大明", ((TextView) first.findViewById(R.id.name)).getText().toString());
        // Clicking the view tagged "332" makes the adapter rebuild the first row with the doctor's
        // memo, so the row is fetched again before reading it.
        first.findViewWithTag("332").performClick();
        first = doctors.getAdapter().getView(0, null, doctors);
        assertEquals("高血壓\n心律不整", ((TextView) first.findViewById(R.id.memo)).getText().toString());

        first.findViewById(R.id.nameBooking).performClick();
        OnLineClinicHourList timetable = AppFlow.next(team, OnLineClinicHourList.class).get();
        LinearLayout dates = timetable.findViewById(R.id.functionLayout);
        List<String> names = new ArrayList<>();
        // Date buttons are tagged 1000, 1001 and so on, and the loop stops at the first missing
        // tag. Headers, the "看診說明" footer and empty rows are dropped. Four session rows remain,
        // all for the one doctor.
        for (int i = 0; dates.findViewWithTag(1000 + i) != null; i++) {
            dates.findViewWithTag(1000 + i).performClick();
            for (String row : rows(timetable.findViewById(R.id.base))) {
                if (!row.equals("+") && !row.startsWith("看診說明") && !row.isEmpty()) {
                    names.add(row);
                }
            }
        }
        assertEquals(List.of("王大明", "王大明", "王大明", "王大明"), names);
    }

    @Test
    public void aDoctorsTimetableRetriesTheSameDoctorAfterAFailedFetch() throws Exception {
        // In front of the stand-in: the first request fails, the later ones are sent on to it.
        HttpServer front = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Counts every request that reaches the front server. Only the first one (count 0) gets a
        // 503. Every later one gets a 307 that points at the same path on the rule's server.
        AtomicInteger calls = new AtomicInteger();
        front.createContext("/", ex -> {
            boolean first = calls.getAndIncrement() == 0;
            ex.getResponseHeaders().add("Location", server.standIn.baseUrl() + ex.getRequestURI());
            ex.sendResponseHeaders(first ? 503 : 307, -1);
            ex.close();
        });
        front.start();
        // GetClinicHour takes its server address from the "hospital.server" system property, so
        // this sends it through the front server.
        System.setProperty("hospital.server", "http://127.0.0.1:" + front.getAddress().getPort());
        try {
            GetClinicHour clinicHour = new GetClinicHour();
            // A one-element array, because the callback lambda cannot assign a local variable.
            boolean[] loaded = new boolean[1];
            clinicHour.getData("D101", ok -> loaded[0] = ok);
            AppFlow.waitFor(() -> loaded[0]);
            Set<String> doctors = new HashSet<>();
            for (List<BookingItem> day : clinicHour.getBookingItemListByDateForTimeTable().values()) {
                day.forEach(item -> doctors.add(item.getDocName()));
            }
            assertEquals(Set.of("王大明"), doctors);
            // Exactly two requests mean one failure and one retry. The retry was for the same
            // doctor, since only that doctor's sessions came back.
            assertEquals(2, calls.get());
        } finally {
            front.stop(0);
        }
    }
}

/*
 * Checks the booking lookup. Two bookings are made directly through BookingTool; the lookup screen
 * then lists them, sets a reminder on one and cancels it, and the list is fetched again. Each test
 * gets a new HospitalStandIn through the rule, so bookings from one test never reach another.
 */
package com.dradetor.hospital.register.ccgh.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.hospital.register.ccgh.AppFlow;
import com.dradetor.hospital.register.ccgh.R;
import com.dradetor.hospital.register.ccgh.home.MainMenu;
import com.dradetor.mobile.register.common.libary.his.data.RegPatientItem;
import com.dradetor.mobile.register.common.libary.his.data.RegResultItem;
import com.dradetor.mobile.register.common.libary.his.data.ScheduleItem;
import com.dradetor.mobile.register.common.libary.his.request.BookingTool;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class BookingLookupTest {
    @Rule
    public final AppFlow.Server server = new AppFlow.Server();

    private static OnLineBookingReaderDataInput openLookup() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.POST_NOTIFICATIONS);
        MainMenu menu = AppFlow.openMainMenu(0).get();
        AppFlow.tap(menu, 1003);
        return AppFlow.next(menu, OnLineBookingReaderDataInput.class).get();
    }

    /** Books patient A tomorrow through the app's BookingTool: session apn in room clinic. */
    private static void book(int apn, int clinic) {
        LocalDate day = LocalDate.now().plusDays(1);
        ScheduleItem slot = new ScheduleItem();
        // The ROC date is written as yyyMMdd: tomorrow being 2025-06-01 gives "1140601". %d gives
        // three digits for years 2011 to 2910.
        slot.setViewDateForReg(String.format("%d%02d%02d", day.getYear() - 1911, day.getMonthValue(), day.getDayOfMonth()));
        slot.setApn(apn);
        slot.setClinic(clinic);
        RegPatientItem patient = new RegPatientItem();
        patient.setPTID("A123456789");
        patient.setPTBIRTHDAY_ROC("0750315");
        // booked[0] records that the callback ran and booked[1] its result; arrays let the
        // anonymous class write them.
        boolean[] booked = new boolean[2];
        BookingTool.booking(patient, slot, new BookingTool.BookingToolCallback() {
            @Override
            public void bookingResult(boolean result, RegResultItem item) {
                booked[0] = true;
                booked[1] = result;
            }
        });
        // waitFor idles the main looper until the callback has run; after that the booking must
        // have succeeded.
        AppFlow.waitFor(() -> booked[0]);
        assertTrue(booked[1]);
    }

    private static String cell(View row, String tag) {
        return ((TextView) row.findViewWithTag(tag)).getText().toString();
    }

    @Test
    public void bookingsAreListedAndOneIsCancelled() {
        book(1, 12);
        book(2, 13);
        OnLineBookingReaderDataInput lookup = openLookup();
        // The ID is typed in lower case though it was booked in upper case, so the lookup must
        // find it regardless of case.
        AppFlow.enterPatient(lookup, "a123456789", 1986, 3, 15);
        AppFlow.tap(lookup, 1);
        OnLineBookingList list = AppFlow.next(lookup, OnLineBookingList.class).get();
        ListView rows = list.findViewById(R.id.base);
        assertEquals(3, rows.getAdapter().getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        LocalDate day = LocalDate.now().plusDays(1);
        // The date is unpadded: 2025-06-01 shows as "2025年6月1日".
        assertEquals(day.getYear() + "年" + day.getMonthValue() + "月" + day.getDayOfMonth() + "日", cell(first, "2002"));
        // apn 1, the first booking, shows as the morning session, and room 12 shows as "12診".
        assertEquals("上午", cell(first, "2003"));
        assertEquals("心臟內科", cell(first, "2004"));
        assertEquals("12診", cell(first, "2005"));
        assertEquals("王大明", cell(first, "2006"));
        assertEquals("1", cell(first, "2007"));
        assertEquals("陳志強", cell(rows.getAdapter().getView(1, null, rows), "2006"));

        // The reminder cell turns the local reminder on; cancelling the booking removes it.
        TextView remind = first.findViewWithTag(1000);
        // The reminder cell is found by the Integer tag 1000, unlike the String tags of the other
        // cells, so findViewWithTag must be given an int for it.
        assertEquals("08:30", remind.getText().toString());
        remind.performClick();
        assertTrue(remind.isSelected());
        // Mode 0 is MODE_PRIVATE. The reminder list is stored as one string and is checked here by
        // the name shown in the row.
        String reminders = list.getSharedPreferences("RemindPlst", 0).getString("remindList", "");
        assertTrue(reminders, reminders.contains("王大明"));

        rows.performItemClick(first, 0, 0);
        AlertDialog ask = AppFlow.nextAlert(null);
        // The neutral button of the first alert confirms the cancellation; the second alert
        // reports it.
        ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AlertDialog reply = AppFlow.nextAlert(ask);
        assertTrue(shadowOf(reply).getMessage().toString().contains("王大明"));
        // The reminder is already removed before the reply is dismissed.
        assertFalse(list.getSharedPreferences("RemindPlst", 0).getString("remindList", "").contains("王大明"));
        reply.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The list is queried again from the stand-in, which now holds only the other booking.
        AppFlow.waitFor(() -> rows.getAdapter().getCount() == 2);
        // Row 0 is now the booking that remains, the second one made.
        assertEquals("陳志強", cell(rows.getAdapter().getView(0, null, rows), "2006"));
    }

    @Test
    public void emptyFieldsAndNoBookingsAreReported() {
        OnLineBookingReaderDataInput lookup = openLookup();
        AppFlow.tap(lookup, 1);
        AlertDialog error = AppFlow.nextAlert(null);
        assertEquals("驗證錯誤", shadowOf(error).getTitle().toString());
        error.dismiss();
        // The same patient as in the other test, but this test's fresh server holds no bookings,
        // so the lookup reports none.
        AppFlow.enterPatient(lookup, "A123456789", 1986, 3, 15);
        AppFlow.tap(lookup, 1);
        assertEquals("查無掛號記錄", shadowOf(AppFlow.nextAlert(error)).getMessage().toString());
    }
}

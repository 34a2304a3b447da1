/*
 * Walks the slow-refill screens end to end against HospitalStandIn: patient entry, the
 * prescription list, the date picker for a booking, and cancelling that booking, plus the two
 * error replies. The date check works out in the test which days should be offered and compares
 * them, in order, with the picker's items.
 */
package com.dradetor.hospital.register.ccgh.Drugs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrugBookingTest {
    @Rule
    public final AppFlow.Server server = new AppFlow.Server();

    private static DrugsBookingReaderDataInput openDrugs() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.POST_NOTIFICATIONS);
        MainMenu menu = AppFlow.openMainMenu(0).get();
        AppFlow.tap(menu, 1006);
        return AppFlow.next(menu, DrugsBookingReaderDataInput.class).get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(ListView rows, int position) {
        // A fresh row is drawn on each call, so after a booking change the test reads current data
        // rather than a stale view.
        return rows.getAdapter().getView(position, null, rows);
    }

    @Test
    public void prescriptionIsBookedAndCancelled() {
        DrugsBookingReaderDataInput input = openDrugs();
        assertTrue(text(input.getWindow().getDecorView(), R.id.memo).startsWith("慢性處方箋可在效期內"));
        AppFlow.enterPatient(input, "1000001", 1986, 3, 15);
        AppFlow.tap(input, 1);
        DrugBookingList list = AppFlow.next(input, DrugBookingList.class).get();
        // Waits until the latest dialog is no longer showing before reading the list.
        AppFlow.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        String patient = text(list.getWindow().getDecorView(), R.id.patientMemo);
        assertTrue(patient, patient.contains("王小明") && patient.contains("A12****789"));
        ListView rows = list.findViewById(R.id.base);
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("科別：心臟內科", text(row(rows, 0), R.id.drugs_dept));
        assertEquals("本處方已逾領藥期限", text(row(rows, 1), R.id.drugs_nobook));

        // Offered: from today (tomorrow past the day type's exchange line) to the prescription's
        // end, 12 days on, without the stand-in's rule-3 day (4 days on) and Sundays (weektype 3).
        LocalDate today = LocalDate.now();
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of("Asia/Taipei"));
        DayOfWeek weekday = now.getDayOfWeek();
        // The exchange line is written as HHmm: none on Sunday, 11:30 on Saturday and 17:00 on
        // other days. The current Taipei time decides the first day.
        int line = weekday == DayOfWeek.SUNDAY ? 0 : weekday == DayOfWeek.SATURDAY ? 1130 : 1700;
        // Example: a Tuesday at 17:05 gives 1705 > 1700, so offering starts tomorrow; at 17:00
        // exactly it starts today.
        LocalDate day = now.toLocalDate().plusDays(now.getHour() * 100 + now.getMinute() > line ? 1 : 0);
        List<LocalDate> expected = new ArrayList<>();
        // The loop includes today plus 12 days. The end counts from the local date held in today,
        // while the start uses Taipei time.
        for (; !day.isAfter(today.plusDays(12)); day = day.plusDays(1)) {
            if (!day.equals(today.plusDays(4)) && day.getDayOfWeek() != DayOfWeek.SUNDAY) {
                expected.add(day);
            }
        }
        row(rows, 0).findViewById(R.id.drugs_booking).performClick();
        AlertDialog picker = AppFlow.nextAlert(null);
        List<String> offered = new ArrayList<>();
        for (CharSequence item : shadowOf(picker).getItems()) {
            // Each item is a date followed by a space and more text; only the date part before the
            // first space is compared.
            offered.add(item.toString().split(" ")[0]);
        }
        List<String> labels = new ArrayList<>();
        expected.forEach(d -> labels.add(String.format("%d年%02d月%02d日", d.getYear(), d.getMonthValue(), d.getDayOfMonth())));
        assertEquals(labels, offered);

        // Picks the last offered day, so the expected booking date is the last element of
        // expected.
        shadowOf(picker).clickOnItem(offered.size() - 1);
        // Polls until the redrawn first row shows a cancel button, which means the booking reply
        // has been applied.
        AppFlow.waitFor(() -> row(rows, 0).findViewById(R.id.drugs_cancel) != null);
        View booked = row(rows, 0);
        assertEquals("領藥號：1", text(booked, R.id.drugs_medNum));
        LocalDate last = expected.get(expected.size() - 1);
        // The shown year is the ROC year, Gregorian minus 1911, and %2d pads month and day with
        // spaces: 2024-03-05 shows "預約時間： 113年 3月 5日".
        assertEquals(String.format("預約時間：%4d年%2d月%2d日", last.getYear() - 1911, last.getMonthValue(), last.getDayOfMonth()),
                text(booked, R.id.drugs_resDate));

        booked.findViewById(R.id.drugs_cancel).performClick();
        // nextAlert(picker) skips the picker already seen and returns the confirmation, whose
        // positive button confirms the cancellation.
        AppFlow.nextAlert(picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.waitFor(() -> row(rows, 0).findViewById(R.id.drugs_booking) != null);
    }

    @Test
    public void emptyFieldsAndNoPrescriptionsAreReported() {
        DrugsBookingReaderDataInput input = openDrugs();
        // Tapping search with both fields empty must raise the validation alert.
        AppFlow.tap(input, 1);
        AlertDialog error = AppFlow.nextAlert(null);
        assertEquals("驗證錯誤", shadowOf(error).getTitle().toString());
        error.dismiss();
        AppFlow.enterPatient(input, "B223456789", 1999, 1, 1);
        AppFlow.tap(input, 1);
        // Passing the dismissed alert makes nextAlert wait for a new one.
        assertNotNull(error = AppFlow.nextAlert(error));
        assertEquals("查無您的慢箋領藥資訊。", shadowOf(error).getMessage().toString());
    }
}

/*
 * Checks that each DrugsDateItem keeps the date its Calendar held when the item was built, even
 * though the loop then moves that same Calendar on by a day. It also checks that the date reads
 * back as yyyyMMdd, in ROC form, and as display text with the weekday.
 */
package com.dradetor.mobile.register.common.libary.his;

import static org.junit.Assert.assertEquals;

import com.dradetor.mobile.register.common.libary.AboutTimeClass;
import com.dradetor.mobile.register.common.libary.his.data.DrugsDateItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class DrugsDateItemTest {
    @Test
    public void eachDayKeepsItsOwnDate() {
        // As DrugBookingList builds the list: one Calendar, moved on after each item.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Taipei"));
        calendar.set(2024, Calendar.MARCH, 15);
        List<DrugsDateItem> days = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            days.add(new DrugsDateItem(calendar));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        assertEquals("20240315", days.get(0).getDateValue());
        assertEquals("20240316", days.get(1).getDateValue());
        // DrugTool sends the ROC form of getDateValue as OrderDate.
        assertEquals("1130315", AboutTimeClass.dcToRepublicEra(days.get(0).getDateValue()));
        assertEquals("2024年03月15日 星期五", days.get(0).getShowValue());
    }
}

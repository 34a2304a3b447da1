/*
 * Checks that the one-line text forms of UserInfo and UserDefaultDeptItem survive being saved and
 * read back the way the app reads its saved files. The text is split on newlines, records drops
 * short lines, and each remaining line goes to the item's string constructor. Users are checked
 * with a Republic-era year, and with an empty ID and a Western year. The department line must
 * contain the plain name, since the board searches the saved text for names.
 */
package com.dradetor.mobile.register.common.libary.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SavedLineFormatTest {

    /** Reads the saved text as Setup and MainMenu do: one record per line, lines of 10 or fewer characters skipped. */
    private static List<String> records(String saved) {
        List<String> lines = new ArrayList<>();
        for (String line : saved.split("\n")) {
            // A record of ten or fewer characters is silently dropped, which is why the tests also
            // assert how many lines remain.
            if (line.length() > 10) {
                lines.add(line);
            }
        }
        return lines;
    }

    @Test
    public void usersSurviveSaveAndReload() {
        UserInfo roc = new UserInfo();
        roc.setUserID("A123456789");
        roc.setBirthday_Year(85);
        roc.setBirthday_Month(3);
        roc.setBirthday_Day(12);
        // SetupNewAccount accepts an empty ID; MainMenu may store an AD year.
        UserInfo noId = new UserInfo();
        noId.setUserID("");
        noId.setBirthday_Year(1996);
        noId.setBirthday_Month(11);
        noId.setBirthday_Day(5);

        StringBuilder saved = new StringBuilder();
        for (UserInfo user : Arrays.asList(roc, noId)) {
            saved.append(user.toWriteString()).append("\n");
        }
        List<String> lines = records(saved.toString());

        // Both users' lines must be longer than ten characters; the empty-ID user's line in
        // particular would otherwise be lost.
        assertEquals(2, lines.size());
        UserInfo first = new UserInfo(lines.get(0));
        UserInfo second = new UserInfo(lines.get(1));
        assertEquals(roc.toString(), first.toString());
        assertEquals("A123456789", first.getUserID());
        assertEquals(85, first.getBirthday_Year());
        assertEquals(3, first.getBirthday_Month());
        assertEquals(12, first.getBirthday_Day());
        assertEquals("", second.getUserID());
        assertEquals(1996, second.getBirthday_Year());
        // The second user's birthday is stored as 1996 but masked as 民國85年, so a Western year is
        // converted to Republic year 85 (1996 − 1911) for display.
        assertEquals("A12****789", first.toHideUserIDString());
        assertEquals("民國85年**月**日", second.toHideBirthdayString());
    }

    @Test
    public void deptLineHoldsPlainNameAndClinic() {
        UserDefaultDeptItem item = new UserDefaultDeptItem();
        item.setClinicID(1);
        item.setName("骨科");
        String saved = item.toString() + "\n";

        // DepartmentRegisterReader matches department names against the whole saved text.
        assertTrue(saved.contains("骨科"));
        List<String> lines = records(saved);
        // The line must exceed ten characters even for a two-character name, or records would drop
        // it.
        assertEquals(1, lines.size());
        UserDefaultDeptItem read = new UserDefaultDeptItem(lines.get(0));
        assertEquals("骨科", read.getName());
        assertEquals(1, read.getClinicID());
    }
}

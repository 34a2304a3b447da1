/*
 * Checks that HISConst's zone code, first-view code and request URLs follow setSelectZone: index 0
 * gives zone 1 and CK, and index 1 gives zone 2 and PT. Each URL is the booking host, then a path,
 * then ?Zone= with that code.
 */
package com.dradetor.mobile.register.common.libary.his;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class HISConstTest {
    /**
     * The zone set in a test stays on the object getInstance returns, so it goes back to index 0,
     * which the first asserts expect.
     */
    @After
    public void resetZone() {
        HISConst.getInstance().setSelectZone(0);
    }

    @Test
    public void codesAndUrlsFollowTheSelectedZone() {
        HISConst hisConst = HISConst.getInstance();
        String host = hisConst.getBookingHostUrl();

        assertEquals("1", hisConst.getZoneCode());
        assertEquals("CK", hisConst.getFirstViewZoneCode());
        assertEquals(host + "/WebReg?Zone=1", hisConst.getWebRegUrl());

        hisConst.setSelectZone(1);
        assertEquals("2", hisConst.getZoneCode());
        assertEquals("PT", hisConst.getFirstViewZoneCode());
        assertEquals(host + "/WebRegType?Zone=2", hisConst.getWebRegTypeUrl());
        assertEquals(host + "/Schedule?Zone=2", hisConst.getScheduleUrl());
    }
}

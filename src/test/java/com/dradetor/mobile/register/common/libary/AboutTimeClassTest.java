/*
 * Checks that AboutTimeClass converts dates both ways: a Republic year plus 1911 gives the Western
 * year (1120315 becomes 20230315), and an eight-digit Western date passes through republicEraToDC
 * unchanged.
 */
package com.dradetor.mobile.register.common.libary;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AboutTimeClassTest {
    @Test
    public void convertsBetweenRepublicEraAndWesternDates() {
        assertEquals("20230315", AboutTimeClass.republicEraToDC("1120315"));
        assertEquals("20230315", AboutTimeClass.republicEraToDC("20230315"));
        assertEquals("1120315", AboutTimeClass.dcToRepublicEra("20230315"));
    }
}

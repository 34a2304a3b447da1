package com.dradetor.hospital.register.ccgh.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherOpensTheCampusChoice() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ClinicSelect.class.getName(), next.getComponent().getClassName());

        ClinicSelect select = Robolectric.buildActivity(ClinicSelect.class, next).setup().get();
        assertNotNull(select.getWindow().getDecorView().findViewWithTag("1001"));
        assertNotNull(select.getWindow().getDecorView().findViewWithTag("1002"));
    }
}

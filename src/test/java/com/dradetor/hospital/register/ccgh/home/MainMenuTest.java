package com.dradetor.hospital.register.ccgh.home;

import static org.junit.Assert.assertNotNull;

import com.dradetor.hospital.register.ccgh.AppFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.HospitalStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    private HospitalStandIn server;

    @Before
    public void setUp() {
        server = AppFlow.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void campusZeroReachesTheMainMenu() {
        MainMenu menu = AppFlow.openMainMenu(0).get();
        assertNotNull(menu.getWindow().getDecorView().findViewWithTag("1001"));
    }
}

/*
 * Opens the info screen from campus 1's main menu. It checks the shown version text and that the
 * button starts a view intent for the configured page address.
 */
package com.dradetor.hospital.register.ccgh.function;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.dradetor.hospital.register.ccgh.AppFlow;
import com.dradetor.hospital.register.ccgh.R;
import com.dradetor.hospital.register.ccgh.home.MainMenu;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class infoTest {
    @Rule
    public final AppFlow.Server server = new AppFlow.Server();

    @Test
    public void infoShowsTheVersionNameAndOpensTheFacebookPage() {
        // The info entry is reached from the campus 1 menu, through tag 2007.
        MainMenu menu = AppFlow.openMainMenu(1).get();
        AppFlow.tap(menu, 2007);
        info page = AppFlow.next(menu, info.class).get();
        assertEquals("Ver:4.0", ((TextView) page.findViewById(R.id.verText)).getText().toString());
        page.findViewById(R.id.infoBtm).performClick();
        assertEquals("http://www.facebook.com/examplepage", shadowOf(page).getNextStartedActivity().getDataString());
    }
}

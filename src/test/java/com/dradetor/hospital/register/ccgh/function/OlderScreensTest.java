/*
 * Each screen is built directly with Robolectric, taking campus 0 through the "clinic Index"
 * extra. Each one shows content from the rule's server.
 */
package com.dradetor.hospital.register.ccgh.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.dradetor.hospital.register.ccgh.AppFlow;
import com.dradetor.hospital.register.ccgh.R;
import com.dradetor.hospital.register.ccgh.home.MainMenu;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Screens from an earlier version that nothing in the menu starts, started with the extras they read. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {
    @Rule
    public final AppFlow.Server server = new AppFlow.Server();

    @Test
    public void aboutFloorAndFriendlyAreaShowTheirContent() {
        // The menu opens first and then serves as the Context for the intents that build each
        // screen.
        MainMenu menu = AppFlow.openMainMenu(0).get();
        About about = Robolectric.buildActivity(About.class, new Intent(menu, About.class).putExtra("clinic Index", 0)).setup().get();
        assertTrue(((ListView) about.findViewById(R.id.base)).getCount() > 0);

        Floor floor = Robolectric.buildActivity(Floor.class, new Intent(menu, Floor.class).putExtra("clinic Index", 0)).setup().get();
        // Campus 0 has exactly two floor rows.
        assertEquals(2, ((ListView) floor.findViewById(R.id.base)).getCount());

        String page = server.standIn.baseUrl() + "/ck/news/1";
        // FriendlyArea loads whatever address it gets in "Target News String". A news page on the
        // rule's server is passed here.
        FriendlyArea area = Robolectric.buildActivity(FriendlyArea.class, new Intent(menu, FriendlyArea.class)
                .putExtra("clinic Index", 0).putExtra("Target News String", page)).setup().get();
        assertEquals(page, shadowOf((WebView) area.findViewById(R.id.base)).getLastLoadedUrl());
    }
}

/*
 * Checks the news list and news detail screens. It waits for the application's news fetch before
 * opening the list, so the two server items are already there. It then checks the first title and
 * the preselected row. Clicking an item opens the detail WebView on that item's page, and a tel:
 * link is intercepted into a dial intent.
 */
package com.dradetor.hospital.register.ccgh.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.hospital.register.ccgh.AppFlow;
import com.dradetor.hospital.register.ccgh.R;
import com.dradetor.hospital.register.ccgh.home.MainMenu;
import com.dradetor.mobile.register.common.libary.ApplicationShare;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsListTest {
    @Rule
    public final AppFlow.Server server = new AppFlow.Server();

    @Test
    public void newsListShowsTheServersItemsAndAnItemOpensItsPage() {
        MainMenu menu = AppFlow.openMainMenu(0).get();
        Application app = RuntimeEnvironment.getApplication();
        // The list reads news that ApplicationShare fetches at startup. Opening it earlier could
        // show an empty list.
        AppFlow.waitFor(() -> ((ApplicationShare) app).getNewsList.isGetInternetData());
        AppFlow.tap(menu, 1007);
        NewsList news = AppFlow.next(menu, NewsList.class).get();
        ListView list = news.findViewById(R.id.base);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).populateItems();
        assertEquals(2, list.getChildCount());
        assertEquals("門診時間調整公告", ((TextView) list.getChildAt(0).findViewById(R.id.newString)).getText().toString());
        // The list starts with row 1 selected, not row 0.
        assertEquals(1, list.getSelectedItemPosition());

        shadowOf(list).performItemClick(1);
        NewsDetail detail = AppFlow.next(news, NewsDetail.class).get();
        WebView page = detail.findViewById(R.id.webView);
        assertEquals(server.standIn.baseUrl() + "/ck/news/1", shadowOf(page).getLastLoadedUrl());
        // The WebViewClient claims tel: links by returning true and starts ACTION_DIAL in their
        // place.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:0422000001"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(detail).getNextStartedActivity().getAction());
    }
}

/*
 * Tests FCMHelper, created as a Robolectric service, at its two entry points. A new token must
 * reach the server's token registration. A data message with a title must be stored in
 * UserInfo.ini and posted as a notification that opens MainActivity. The stored record is time,
 * message and title joined by '#'. Its time uses the 24-hour HH pattern, so the test moves the
 * default zone to make the current hour one that a 12-hour pattern would print differently.
 */
package com.dradetor.mobile.register.common.libary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dradetor.hospital.register.ccgh.AppFlow;
import com.dradetor.hospital.register.ccgh.home.MainActivity;
import com.dradetor.mobile.register.common.libary.subfunction.SharedPerferenceHelper;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class FCMHelperTest {
    @Rule
    public final AppFlow.Server server = new AppFlow.Server();
    private FCMHelper service;

    @Before
    public void setUp() {
        service = Robolectric.buildService(FCMHelper.class).create().get();
    }

    @Test
    public void aNewTokenReachesTheRegistration() {
        service.onNewToken("device-token-1");
        // Registration happens off the calling thread, so the test waits until the server's token
        // list holds the new token.
        AppFlow.waitFor(() -> server.standIn.tokens().contains("device-token-1"));
    }

    @Test
    public void aMessageWithATitleIsStoredAndNotified() {
        // A zone where it is now 13:xx or 18:xx, an hour that a 12-hour clock would show otherwise.
        TimeZone zone = TimeZone.getDefault();
        int utcHour = ZonedDateTime.now(ZoneOffset.UTC).getHour();
        // Worked example: at 03:00 UTC the offset is 13 − 3 = +10, so local time is 13:xx. At
        // 10:00 UTC it is 18 − 10 = +8, so local time is 18:xx. Every result lies between −5 and
        // +13, within ZoneOffset's range.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(utcHour < 5 ? 13 - utcHour : 18 - utcHour)));
        SimpleDateFormat clock = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.TAIWAN);
        // The time is taken both before and after the call, so a minute rolling over during the
        // call still matches one of them.
        String before = clock.format(new Date());
        try {
            service.onMessageReceived(new RemoteMessage.Builder("hospital@fcm")
                    .addData("message", "明日門診異動").addData("title", "門診通知").build());
        } finally {
            // The default zone is restored in finally, so later tests in the same JVM run in the
            // usual zone even if the call throws.
            TimeZone.setDefault(zone);
        }
        String[] stored = new SharedPerferenceHelper(service, "UserInfo.ini").getData("notification").split("#");
        assertTrue(stored[0], stored[0].equals(before) || stored[0].equals(clock.format(new Date())));
        assertEquals("明日門診異動", stored[1]);
        assertEquals("門診通知", stored[2]);
        Notification note = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        // The notification's text is the message's title, not its body.
        assertEquals("門診通知", note.extras.getString(Notification.EXTRA_TEXT));
        // The content intent must name MainActivity, so tapping the notification opens the app's
        // main screen.
        Intent open = shadowOf(note.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }
}

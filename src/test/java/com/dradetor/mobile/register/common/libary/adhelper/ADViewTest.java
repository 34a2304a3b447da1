/*
 * Tests ADView's rotation by sending it the broadcasts its service would send on the
 * user-interface action. ready delivers two ads, a percent list, a first-show index and the
 * seconds each ad stays on screen. tapAd clicks the view's first child and returns the data of the
 * activity started, or null when none was started. The tests cover the first-shown ad opening its
 * own link, picks from a percent list longer than the ad count, and a stop and restart before the
 * next tick still leaving a single rotation. Rotations are counted as changeToNextAD broadcasts on
 * the service action.
 */
package com.dradetor.mobile.register.common.libary.adhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.dradetor.mobile.register.common.libary.adhelper.data.ADItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ADViewTest {
    private Activity activity;
    private ADView view;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new ADView(activity);
    }

    /** The service's ready reply: ads a (shown first for an hour) and b, with the given percent list and seconds per ad. */
    private void ready(int firstShowIndex, ArrayList<Integer> percentArray, int normalTime) {
        ArrayList<ADItem> ads = new ArrayList<>(Arrays.asList(
                new ADItem("a,0,3600,20,0,a.example", "/ads"), new ADItem("b,1,0,80,0,b.example", "/ads")));
        activity.sendBroadcast(new Intent("com.dradetor.hospital.register.ccgh.send.to.userinterface")
                .putExtra("Intent.Flag", ADView.ADisReady).putExtra(ADView.firstShowIndexString, firstShowIndex)
                .putExtra(ADView.normalTime, normalTime).putParcelableArrayListExtra(ADView.allADItem, ads)
                .putIntegerArrayListExtra(ADView.percentArrayString, percentArray));
        // Robolectric delivers broadcasts only when the main looper idles, so ADView has handled
        // the reply by the time ready returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String tapAd() {
        view.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity also removes the intent it returns, so each tap is judged only by
        // the activity it started itself.
        return opened == null ? null : opened.getDataString();
    }

    @Test
    public void tappingTheFirstShownAdOpensItsOwnLink() {
        // With first-show index 0, ad a is shown first for its hour, so the tap opens a even
        // though the percent list favours b.
        ready(0, new ArrayList<>(Arrays.asList(1, 1, 1, 1, 0)), 3600);
        assertEquals("http://a.example", tapAd());
    }

    @Test
    public void tappingAnAdPickedFromALongPercentListOpensIt() {
        // Twenty slots, all for ad b: the pick falls past the two ads' count nine times in ten.
        ready(-1, new ArrayList<>(Collections.nCopies(20, 1)), 3600);
        // Five rounds of tap and change show that every pick from the long list still resolves to
        // ad b.
        for (int i = 0; i < 5; i++) {
            assertEquals("http://b.example", tapAd());
            activity.sendBroadcast(new Intent("com.dradetor.hospital.register.ccgh.send.to.userinterface")
                    .putExtra("Intent.Flag", ADView.changeToNextAD));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aRestartBeforeTheNextTickKeepsOneRotation() throws InterruptedException {
        ready(-1, new ArrayList<>(Arrays.asList(0, 1)), 1);
        // Stopping and restarting, followed by a second ready, would give two timers if the first
        // one were not cancelled, doubling the change rate.
        view.stopTimer();
        view.restartAD();
        ready(-1, new ArrayList<>(Arrays.asList(0, 1)), 1);
        int[] ticks = new int[1];
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Counts only change requests; broadcasts with any other flag are ignored.
                if (intent.getIntExtra("Intent.Flag", 0) == ADView.changeToNextAD) ticks[0]++;
            }
        }, new IntentFilter("com.dradetor.hospital.register.ccgh.sned.to.service"), Context.RECEIVER_NOT_EXPORTED);
        // One ad a second: at most two changes in two and a half seconds.
        for (long end = System.currentTimeMillis() + 2500; System.currentTimeMillis() < end; Thread.sleep(20)) {
            // Sleeps in real time between idles, so the ticks the view schedules come due while
            // the loop runs.
            shadowOf(Looper.getMainLooper()).idle();
        }
        view.stopTimer();
        shadowOf(Looper.getMainLooper()).idle();
        // With one-second ads, a single timer gives at most two changes in 2.5 seconds; two timers
        // could give up to four.
        assertTrue("changes: " + ticks[0], ticks[0] <= 2);
    }
}

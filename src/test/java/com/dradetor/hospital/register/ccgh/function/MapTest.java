/*
 * Opens the map screen from the main menu for campus 0 and checks three things. The memo text
 * shows the campus, the call action dials the memo's phone number after confirmation, and the
 * picture tab lists one memo picture whose image loads in the background.
 */
package com.dradetor.hospital.register.ccgh.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.hospital.register.ccgh.AppFlow;
import com.dradetor.hospital.register.ccgh.R;
import com.dradetor.hospital.register.ccgh.home.MainMenu;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
    @Rule
    public final AppFlow.Server server = new AppFlow.Server();

    @Test
    public void mapShowsTheCampusAndThePictureTabListsTheMemosPictures() {
        MainMenu menu = AppFlow.openMainMenu(0).get();
        AppFlow.tap(menu, 1008);
        Map map = AppFlow.next(menu, Map.class).get();
        assertTrue(((TextView) map.findViewById(R.id.memo)).getText().toString().startsWith("範例診所一館"));

        // The call permission is granted only here, so callOut takes the dialing path rather than
        // the permission path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        map.callOut(null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(map).getNextStartedActivity();
        // The started-activity queue may hold other intents before the call. They are read off
        // until the ACTION_CALL one.
        while (!Intent.ACTION_CALL.equals(call.getAction())) {
            call = shadowOf(map).getNextStartedActivity();
        }
        assertEquals("tel:04-2200-0001", call.getDataString());

        map.findViewById(R.id.about02).performClick();
        ListView list = map.findViewById(R.id.base);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The list is populated only after the main looper runs. populateItems then lays out its
        // rows so getChildAt works.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).populateItems();
        assertEquals(1, list.getChildCount());
        ImageView picture = list.getChildAt(0).findViewById(R.id.imageMemo);
        // The image arrives asynchronously. Each poll advances the looper clock by 250 ms until
        // the ImageView has a drawable.
        AppFlow.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return picture.getDrawable() != null;
        });
    }
}

/*
 * Drives the app under Robolectric the way a user would. A test starts HospitalStandIn through
 * Server or startServer, opens screens with openMainMenu and next, fills and taps them, and waits
 * with waitFor while requests finish. Every helper idles the main looper after acting, so posted
 * UI work has run before the next assertion.
 */
package com.dradetor.hospital.register.ccgh;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.EditText;

import com.dradetor.hospital.register.ccgh.home.ClinicSelect;
import com.dradetor.hospital.register.ccgh.home.MainActivity;
import com.dradetor.hospital.register.ccgh.home.MainMenu;
import com.dradetor.mobile.register.common.libary.subfunction.SharedPerferenceHelper;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import standin.HospitalStandIn;

/** Test support: the stand-in behind the server setting, and the walk a user makes through the app. */
public final class AppFlow {
    private AppFlow() {
    }

    /** Starts a fresh stand-in on a free port and points the app at it. */
    public static HospitalStandIn startServer() {
        // Port 0 lets the system pick a free port, so tests running side by side do not clash.
        HospitalStandIn server = HospitalStandIn.start(0);
        System.setProperty("hospital.server", server.baseUrl());
        return server;
    }

    /** The stand-in for one test: started before it with the app pointed at it, stopped after it. */
    public static class Server extends ExternalResource {
        public HospitalStandIn standIn;

        @Override
        protected void before() {
            standIn = startServer();
        }

        @Override
        protected void after() {
            // Runs after each test, even a failing one, so the next test gets a new server holding
            // none of this test's data.
            standIn.stop();
        }
    }

    /** Runs the main looper until the condition holds (requests run on the app's own threads). */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 15 seconds from now. The check runs before each wait, so a condition
        // that is already true returns after one idle.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs the callbacks that background threads have posted to the main thread;
            // the sleep then gives those threads time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One more idle flushes the UI work queued by whatever made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next activity the given one starts, and creates it as the system would. */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // A one-slot array lets the lambda store the intent it found. getNextStartedActivity
        // removes the intent from the queue, so each start is seen once.
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertTrue(intent[0].toString(), intent[0].getComponent() != null
                && type.getName().equals(intent[0].getComponent().getClassName()));
        // setup() takes the new activity through creation until it is resumed and visible.
        return Robolectric.buildActivity(type, intent[0]).setup();
    }

    /** The launcher, the campus choice (tag 1001 + campus) and the main menu once the memo is loaded. */
    public static ActivityController<MainMenu> openMainMenu(int campus) {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getIntData returns -1 when no campus is stored; the tag for campus 0 is "1001".
        ClinicSelect select = next(launcher, ClinicSelect.class).get();
        // A campus saved by an earlier walk loads by itself; otherwise the user taps it.
        if (new SharedPerferenceHelper(select, "clinicIndex").getIntData("clinic Index") == -1)
            select.getWindow().getDecorView().findViewWithTag(String.valueOf(1001 + campus)).performClick();
        return next(select, MainMenu.class);
    }

    /** Hands a finished activity's result to the one that started it, as the system would. */
    public static void back(Activity from, Activity to) {
        shadowOf(Looper.getMainLooper()).idle();
        // Fails unless from has called finish; its result code and data are then handed to to.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text a list shows: every row its adapter draws, one line each, the row's texts joined. */
    public static String listText(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row, so the text reflects current
            // data rather than a recycled view.
            out.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return out.toString();
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            // Buttons and EditTexts are TextViews too, so their text is included; each piece ends
            // with a space.
            return ((TextView) view).getText() + " ";
        }
        StringBuilder out = new StringBuilder();
        // Views that are neither TextView nor ViewGroup add nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** Taps the main menu's button carrying the given tag. */
    public static void tap(Activity activity, int tag) {
        // Tags are matched with equals against a String, so a view tagged with an Integer is not
        // found and view is null.
        View view = activity.getWindow().getDecorView().findViewWithTag(String.valueOf(tag));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the ID into the input dialog of the button tagged 1001 and picks the birthday with the one tagged 1002. */
    public static void enterPatient(Activity activity, String id, int year, int month, int day) {
        tap(activity, 1001);
        AlertDialog typed = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) typed.findViewById(R.id.editTextDialogUserInput)).setText(id);
        typed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(activity, 1002);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so March is passed as 2.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a shown alert that is neither the given one nor a progress cover, and returns it. */
    public static AlertDialog nextAlert(AlertDialog before) {
        AlertDialog[] alert = new AlertDialog[1];
        // before is compared by identity, and passing null accepts any shown alert. ProgressDialog
        // is an AlertDialog subclass, which is why it is excluded by name.
        waitFor(() -> (alert[0] = ShadowAlertDialog.getLatestAlertDialog()) != before
                && !(alert[0] instanceof ProgressDialog) && alert[0].isShowing());
        return alert[0];
    }

    /** Clicks the first shown text view under root whose text is the given one; false if none. */
    public static boolean clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // findViewsWithText matches by containment and ignores case, so the exact equals check
            // keeps only a view whose whole text is the given one.
            if (view.isShown() && text.equals(((TextView) view).getText().toString())) {
                view.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return true;
            }
        }
        return false;
    }
}

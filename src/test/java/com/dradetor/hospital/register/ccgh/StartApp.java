/*
 * Renders the campus-0 main menu into one PNG and prints every visible text on it, including any
 * dialog shown on top. HospitalStandIn runs for the whole walk and is stopped in finally even when
 * a step fails.
 */
package com.dradetor.hospital.register.ccgh;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradetor.hospital.register.ccgh.home.MainMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;

import standin.HospitalStandIn;

/**
 * Starts the program: the stand-in server, then the app's launcher under Robolectric (its host here),
 * walked to campus 0's main menu; prints the texts on that screen and saves it as target/main-menu.png.
 * Run it with: mvn -B -o test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        HospitalStandIn server = AppFlow.startServer();
        try {
            MainMenu menu = AppFlow.openMainMenu(0).get();
            View screen = menu.getWindow().getDecorView();
            // Sized from the laid-out decor view: the qualifiers give a 400×800 dp window, which
            // is 800×1600 pixels at xhdpi.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            screen.draw(canvas);
            printTexts(screen);
            // Only the latest dialog is drawn, and only if it is still showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View top = dialog.getWindow().getDecorView();
                // Centres the dialog over the screen: a 600-pixel-wide dialog on an 800-pixel
                // bitmap is shifted right by 100.
                canvas.translate((bitmap.getWidth() - top.getWidth()) / 2f, (bitmap.getHeight() - top.getHeight()) / 2f);
                top.draw(canvas);
                printTexts(top);
            }
            // FileOutputStream does not create directories, so target must already exist, as it
            // does in a Maven build.
            try (OutputStream out = new FileOutputStream("target/main-menu.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/main-menu.png");
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with all its children; empty texts are not
        // printed.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}

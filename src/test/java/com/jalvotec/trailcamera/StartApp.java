/*
 * Runs as a JUnit test under Robolectric with native graphics, so drawing the decor view yields
 * real pixels. The server address reaches the app through MainPresenter's system property, set
 * before the launch. The finally block stops the server whichever step fails.
 */
package com.jalvotec.trailcamera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvotec.trailcamera.activity.MainLocalActivity;
import com.jalvotec.trailcamera.http.MainPresenter;
import com.jalvotec.trailcamera.server.VersionServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test run): starts the version server stand-in with
 * the installed version, opens the app from its launcher intent, prints the texts the home screen
 * shows and saves it as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        VersionServer server = new VersionServer(11, "1.1", 0);
        System.setProperty(MainPresenter.SERVER_PROPERTY, server.baseUrl());
        try {
            MainLocalActivity activity = TestSupport.launch().get();
            // Half a second of real time for work outside the main looper; idle() then runs
            // whatever it posted back.
            Thread.sleep(500);
            TestSupport.idle();
            View root = activity.getWindow().getDecorView();
            print(root);
            // Sized to the laid-out decor view; the quality value 100 is ignored for PNG, which is
            // lossless.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/home.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved target/home.png");
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is not visible, so returning here skips a
        // hidden group's whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

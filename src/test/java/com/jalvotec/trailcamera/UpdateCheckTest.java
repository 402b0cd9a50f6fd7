/*
 * Tests the app's version check under Robolectric against a local VersionServer. Each test starts
 * a server that reports a chosen version and points the app at it through the
 * MainPresenter.SERVER_PROPERTY system property. It then launches the main activity and idles the
 * main looper until the reply from the server thread has been handled. tearDown puts the property
 * back and stops any server still running.
 */
package com.jalvotec.trailcamera;

import static com.jalvotec.trailcamera.TestSupport.click;
import static com.jalvotec.trailcamera.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalvotec.trailcamera.activity.MainLocalActivity;
import com.jalvotec.trailcamera.http.MainPresenter;
import com.jalvotec.trailcamera.server.VersionServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** The installed version is the manifest's: versionCode 11, versionName 1.1. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /**
     * Read when the test instance is built, before any test changes the property, so tearDown can
     * restore it.
     */
    private final String defaultServer = System.getProperty(MainPresenter.SERVER_PROPERTY);
    /**
     * Stays null until serve runs; the last test sets it back to null after stopping the server so
     * tearDown does not stop it again.
     */
    private VersionServer server;

    @Before
    public void setUp() {
        TestSupport.resetApp();
    }

    @After
    public void tearDown() {
        System.setProperty(MainPresenter.SERVER_PROPERTY, defaultServer);
        if (server != null) {
            server.stop();
        }
    }

    private void serve(int versionCode, String versionName) throws Exception {
        // Port 0 makes the server bind a free loopback port, and baseUrl reports that port, so
        // tests do not clash over a fixed one.
        server = new VersionServer(versionCode, versionName, 0);
        System.setProperty(MainPresenter.SERVER_PROPERTY, server.baseUrl());
    }

    /** Idles the main thread until the answer from the server thread has been handled. */
    private static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        // Idling runs before each check, so a condition that is already true returns without
        // sleeping. A condition that never holds, such as () -> false, turns this into a fixed
        // wait: 1500 ms is about 75 rounds of 20 ms, and the method then returns false.
        long end = System.currentTimeMillis() + millis;
        do {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    private static void assertStorePageOpened() {
        Intent intent = TestSupport.nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.jalvotec.trailcamera", intent.getDataString());
    }

    @Test
    public void newerServerVersionShowsUpdateDialogAtStartAndUpdateOpensStore() throws Exception {
        // 12 is above the installed versionCode 11, so the app should offer the update at start.
        serve(12, "1.2");
        MainLocalActivity main = TestSupport.launch().get();

        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        String message = ((TextView) TestSupport.latestDialog().findViewById(android.R.id.message)).getText().toString();
        // The resource text has the placeholders xxx and yyy, filled here with the installed name
        // 1.1 and the server's name 1.2.
        assertEquals(main.getString(R.string.public_update_right).replace("xxx", "1.1").replace("yyy", "1.2"), message);
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertStorePageOpened();
    }

    @Test
    public void updateWithNoStoreAppLeavesTheHomeScreenRunning() throws Exception {
        serve(12, "1.2");
        MainLocalActivity main = TestSupport.launch().get();
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        // With checkActivities(true), Robolectric throws ActivityNotFoundException from
        // startActivity when no activity resolves the intent, which imitates a phone without a
        // store app.
        shadowOf(TestSupport.app()).checkActivities(true);
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(main.isFinishing());
    }

    @Test
    public void moreTabShowsVersionAndNewBadgeThatOpensUpdateDialog() throws Exception {
        serve(12, "1.2");
        MainLocalActivity main = TestSupport.launch().get();
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        // Closing the start dialog and resetting the dialog record means the dialog opened later
        // from the badge is the one that latestDialog finds.
        TestSupport.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        ShadowDialog.reset();

        click(main.findViewById(R.id.main_more_layout));
        TextView badge = main.findViewById(R.id.app_ver_new);
        assertEquals(main.getString(R.string.public_ver) + "1.1",
                ((TextView) main.findViewById(R.id.app_ver_value)).getText().toString());
        // The badge appears only after the server's reply is handled, so the test polls for it
        // instead of checking it once.
        assertTrue(waitFor(() -> badge.getVisibility() == View.VISIBLE, 10000));
        click(badge);
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertStorePageOpened();
        // On a phone with no app for the store page, Update leaves the app running.
        shadowOf(TestSupport.app()).checkActivities(true);
        click(badge);
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The failed start must leave no started activity behind.
        assertNull(TestSupport.nextStartedActivity());

        // Switching back to the camera tab must restore its fragment and title after the dialogs.
        click(main.findViewById(R.id.main_camera_layout));
        assertSame(main.camera, main.fragment);
        assertEquals(main.getString(R.string.public_trail_camera),
                MainLocalActivity.mAbTitleBar.getTitleTextButton().getText().toString());
    }

    @Test
    public void noDialogOrBadgeWhenServerVersionIsNotHigherOrServerIsDown() throws Exception {
        // The server reports the same version as the installed one, so neither the dialog nor the
        // badge may appear.
        serve(11, "1.1");
        MainLocalActivity main = TestSupport.launch().get();
        click(main.findViewById(R.id.main_more_layout));
        // The test checks that something is absent, so it waits out the whole time instead of
        // waiting on a condition.
        waitFor(() -> false, 1500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.GONE, main.findViewById(R.id.app_ver_new).getVisibility());

        // The property still points at the closed port, so the next launch's request fails, and
        // that launch must show no dialog either.
        server.stop();
        server = null;
        TestSupport.launch();
        waitFor(() -> false, 1500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}

/*
 * Checks the per-camera settings list on the home screen: tapping a camera in the list opens it,
 * and from it the user requests a picture, opens the camera's settings screens, renames or deletes
 * the camera. Tests store cameras through TestSupport and start the launcher activity. open() then
 * taps a list row, and tap() clicks a row of whatever fragment activity.camera.fragment currently
 * holds. Dialog buttons, started intents and toasts are read from Robolectric's shadows, so each
 * check follows a tap and a main-looper idle. A return home is recognised by
 * activity.camera.fragment being the very object activity.camera.home.
 */
package com.jalvotec.trailcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvotec.trailcamera.activity.CameraSetting35Activity;
import com.jalvotec.trailcamera.activity.CameraSetting40tcgActivity;
import com.jalvotec.trailcamera.activity.MainLocalActivity;
import com.jalvotec.trailcamera.activity.OtherSetting40tcgActivity;
import com.jalvotec.trailcamera.activity.OtherSetting4pActivity;
import com.jalvotec.trailcamera.entity.Camera;
import com.jalvotec.trailcamera.fragment.CameraLocalSetting35Fragment;
import com.jalvotec.trailcamera.fragment.CameraLocalSetting40tcgFragment;
import com.jalvotec.trailcamera.fragment.CameraLocalSetting48Fragment;
import com.jalvotec.trailcamera.fragment.CameraLocalSetting4Fragment;
import com.jalvotec.trailcamera.fragment.CameraLocalSetting4pFragment;
import com.jalvotec.trailcamera.fragment.CameraLocalSetting58Fragment;
import com.jalvotec.trailcamera.fragment.CameraLocalSettingFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs 7-9: the settings list of each camera type (get picture, rename, delete, its two screens). */
@RunWith(RobolectricTestRunner.class)
public class SettingsListTest {

    /**
     * Expected fragment class for each camera type, indexed by type 0 to 7; types 6 and 7 share
     * one class.
     */
    private static final Class<?>[] FRAGMENT = {CameraLocalSettingFragment.class,
            CameraLocalSetting35Fragment.class, CameraLocalSetting4Fragment.class,
            CameraLocalSetting48Fragment.class, CameraLocalSetting4pFragment.class,
            CameraLocalSetting58Fragment.class, CameraLocalSetting40tcgFragment.class,
            CameraLocalSetting40tcgFragment.class};

    /**
     * Home activity of the current test; open() and tap() act on it.
     */
    private MainLocalActivity activity;

    @Before
    public void setUp() {
        TestSupport.resetApp();
    }

    /** Two cameras per type: a list shown again (hide/show) must act on the camera tapped last. */
    @Test
    public void everyTypeOpensItsOwnListForTheTappedCamera() throws Exception {
        // Sixteen cameras, all eight types for n = 0 and then for n = 1, each with a name, number
        // and serial built from n and type; for example n = 1, type 5 gives cam15, 5515 and SN15.
        for (int n = 0; n < 2; n++) {
            for (int type = 0; type < 8; type++) {
                TestSupport.storeCamera("cam" + n + type, "55" + n + type, "SN" + n + type, type);
            }
        }
        activity = TestSupport.launch().get();
        for (int i = 0; i < 16; i++) {
            // Uses the i-th stored camera for list row i, so the list must show cameras in the
            // order findAllCamera returns them.
            Camera cam = TestSupport.service().findAllCamera().get(i);
            int type = cam.getType();
            open(i);
            assertSame(FRAGMENT[type], activity.camera.fragment.getClass());

            // Confirming the picture request opens the messaging app; types 0 and 1 get a shorter
            // body than the other types.
            tap(R.id.get_picture);
            TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            Intent sms = TestSupport.nextStartedActivity();
            assertEquals(Intent.ACTION_SENDTO, sms.getAction());
            assertEquals("smsto:" + cam.getPhoneNumber(), sms.getDataString());
            assertEquals(type < 2 ? "$03*1$" : "$03*1#1$", sms.getStringExtra("sms_body"));

            tap(R.id.camera_settting);
            Intent settings = TestSupport.nextStartedActivity();
            // Types 0 and 1 open CameraSetting35Activity with just the serial; types 2 to 5 open
            // OtherSetting4pActivity and types 6 and 7 OtherSetting40tcgActivity, both with id and
            // number, plus an other_settting row leading to CameraSetting40tcgActivity.
            if (type < 2) {
                assertEquals(CameraSetting35Activity.class.getName(), settings.getComponent().getClassName());
                assertEquals(cam.getSerial(), settings.getStringExtra("serial"));
            } else {
                assertEquals((type < 6 ? OtherSetting4pActivity.class : OtherSetting40tcgActivity.class).getName(),
                        settings.getComponent().getClassName());
                assertEquals(cam.getId(), settings.getIntExtra("cameraId", -1));
                assertEquals(cam.getPhoneNumber(), settings.getStringExtra("phoneNumber"));
                tap(R.id.other_settting);
                Intent other = TestSupport.nextStartedActivity();
                assertEquals(CameraSetting40tcgActivity.class.getName(), other.getComponent().getClassName());
                assertEquals(cam.getSerial(), other.getStringExtra("serial"));
                assertEquals(cam.getId(), other.getIntExtra("cameraId", -1));
            }

            // The rename dialog starts with the stored name, and Cancel leaves it unchanged.
            tap(R.id.modify_name);
            assertEquals(cam.getNickName(), ((EditText) TestSupport.latestDialog().findViewById(R.id.modify_name)).getText().toString());
            TestSupport.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
            // The delete title quotes the name; Cancel keeps the camera for the rows still to
            // come.
            tap(R.id.delete_camera);
            assertEquals("Delete camera \"" + cam.getNickName() + "\"?",
                    ((TextView) TestSupport.latestDialog().findViewById(R.id.dialog_small_title)).getText().toString());
            TestSupport.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);

            // Positions 0 to 7 are types 0 to 7 with n = 0, and 8 to 15 the same with n = 1, so
            // the logo is used for types 0, 2, 4 and 6 and Back for types 1, 3, 5 and 7.
            if (i % 2 == 0) {
                TestSupport.click(MainLocalActivity.mAbTitleBar.getLogoView());
            } else {
                activity.onBackPressed();
                TestSupport.idle();
            }
            // Either way must end on the home fragment, or the next open() would not find the
            // list.
            assertSame(activity.camera.home, activity.camera.fragment);
        }
    }

    @Test
    public void getPictureOpensMessagingAppAndToastsOnceOnReturn() throws Exception {
        TestSupport.storeCamera("Oak", "5551234", "SN1", 3);
        ActivityController<MainLocalActivity> controller = TestSupport.launch();
        activity = controller.get();
        open(0);
        tap(R.id.get_picture);
        // Cancel on the confirmation must start nothing.
        TestSupport.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertNull(TestSupport.nextStartedActivity());

        tap(R.id.get_picture);
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent sms = TestSupport.nextStartedActivity();
        assertEquals("smsto:5551234", sms.getDataString());
        assertEquals("$03*1#1$", sms.getStringExtra("sms_body"));
        int before = ShadowToast.shownToastCount();
        // The first return from the messaging app must add exactly one toast, the success text.
        controller.pause().resume();
        TestSupport.idle();
        assertEquals(before + 1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.other_setting_40_success), ShadowToast.getTextOfLatestToast());
        // A second pause and resume must not repeat it.
        controller.pause().resume();
        TestSupport.idle();
        assertEquals(before + 1, ShadowToast.shownToastCount());
    }

    /**
     * Granted SMS rights send the request directly; its sent result ends the wait with success.
     * Receivers are checked for their export flag as Android 14 does for an app of target 34.
     */
    @Test
    public void grantedSmsRightsSendPictureRequestWhoseResultArrives() throws Exception {
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        try {
            // Registers the phone SMS service before launch so the direct send can run.
            TestSupport.smsService();
            TestSupport.storeCamera("Oak", "5551234", "SN1", 1);
            ActivityController<MainLocalActivity> controller = TestSupport.launch();
            activity = controller.get();
            open(0);
            // Reports both rights granted for request code 2, which sends the picture request
            // straight through SmsManager, not through an intent.
            activity.camera.onRequestPermissionsResult(2,
                    new String[] {Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE},
                    new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
            assertEquals("5551234", sms.getDestinationAddress());
            // Type 1 gets the short body.
            assertEquals("$03*1$", sms.getText());
            assertNotNull(sms.getSentIntent());
            // Fires the sent-result intent as after a successful send; the wait dialog must close
            // and the success toast show.
            sms.getSentIntent().send(Activity.RESULT_OK);
            TestSupport.idle();
            assertFalse(TestSupport.latestDialog().isShowing());
            assertEquals(activity.getString(R.string.public_sms_success), ShadowToast.getTextOfLatestToast());
            int shown = ShadowToast.shownToastCount();
            // Fifteen more seconds of main-looper time must add no toast, so nothing scheduled by
            // the request reports after the result.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            assertEquals(shown, ShadowToast.shownToastCount());

            // Destroying the activity must unregister the SENT_SMS_ACTION receiver used for the
            // result.
            controller.pause().stop().destroy();
            assertTrue(shadowOf(TestSupport.app()).getReceiversForIntent(new Intent("SENT_SMS_ACTION")).isEmpty());
        } finally {
            // Cleared in finally so the export check does not carry over to later tests in the
            // same JVM.
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
    }

    @Test
    public void renameStoresAChangedNameOnlyForTheTappedCamera() throws Exception {
        TestSupport.storeCamera("Oak", "5551", "SN1", 1);
        TestSupport.storeCamera("Elm", "5552", "SN2", 1);
        activity = TestSupport.launch().get();
        // Opens the first camera, goes back and opens the second, so rename must act on the camera
        // tapped last.
        open(0);
        activity.onBackPressed();
        TestSupport.idle();
        open(1);
        tap(R.id.modify_name);
        EditText name = (EditText) TestSupport.latestDialog().findViewById(R.id.modify_name);
        assertEquals("Elm", name.getText().toString());
        // Saving the name unchanged must show no toast.
        int before = ShadowToast.shownToastCount();
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(before, ShadowToast.shownToastCount());

        tap(R.id.modify_name);
        ((EditText) TestSupport.latestDialog().findViewById(R.id.modify_name)).setText("Pine");
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // A changed name toasts success; back home, only the second row reads Pine and the first
        // keeps Oak.
        assertEquals(activity.getString(R.string.public_change_success), ShadowToast.getTextOfLatestToast());
        TestSupport.click(MainLocalActivity.mAbTitleBar.getLogoView());
        ListView list = (ListView) activity.findViewById(R.id.lv_strategy);
        assertEquals("Oak", ((Camera) list.getItemAtPosition(0)).getNickName());
        assertEquals("Pine", ((Camera) list.getItemAtPosition(1)).getNickName());
    }

    @Test
    public void deleteRemovesTheTappedCameraAndItsSettings() throws Exception {
        TestSupport.storeCamera("Oak", "5551", "SN1", 6);
        TestSupport.storeCamera("Elm", "5552", "SN2", 7);
        activity = TestSupport.launch().get();
        open(0);
        activity.onBackPressed();
        TestSupport.idle();
        open(1);
        tap(R.id.delete_camera);
        assertEquals("Delete camera \"Elm\"?",
                ((TextView) TestSupport.latestDialog().findViewById(R.id.dialog_small_title)).getText().toString());
        // Confirming returns home, removes the camera's list row and its info looked up by serial,
        // and leaves one camera, so the empty-list hint stays hidden.
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertSame(activity.camera.home, activity.camera.fragment);
        ListView list = (ListView) activity.findViewById(R.id.lv_strategy);
        assertEquals(1, list.getCount());
        assertEquals("SN1", ((Camera) list.getItemAtPosition(0)).getSerial());
        assertNull(TestSupport.service().findCameraInfo("SN2"));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_no_camera).getVisibility());

        // Deleting the last camera empties the store and the list and shows the hint; the ListView
        // fetched earlier is checked, so the list must refresh in place.
        open(0);
        tap(R.id.delete_camera);
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, TestSupport.service().findAllCamera().size());
        assertNull(TestSupport.service().findCameraInfo("SN1"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_camera).getVisibility());
        assertEquals(0, list.getCount());
    }

    /** A camera stored without a name: the delete dialog opens and Save stores a typed name. */
    @Test
    public void cameraWithoutStoredNameCanBeDeletedOrRenamed() throws Exception {
        // A null name shows as empty quotes in the delete title, and renaming still stores the
        // typed name.
        TestSupport.storeCamera(null, "5551", "SN1", 6);
        activity = TestSupport.launch().get();
        open(0);
        tap(R.id.delete_camera);
        assertEquals("Delete camera \"\"?",
                ((TextView) TestSupport.latestDialog().findViewById(R.id.dialog_small_title)).getText().toString());
        TestSupport.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);

        tap(R.id.modify_name);
        ((EditText) TestSupport.latestDialog().findViewById(R.id.modify_name)).setText("Oak");
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Oak", TestSupport.service().findAllCamera().get(0).getNickName());
    }

    private void open(int position) {
        ListView list = (ListView) activity.findViewById(R.id.lv_strategy);
        // Idles before the tap so queued main-thread work has run, and after it so the fragment
        // the tap opens is in place for tap().
        TestSupport.idle();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        TestSupport.idle();
    }

    private void tap(int rowId) {
        // Searches the shown fragment's view, not the whole activity, so the row of the current
        // list is clicked even where a dialog reuses an id such as modify_name.
        TestSupport.click(activity.camera.fragment.getView().findViewById(rowId));
    }
}

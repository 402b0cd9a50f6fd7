/*
 * Robolectric tests that drive the two camera settings screens as a user does: launch the home
 * list, tap a camera row, tap a settings entry, edit the widgets, then send. Each edit test checks
 * three things in turn: the exact SMS text handed to the messaging app, the values stored in the
 * camera's CameraInfo row, and what the screen shows when it is built again. open and reopen share
 * the home activity through the main field, so reopen only works after open has run in the same
 * test.
 */
package com.jalvotec.trailcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvotec.trailcamera.CustomView.NumberPicker;
import com.jalvotec.trailcamera.activity.CameraSetting35Activity;
import com.jalvotec.trailcamera.activity.CameraSetting40tcgActivity;
import com.jalvotec.trailcamera.activity.MainLocalActivity;
import com.jalvotec.trailcamera.entity.CameraInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Jobs 10 and 11: the camera settings screens of types 0-1 and 2-7, reached from the home list. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingTest {

    /**
     * The home activity of the current test, kept so reopen can tap the same settings entry again
     * after a screen has been built.
     */
    private MainLocalActivity main;

    @Before
    public void setUp() {
        TestSupport.resetApp();
    }

    @Test
    public void type1SettingsLoadEditSendStoreAndReload() throws Exception {
        // Type 1 leads to CameraSetting35Activity, whose phone_number field is filled from the
        // stored camera.
        TestSupport.storeCamera("Cam35", "5551001", "S35", 1);
        Activity a = open(CameraSetting35Activity.class, 0, R.id.camera_settting);
        assertEquals("5551001", text(a, R.id.phone_number));

        ((Spinner) a.findViewById(R.id.camera_mode)).setSelection(2);
        ((SeekBar) a.findViewById(R.id.video_length)).setProgress(10);
        ((SeekBar) a.findViewById(R.id.multi_shot)).setProgress(2);
        // Tapping video_delay_on turns the delay on, which the stored delayIsOn of 1 below checks.
        TestSupport.click(a.findViewById(R.id.video_delay_on));
        pickNumbers(a, R.id.video_delay, R.id.numberPicker2, 2);
        TestSupport.click(a.findViewById(R.id.max_num_on));
        pickNumbers(a, R.id.max_num, R.id.numberPicker, 20);
        TestSupport.click(a.findViewById(R.id.working_timer_on));
        TestSupport.pickTime(a, R.id.working_timer_start, 8, 30);
        TestSupport.click(a.findViewById(R.id.daily_repport_on));
        TestSupport.pickTime(a, R.id.daily_repport, 7, 5);

        // The expected text is compared whole, so a change in the order or format of any field
        // breaks it.
        assertEquals("$01*3#3#2#15#3#2#null#null#null#null#00:02:05#OFF#08:30-00:00#07:05#OFF#20"
                + "#ON#ON#ON#0#0#0$", send(a, "5551001"));
        CameraInfo stored = TestSupport.service().findCameraInfo("S35");
        // Stored numbers are not the widget positions: seek bar progress 10 is stored as video
        // length 15, progress 2 as multi-shot 3, and delay picker value 2 as the text 00:02:05.
        assertEquals(2, stored.getCameraMode());
        assertEquals(15, stored.getVideoLength());
        assertEquals(3, stored.getMultiShot());
        assertEquals("00:02:05", stored.getDelay());
        assertEquals(1, stored.getDelayIsOn());
        assertEquals("20", stored.getMaxNum());
        assertEquals("08:30", stored.getWorkingTimerStart());
        assertEquals("07:05", stored.getDailyReport());

        // Building the screen again from the same home row shows the stored values, not the
        // defaults.
        Activity again = reopen(CameraSetting35Activity.class, R.id.camera_settting);
        assertEquals("15", text(again, R.id.video_length_value));
        assertEquals("00:02:05", text(again, R.id.video_delay));
        assertEquals("20", text(again, R.id.max_num));
    }

    @Test
    public void type6SettingsLoadEditSendStoreAndReload() throws Exception {
        TestSupport.storeCamera("Cam40", "5552002", "S40", 6);
        // Type 6 leads through the other_settting entry to CameraSetting40tcgActivity; picture
        // size starts at position 4 before any edit.
        Activity a = open(CameraSetting40tcgActivity.class, 0, R.id.other_settting);
        assertEquals("5552002", text(a, R.id.phone_number));
        assertEquals(4, ((Spinner) a.findViewById(R.id.picutre_size)).getSelectedItemPosition());

        ((Spinner) a.findViewById(R.id.picutre_size)).setSelection(1);
        ((Spinner) a.findViewById(R.id.hour_system_sp)).setSelection(1);
        ((SeekBar) a.findViewById(R.id.multi_shot)).setProgress(1);
        // idle follows the spinner and seek bar changes, so anything they queued on the main
        // thread runs before the next tap.
        TestSupport.idle();
        // This tap shows up in storage as picCount 1,1,0,0,0.
        TestSupport.click(a.findViewById(R.id.pic2));
        TestSupport.click(a.findViewById(R.id.time_lapse_on));
        pickNumbers(a, R.id.time_lapse, R.id.numberPicker1, 1);
        TestSupport.click(a.findViewById(R.id.working_timer_on2));
        TestSupport.pickTime(a, R.id.working_timer_start2, 22, 15);
        ((Spinner) a.findViewById(R.id.video_length_sp)).setSelection(1);
        TestSupport.idle();

        assertEquals("$01*27#1#2#2#10#2#2#0#1#0#1#0#7#0#0#OFF#01:00:05#OFF#22:15-00:00#1#0#3"
                + "#OFF#OFF#1#0#0#0$", send(a, "5552002"));
        CameraInfo stored = TestSupport.service().findCameraInfo("S40");
        // Video length spinner position 1 is stored as 10 and hour_system_sp position 1 as
        // hourSystem 1; stampIsOn 1 and deviceId OFF are expected even though the test never
        // touches them.
        assertEquals(1, stored.getPictureSize());
        assertEquals(10, stored.getVideoLength());
        assertEquals("1,1,0,0,0", stored.getPicCount());
        assertEquals("01:00:05", stored.getTimeLapse());
        assertEquals("22:15", stored.getWorkingTimerStart2());
        assertEquals(1, stored.getWorkingTimerIsOn2());
        assertEquals(1, stored.getHourSystem());
        assertEquals(1, stored.getStampIsOn());
        assertEquals("OFF", stored.getDeviceId());

        Activity again = reopen(CameraSetting40tcgActivity.class, R.id.other_settting);
        TestSupport.idle();
        assertEquals("10", text(again, R.id.video_length_value));
        // On reopen the spinner is put back at position 1 from the stored length of 10.
        assertEquals(1, ((Spinner) again.findViewById(R.id.video_length_sp)).getSelectedItemPosition());
        assertEquals("22:15", text(again, R.id.working_timer_start2));
    }

    @Test
    public void fifteenSecondsWithVideoTransferIsSentStoredAndReselected() throws Exception {
        // Type 2 also opens CameraSetting40tcgActivity; here camera mode 2, video size 1 and video
        // transfer are set before the length is chosen.
        TestSupport.storeCamera("Cam58", "5553003", "S58", 2);
        Activity a = open(CameraSetting40tcgActivity.class, 0, R.id.other_settting);
        ((Spinner) a.findViewById(R.id.camera_mode)).setSelection(2);
        ((Spinner) a.findViewById(R.id.video_size)).setSelection(1);
        TestSupport.idle();
        TestSupport.click(a.findViewById(R.id.transvideo_on));
        ((Spinner) a.findViewById(R.id.video_length_sp)).setSelection(2);
        TestSupport.idle();

        assertEquals("$01*27#3#3#2#15#1#2#0#1#0#1#0#1#0#0#OFF#OFF#OFF#OFF#1#1#1#OFF#OFF#0#0#0#0$",
                send(a, "5553003"));
        // Spinner position 2 with transfer on is stored as 15, and reopening selects the item
        // labelled 15s from that stored value.
        assertEquals(15, TestSupport.service().findCameraInfo("S58").getVideoLength());
        Activity again = reopen(CameraSetting40tcgActivity.class, R.id.other_settting);
        TestSupport.idle();
        assertEquals("15s", ((Spinner) again.findViewById(R.id.video_length_sp)).getSelectedItem());
        assertEquals("15", text(again, R.id.video_length_value));
    }

    @Test
    public void type0StoredCountAndEmptyReportTimeSurvive() throws Exception {
        // The CameraInfo row is edited directly before the screen opens, so the screen must load a
        // count of 20 with its switch on and an empty report time with its switch on.
        TestSupport.storeCamera("Cam3", "5551001", "S3", 0);
        CameraInfo info = TestSupport.service().findCameraInfo("S3");
        info.setMaxNum("20");
        info.setMaxNumIsOn(1);
        info.setDailyReport("");
        info.setDailyReportIsOn(1);
        TestSupport.service().updateCameraInfoBySerial(info);
        Activity a = open(CameraSetting35Activity.class, 0, R.id.camera_settting);
        TestSupport.pickTime(a, R.id.daily_repport, 7, 5);
        // Two taps turn the count switch off and on again; the sent text still carries 20, so the
        // count is kept while the switch is off.
        TestSupport.click(a.findViewById(R.id.max_num_on));
        TestSupport.click(a.findViewById(R.id.max_num_on));
        assertEquals("$01*1#3#2#5#1#2#null#null#null#null#OFF#OFF#OFF#07:05#OFF#20#ON#ON#ON#0#0#0$", send(a, "5551001"));
    }

    @Test
    public void sendRefusesEmptyNumberAndNumberOfAnotherCamera() throws Exception {
        // The first camera only supplies a number owned by another camera; home rows 1 and 2 are
        // the cameras under test.
        TestSupport.storeCamera("Other", "5559999", "SX", 0);
        TestSupport.storeCamera("Cam35", "5551001", "S35", 0);
        TestSupport.storeCamera("Cam40", "5552002", "S40", 2);
        refused(open(CameraSetting35Activity.class, 1, R.id.camera_settting), "S35");
        refused(open(CameraSetting40tcgActivity.class, 2, R.id.other_settting), "S40");
    }

    /** Granted SMS rights send the settings directly; the sent result stores them, on both screens. */
    @Test
    public void grantedSmsRightsSendSettingsWhoseResultStoresThem() throws Exception {
        // This Robolectric property makes receiver registration check its export flags; finally
        // clears it so other tests run without it.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        try {
            TestSupport.smsService();
            shadowOf(TestSupport.app()).grantPermissions(Manifest.permission.SEND_SMS);
            TestSupport.storeCamera("Cam35", "5551001", "S35", 0);
            TestSupport.storeCamera("Cam40", "5552002", "S40", 6);
            String[] serials = {"S35", "S40"};
            for (int row = 0; row < 2; row++) {
                Activity a = row == 0 ? open(CameraSetting35Activity.class, 0, R.id.camera_settting)
                        : open(CameraSetting40tcgActivity.class, 1, R.id.other_settting);
                ((TextView) a.findViewById(R.id.phone_number)).setText("555300" + row);
                // Delivers a grant of both rights under request code 2, which sends at once; the
                // shadow SmsManager records the message instead of sending it.
                a.onRequestPermissionsResult(2, new String[] {Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE},
                        new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
                ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
                assertEquals("555300" + row, sms.getDestinationAddress());
                // Firing the sent PendingIntent with RESULT_OK reports a successful send; after
                // that result and idle, the new number is stored.
                sms.getSentIntent().send(Activity.RESULT_OK);
                TestSupport.idle();
                assertEquals("555300" + row, TestSupport.service().findCameraInfo(serials[row]).getPhoneNumber());
            }
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
    }

    /**
     * An empty number and a number held by another camera each show their own toast, and neither
     * opens the confirm dialog, starts an activity or changes the stored number.
     */
    private void refused(Activity a, String serial) {
        CameraInfo before = TestSupport.service().findCameraInfo(serial);
        ((TextView) a.findViewById(R.id.phone_number)).setText("");
        TestSupport.click(moreBtn(a));
        assertEquals(a.getString(R.string.public_camera_null), ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.phone_number)).setText("5559999");
        TestSupport.click(moreBtn(a));
        assertEquals(a.getString(R.string.public_camera_exist), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertNull(TestSupport.nextStartedActivity());
        assertEquals(before.getPhoneNumber(), TestSupport.service().findCameraInfo(serial).getPhoneNumber());
    }

    /** Home list row {@code row}, then the settings list row {@code settingsRow}; builds the started screen. */
    private <T extends Activity> T open(Class<T> screen, int row, int settingsRow) throws Exception {
        // Each call launches a fresh home activity and replaces main, so a test that calls open
        // twice goes on from the second launch.
        main = TestSupport.launch().get();
        ListView list = main.findViewById(R.id.lv_strategy);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
        TestSupport.idle();
        return reopen(screen, settingsRow);
    }

    private <T extends Activity> T reopen(Class<T> screen, int settingsRow) {
        // The settings entry is looked up on the home activity, so main must already show the
        // chosen camera's settings list.
        TestSupport.click(main.findViewById(settingsRow));
        Intent started = TestSupport.nextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Robolectric records the started intent without starting the screen, so the screen is
        // built and set up from that intent here.
        T activity = Robolectric.buildActivity(screen, started).setup().get();
        TestSupport.idle();
        return activity;
    }

    private static View moreBtn(Activity a) {
        return a.findViewById(R.id.moreBtn);
    }

    /** Send, OK in the confirm dialog; returns the text handed to the messaging app. */
    private static String send(Activity a, String number) {
        TestSupport.click(moreBtn(a));
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The settings arrive as the sms_body extra of an ACTION_SENDTO intent addressed to smsto
        // plus the number.
        Intent sms = TestSupport.nextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:" + number, sms.getDataString());
        return sms.getStringExtra("sms_body");
    }

    /** Taps the field, turns the dialog's number picker to {@code value} as a scroll does, OK. */
    private static void pickNumbers(Activity a, int field, int pickerId, int value) {
        TestSupport.click(a.findViewById(field));
        NumberPicker picker = TestSupport.latestDialog().findViewById(pickerId);
        // setValue would not notify the value-change listener, so the private setValueInternal is
        // called with its notify flag true, which calls the listener as a user scroll does.
        ReflectionHelpers.callInstanceMethod(android.widget.NumberPicker.class, picker, "setValueInternal",
                ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}

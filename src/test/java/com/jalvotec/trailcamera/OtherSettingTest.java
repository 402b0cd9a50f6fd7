/*
 * Drives the two settings screens that a camera's settings row opens through the home list, as a
 * user would: OtherSetting4pActivity for the type 2 and type 4 cameras stored here, and
 * OtherSetting40tcgActivity for types 6 and 7. Each test stores cameras and opens a screen with
 * open(). It then changes widgets, taps a send button and lets assertSms() read the SMS intent
 * from the started-activity queue. Finally it reads what the screen saved back through stored().
 * open() keeps the screen's controller and start intent in fields, so the round-trip test can
 * pause and resume that screen and then build a second one from the same intent.
 */
package com.jalvotec.trailcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalvotec.trailcamera.CustomView.NumberPicker;
import com.jalvotec.trailcamera.activity.MainLocalActivity;
import com.jalvotec.trailcamera.activity.OtherSetting40tcgActivity;
import com.jalvotec.trailcamera.activity.OtherSetting4pActivity;
import com.jalvotec.trailcamera.entity.CameraOther;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OtherSettingTest {

    /**
     * Start intent of the screen last opened by open(); the round-trip test builds a fresh
     * instance from it to check what a new screen loads.
     */
    private Intent started;
    /**
     * Controller of that same screen, kept so a test can pause and resume it as when coming back
     * from the messaging app.
     */
    private ActivityController<? extends Activity> screen;

    @Before
    public void setUp() {
        TestSupport.resetApp();
    }

    @Test
    public void screen4pSendsAndStoresAllThreePartsAndReopensWithThem() throws Exception {
        // Type 4 must route to OtherSetting4pActivity; open() fails the test if the settings row
        // starts any other screen.
        sendAllThreePartsAndReopen(4, OtherSetting4pActivity.class);
    }

    @Test
    public void screen40tcgSendsAndStoresAllThreePartsAndReopensWithThem() throws Exception {
        // Type 6 must route to OtherSetting40tcgActivity.
        sendAllThreePartsAndReopen(6, OtherSetting40tcgActivity.class);
    }

    @Test
    public void badEmailAddressIsRefusedOnBothScreens() throws Exception {
        TestSupport.storeCamera("Cam4", "5550001", "SER1", 2);
        TestSupport.storeCamera("Cam40", "5550002", "SER2", 7);
        // Row 0 holds the type 2 camera and row 1 the type 7 one, so each pass checks the other
        // screen; stored(row + 1) takes the camera in row n to have id n + 1.
        for (int row = 0; row < 2; row++) {
            Activity a = open(row, row == 0 ? OtherSetting4pActivity.class : OtherSetting40tcgActivity.class);
            type(a, R.id.email_1, "ab@cd.com");
            // One valid and one malformed address: the malformed one alone must block the whole
            // send.
            type(a, R.id.email_3, "bad@x");
            TestSupport.click(a.findViewById(R.id.mail_send));
            // No SMS intent may be started, and the toast must be the format error.
            assertNull(TestSupport.nextStartedActivity());
            assertEquals(a.getString(R.string.other_setting_40_format), ShadowToast.getTextOfLatestToast());
            // email_1 was valid yet is still empty in the store, so a refused send keeps none of
            // the typed addresses.
            assertEquals("", stored(row + 1).getEmail1());
        }
    }

    @Test
    public void storedCountAndEmptyReportTimeSurviveOnBothScreens() throws Exception {
        // Both cameras share 5550001 because assertSms expects every body to go to that number.
        TestSupport.storeCamera("Cam4", "5550001", "SER1", 4);
        TestSupport.storeCamera("Cam40", "5550001", "SER2", 6);
        for (int row = 0; row < 2; row++) {
            CameraOther o = stored(row + 1);
            o.setMaxNum("20");
            o.setMaxNumIsOn(1);
            // An empty stored report time; the screen must still open and send the 06:45 picked
            // below.
            o.setDailyReport("");
            o.setDailyReportIsOn(1);
            // Writing the row before open() makes the screen load these values.
            TestSupport.service().updateCameraOther4(o);
            Activity a = open(row, row == 0 ? OtherSetting4pActivity.class : OtherSetting40tcgActivity.class);
            TestSupport.pickTime(a, R.id.daily_repport, 6, 45);
            // Two clicks turn the count toggle off and on again; the stored count 20 must still be
            // sent and must stay stored afterwards.
            TestSupport.click(a.findViewById(R.id.max_num_on));
            TestSupport.click(a.findViewById(R.id.max_num_on));
            assertSms(a, R.id.send_gps, "$10*13#0#0#20#06:45#0#0#1#1#1#0#0#0#0$");
            assertEquals("20", stored(row + 1).getMaxNum());
        }
    }

    private void sendAllThreePartsAndReopen(int type, Class<? extends Activity> cls) throws Exception {
        TestSupport.storeCamera("Cam", "5550001", "SER1", type);
        Activity a = open(0, cls);
        ((Spinner) a.findViewById(R.id.sms_remote_control)).setSelection(2);
        ((Spinner) a.findViewById(R.id.send_pic_size)).setSelection(1);
        ((Spinner) a.findViewById(R.id.ftp_sp)).setSelection(2);
        // Each click flips a toggle from its default: GPS and the daily report end on and MMS ends
        // off, as both the stored row and the reopened screen confirm.
        TestSupport.click(a.findViewById(R.id.gps_on));
        TestSupport.click(a.findViewById(R.id.mms_on));
        TestSupport.click(a.findViewById(R.id.daily_repport_on));
        // Hour 7, minute 5 is shown, sent and stored as 07:05.
        TestSupport.pickTime(a, R.id.daily_repport, 7, 5);
        TestSupport.click(a.findViewById(R.id.max_num_on));
        TestSupport.click(a.findViewById(R.id.max_num));
        // One step down on the count dialog's picker, confirmed with OK; the count is then stored
        // and shown again as 1.
        pickNext(TestSupport.latestDialog().findViewById(R.id.numberPicker));
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        // Each of the three send buttons starts its own SMS intent to the camera's number; this
        // first one carries the spinners, toggles, time and count set above.
        assertSms(a, R.id.send_gps, "$10*13#2#1#1#07:05#1#0#0#1#2#0#0#0#0$");
        // phone_2 and phone_4 stay empty and go out as empty fields.
        type(a, R.id.phone_1, "111");
        type(a, R.id.phone_3, "333");
        assertSms(a, R.id.phone_send, "$06*8#111##333##0#0#0#0$");
        type(a, R.id.email_2, "ab@cd.com");
        type(a, R.id.email_4, "x.y@mail.example.org");
        assertSms(a, R.id.mail_send, "$08*8##ab@cd.com##x.y@mail.example.org#0#0#0#0$");
        // Pause then resume stands for returning from the messaging app, and on resume the screen
        // shows the success toast.
        screen.pause().resume();
        assertEquals(a.getString(R.string.other_setting_40_success), ShadowToast.getTextOfLatestToast());

        CameraOther o = stored(1);
        // Values in getter order: remote-control selection 2, picture size 1, count 1 with its
        // toggle on, 07:05 with its toggle on, GPS on, MMS off, SMTP 1, FTP selection 2.
        assertEquals("2 1 1 1 07:05 1 1 0 1 2", o.getSmsRemoteControl() + " " + o.getSendPicSize() + " "
                + o.getMaxNum() + " " + o.getMaxNumIsOn() + " " + o.getDailyReport() + " " + o.getDailyReportIsOn()
                + " " + o.getGpsIsOn() + " " + o.getMmsIsOn() + " " + o.getSmtpIsOn() + " " + o.getFtpOn());
        assertEquals("111,,333,", o.getPhoneNumber1() + "," + o.getPhoneNumber2() + "," + o.getPhoneNumber3() + "," + o.getPhoneNumber4());
        assertEquals(",ab@cd.com,,x.y@mail.example.org", o.getEmail1() + "," + o.getEmail2() + "," + o.getEmail3() + "," + o.getEmail4());

        // A second screen built from the same intent must load every stored value back into its
        // widgets.
        Activity b = Robolectric.buildActivity(cls, started).setup().get();
        assertEquals("2 1 2 07:05 1", selected(b, R.id.sms_remote_control) + " " + selected(b, R.id.send_pic_size) + " "
                + selected(b, R.id.ftp_sp) + " " + text(b, R.id.daily_repport) + " " + text(b, R.id.max_num));
        assertTrue(checked(b, R.id.daily_repport_on) && checked(b, R.id.max_num_on) && checked(b, R.id.gps_on));
        assertFalse(checked(b, R.id.mms_on));
        assertEquals("333 ab@cd.com", text(b, R.id.phone_3) + " " + text(b, R.id.email_2));
    }

    /** Launches the app, taps the camera in row {@code row} and its settings row, and runs the started screen. */
    private Activity open(int row, Class<? extends Activity> cls) throws Exception {
        MainLocalActivity main = TestSupport.launch().get();
        ListView list = main.findViewById(R.id.lv_strategy);
        // Tapping the list row selects that camera and shows its settings list; idling lets that
        // switch finish before camera_settting is tapped.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        TestSupport.idle();
        TestSupport.click(main.findViewById(R.id.camera_settting));
        started = TestSupport.nextStartedActivity();
        // Fails fast when the camera type routes to a different screen.
        assertEquals(cls.getName(), started.getComponent().getClassName());
        screen = Robolectric.buildActivity(cls, started).setup();
        return screen.get();
    }

    /** One D-pad step down on the picker, letting its scroll animation run to the end. */
    private static void pickNext(NumberPicker picker) {
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        // Fifty steps of 20 ms let one second of main-looper time pass; computeScroll is called by
        // hand because nothing draws the picker in a test, and drawing is what normally advances
        // its scroll.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            picker.computeScroll();
        }
    }

    private static void assertSms(Activity a, int button, String body) {
        TestSupport.click(a.findViewById(button));
        // Takes the next started activity, so each call consumes exactly one intent and a send
        // that starts nothing fails here on null.
        Intent sms = TestSupport.nextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:5550001", sms.getDataString());
        assertEquals(body, sms.getStringExtra("sms_body"));
    }

    private static CameraOther stored(int cameraId) {
        // Reads the settings row kept for that camera id.
        return TestSupport.service().findCameraOther4(cameraId);
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int selected(Activity a, int id) {
        return ((Spinner) a.findViewById(id)).getSelectedItemPosition();
    }

    private static boolean checked(Activity a, int id) {
        return ((ToggleButton) a.findViewById(id)).isChecked();
    }
}

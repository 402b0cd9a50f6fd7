package com.jalvotec.trailcamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.TimePicker;

import com.android.internal.telephony.ISms;
import com.jalvotec.trailcamera.activity.MainLocalActivity;
import com.jalvotec.trailcamera.database.CameraService;
import com.jalvotec.trailcamera.entity.Camera;
import com.jalvotec.trailcamera.http.MainPresenter;
import com.jalvotec.trailcamera.util.MyPreference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

/** What the tests share: a clean app, the start from the launcher, taps, dialogs and stored cameras. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Robolectric gives each test a new application: drop the singletons that hold the last one. */
    public static void resetApp() {
        ReflectionHelpers.setStaticField(CameraService.class, "cameraService", null);
        ReflectionHelpers.setStaticField(MyPreference.class, "preference", null);
        ReflectionHelpers.setStaticField(MainPresenter.class, "mainPresenter", null);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static CameraService service() {
        return CameraService.getInstance(app());
    }

    /** Starts the activity that the manifest's launcher intent names, as the launcher does. */
    public static ActivityController<MainLocalActivity> launch() throws ClassNotFoundException {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<? extends MainLocalActivity> launcher = Class.forName(intent.getComponent().getClassName())
                .asSubclass(MainLocalActivity.class);
        @SuppressWarnings("unchecked")
        ActivityController<MainLocalActivity> controller =
                (ActivityController<MainLocalActivity>) Robolectric.buildActivity(launcher, intent);
        controller.setup();
        idle();
        return controller;
    }

    /** A phone's SMS service, which SmsManager needs to split a text before sending it. */
    public static void smsService() {
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            @Override
            public IBinder asBinder() {
                return new Binder();
            }
        });
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    public static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    public static void clickDialogButton(int which) {
        latestDialog().getButton(which).performClick();
        idle();
    }

    /** Taps the time field, sets the dialog's picker to hour:minute, OK. */
    public static void pickTime(Activity a, int field, int hour, int minute) {
        click(a.findViewById(field));
        TimePicker picker = latestDialog().findViewById(R.id.time_picker);
        picker.setHour(hour);
        picker.setMinute(minute);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    public static Intent nextStartedActivity() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Stores a camera as the add screen does, with its default settings row. */
    public static Camera storeCamera(String nickName, String phoneNumber, String serial, int type) {
        Camera camera = new Camera();
        camera.setNickName(nickName);
        camera.setPhoneNumber(phoneNumber);
        camera.setSerial(serial);
        camera.setType(type);
        camera.setLatitude("0.0");
        camera.setLongitude("0.0");
        service().insert(camera);
        for (Camera stored : service().findAllCamera()) {
            if (serial.equals(stored.getSerial())) {
                return stored;
            }
        }
        throw new AssertionError("camera not stored: " + serial);
    }
}

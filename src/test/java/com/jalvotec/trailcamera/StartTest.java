/*
 * Checks the home screen right after a launch from the launcher intent, and again after the
 * activity is recreated. Each test starts from resetApp() and expects an empty camera list.
 */
package com.jalvotec.trailcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvotec.trailcamera.activity.MainLocalActivity;
import com.jalvotec.trailcamera.util.MyPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestSupport.resetApp();
    }

    @Test
    public void launcherOpensHomeWithEmptyListHintAndRecordsLanguage() throws Exception {
        MainLocalActivity activity = TestSupport.launch().get();

        assertEquals(activity.getString(R.string.public_trail_camera),
                MainLocalActivity.mAbTitleBar.getTitleTextButton().getText().toString());
        // With no cameras stored, the hint and its container show and the list has no rows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_camera).getVisibility());
        assertEquals(0, ((android.widget.ListView) activity.findViewById(R.id.lv_strategy)).getCount());
        // The launch must record the current language in the preferences.
        assertEquals("USen", MyPreference.getInstance(activity).getLastLanguage());
        // No dialog may open on a first start.
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void recreatedHomeShowsOnlyTheCameraTab() throws Exception {
        ActivityController<MainLocalActivity> controller = TestSupport.launch();
        // Recreate rebuilds the activity from its saved state, as on a configuration change.
        controller.recreate();
        TestSupport.idle();
        ViewGroup content = controller.get().findViewById(R.id.content);
        // Counts the visible children of the content container: exactly one may show, so restored
        // tabs are not left visible over each other.
        int shown = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            shown += content.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(1, shown);
        // The shown tab must be the camera one.
        assertSame(controller.get().camera, controller.get().fragment);
    }
}

/*
 * Robolectric tests of the home camera list and the add screen. Adding goes from home through
 * moreBtn to the add screen and back to home through receiveResult, and the test checks the stored
 * Camera and CameraInfo rows and the list row built from them. Further tests cover the order of
 * refusals on the add screen, renaming with the pencil, and opening and leaving a camera's
 * settings list.
 */
package com.jalvotec.trailcamera;

import static com.jalvotec.trailcamera.TestSupport.click;
import static com.jalvotec.trailcamera.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvotec.trailcamera.activity.AddLocalCameraActivity;
import com.jalvotec.trailcamera.activity.MainLocalActivity;
import com.jalvotec.trailcamera.entity.Camera;
import com.jalvotec.trailcamera.entity.CameraInfo;
import com.jalvotec.trailcamera.fragment.CameraLocalSetting4Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeListTest {

    @Before
    public void setUp() {
        TestSupport.resetApp();
    }

    /**
     * Reads the resource id that the ImageView's drawable was made from, through the Robolectric
     * shadow, so icons are compared by id rather than by pixels.
     */
    private static int drawableOf(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /**
     * The started intent is returned through started[0] because the caller needs it later to hand
     * the add screen's result back to the home screen.
     */
    private static AddLocalCameraActivity openAddScreen(MainLocalActivity main, Intent[] started) {
        click(main.findViewById(R.id.moreBtn));
        started[0] = TestSupport.nextStartedActivity();
        assertEquals(AddLocalCameraActivity.class.getName(), started[0].getComponent().getClassName());
        // Robolectric records the activity start without performing it, so the add screen is built
        // from the captured intent.
        return Robolectric.buildActivity(AddLocalCameraActivity.class, started[0]).setup().get();
    }

    @Test
    public void addCameraStoresItAndTheListShowsItWithItsIcon() throws Exception {
        MainLocalActivity main = TestSupport.launch().get();
        Intent[] started = new Intent[1];
        AddLocalCameraActivity add = openAddScreen(main, started);

        ((EditText) add.findViewById(R.id.add_camera_nickname)).setText("Oak");
        ((EditText) add.findViewById(R.id.add_camera_phonenumber)).setText("5551234");
        // Choosing the 40tcg icon shows its selected image and makes the stored camera type 6.
        click(add.findViewById(R.id.camera_40tcg));
        assertEquals(R.drawable.img_sel_40tcg, drawableOf(add.findViewById(R.id.camera_40tcg)));
        click(add.findViewById(R.id.add_camera_add));

        // A successful add finishes the screen with RESULT_OK and a toast; its CameraInfo row gets
        // picture size 4 and a cameraId equal to the new camera's id.
        assertTrue(add.isFinishing());
        assertEquals(add.getString(R.string.public_add_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        List<Camera> cameras = TestSupport.service().findAllCamera();
        assertEquals(1, cameras.size());
        assertEquals(6, cameras.get(0).getType());
        CameraInfo info = TestSupport.service().findCameraInfo(cameras.get(0).getSerial());
        assertEquals(4, info.getPictureSize());
        assertEquals(cameras.get(0).getId(), info.getCameraId());

        // Once the result reaches the home screen and idle runs, the row shows the name, the
        // number and the 40tcg list icon, and the no-camera text is hidden.
        shadowOf(main).receiveResult(started[0], Activity.RESULT_OK, shadowOf(add).getResultIntent());
        idle();
        ListView list = main.findViewById(R.id.lv_strategy);
        assertEquals(1, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Oak", ((TextView) row.findViewById(R.id.nick_name)).getText().toString());
        assertEquals("5551234", ((TextView) row.findViewById(R.id.phone_number)).getText().toString());
        assertEquals(R.drawable.img_40tcg, drawableOf(row.findViewById(R.id.camera)));
        assertEquals(View.GONE, main.findViewById(R.id.tv_no_camera).getVisibility());
    }

    @Test
    public void addScreenRefusesEachMissingOrUsedValueInOrderAndStoresNothing() throws Exception {
        // An existing camera owns number 5550000, which the last check reuses.
        TestSupport.storeCamera("Old", "5550000", "20260101010101", 0);
        MainLocalActivity main = TestSupport.launch().get();
        AddLocalCameraActivity add = openAddScreen(main, new Intent[1]);
        EditText name = add.findViewById(R.id.add_camera_nickname);
        EditText number = add.findViewById(R.id.add_camera_phonenumber);
        View addButton = add.findViewById(R.id.add_camera_add);

        // Each tap fills one gap and meets the next check, in this order: empty name, empty
        // number, no icon, number already used.
        click(addButton);
        assertEquals(add.getString(R.string.public_camera_null), ShadowToast.getTextOfLatestToast());
        name.setText("New");
        click(addButton);
        assertEquals(add.getString(R.string.public_sim_null), ShadowToast.getTextOfLatestToast());
        number.setText("5550000");
        click(addButton);
        assertEquals(add.getString(R.string.public_choose_icon), ShadowToast.getTextOfLatestToast());
        // a second tap on the chosen icon clears it again
        click(add.findViewById(R.id.camera_3cg));
        click(add.findViewById(R.id.camera_3cg));
        // After the second tap the icon shows its unselected image again, and the add is refused
        // for lack of an icon.
        assertEquals(R.drawable.img_nor_3g1, drawableOf(add.findViewById(R.id.camera_3cg)));
        click(addButton);
        assertEquals(add.getString(R.string.public_choose_icon), ShadowToast.getTextOfLatestToast());
        click(add.findViewById(R.id.camera_35cg));
        click(addButton);
        assertEquals(add.getString(R.string.public_camera_exist), ShadowToast.getTextOfLatestToast());

        // Every refusal leaves the screen open and the table holding only the earlier camera.
        assertFalse(add.isFinishing());
        assertEquals(1, TestSupport.service().findAllCamera().size());
    }

    @Test
    public void pencilRenamesThatRow() throws Exception {
        // Two rows, so the test can show that the rename hits only the second one.
        TestSupport.storeCamera("First", "5550001", "20260101010101", 0);
        Camera second = TestSupport.storeCamera("Second", "5550002", "20260101010102", 2);
        MainLocalActivity main = TestSupport.launch().get();
        ListView list = main.findViewById(R.id.lv_strategy);

        click(list.getChildAt(1).findViewById(R.id.modify));
        // The rename dialog's view is the EditText itself, filled with the row's current name.
        EditText field = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals("Second", field.getText().toString());
        field.setText("Ridge");
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        List<Camera> cameras = TestSupport.service().findAllCamera();
        assertEquals("First", cameras.get(0).getNickName());
        // The renamed camera keeps its id, the first row keeps its name, and the visible row shows
        // the new name.
        assertEquals(second.getId(), cameras.get(1).getId());
        assertEquals("Ridge", cameras.get(1).getNickName());
        assertEquals("Ridge", ((TextView) list.getChildAt(1).findViewById(R.id.nick_name)).getText().toString());
    }

    @Test
    public void tappingARowOpensItsSettingsListAndBackArrowOrBackKeyReturns() throws Exception {
        // A type 2 camera, whose settings list is CameraLocalSetting4Fragment.
        TestSupport.storeCamera("Field", "5550003", "20260101010103", 2);
        MainLocalActivity main = TestSupport.launch().get();
        ListView list = main.findViewById(R.id.lv_strategy);

        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        // While a settings list shows, the ll view is hidden; going back to the home fragment
        // shows it again.
        assertTrue(main.camera.fragment instanceof CameraLocalSetting4Fragment);
        assertEquals(View.GONE, main.findViewById(R.id.ll).getVisibility());
        // The title bar's logo acts as the back arrow; mAbTitleBar is static on MainLocalActivity.
        click(MainLocalActivity.mAbTitleBar.getLogoView());
        assertSame(main.camera.home, main.camera.fragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll).getVisibility());

        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        assertNotNull(main.camera.fragment);
        // The back key from a settings list returns to the home fragment instead of finishing the
        // activity.
        main.onBackPressed();
        idle();
        assertSame(main.camera.home, main.camera.fragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll).getVisibility());
        assertFalse(main.isFinishing());
    }
}

/*
 * Robolectric tests of the local database schema. One test builds a database at schema version 2,
 * fills it and lets the app upgrade it to 5 on launch; the other checks a fresh install against
 * the columns of version 5. Both go through the static DBOpenHelper.databaseVersion, which
 * tearDown sets back to 5.
 */
package com.jalvotec.trailcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.jalvotec.trailcamera.activity.MainLocalActivity;
import com.jalvotec.trailcamera.database.DBOpenHelper;
import com.jalvotec.trailcamera.entity.Camera;
import com.jalvotec.trailcamera.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Before
    public void setUp() {
        TestSupport.resetApp();
    }

    @After
    public void tearDown() {
        // Runs even when a test fails midway, because the upgrade test sets the version to 2 and
        // later opens go by this value.
        DBOpenHelper.databaseVersion = 5;
    }

    private static Set<String> columns(SQLiteDatabase db, String table) {
        Set<String> names = new HashSet<String>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        }
        return names;
    }

    @Test
    public void installAtSchemaTwoIsBroughtToFiveKeepingItsCamera() throws Exception {
        DBOpenHelper.databaseVersion = 2;
        SQLiteDatabase old = new DBOpenHelper(TestSupport.app(), Constant.databaseName).getWritableDatabase();
        // Version 2 has no type column in Camera, so the rows are inserted by SQL with only the
        // columns that version has.
        assertFalse(columns(old, "Camera").contains("type"));
        old.execSQL("insert into Camera (nickName,serial,phoneNumber) values (?,?,?)",
                new Object[] {"Creek", "20200101010101", "5559999"});
        // No Limit is a version 2 value that the upgrade is expected to turn into 0.
        old.execSQL("insert into CameraInfo (serial,maxNum) values (?,?)", new Object[] {"20200101010101", "No Limit"});
        old.close();
        // Raising the version back before launch makes the first database open upgrade from 2 to
        // 5.
        DBOpenHelper.databaseVersion = 5;

        MainLocalActivity main = TestSupport.launch().get();

        ListView list = main.findViewById(R.id.lv_strategy);
        assertEquals(1, list.getCount());
        assertEquals("Creek", ((Camera) list.getAdapter().getItem(0)).getNickName());
        assertEquals("0", TestSupport.service().findCameraInfo("20200101010101").getMaxNum());
        // Type 3 reading back on the second camera shows that the upgraded Camera table takes the
        // type column.
        TestSupport.storeCamera("New", "5550004", "20260101010104", 3);
        List<Camera> cameras = TestSupport.service().findAllCamera();
        assertEquals(2, cameras.size());
        assertEquals(3, cameras.get(1).getType());
    }

    @Test
    public void newInstallHasEveryColumnOfVersionFive() throws Exception {
        TestSupport.launch();
        SQLiteDatabase db = new DBOpenHelper(TestSupport.app(), Constant.databaseName).getReadableDatabase();
        assertEquals(5, db.getVersion());
        assertTrue(columns(db, "Camera").containsAll(Set.of("uid", "sysOrLocal", "uflag", "mid", "type")));
        assertTrue(columns(db, "CameraInfo").containsAll(Set.of("pirSensitivity", "pirSensitivityIsOn",
                "transPicIsOn", "picCount", "deviceId", "workingTimerIsOn2", "cameraId", "email4",
                "phoneNumber4", "sendPicSize", "gpsIsOn", "autoMatch", "hourSystem")));
        assertTrue(columns(db, "HxgalleryImage").contains("imagePath"));
        db.close();
    }
}

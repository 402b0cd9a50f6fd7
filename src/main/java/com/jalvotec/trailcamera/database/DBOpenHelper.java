/*
 * Creates and migrates the app's SQLite schema. Version 1 holds the Camera and CameraInfo tables,
 * step 2 adds three Hx tables and new columns on both, step 3 rewrites one stored value, and steps
 * 4 and 5 add further columns. The static databaseVersion sets the target both for the framework
 * and for the replay in onCreate. Each step runs in its own transaction, so the statements of one
 * step land together or not at all, while the steps after it still run.
 */
package com.jalvotec.trailcamera.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Schema owner. Each onUpgrade block runs when its number is above oldVersion and at most
 * newVersion, so one call brings any older schema up step by step. onCreate builds version 1 and
 * then replays every block in order through upgradeFromVersion1.
 */
public class DBOpenHelper extends SQLiteOpenHelper {
    /**
     * Passed to SQLiteOpenHelper, which compares it with the version stored in the database file
     * to choose between onCreate and onUpgrade. Raising it to 6 without an oldVersion < 6 block
     * would record version 6 while leaving the schema as it is.
     */
    public static int databaseVersion = 5;
    /**
     * Copied from databaseVersion when the object is built, so onCreate replays up to the same
     * number the constructor handed the framework.
     */
    private int version = databaseVersion;
    private String TAG = "DBOpenHelper";
    public DBOpenHelper(Context context, String name) {
        // A null CursorFactory makes queries return the default cursor type.
        super(context, name, null, databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Version 1 Camera table; uid, sysOrLocal, uflag, mid and type are added by later steps,
        // so code reading them must run after those steps.
        db.execSQL("create table Camera (" +
                "id integer primary key autoincrement," +
                "nickName varchar(100)," +
                "latitude varchar(50)," +
                "longitude varchar(50)," +
                "serial varchar(50)," +
                "phoneNumber varchar(50))");

        db.execSQL("create table CameraInfo (" +
                "id integer primary key autoincrement," +
                "serial varchar(50)," +
                "phoneNumber1 varchar(50)," +
                "phoneNumber2 varchar(50)," +
                "email1 varchar(50)," +
                "email2 varchar(50)," +
                "cameraMode integer," +
                "nightMode integer," +
                "pictureSize integer," +
                "videoSize integer," +
                "videoLength integer," +
                "multiShot integer," +
                "workingTimerStart varchar(50)," +
                "workingTimerEnd varchar(50)," +
                "workingTimerIsOn integer," +
                "delay varchar(50)," +
                "delayIsOn integer," +
                "timeLapse varchar(50)," +
                "timeLapseIsOn integer," +
                "maxNum varchar(50)," +
                "maxNumIsOn integer," +
                "sdCycleIsOn integer," +
                "mmsIsOn integer," +
                "smtpIsOn integer," +
                "smsRemoteControl integer," +
                "ftpOn integer," +
                "dailyReportIsOn integer," +
                "dailyReport varchar(50),"+
                "phoneNumber varchar(50))");

        // Apply every upgrade step so a fresh database matches the current schema
        if (version > 1) {
            // With version 5 this runs onUpgrade(db, 1, 2), then (2, 3), (3, 4) and (4, 5), so a
            // fresh install ends with the same columns as an upgraded one.
            upgradeFromVersion1(db, version);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Logs at error level on every call, so a fresh install at version 5 also logs four lines
        // through the replay.
        Log.e(TAG, "onUpgrade oldVersion：" + oldVersion + "  newVersion:" + newVersion);
        if (oldVersion < 2 && newVersion >= 2) {
            db.beginTransaction();
            try {
                // If any of these three tables already exists, CREATE TABLE throws and the catch
                // below swallows it. endTransaction then rolls back every statement in this step,
                // including the ALTERs.
                db.execSQL("create table HxLoginRecord (" +
                        "id integer primary key autoincrement," +
                        "uid integer," +
                        "name varchar(50)," +
                        "email varchar(50)," +
                        "pwd varchar(50)," +
                        "describe varchar(50))");
                db.execSQL("create table HxgalleryType (" +
                        "id integer primary key autoincrement," +
                        "uid integer," +
                        "name varchar(50)," +
                        "describe varchar(50)," +
                        "isDefaultType integer)");
                db.execSQL("create table HxgalleryImage (" +
                        "id integer primary key autoincrement," +
                        "uid integer," +
                        "serial varchar(50)," +
                        "day varchar(50)," +
                        "time varchar(50)," +
                        "typeId integer," +
                        "imagePath varchar(100))");
                // Added columns read as null in rows that existed before the step; SQLite accepts
                // ADD without the COLUMN keyword.
                db.execSQL("ALTER TABLE Camera ADD uid integer");
                db.execSQL("ALTER TABLE Camera ADD sysOrLocal integer");
                db.execSQL("ALTER TABLE Camera ADD uflag integer");
                db.execSQL("ALTER TABLE Camera ADD mid integer");
                db.execSQL("ALTER TABLE CameraInfo ADD  pirSensitivity integer");
                db.execSQL("ALTER TABLE CameraInfo ADD  pirSensitivityIsOn integer");
                db.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                // Commits only when setTransactionSuccessful was reached; otherwise the step's
                // changes are undone.
                db.endTransaction();
            }
        }
        if (oldVersion < 3 && newVersion >= 3) {
            db.beginTransaction();
            try {
                // Only rows holding exactly the text 'No Limit' change, becoming '0'; on a fresh
                // install the table is still empty, so nothing changes.
                db.execSQL("UPDATE CameraInfo  SET maxNum='0' WHERE maxNum='No Limit'");
                db.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                db.endTransaction();
            }
        }
        if(oldVersion < 4 && newVersion >= 4){
            db.beginTransaction();
            try {
                // One failing ALTER, such as one for a column that already exists, undoes all
                // twenty-one columns of this step together.
                db.execSQL("ALTER TABLE Camera ADD type integer");
                db.execSQL("ALTER TABLE CameraInfo ADD transPicIsOn integer");
                db.execSQL("ALTER TABLE CameraInfo ADD transVideoIsOn integer");
                db.execSQL("ALTER TABLE CameraInfo ADD picCount varchar(50)");
                db.execSQL("ALTER TABLE CameraInfo ADD stampIsOn integer");
                db.execSQL("ALTER TABLE CameraInfo ADD flashRange integer");
                db.execSQL("ALTER TABLE CameraInfo ADD battery integer");
                db.execSQL("ALTER TABLE CameraInfo ADD frequency integer");
                db.execSQL("ALTER TABLE CameraInfo ADD language integer");

                db.execSQL("ALTER TABLE CameraInfo ADD workingTimerStart2 varchar(50)");
                db.execSQL("ALTER TABLE CameraInfo ADD workingTimerEnd2 varchar(50)");
                db.execSQL("ALTER TABLE CameraInfo ADD workingTimerIsOn2 integer");
                db.execSQL("ALTER TABLE CameraInfo ADD cameraId integer");

                db.execSQL("ALTER TABLE CameraInfo ADD email3 varchar(50)");
                db.execSQL("ALTER TABLE CameraInfo ADD email4 varchar(50)");
                db.execSQL("ALTER TABLE CameraInfo ADD phoneNumber3 varchar(50)");
                db.execSQL("ALTER TABLE CameraInfo ADD phoneNumber4 varchar(50)");

                db.execSQL("ALTER TABLE CameraInfo ADD sendPicSize integer");
                db.execSQL("ALTER TABLE CameraInfo ADD gpsIsOn integer");
                db.execSQL("ALTER TABLE CameraInfo ADD autoMatch integer");
                db.execSQL("ALTER TABLE CameraInfo ADD deviceId varchar(50)");
                db.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                db.endTransaction();
            }
        }

        if(oldVersion < 5 && newVersion >= 5){
            db.beginTransaction();
            try {
                // The only step that prints the caught exception; the others drop it silently.
                db.execSQL("ALTER TABLE CameraInfo ADD COLUMN hourSystem INTEGER");
                db.setTransactionSuccessful();
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                db.endTransaction();
            }
        }


    }

    /**
     * Each call has oldVersion = i - 1 and newVersion = i, so exactly one block's condition holds
     * per call; a version of 1 or less skips the loop.
     */
    public void upgradeFromVersion1(SQLiteDatabase db, int version) {
        for (int i = 2; i <= version; i++) {
            onUpgrade(db, i - 1, i);

        }
    }
}

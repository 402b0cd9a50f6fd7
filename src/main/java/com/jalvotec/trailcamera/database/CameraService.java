/*
 * Stores trail cameras and their settings in a local SQLite database using two tables. The Camera
 * table has one row per device: phone number, nickname, coordinates, serial and type. The
 * CameraInfo table holds that device's settings. insert writes a Camera row and, in the same
 * transaction, a CameraInfo row of defaults whose cameraId is the new Camera id, so the settings
 * methods expect both rows to exist. Settings are read and written either by serial
 * (findCameraInfo and the update...BySerial methods) or, for the CameraOther view, read by
 * cameraId and written back by the CameraInfo row id. Most methods take a fresh handle from the
 * shared helper and close it before returning.
 */
package com.jalvotec.trailcamera.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvotec.trailcamera.entity.Camera;
import com.jalvotec.trailcamera.entity.CameraInfo;
import com.jalvotec.trailcamera.entity.CameraOther;
import com.jalvotec.trailcamera.entity.CameraType;
import com.jalvotec.trailcamera.util.Constant;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.IOUtil;

public class CameraService {
	/**
	 * Single shared instance created by getInstance, so every caller works through the same
	 * DBOpenHelper.
	 */
	private static CameraService cameraService;
	private Context context;
	/**
	 * Opens the database; each method asks it for a readable or writable handle per call rather
	 * than keeping one open.
	 */
	private DBOpenHelper dbOpenHelper;
	private static String databaseName = "trailcamera.db";

	/**
	 * Private, so instances come only from getInstance; the helper is built here for the name
	 * passed in.
	 */
	private CameraService(Context context, String databaseName) {
		this.context = context;
		dbOpenHelper = new DBOpenHelper(context, databaseName);
	}
	
	/**
	 * Creates the instance lazily on the first call, using Constant.databaseName. The context
	 * passed on that first call is the one kept; contexts passed on later calls are ignored.
	 */
	public static CameraService getInstance(Context context){
		if (cameraService==null) {
			cameraService = new CameraService(context, Constant.databaseName);
		}
		return cameraService;
	}
	
	/**
	 * 获取相机列表
	 */
	public List<Camera> findAllCamera() {
		// Each Camera row becomes a new Camera object, so an empty table yields an empty list, not
		// null.
		List<Camera> list = new ArrayList<Camera>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cur = db.rawQuery("select * from Camera", null);
		while (cur.moveToNext()) {
			Camera cam = new Camera();
			// Columns are looked up by name, so their order in the table does not matter.
			cam.setId(cur.getInt(cur.getColumnIndex("id")));
			cam.setPhoneNumber(cur.getString(cur.getColumnIndex("phoneNumber")));
			cam.setNickName(cur.getString(cur.getColumnIndex("nickName")));
			cam.setLatitude(cur.getString(cur.getColumnIndex("latitude")));
			cam.setLongitude(cur.getString(cur.getColumnIndex("longitude")));
			cam.setSerial(cur.getString(cur.getColumnIndex("serial")));
			cam.setType(cur.getInt(cur.getColumnIndex("type")));
			list.add(cam);
		}
		cur.close();
		db.close();
		return list;
	}
	
	/**
	 * 判断该手机号是否已被相机列表使用
	 */
	public boolean isPhoneUse(String phoneNumber) {
		Cursor cursor = null;
		try {
			SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
			cursor = database.rawQuery(
					"select * from Camera where phoneNumber=?",
					new String[] { phoneNumber });
			// True when at least one Camera row has exactly this phone number, whatever its
			// serial.
			if (cursor.getCount() > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e1) {
			// Any failure while opening or querying reports the number as unused.
			e1.printStackTrace();
			return false;
		}finally{
			IOUtil.closeQuietly(cursor);
		}
	}
	
	/**
	 * 判断该手机号是否已被其他序列号的相机使用
	 */
	public boolean isPhoneExist(String phoneNumber, String serial) {
		Cursor cursor = null;
		try {
			SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
			// Rows with the given serial are excluded, so a camera keeping its own number is not a
			// clash. With a stored row (phone 123, serial A), the arguments ("123", "A") give
			// false and ("123", "B") give true.
			cursor = database.rawQuery(
					"select * from Camera where phoneNumber=? and serial!=?",
					new String[] { phoneNumber, serial });
			if (cursor.getCount() > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			return false;
		}finally{
			IOUtil.closeQuietly(cursor);
		}
	}
	
	/**
	 * 插入数据
	 * @param cam
	 */
	public void insert(Camera cam) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// The Camera insert and its CameraInfo insert share one transaction. If either throws,
		// endTransaction rolls both back and the exception reaches the caller.
		db.beginTransaction();
		try {
			db.execSQL(
					"insert into Camera (phoneNumber,nickName,latitude,longitude,serial,type) values(?,?,?,?,?,?)",
					new Object[] { cam.getPhoneNumber(), cam.getNickName(),cam.getLatitude(),cam.getLongitude(), cam.getSerial(),cam.getType() });
			// The new row's id is fetched back by serial, taking the first row the query returns;
			// CameraInfo links to it through cameraId.
			Cursor cursor = db.rawQuery(
					"select * from Camera where serial=?",
					new String[] { cam.getSerial() });
			if (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				// When no row is found or the id is not positive, no settings row is written and
				// only the Camera row is committed.
				if (id>0) {
					//查询目标id,创建目标
					int pictureSize = 2;
					int pirSensitivity = 0;
					if(cam.getType() == CameraType.CAMERA_TYPE_4PCG){
						pictureSize = 3;
					}else if(cam.getType() == CameraType.CAMERA_TYPE_40TCG || cam.getType() == CameraType.CAMERA_TYPE_58TCG){
						pictureSize = 4;
						pirSensitivity = 6;
					}
					// The 51 values match the 51 listed columns by position, so a new column needs
					// a name and a value at the same place in both lists. Only phoneNumber,
					// pictureSize, serial, pirSensitivity and cameraId come from the camera; every
					// other column gets a fixed default.
					db.execSQL("insert into CameraInfo (phoneNumber,phoneNumber1,phoneNumber2,email1,email2,cameraMode,nightMode,pictureSize,videoSize,videoLength,multiShot,workingTimerStart,workingTimerEnd,workingTimerIsOn,delay,delayIsOn,timeLapse,timeLapseIsOn,maxNum,maxNumIsOn,sdCycleIsOn,serial,mmsIsOn,smtpIsOn,smsRemoteControl,ftpOn,dailyReport,dailyReportIsOn,pirSensitivity,pirSensitivityIsOn,transPicIsOn,transVideoIsOn,picCount,stampIsOn,flashRange,battery,frequency,language,deviceId,workingTimerStart2,workingTimerEnd2,workingTimerIsOn2,cameraId,email3,email4,phoneNumber3,phoneNumber4,sendPicSize,gpsIsOn,autoMatch,hourSystem) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
									new Object[] { cam.getPhoneNumber(), "", "","", "", 0, 1, pictureSize, 1, 5, 1, "00:00", "00:00",0, "00:00:00",0,"00:00:00", 0, "0", 0, 0, cam.getSerial(), 1, 1, 0, 1, "00:00", 0, pirSensitivity, 0, 1, 0, "1,0,0,0,0", 1, 0, 0, 0, 0, "000000000000", "00:00", "00:00", 0, id,"","","","",0,0,0,0});
							//此处cameraId取为表Camera的id
				}
			}
			cursor.close();
			// Marked successful only after both inserts and the cursor close have run without
			// throwing.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Reached only when nothing threw inside the transaction block.
		db.close();
	}
	
	/**
	 * 根据id删除相机
	 * @param id
	 */
	public boolean delete(Integer id) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// 使用sql语句执行事务
		db.beginTransaction();
		try {
			// The id is bound as text, and SQLite's integer affinity converts it for the
			// comparison. CameraInfo rows point at their camera through cameraId.
			db.execSQL("delete from CameraInfo where cameraId=?",
					new Object[] { id.toString() });
			db.execSQL("delete from Camera where id=?",
					new Object[] { id.toString() });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
		// Returns true whenever the statements ran, even if no row had this id; a failure surfaces
		// as an exception rather than false.
		return true;
	}
	
	/**
	 * 更新相机 通过相机的id
	 * @param selectedCam
	 */
	public boolean update(Camera selectedCam) {
		SQLiteDatabase db = null;
		boolean bool = true;
		try {
			db = dbOpenHelper.getWritableDatabase();
			// Only the nickname changes. An id matching no row updates nothing and still returns
			// true.
			db.execSQL(
					"update Camera set nickName=? where id=?",
					new Object[] { selectedCam.getNickName(), selectedCam.getId() });
		} catch (Exception e) {
			bool = false;
		} finally {
			if (db != null) {
				// 关闭数据库
				db.close();
			}
		}
		return bool;
	}

	/**
	 * 删除相机 通过相机的序列号
	 * @param serial
	 */
	public boolean deleteBySerial(String serial) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// 使用sql语句执行事务
		db.beginTransaction();
		try {
			// Settings rows are matched by their own serial column here, while delete(Integer)
			// matches them by cameraId.
			db.execSQL("delete from CameraInfo where serial=?",
					new Object[] { serial });
			db.execSQL("delete from Camera where serial=?",
					new Object[] { serial });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
		// True even when no row had this serial; failures propagate as exceptions.
		return true;
	}

	/**
	 * 更新相机名称 通过相机的序列号
	 * @param nickName 相机名称
	 * @param serial   相机序列号
	 */
	public boolean modifyNickNameBySerial(String nickName,String serial){
		// Same update as updateNickNameBySerial, but returning false on any exception instead of
		// throwing.
		SQLiteDatabase db = null;
		boolean bool = true;
		try {
			db = dbOpenHelper.getWritableDatabase();
			db.execSQL(
					"update Camera set nickName=? where serial=?",
					new Object[] { nickName, serial });
		} catch (Exception e) {
			bool = false;
		} finally {
			if (db != null) {
				// 关闭数据库
				db.close();
			}
		}
		return bool;
	}
	/**
	 * 更新相机名称 通过相机的序列号
	 * @param camera
	 */
	public void updateNickNameBySerial(Camera camera) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Exceptions from opening or updating propagate to the caller, and in that case the close
		// below is not reached.
		db.execSQL(
				"update Camera set nickName=? where serial=?",
				new Object[] { camera.getNickName(),
						camera.getSerial() });

		db.close();
	}

	/**
	 * 更新相机信息 通过相机的序列号
	 * @param selectedCam
	 */
	public boolean updateCameraInfoBySerial(CameraInfo selectedCam) {
		SQLiteDatabase db = null;
		boolean bool = true;
		try {
			db = dbOpenHelper.getWritableDatabase();
			// The Camera phone number and the CameraInfo settings are written in one transaction,
			// so both tables end with the same phoneNumber for this serial.
			db.beginTransaction();
			db.execSQL(
					"update Camera set phoneNumber=? where serial=?",
					new Object[] { selectedCam.getPhoneNumber(), selectedCam.getSerial() });
			// Only the listed columns are written. transPicIsOn, the second working timer,
			// hourSystem, phoneNumber3/4, email3/4 and the remaining columns keep their stored
			// values.
			db.execSQL(
					"update CameraInfo set phoneNumber=? ,phoneNumber1=? ,phoneNumber2=? ,email1=? ,email2=? ,cameraMode=? ,nightMode=? ," +
							"pictureSize=? ,videoSize=? ,videoLength=? ,multiShot=? ,workingTimerStart=? ,workingTimerEnd=? ,workingTimerIsOn=? ," +
							"delay=? ,delayIsOn=? ,timeLapse=? ,timeLapseIsOn=? ,maxNum=? ,maxNumIsOn=? ,sdCycleIsOn=? ," +
							"mmsIsOn=? ,smtpIsOn=? ,smsRemoteControl=? ,ftpOn=? ,dailyReport=? ," +
							"dailyReportIsOn=? ,pirSensitivity=? ,pirSensitivityIsOn=? where serial=?",
					new Object[] {	selectedCam.getPhoneNumber(),selectedCam.getPhoneNumber1(),selectedCam.getPhoneNumber2(),
							selectedCam.getEmail1(),selectedCam.getEmail2(),selectedCam.getCameraMode(),selectedCam.getNightMode(),
							selectedCam.getPictureSize(),selectedCam.getVideoSize(),selectedCam.getVideoLength(),selectedCam.getMultiShot(),
							selectedCam.getWorkingTimerStart(),selectedCam.getWorkingTimerEnd(),selectedCam.getWorkingTimerIsOn(),
							selectedCam.getDelay(),selectedCam.getDelayIsOn(),selectedCam.getTimeLapse(),selectedCam.getTimeLapseIsOn(),
							selectedCam.getMaxNum(),selectedCam.getMaxNumIsOn(),selectedCam.getSdCycleIsOn(),
							selectedCam.getMmsIsOn(),selectedCam.getSmtpIsOn(),selectedCam.getSmsRemoteControl(),selectedCam.getFtpOn(),
							selectedCam.getDailyReport(),selectedCam.getDailyReportIsOn(),selectedCam.getPirSensitivity(),
							selectedCam.getPirSensitivityIsOn(),selectedCam.getSerial() });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			bool = false;
		} finally {
			if (db != null) {
				// 关闭数据库
				db.endTransaction();
				db.close();
			}
		}
		return bool;
	}

	/**
	 * Follows the same transaction pattern as updateCameraInfoBySerial but with a different column
	 * set. It adds transPicIsOn through hourSystem, including the second working timer. It leaves
	 * out phoneNumber1/2, the emails, maxNum, dailyReport and the messaging switches, which
	 * updateCameraOther4, updatePhone and updateEmail write by row id.
	 */
	public boolean updateCamera4InfoBySerial(CameraInfo cameraInfo) {
		SQLiteDatabase db = null;
		boolean bool = true;
		try {
			db = dbOpenHelper.getWritableDatabase();
			db.beginTransaction();
			db.execSQL(
					"update Camera set phoneNumber=? where serial=?",
					new Object[] { cameraInfo.getPhoneNumber(), cameraInfo.getSerial() });
			db.execSQL(
					"update CameraInfo set phoneNumber=? ,cameraMode=? ,nightMode=? ," +
							"pictureSize=? ,videoSize=? ,videoLength=? ,multiShot=? ,workingTimerStart=? ,workingTimerEnd=? ,workingTimerIsOn=? ," +
							"delay=? ,delayIsOn=? ,timeLapse=? ,timeLapseIsOn=? ,sdCycleIsOn=? ,pirSensitivity=? ,pirSensitivityIsOn=? ," +
							"transPicIsOn=? ,transVideoIsOn=? ,picCount=? ,stampIsOn=? ,flashRange=? ," +
							"battery=? ,frequency=? ,language=? ,deviceId=? ,workingTimerStart2=? ,workingTimerEnd2=? ,workingTimerIsOn2=?" +
							" ,hourSystem=? where serial=?",
					new Object[] {	cameraInfo.getPhoneNumber(),cameraInfo.getCameraMode(),cameraInfo.getNightMode(),
							cameraInfo.getPictureSize(),cameraInfo.getVideoSize(),cameraInfo.getVideoLength(),cameraInfo.getMultiShot(),
							cameraInfo.getWorkingTimerStart(),cameraInfo.getWorkingTimerEnd(),cameraInfo.getWorkingTimerIsOn(),
							cameraInfo.getDelay(),cameraInfo.getDelayIsOn(),cameraInfo.getTimeLapse(),cameraInfo.getTimeLapseIsOn(),
							cameraInfo.getSdCycleIsOn(),cameraInfo.getPirSensitivity(),cameraInfo.getPirSensitivityIsOn(),
							cameraInfo.getTransPicIsOn(),cameraInfo.getTransVideoIsOn(),cameraInfo.getPicCount(),cameraInfo.getStampIsOn(),cameraInfo.getFlashRange(),
							cameraInfo.getBattery(),cameraInfo.getFrequency(),cameraInfo.getLanguage(),cameraInfo.getDeviceId(),cameraInfo.getWorkingTimerStart2(),cameraInfo.getWorkingTimerEnd2(),cameraInfo.getWorkingTimerIsOn2(),
							cameraInfo.getHourSystem(),cameraInfo.getSerial() });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			bool = false;
		} finally {
			if (db != null) {
				// 关闭数据库
				db.endTransaction();
				db.close();
			}
		}
		return bool;
	}

	/**
	 * 获取相机信息 通过相机的序列号
	 * @param serial
	 */
	public CameraInfo findCameraInfo(String serial) {
		SQLiteDatabase db = null;
		CameraInfo info = null;
		try {
			try {
				db = dbOpenHelper.getReadableDatabase();
				Cursor cur = db.rawQuery("select * from CameraInfo where serial=?", new String[]{serial});
				// Each matching row replaces info with a fresh object, so with several rows for
				// one serial the last one read is returned.
				while (cur.moveToNext()) {
					info = new CameraInfo();
					info.setId(cur.getInt(cur.getColumnIndex("id")));
					info.setPhoneNumber(cur.getString(cur.getColumnIndex("phoneNumber")));
					info.setPhoneNumber1(cur.getString(cur.getColumnIndex("phoneNumber1")));
					info.setPhoneNumber2(cur.getString(cur.getColumnIndex("phoneNumber2")));
					info.setEmail1(cur.getString(cur.getColumnIndex("email1")));
					info.setEmail2(cur.getString(cur.getColumnIndex("email2")));

					info.setCameraMode(cur.getInt(cur.getColumnIndex("cameraMode")));
					info.setNightMode(cur.getInt(cur.getColumnIndex("nightMode")));
					info.setPictureSize(cur.getInt(cur.getColumnIndex("pictureSize")));
					info.setVideoSize(cur.getInt(cur.getColumnIndex("videoSize")));
					info.setPirSensitivity(cur.getInt(cur.getColumnIndex("pirSensitivity")));
					info.setVideoLength(cur.getInt(cur.getColumnIndex("videoLength")));
					info.setMultiShot(cur.getInt(cur.getColumnIndex("multiShot")));

					info.setWorkingTimerStart(cur.getString(cur.getColumnIndex("workingTimerStart")));
					info.setWorkingTimerEnd(cur.getString(cur.getColumnIndex("workingTimerEnd")));
					info.setWorkingTimerIsOn(cur.getInt(cur.getColumnIndex("workingTimerIsOn")));

					info.setDelay(cur.getString(cur.getColumnIndex("delay")));
					info.setDelayIsOn(cur.getInt(cur.getColumnIndex("delayIsOn")));

					info.setTimeLapse(cur.getString(cur.getColumnIndex("timeLapse")));
					info.setTimeLapseIsOn(cur.getInt(cur.getColumnIndex("timeLapseIsOn")));

					info.setMaxNum(cur.getString(cur.getColumnIndex("maxNum")));
					info.setPirSensitivityIsOn(cur.getInt(cur.getColumnIndex("pirSensitivityIsOn")));
					info.setMaxNumIsOn(cur.getInt(cur.getColumnIndex("maxNumIsOn")));

					info.setSdCycleIsOn(cur.getInt(cur.getColumnIndex("sdCycleIsOn")));
					info.setSerial(cur.getString(cur.getColumnIndex("serial")));
					info.setMmsIsOn(cur.getInt(cur.getColumnIndex("mmsIsOn")));
					info.setSmtpIsOn(cur.getInt(cur.getColumnIndex("smtpIsOn")));
					info.setSmsRemoteControl(cur.getInt(cur.getColumnIndex("smsRemoteControl")));
					info.setFtpOn(cur.getInt(cur.getColumnIndex("ftpOn")));
					info.setDailyReport(cur.getString(cur.getColumnIndex("dailyReport")));
					info.setDailyReportIsOn(cur.getInt(cur.getColumnIndex("dailyReportIsOn")));
					//相机id
					info.setCameraId(cur.getInt(cur.getColumnIndex("cameraId")));

					info.setTransPicIsOn(cur.getInt(cur.getColumnIndex("transPicIsOn")));
					info.setTransVideoIsOn(cur.getInt(cur.getColumnIndex("transVideoIsOn")));
					info.setPicCount(cur.getString(cur.getColumnIndex("picCount")));
					info.setStampIsOn(cur.getInt(cur.getColumnIndex("stampIsOn")));
					info.setFlashRange(cur.getInt(cur.getColumnIndex("flashRange")));
					info.setBattery(cur.getInt(cur.getColumnIndex("battery")));
					info.setFrequency(cur.getInt(cur.getColumnIndex("frequency")));
					info.setLanguage(cur.getInt(cur.getColumnIndex("language")));
					info.setDeviceId(cur.getString(cur.getColumnIndex("deviceId")));
					info.setWorkingTimerStart2(cur.getString(cur.getColumnIndex("workingTimerStart2")));
					info.setWorkingTimerEnd2(cur.getString(cur.getColumnIndex("workingTimerEnd2")));
					info.setWorkingTimerIsOn2(cur.getInt(cur.getColumnIndex("workingTimerIsOn2")));
					info.setHourSystem(cur.getInt(cur.getColumnIndex("hourSystem")));
				}
				cur.close();
			} catch (Exception e) {
			}
		}finally {
			if (db != null) {
				// 关闭数据库
				db.close();
			}
		}
		// Null both when no row matches and when any exception occurred, since the inner catch
		// discards it; callers cannot tell the two apart.
		return info;
	}

	public CameraOther findCameraOther4(int cameraId) {
		SQLiteDatabase db = null;
		CameraOther info = null;
		try {
			try {
				db = dbOpenHelper.getReadableDatabase();
				// Matched on cameraId, which insert set to the Camera row's id. The value is bound
				// as text, like the id in delete.
				Cursor cur = db.rawQuery("select * from CameraInfo where cameraId=?", new String[]{cameraId+""});
				while (cur.moveToNext()) {
					// Fills only the fields that updateCameraOther4, updatePhone and updateEmail
					// write back, plus id and cameraId. The id read here is the CameraInfo row id
					// those methods use as their key.
					info = new CameraOther();
					info.setId(cur.getInt(cur.getColumnIndex("id")));
					info.setCameraId(cur.getInt(cur.getColumnIndex("cameraId")));

					info.setSendPicSize(cur.getInt(cur.getColumnIndex("sendPicSize")));
					info.setMaxNum(cur.getString(cur.getColumnIndex("maxNum")));
					info.setMaxNumIsOn(cur.getInt(cur.getColumnIndex("maxNumIsOn")));
					info.setDailyReport(cur.getString(cur.getColumnIndex("dailyReport")));
					info.setDailyReportIsOn(cur.getInt(cur.getColumnIndex("dailyReportIsOn")));
					info.setGpsIsOn(cur.getInt(cur.getColumnIndex("gpsIsOn")));
					info.setAutoMatch(cur.getInt(cur.getColumnIndex("autoMatch")));
					info.setMmsIsOn(cur.getInt(cur.getColumnIndex("mmsIsOn")));
					info.setSmtpIsOn(cur.getInt(cur.getColumnIndex("smtpIsOn")));
					info.setSmsRemoteControl(cur.getInt(cur.getColumnIndex("smsRemoteControl")));
					info.setFtpOn(cur.getInt(cur.getColumnIndex("ftpOn")));
					info.setPhoneNumber1(cur.getString(cur.getColumnIndex("phoneNumber1")));
					info.setPhoneNumber2(cur.getString(cur.getColumnIndex("phoneNumber2")));
					info.setPhoneNumber3(cur.getString(cur.getColumnIndex("phoneNumber3")));
					info.setPhoneNumber4(cur.getString(cur.getColumnIndex("phoneNumber4")));

					info.setEmail1(cur.getString(cur.getColumnIndex("email1")));
					info.setEmail2(cur.getString(cur.getColumnIndex("email2")));
					info.setEmail3(cur.getString(cur.getColumnIndex("email3")));
					info.setEmail4(cur.getString(cur.getColumnIndex("email4")));
				}
				cur.close();
			} catch (Exception e) {
			}
		}finally {
			if (db != null) {
				// 关闭数据库
				db.close();
			}
		}
		// Null when no settings row has this cameraId or on any exception; with several rows, the
		// last one read is returned.
		return info;
	}

	/**
	 * 更新相机信息 通过记录的id
	 * @param cameraOther
	 */
	public boolean updateCameraOther4(CameraOther cameraOther) {
		SQLiteDatabase db = null;
		boolean bool = true;
		try {
			db = dbOpenHelper.getWritableDatabase();
			db.beginTransaction();
			// Keyed on the CameraInfo row id from findCameraOther4, not on cameraId or serial. It
			// is a single statement but uses the same transaction and rollback pattern as the
			// other updates.
			db.execSQL(
					"update CameraInfo set sendPicSize=? ,maxNum=? ,maxNumIsOn=? ," +
							"dailyReport=? ,dailyReportIsOn=? ,gpsIsOn=? ,autoMatch=? ,mmsIsOn=? ,smtpIsOn=? ,smsRemoteControl=? ," +
							"ftpOn=? where id=?",
					new Object[] {	cameraOther.getSendPicSize(),cameraOther.getMaxNum(),cameraOther.getMaxNumIsOn(),
									cameraOther.getDailyReport(),cameraOther.getDailyReportIsOn(),cameraOther.getGpsIsOn(),
									cameraOther.getAutoMatch(),cameraOther.getMmsIsOn(),cameraOther.getSmtpIsOn(),
									cameraOther.getSmsRemoteControl(),cameraOther.getFtpOn(),cameraOther.getId() });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure rolls back in the finally block and is reported as false rather than
			// thrown.
			bool = false;
		} finally {
			if (db != null) {
				// 关闭数据库
				db.endTransaction();
				db.close();
			}
		}
		return bool;
	}

	public boolean updatePhone(CameraOther cameraOther) {
		SQLiteDatabase db = null;
		boolean bool = true;
		try {
			db = dbOpenHelper.getWritableDatabase();
			db.beginTransaction();
			// Writes only the four extra phone numbers. phoneNumber itself, which the serial-based
			// updates keep equal to Camera.phoneNumber, is left untouched.
			db.execSQL(
					"update CameraInfo set phoneNumber1=? ,phoneNumber2=? ,phoneNumber3=? ," +
							"phoneNumber4=? " +
							"where id=?",
					new Object[] {	cameraOther.getPhoneNumber1(),cameraOther.getPhoneNumber2(),cameraOther.getPhoneNumber3(),
							cameraOther.getPhoneNumber4(),cameraOther.getId() });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			bool = false;
		} finally {
			if (db != null) {
				// 关闭数据库
				db.endTransaction();
				db.close();
			}
		}
		return bool;
	}

	public boolean updateEmail(CameraOther cameraOther) {
		SQLiteDatabase db = null;
		boolean bool = true;
		try {
			db = dbOpenHelper.getWritableDatabase();
			db.beginTransaction();
			// Writes only the four email columns for this row id; an id matching no row is not an
			// error and still returns true.
			db.execSQL(
					"update CameraInfo set email1=? ,email2=? ,email3=? ," +
							"email4=? " +
							"where id=?",
					new Object[] {	cameraOther.getEmail1(),cameraOther.getEmail2(),cameraOther.getEmail3(),
							cameraOther.getEmail4(),cameraOther.getId() });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			bool = false;
		} finally {
			if (db != null) {
				// 关闭数据库
				db.endTransaction();
				db.close();
			}
		}
		return bool;
	}
}

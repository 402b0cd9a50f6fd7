/*
 * Holds static constants for the app: a local folder path, a database file name, and server URLs
 * built by joining the ip, project and action segments.
 */
package com.jalvotec.trailcamera.util;

public class Constant {
   public static final String FOLDER_NAME = "/TrailCamera";
    /**
     * 下载到本地：图片路径
     */
    public static final String CameraImg = FOLDER_NAME + "/cameraImg";
    /**
     * Not final, so this name can be reassigned at runtime.
     */
    public static String databaseName = "trailcamera.db";
    public static final String ip="http://203.0.113.10/";
    public  static final String ProjectName="CameraWeb/";
    public static final String ProjectName2="webImage/";
    public static final String ActionName="uservice/";
    public static final String ActionName2="gallary/";
/*    函数说明：CameraWeb/uservice/listUserDevice */
    public static final String listUserDevice=ip+ProjectName+ActionName+"listUserDevice";
/*    函数说明：CameraWeb/uservice/listUserDeviceImageForNew */
    public static final String listUserDeviceImageForNew=ip+ProjectName+ActionName+"listUserDeviceImageForNew";
    /**
     * Ends with a slash, so an image file name can be appended directly.
     */
    public static final String imgulr=ip+ProjectName2+ActionName2;
/*    函数说明：CameraWeb/uservice/getAppVersion，路径接在服务器地址之后 */
    public static final String getAppVersion=ProjectName+ActionName+"getAppVersion";


}

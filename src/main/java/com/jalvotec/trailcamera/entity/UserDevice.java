/*
 * Holds one device entry as eleven fields with getter and setter pairs that store and return
 * values unchanged, performing no checks or conversions. Unset ints and doubles read 0 and unset
 * Strings read null.
 */
package com.jalvotec.trailcamera.entity;

public class UserDevice {
    private int   devid;//设备Id
    private int fid;
    private String   lastimage;
    /**
     * lastimageTime and logintime are kept as text; nothing here parses or compares them.
     */
    private String   lastimageTime;
    private String   logintime;
    /**
     * online is an int, not a boolean, and no range is enforced on it or on photoNum.
     */
    private int    online;
    private int    photoNum;
    private String   serial;
    private String pointname;
    /**
     * xvalue and yvalue are doubles that start at 0.0, so a device never given them reads as the
     * point (0.0, 0.0).
     */
    private double  xvalue;
    private double yvalue;

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getPointname() {
        return pointname;
    }

    public void setPointname(String pointname) {
        this.pointname = pointname;
    }

    public int getDevid() {
        return devid;
    }

    public void setDevid(int devid) {
        this.devid = devid;
    }

    public String getLastimage() {
        return lastimage;
    }

    public void setLastimage(String lastimage) {
        this.lastimage = lastimage;
    }

    public String getLastimageTime() {
        return lastimageTime;
    }

    public void setLastimageTime(String lastimageTime) {
        this.lastimageTime = lastimageTime;
    }

    public String getLogintime() {
        return logintime;
    }

    public void setLogintime(String logintime) {
        this.logintime = logintime;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getPhotoNum() {
        return photoNum;
    }

    public void setPhotoNum(int photoNum) {
        this.photoNum = photoNum;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public double getXvalue() {
        return xvalue;
    }

    public void setXvalue(double xvalue) {
        this.xvalue = xvalue;
    }

    public double getYvalue() {
        return yvalue;
    }

    public void setYvalue(double yvalue) {
        this.yvalue = yvalue;
    }
}

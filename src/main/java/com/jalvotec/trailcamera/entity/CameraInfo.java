/*
 * Holds one camera's settings in memory, with fields named after columns of the CameraInfo table
 * that DBOpenHelper creates and extends. Every member is a getter or setter that reads or stores a
 * field unchanged, with no checks, so unset int fields read 0 and unset String fields read null.
 * On/off switches are ints, matching their integer columns. Values such as delay, timeLapse,
 * maxNum, the timer times and picCount are Strings, matching varchar columns.
 */
package com.jalvotec.trailcamera.entity;

public class CameraInfo {
    /**
     * Mirrors the table's autoincrement primary key; it is 0 until set.
     */
    private int id;
    /**
     * The cameraId column comes from the version 4 upgrade step, so rows that existed before it
     * hold null there.
     */
    private int cameraId;
    private String serial;
    /**
     * phoneNumber, phoneNumber1 and phoneNumber2, like email1 and email2, all exist from the
     * version 1 table.
     */
    private String phoneNumber;
    private String phoneNumber1;
    private String phoneNumber2;
    private String email1;
    private String email2;
    /**
     * cameraMode, nightMode, pictureSize, videoSize, videoLength and multiShot are stored as plain
     * ints with no range enforced here.
     */
    private int cameraMode;
    private int nightMode;
    private int pictureSize;
    private int videoSize;
    private int videoLength;
    /**
     * hourSystem's column is the only one added by the version 5 step.
     */
    private int hourSystem;
    private int multiShot;
    /**
     * Start and end times are kept as text and paired with the int flag workingTimerIsOn. A second
     * timer with the suffix 2 has its columns added in the version 4 step.
     */
    private String workingTimerStart;
    private String workingTimerEnd;
    private int workingTimerIsOn;
    /**
     * delay and timeLapse each have a separate int on/off field beside the text value, as does
     * maxNum.
     */
    private String delay;
    private int delayIsOn;
    private String timeLapse;
    private int timeLapseIsOn;
    /**
     * The version 3 step rewrote stored values of 'No Limit' to '0', so rows read after it hold
     * '0' in place of that text.
     */
    private String maxNum;
    private int maxNumIsOn;
    /**
     * sdCycleIsOn, mmsIsOn, smtpIsOn, smsRemoteControl and ftpOn are int switches from the version
     * 1 table.
     */
    private int sdCycleIsOn;
    private int mmsIsOn;
    private int smtpIsOn;
    private int smsRemoteControl;
    private int ftpOn;
    /**
     * dailyReportIsOn and dailyReport follow the same split into an int flag and a text value.
     */
    private int dailyReportIsOn;
    private String dailyReport;
    /**
     * Both PIR fields arrive with the version 2 step, so databases older than that have no such
     * columns.
     */
    private int pirSensitivity;
    private int pirSensitivityIsOn;
    /**
     * From here down, every field's column is added by the version 4 step.
     */
    private int transPicIsOn;
    private int transVideoIsOn;
    private int stampIsOn;//照片图层信息
    /**
     * flashRange, battery, frequency and language are integer columns, so their fields are ints;
     * what each number means is set by the code that fills them.
     */
    private int flashRange;




    /**
     * picCount is a varchar(50) column, so the count is kept as text here and any parsing is left
     * to callers.
     */
    private String picCount;
    private int battery;
    private int frequency;
    private int language;
    private String workingTimerStart2;
    private String workingTimerEnd2;
    private int workingTimerIsOn2;
    /**
     * deviceId is text, unlike the int cameraId above.
     */
    private String deviceId;


    public String getPicCount() {
        return picCount;
    }

    public void setPicCount(String picCount) {
        this.picCount = picCount;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public String getWorkingTimerStart2() {
        return workingTimerStart2;
    }

    public void setWorkingTimerStart2(String workingTimerStart2) {
        this.workingTimerStart2 = workingTimerStart2;
    }

    public String getWorkingTimerEnd2() {
        return workingTimerEnd2;
    }

    public void setWorkingTimerEnd2(String workingTimerEnd2) {
        this.workingTimerEnd2 = workingTimerEnd2;
    }

    public int getWorkingTimerIsOn2() {
        return workingTimerIsOn2;
    }

    public void setWorkingTimerIsOn2(int workingTimerIsOn2) {
        this.workingTimerIsOn2 = workingTimerIsOn2;
    }

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber1() {
        return phoneNumber1;
    }

    public void setPhoneNumber1(String phoneNumber1) {
        this.phoneNumber1 = phoneNumber1;
    }

    public String getPhoneNumber2() {
        return phoneNumber2;
    }

    public void setPhoneNumber2(String phoneNumber2) {
        this.phoneNumber2 = phoneNumber2;
    }

    public String getEmail1() {
        return email1;
    }

    public void setEmail1(String email1) {
        this.email1 = email1;
    }

    public String getEmail2() {
        return email2;
    }

    public void setEmail2(String email2) {
        this.email2 = email2;
    }

    public int getCameraMode() {
        return cameraMode;
    }

    public void setCameraMode(int cameraMode) {
        this.cameraMode = cameraMode;
    }

    public int getNightMode() {
        return nightMode;
    }

    public void setNightMode(int nightMode) {
        this.nightMode = nightMode;
    }

    public int getPictureSize() {
        return pictureSize;
    }

    public void setPictureSize(int pictureSize) {
        this.pictureSize = pictureSize;
    }

    public int getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(int videoSize) {
        this.videoSize = videoSize;
    }

    public int getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(int videoLength) {
        this.videoLength = videoLength;
    }

    public int getHourSystem() {
        return hourSystem;
    }

    public void setHourSystem(int hourSystem) {
        this.hourSystem = hourSystem;
    }

    public int getMultiShot() {
        return multiShot;
    }

    public void setMultiShot(int multiShot) {
        this.multiShot = multiShot;
    }

    public String getWorkingTimerStart() {
        return workingTimerStart;
    }

    public void setWorkingTimerStart(String workingTimerStart) {
        this.workingTimerStart = workingTimerStart;
    }

    public String getWorkingTimerEnd() {
        return workingTimerEnd;
    }

    public void setWorkingTimerEnd(String workingTimerEnd) {
        this.workingTimerEnd = workingTimerEnd;
    }

    public int getWorkingTimerIsOn() {
        return workingTimerIsOn;
    }

    public void setWorkingTimerIsOn(int workingTimerIsOn) {
        this.workingTimerIsOn = workingTimerIsOn;
    }

    public String getDelay() {
        return delay;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    public int getDelayIsOn() {
        return delayIsOn;
    }

    public void setDelayIsOn(int delayIsOn) {
        this.delayIsOn = delayIsOn;
    }

    public String getTimeLapse() {
        return timeLapse;
    }

    public void setTimeLapse(String timeLapse) {
        this.timeLapse = timeLapse;
    }

    public int getTimeLapseIsOn() {
        return timeLapseIsOn;
    }

    public void setTimeLapseIsOn(int timeLapseIsOn) {
        this.timeLapseIsOn = timeLapseIsOn;
    }

    public String getMaxNum() {
        return maxNum;
    }

    /**
     * Stores the string as given; the '0' form left by the version 3 step is not checked here.
     */
    public void setMaxNum(String maxNum) {
        this.maxNum = maxNum;
    }

    public int getMaxNumIsOn() {
        return maxNumIsOn;
    }

    public void setMaxNumIsOn(int maxNumIsOn) {
        this.maxNumIsOn = maxNumIsOn;
    }

    public int getSdCycleIsOn() {
        return sdCycleIsOn;
    }

    public void setSdCycleIsOn(int sdCycleIsOn) {
        this.sdCycleIsOn = sdCycleIsOn;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public int getMmsIsOn() {
        return mmsIsOn;
    }

    public void setMmsIsOn(int mmsIsOn) {
        this.mmsIsOn = mmsIsOn;
    }

    public int getSmtpIsOn() {
        return smtpIsOn;
    }

    public void setSmtpIsOn(int smtpIsOn) {
        this.smtpIsOn = smtpIsOn;
    }

    public int getSmsRemoteControl() {
        return smsRemoteControl;
    }

    public void setSmsRemoteControl(int smsRemoteControl) {
        this.smsRemoteControl = smsRemoteControl;
    }

    public int getFtpOn() {
        return ftpOn;
    }

    public void setFtpOn(int ftpOn) {
        this.ftpOn = ftpOn;
    }

    public String getDailyReport() {
        return dailyReport;
    }

    public void setDailyReport(String dailyReport) {
        this.dailyReport = dailyReport;
    }

    public int getDailyReportIsOn() {
        return dailyReportIsOn;
    }

    public void setDailyReportIsOn(int dailyReportIsOn) {
        this.dailyReportIsOn = dailyReportIsOn;
    }

    public int getPirSensitivity() {
        return pirSensitivity;
    }

    public void setPirSensitivity(int pirSensitivity) {
        this.pirSensitivity = pirSensitivity;
    }

    public int getPirSensitivityIsOn() {
        return pirSensitivityIsOn;
    }

    /**
     * The argument, though named pirSensitivity, is stored in pirSensitivityIsOn; the sensitivity
     * value itself is set only by setPirSensitivity.
     */
    public void setPirSensitivityIsOn(int pirSensitivity) {
        this.pirSensitivityIsOn = pirSensitivity;
    }

    public int getTransPicIsOn() {
        return transPicIsOn;
    }

    public void setTransPicIsOn(int transPicIsOn) {
        this.transPicIsOn = transPicIsOn;
    }

    public int getTransVideoIsOn() {
        return transVideoIsOn;
    }

    public void setTransVideoIsOn(int transVideoIsOn) {
        this.transVideoIsOn = transVideoIsOn;
    }

    public int getStampIsOn() {
        return stampIsOn;
    }

    public void setStampIsOn(int stampIsOn) {
        this.stampIsOn = stampIsOn;
    }

    public int getFlashRange() {
        return flashRange;
    }

    public void setFlashRange(int flashRange) {
        this.flashRange = flashRange;
    }
}

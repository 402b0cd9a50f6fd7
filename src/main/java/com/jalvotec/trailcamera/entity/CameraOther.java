/*
 * Carries the messaging, report and contact settings of one camera as plain fields, each with a
 * getter and a setter and nothing checked or converted in between. Switches are ints, while the
 * count and the report time are Strings, so a value can be kept while its switch is off. A new
 * instance holds 0 in every int and null in every String until the setters fill it.
 */
package com.jalvotec.trailcamera.entity;

/**
 * The messaging, report and contact fields of one CameraInfo row, as the other-settings screens
 * edit them. id is the CameraInfo row's own id and cameraId the owning Camera row's id.
 */
public class CameraOther {
    private int id;
    private int cameraId;
    /**
     * A plain int with no range kept here; the screen that sets it decides what its values mean.
     */
    private int sendPicSize;
    /**
     * Held as a String, not an int, beside its own switch in maxNumIsOn; setting one never changes
     * the other.
     */
    private String maxNum;
    private int maxNumIsOn;
    /**
     * Text beside its own switch, dailyReportIsOn; the two are set independently, and nothing here
     * checks the text's form.
     */
    private String dailyReport;
    private int dailyReportIsOn;
    private int gpsIsOn;
    private int autoMatch;
    private int mmsIsOn;
    private int smtpIsOn;
    private int smsRemoteControl;
    private int ftpOn;
    /**
     * Four fixed contact slots, each its own field rather than a list; an unused slot stays null
     * until its setter runs, and the setters store null or empty text as given.
     */
    private String phoneNumber1;
    private String phoneNumber2;
    private String phoneNumber3;
    private String phoneNumber4;
    /**
     * The four email slots follow the same pattern as the phone slots, and nothing here ties email
     * N to phone number N.
     */
    private String email1;
    private String email2;
    private String email3;
    private String email4;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public int getSendPicSize() {
        return sendPicSize;
    }

    public void setSendPicSize(int sendPicSize) {
        this.sendPicSize = sendPicSize;
    }

    public String getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(String maxNum) {
        this.maxNum = maxNum;
    }

    public int getMaxNumIsOn() {
        return maxNumIsOn;
    }

    public void setMaxNumIsOn(int maxNumIsOn) {
        this.maxNumIsOn = maxNumIsOn;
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

    public int getGpsIsOn() {
        return gpsIsOn;
    }

    public void setGpsIsOn(int gpsIsOn) {
        this.gpsIsOn = gpsIsOn;
    }

    public int getAutoMatch() {
        return autoMatch;
    }

    public void setAutoMatch(int autoMatch) {
        this.autoMatch = autoMatch;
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

    public String getPhoneNumber3() {
        return phoneNumber3;
    }

    public void setPhoneNumber3(String phoneNumber3) {
        this.phoneNumber3 = phoneNumber3;
    }

    public String getPhoneNumber4() {
        return phoneNumber4;
    }

    public void setPhoneNumber4(String phoneNumber4) {
        this.phoneNumber4 = phoneNumber4;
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

    public String getEmail3() {
        return email3;
    }

    public void setEmail3(String email3) {
        this.email3 = email3;
    }

    public String getEmail4() {
        return email4;
    }

    public void setEmail4(String email4) {
        this.email4 = email4;
    }
}

/*
 * Edits one trail camera's settings and turns them into a single '$01*27...$' text command
 * delivered by SMS. onCreate reads the serial and cameraId extras, binds the views, loads the
 * stored CameraInfo and CameraOther through CameraService into the controls, and only then
 * registers listeners. The listeners keep the controls consistent: camera mode gates the transfer
 * toggles, video transfer and video size cap the video length, and the multi-shot count limits the
 * picture checkboxes. The title-bar button saves the values and opens the SMS app prefilled.
 * sendMsg instead sends through SmsManager and saves only when MyReceiver gets a success result.
 */
package com.jalvotec.trailcamera.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbTitleBar;
import com.jalvotec.trailcamera.CustomView.CustomEditText;
import com.jalvotec.trailcamera.CustomView.NumberPicker;
import com.jalvotec.trailcamera.R;
import com.jalvotec.trailcamera.database.CameraService;
import com.jalvotec.trailcamera.entity.CameraInfo;
import com.jalvotec.trailcamera.entity.CameraOther;
import com.jalvotec.trailcamera.fragment.CameraLocalManagerFragment;
import com.jalvotec.trailcamera.util.RToString;
import com.jalvotec.trailcamera.util.ToastUtil;

import java.util.Calendar;
import java.util.List;

/**
 * The activity is its own listener for view clicks, toggle and checkbox changes, seek bars and
 * number-picker scroll state, so each callback switches on the view id to tell its sources apart.
 * The fields below hold both the bound views and the values that dialogs and listeners pass to
 * each other.
 */
public class CameraSetting40tcgActivity extends AbActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, NumberPicker.OnScrollListener, SeekBar.OnSeekBarChangeListener,
        ActivityCompat.OnRequestPermissionsResultCallback{

    private String TAG = "CameraSetting4pActivity";

    private Context mContext;
    /**
     * Set when the user confirms the title-bar send dialog, just before the SMS app is opened.
     * onResume shows a success toast once when the user comes back, then clears it.
     */
    private boolean isGotoSms;
    /**
     * Static, so it belongs to the class rather than to one screen; initTop reassigns it each time
     * an instance is created.
     */
    public static AbTitleBar mAbTitleBar = null;
    /**
     * mVideoLenghtValue and mMultiShotValue hold bare digits (seconds and shot count).
     * creatMessage and sendMsg copy them into the command and parse them with Integer.parseInt, so
     * any other text written to them makes building the command throw.
     */
    private TextView mWorkingTimerStart, mWorkingTimerEnd, mVideoDelay, mTimeLapse,
            mMaxNum, mVideoLenghtValue,  mMultiShotValue, mWorkingTimerStart2, mWorkingTimerEnd2
            , mDailyReport;
    private ToggleButton mWorkTimeOn, mVideoDelayOn, mTimeLapseOn, mmMaxNumOn, mSDCycleOn, mMmsOn, mSmtpOn, mFtpOn
            ,mDailyReportOn, mCameraSwitchOn, mWorkTimeOn2, mTransPicOn, mTransVideoOn;
    private CustomEditText mPhoneNmuber,mPhoneNmuber1,mPhoneNmuber2,mEmail1,mEmail2;
    private Spinner mCameraMode,hourSystemSpinner;
    private Spinner mNightModel;
    private Spinner mPictureSize;
    private Spinner mVideoSize;
    private Spinner mSmsRemoteControl;
    private Spinner spVideoLength;
    private Spinner mPirSensitivity;
    private Spinner mFlashRange;
    private SeekBar mVideoLenght, mMultiShot;
    private Calendar calendar;

    /**
     * Scratch values: initTime seeds them with the current time, and each time dialog's confirm
     * handler overwrites them with the picked hour and minute before formatting its label.
     */
    private int hourOfDay;
    private int minute;
    /**
     * hour1, minute1 and second1 track the three pickers of the video delay dialog;
     * DelayValueChangeListener reads and updates them to enforce the 5-second minimum.
     */
    private int hour1;
    private int minute1;
    private int second1;
    /**
     * hour2, minute2 and second2 play the same role for the time lapse dialog and
     * TimeLapseValueChangeListener.
     */
    private int hour2;
    private int minute2;
    private int second2;
    /**
     * videoDelayCurrentValue remembers the last non-zero delay, so turning the delay toggle back
     * on can restore it. no_limit is the localized label that stands for a maximum number of 0.
     */
    private String videoDelayCurrentValue,no_limit;
    /**
     * Written by DelayValueChangeListener while the delay dialog is open. The dialog's confirm
     * handler copies it into mVideoDelay only when it is non-empty.
     */
    private String videoDelayNewValue;
    private int videoDelayValue;
    private int second;
    private View viewDelay;

    private String timeLapseCurrentValue;
    private String timeLapseNewValue;
    private int timeLapseValue;
    private View viewTimeLapse;

    /**
     * maxNUmCurrentValue is what the max-num toggle restores when switched on. maxNUmNewValue is
     * the pending choice from the open picker dialog, either digits 1..99 or no_limit.
     */
    private String maxNUmCurrentValue;
    private String maxNUmNewValue;
    private int maxNumValue;

    /**
     * Last confirmed texts for the daily report and both working-time windows. onCheckedChanged
     * restores them when their toggles are switched back on after being zeroed.
     */
    private String dailyReportCurrentValue;
    private String workTimeStartCurrentValue;
    private String workTimeEndCurrentValue;
    private String workTimeStartCurrentValue2;
    private String workTimeEndCurrentValue2;
    /**
     * Request code checked in onRequestPermissionsResult
     */
    private static final int SMS_PERMISSION_REQUEST_CODE = 2;
    private boolean mPermissionDenied = false;

    private int cameraId;
    private CheckBox mPic1,mPic2,mPic3,mPic4,mPic5;
    /**
     * Holds mPic1..mPic5 in order so onCheckedChanged can count how many pictures are selected.
     * Index i matches the value 1 << i in the command's picture mask.
     */
    private CheckBox[] picCheckBoxes=new CheckBox[5];
    /**
     * One 0/1 flag per picture slot, joined as for example "1,0,1,0,0" for storage in the
     * CameraInfo picture count. initData and both command builders overwrite it, so its initial
     * value is used only until one of them runs.
     */
    Integer[] picCountList={1,0,0,0,0};
    private String serial = null;
    /**
     * cameraInfo is the stored record, loaded by serial and reloaded after each save. cameraInfoUi
     * is rebuilt from the controls by each command build and is what gets saved.
     */
    private CameraInfo cameraInfo = null;
    private CameraInfo cameraInfoUi = null;
    private CameraService service = null;
    /**
     * Loaded by cameraId. When its getSendPicSize() is 2, initData forces multi-shot to 2 with
     * pictures 1 and 2 selected, and the pic3..pic5 handlers reject a third selection.
     */
    private CameraOther cameraOtherUi ;
    private ToastUtil toastUtil;
    /**
     * True while a number picker is being touch-scrolled or flung. The value-change listeners
     * record a pending value only while it is false.
     */
    private boolean isScoll = false;
    private ContentObserver mContentObserver;
    /**
     * The observer toasts when mStartTimeOfShare2Msg is within 20 s of now and differs from
     * mStartTimeOfShare2MsgTemp. It then copies the value into the Temp field, so one start time
     * yields at most one toast.
     */
    private long mStartTimeOfShare2MsgTemp;
    private long mStartTimeOfShare2Msg;
    private MyReceiver receiver = null;
    /**
     * Progress dialog for the SmsManager path. sendMsg creates it once and reuses it, and it is
     * dismissed by MyReceiver, the 20 s timeout, a send exception or onDestroy.
     */
    private AlertDialog dialog;
    PendingIntent deliverPI;
    /**
     * getSMSRequest rebuilds sentPI before each send. SmsManager broadcasts it once for each part
     * it handles, and the broadcast reaches MyReceiver.
     */
    PendingIntent sentPI;
    private boolean isSend = false;
    /**
     * getExtras() must be present with "serial" and "cameraId", or the reads below throw. The
     * order matters: initView binds the views that initData fills, and inintEvent registers
     * listeners last, so the setChecked calls made while loading do not run onCheckedChanged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAbContentView(R.layout.activity_camera_setting40tcg);
        Log.e(TAG, "onCreate");
        mContext = this;
        // Resolved once and used both as display text and as the value compared in initMaxNum, so
        // both places use the same localized string.
        no_limit = RToString.RChangeToString(this, R.string.public_no_limit);
        serial = getIntent().getExtras().getString("serial");
        cameraId = getIntent().getExtras().getInt("cameraId");
        calendar = Calendar.getInstance();

        initTop();
        initTime();
        initView();
        initData();
        inintEvent();
    }


    /**
     * Copies the stored record into the controls. It returns early, leaving the layout defaults,
     * when cameraId is not positive, the serial is null or empty, or no CameraInfo exists for the
     * serial. Spinner positions are stored zero-based, while the command sends most of them one
     * higher.
     */
    private void initData() {
        service = CameraService.getInstance(mContext);
        if(cameraId<=0){
            return;
        }
        if(serial==null||"".equals(serial)){
            return;
        }
        cameraInfo = service.findCameraInfo(serial);
        cameraOtherUi = service.findCameraOther4(cameraId);
        if(cameraInfo == null){
            return;
        }
        mPhoneNmuber.setText(cameraInfo.getPhoneNumber());
        mPhoneNmuber1.setText(cameraInfo.getPhoneNumber1());
        mPhoneNmuber2.setText(cameraInfo.getPhoneNumber2());
        mEmail1.setText(cameraInfo.getEmail1());
        mEmail2.setText(cameraInfo.getEmail2());
        mCameraMode.setSelection(cameraInfo.getCameraMode());
        mNightModel.setSelection(cameraInfo.getNightMode());
        mPictureSize.setSelection(cameraInfo.getPictureSize());
        mVideoSize.setSelection(cameraInfo.getVideoSize());
        mPirSensitivity.setSelection(cameraInfo.getPirSensitivity());
        mFlashRange.setSelection(cameraInfo.getFlashRange());

        // Finds the spinner position whose entry, without its unit ("10s" -> "10"), equals the
        // stored length. If no entry matches, position 0 is used; if several match, the last one
        // wins.
        String[] videoLength=getResources().getStringArray(R.array.video_length_data);
        int index=0;
        for(int i=0;i<videoLength.length;i++){
            if(videoLength[i].substring(0, videoLength[i].length()-1).equals(String.valueOf(cameraInfo.getVideoLength()))){
                index=i;
            }
        }
        spVideoLength.setSelection(index);


        // The hour-system position is stored and sent unchanged, with no offset.
        hourSystemSpinner.setSelection(cameraInfo.getHourSystem());
        mVideoLenghtValue.setText(cameraInfo.getVideoLength() + "");
        // The seek bar starts at a length of 5 s at progress 0, so a stored 10 s gives progress 5.
        // onProgressChanged reverses this by adding 5.
        mVideoLenght.setProgress(cameraInfo.getVideoLength() - 5);
        mMultiShotValue.setText(cameraInfo.getMultiShot() + "");
        // Multi-shot count maps to progress count - 1: 3 shots gives progress 2, and
        // onProgressChanged shows progress + 1.
        mMultiShot.setProgress(cameraInfo.getMultiShot() - 1);
        // A send-picture size of 2 overrides the stored multi-shot count with 2.
        if(cameraOtherUi.getSendPicSize()==2){
            mMultiShotValue.setText("2");
            mMultiShot.setProgress(1);
        }
        mWorkingTimerStart.setText(cameraInfo.getWorkingTimerStart());
        mWorkingTimerEnd.setText(cameraInfo.getWorkingTimerEnd());
        workTimeStartCurrentValue = cameraInfo.getWorkingTimerStart();
        workTimeEndCurrentValue = cameraInfo.getWorkingTimerEnd();
        // Stored flags are 0 or 1; any other value leaves the toggle in its layout state. These
        // setChecked calls happen before the listeners exist, so the remembered-value fields are
        // filled directly here instead of through onCheckedChanged.
        if (cameraInfo.getWorkingTimerIsOn() == 0) {
            mWorkTimeOn.setChecked(false);
        } else if (cameraInfo.getWorkingTimerIsOn() == 1) {
            mWorkTimeOn.setChecked(true);
        }
        mWorkingTimerStart2.setText(cameraInfo.getWorkingTimerStart2());
        mWorkingTimerEnd2.setText(cameraInfo.getWorkingTimerEnd2());
        workTimeStartCurrentValue2 = cameraInfo.getWorkingTimerStart2();
        workTimeEndCurrentValue2 = cameraInfo.getWorkingTimerEnd2();
        if (cameraInfo.getWorkingTimerIsOn2() == 0) {
            mWorkTimeOn2.setChecked(false);
        } else if (cameraInfo.getWorkingTimerIsOn2() == 1) {
            mWorkTimeOn2.setChecked(true);
        }

        mVideoDelay.setText(cameraInfo.getDelay());
        // "00:00:00" is what an off delay is saved as, so only a real delay is remembered for the
        // toggle to restore. The same rule is applied to time lapse and daily report below.
        if (cameraInfo.getDelay() != null && !"".equals(cameraInfo.getDelay())&& !"00:00:00".equals(cameraInfo.getDelay()) ) {
            videoDelayCurrentValue = cameraInfo.getDelay();
        }
        if (cameraInfo.getDelayIsOn() == 0) {
            mVideoDelayOn.setChecked(false);
        } else if (cameraInfo.getDelayIsOn() == 1) {
            mVideoDelayOn.setChecked(true);
        }
        mTimeLapse.setText(cameraInfo.getTimeLapse());
        if (cameraInfo.getTimeLapse() != null && !"".equals(cameraInfo.getTimeLapse())&& !"00:00:00".equals(cameraInfo.getTimeLapse())) {
            timeLapseCurrentValue = cameraInfo.getTimeLapse();
        }
        if (cameraInfo.getTimeLapseIsOn() == 0) {
            mTimeLapseOn.setChecked(false);
        } else if (cameraInfo.getTimeLapseIsOn() == 1) {
            mTimeLapseOn.setChecked(true);
        }

        // A stored maximum of "0" is shown as the no-limit label, matching picker position 0 in
        // initMaxNum.
        if("0".equals(cameraInfo.getMaxNum())){
            mMaxNum.setText(no_limit);
        }else{
            mMaxNum.setText(cameraInfo.getMaxNum());
        }
        if (cameraInfo.getMaxNumIsOn() == 0) {
            mmMaxNumOn.setChecked(false);
        } else if (cameraInfo.getMaxNumIsOn() == 1) {
            mmMaxNumOn.setChecked(true);
        }
        // SD cycle and, below, the PIR switch are stored inverted: 0 means the toggle is on,
        // mirroring what the command builders save.
        if (cameraInfo.getSdCycleIsOn() == 0) {
            mSDCycleOn.setChecked(true);
        } else if (cameraInfo.getSdCycleIsOn() == 1) {
            mSDCycleOn.setChecked(false);
        }

        mSmsRemoteControl.setSelection(cameraInfo.getSmsRemoteControl());

        if (cameraInfo.getMmsIsOn() == 0) {
            mMmsOn.setChecked(false);
        } else if (cameraInfo.getMmsIsOn() == 1) {
            mMmsOn.setChecked(true);
        }
        if (cameraInfo.getSmtpIsOn() == 0) {
            mSmtpOn.setChecked(false);
        } else if (cameraInfo.getSmtpIsOn() == 1) {
            mSmtpOn.setChecked(true);
        }
        if (cameraInfo.getFtpOn() == 0) {
            mFtpOn.setChecked(false);
        } else if (cameraInfo.getFtpOn() == 1) {
            mFtpOn.setChecked(true);
        }

        mDailyReport.setText(cameraInfo.getDailyReport());
        if (cameraInfo.getDailyReport() != null && !"".equals(cameraInfo.getDailyReport())&& !"00:00:00".equals(cameraInfo.getDailyReport())) {
            dailyReportCurrentValue = cameraInfo.getDailyReport();
        }
        if (cameraInfo.getDailyReportIsOn() == 0) {
            mDailyReportOn.setChecked(false);
        } else if (cameraInfo.getDailyReportIsOn() == 1) {
            mDailyReportOn.setChecked(true);
        }
        if (cameraInfo.getPirSensitivityIsOn() == 0) {
            mCameraSwitchOn.setChecked(true);
        } else if (cameraInfo.getPirSensitivityIsOn() == 1) {
            mCameraSwitchOn.setChecked(false);
        }
        if (cameraInfo.getTransPicIsOn()==0) {
            mTransPicOn.setChecked(false);
        } else if (cameraInfo.getTransPicIsOn()==1) {
            mTransPicOn.setChecked(true);
        }
        if (cameraInfo.getTransVideoIsOn()==0) {
            mTransVideoOn.setChecked(false);
        } else if (cameraInfo.getTransVideoIsOn()==1) {
            mTransVideoOn.setChecked(true);
        }

        // picCount is a comma list such as "1,1,0,0,0". In the else branch the body does not
        // depend on i, so every pass writes the same five flags. It reads indices 0..4, so fewer
        // than five parts throws ArrayIndexOutOfBoundsException.
        String[] picCount = cameraInfo.getPicCount().split(",");
        if(cameraOtherUi.getSendPicSize()==2){
            picCountList[0]=1;
            picCountList[1]=1;
            mPic1.setChecked(true);
            mPic2.setChecked(true);
            mPic3.setChecked(false);
            mPic4.setChecked(false);
            mPic5.setChecked(false);
        }else {
            for (int i = 0; i < picCount.length; i++) {
                mPic1.setChecked("1".equals(picCount[0]));
                picCountList[0] = "1".equals(picCount[0]) ? 1 : 0;
                mPic2.setChecked("1".equals(picCount[1]));
                picCountList[1] = "1".equals(picCount[1]) ? 1 : 0;
                mPic3.setChecked("1".equals(picCount[2]));
                picCountList[2] = "1".equals(picCount[2]) ? 1 : 0;
                mPic4.setChecked("1".equals(picCount[3]));
                picCountList[3] = "1".equals(picCount[3]) ? 1 : 0;
                mPic5.setChecked("1".equals(picCount[4]));
                picCountList[4] = "1".equals(picCount[4]) ? 1 : 0;
            }
        }
        // setPicCountEnable trims the picture checkboxes to the loaded multi-shot count.
        // setTransferVideo then narrows the video length list to what video transfer allows.
        setPicCountEnable();
        setTransferVideo();
    }

    /**
     * Rebuilds the video length spinner's choices. With video transfer on, video size position 0
     * allows only 5 s, and other sizes allow 5, 10 or 15 s. In that case a stored length within
     * those three entries is reselected, and one beyond them falls back to 5 s. With video
     * transfer off, the full resource list is offered and the stored length is reselected.
     */
    private void setTransferVideo() {
        String[] videoLength=getResources().getStringArray(R.array.video_length_data);
        int index=0;
        for(int i=0;i<videoLength.length;i++){
            // Without a stored camera, index stays 0 and the first entry is chosen.
            if(cameraInfo!=null&&videoLength[i].substring(0, videoLength[i].length()-1).equals(String.valueOf(cameraInfo.getVideoLength()))){
                index=i;
            }
        }
        if(mTransVideoOn.isChecked()){
            if(mVideoSize.getSelectedItemPosition()==0){
                // Replacing the adapter changes what the spinner shows, but its item listener
                // still looks positions up in the full video_length_data array.
                spVideoLength.setAdapter(new ArrayAdapter<String>(CameraSetting40tcgActivity.this, android.R.layout.simple_spinner_dropdown_item,new String[]{"5s"}));
                spVideoLength.setSelection(0);
                mVideoLenghtValue.setText(5 + "");
                return;
            }
            spVideoLength.setAdapter(new ArrayAdapter<String>(CameraSetting40tcgActivity.this, android.R.layout.simple_spinner_dropdown_item,new String[]{"5s","10s","15s"}));
            if(index>2){
                spVideoLength.setSelection(0);
                mVideoLenghtValue.setText("5");
            }else {
                spVideoLength.setSelection(index);
                // cameraInfo is null here when initData returned early. The exception that causes
                // is caught, and the label keeps its current text.
                try{
                    mVideoLenghtValue.setText(cameraInfo.getVideoLength() + "");
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }else {
            spVideoLength.setAdapter(new ArrayAdapter<String>(CameraSetting40tcgActivity.this, android.R.layout.simple_spinner_dropdown_item, videoLength));
            spVideoLength.setSelection(index);
            try{
                mVideoLenghtValue.setText(cameraInfo.getVideoLength() + "");
            }catch (Exception e){
                e.printStackTrace();
            }
            return;
        }
    }

    /**
     * Keeps the transfer toggles in line with camera mode. Position 0 forces picture transfer on
     * and locks video transfer off, position 1 does the reverse, and position 2 unlocks both.
     * Progress above 5 means a length over 10 s, which is reset to 5 s when video transfer is on.
     * The setChecked calls run onCheckedChanged, so a change to the video toggle also runs
     * setTransferVideo.
     */
    private void setTransferMode() {
        if(mCameraMode.getSelectedItemPosition()==0){
            mTransPicOn.setChecked(true);
            mTransVideoOn.setChecked(false);
            mTransVideoOn.setEnabled(false);
        }
        if(mCameraMode.getSelectedItemPosition()==1){
            mTransVideoOn.setChecked(true);
            mTransPicOn.setChecked(false);
            mTransPicOn.setEnabled(false);
            if(mVideoLenght.getProgress()>5){
                mVideoLenght.setProgress(0);
            }

        }
        if(mCameraMode.getSelectedItemPosition()==2){
            mTransPicOn.setEnabled(true);
            mTransVideoOn.setEnabled(true);
            if(mTransVideoOn.isChecked()){
                if(mVideoLenght.getProgress()>5){
                    mVideoLenght.setProgress(0);
                }
            }

        }
    }

    /**
     * Seeds hourOfDay, minute and second from a local Calendar, separate from the calendar field.
     */
    private void initTime() {
        Calendar calendar = Calendar.getInstance();
        hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
    }

    /**
     * Binds every control by id, and later code uses them without null checks, so the layout must
     * contain all these ids. picCheckBoxes receives the same five boxes in order.
     */
    private void initView() {
        mWorkingTimerStart = findViewById(R.id.working_timer_start);
        mWorkingTimerEnd = findViewById(R.id.working_timer_end);
        mVideoDelay = findViewById(R.id.video_delay);
        mTimeLapse = findViewById(R.id.time_lapse);
        mMaxNum = findViewById(R.id.max_num);
        mVideoLenghtValue = findViewById(R.id.video_length_value);
        spVideoLength = findViewById(R.id.video_length_sp);
        hourSystemSpinner = findViewById(R.id.hour_system_sp);
        mMultiShotValue = findViewById(R.id.multi_shot_value);
        mDailyReport = findViewById(R.id.daily_repport);
        mWorkingTimerStart2 = findViewById(R.id.working_timer_start2);
        mWorkingTimerEnd2 = findViewById(R.id.working_timer_end2);

        mWorkTimeOn = findViewById(R.id.working_timer_on);
        mVideoDelayOn = findViewById(R.id.video_delay_on);
        mTimeLapseOn = findViewById(R.id.time_lapse_on);
        mmMaxNumOn = findViewById(R.id.max_num_on);
        mSDCycleOn = findViewById(R.id.sd_cycle_on);
        mMmsOn = findViewById(R.id.mms_on);
        mSmtpOn = findViewById(R.id.smtp_on);
        mFtpOn = findViewById(R.id.ftp_on);
        mDailyReportOn = findViewById(R.id.daily_repport_on);
        mCameraSwitchOn = findViewById(R.id.camera_switch_on);
        mWorkTimeOn2 = findViewById(R.id.working_timer_on2);
        mTransPicOn = findViewById(R.id.transpic_on);
        mTransVideoOn = findViewById(R.id.transvideo_on);

        mPhoneNmuber = findViewById(R.id.phone_number);
        mPhoneNmuber1 = findViewById(R.id.phone_one);
        mPhoneNmuber2 = findViewById(R.id.phone_two);
        mEmail1 = findViewById(R.id.email_one);
        mEmail2 = findViewById(R.id.email_two);

        mCameraMode = findViewById(R.id.camera_mode);
        mNightModel = findViewById(R.id.night_mode);
        mPictureSize = findViewById(R.id.picutre_size);
        mVideoSize = findViewById(R.id.video_size);
        mSmsRemoteControl = findViewById(R.id.sms_remote_control);
        mPirSensitivity = findViewById(R.id.pir_Sensitivity);
        mFlashRange = findViewById(R.id.flash_range);
        mVideoLenght = findViewById(R.id.video_length);
        mMultiShot = findViewById(R.id.multi_shot);
        mPic1 = findViewById(R.id.pic1);
        mPic2 = findViewById(R.id.pic2);
        mPic3 = findViewById(R.id.pic3);
        mPic4 = findViewById(R.id.pic4);
        mPic5 = findViewById(R.id.pic5);
        picCheckBoxes[0]=mPic1;
        picCheckBoxes[1]=mPic2;
        picCheckBoxes[2]=mPic3;
        picCheckBoxes[3]=mPic4;
        picCheckBoxes[4]=mPic5;
    }

    /**
     * Registers the listeners. The video length bar gets max 54, so with the +5 offset it spans
     * 5..59 s; the multi-shot bar gets max 4, spanning 1..5 shots. mCameraSwitchOn, mMmsOn,
     * mSmtpOn and mFtpOn get no change listener here.
     */
    private void inintEvent() {
        mWorkingTimerStart.setOnClickListener(this);
        mWorkingTimerEnd.setOnClickListener(this);
        mVideoDelay.setOnClickListener(this);
        mTimeLapse.setOnClickListener(this);
        mMaxNum.setOnClickListener(this);
        mDailyReport.setOnClickListener(this);
        mWorkingTimerStart2.setOnClickListener(this);
        mWorkingTimerEnd2.setOnClickListener(this);
        mVideoLenght.setOnSeekBarChangeListener(this);
        mVideoLenght.setMax(54);
        mMultiShot.setOnSeekBarChangeListener(this);
        mMultiShot.setMax(4);
        mWorkTimeOn.setOnCheckedChangeListener(this);
        mVideoDelayOn.setOnCheckedChangeListener(this);
        mTimeLapseOn.setOnCheckedChangeListener(this);
        mmMaxNumOn.setOnCheckedChangeListener(this);
        mSDCycleOn.setOnCheckedChangeListener(this);
        mDailyReportOn.setOnCheckedChangeListener(this);
        mWorkTimeOn2.setOnCheckedChangeListener(this);
        mTransPicOn.setOnCheckedChangeListener(this);
        mTransVideoOn.setOnCheckedChangeListener(this);
        mPic1.setOnCheckedChangeListener(this);
        mPic2.setOnCheckedChangeListener(this);
        mPic3.setOnCheckedChangeListener(this);
        mPic4.setOnCheckedChangeListener(this);
        mPic5.setOnCheckedChangeListener(this);
        mCameraMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setTransferMode();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mVideoSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On video size 0, a length of 10 s or more (progress 5 and up) is reset to 5 s
                // whatever the transfer state. setTransferVideo then rebuilds the length list.
                if(position==0){
                    if(mVideoLenght.getProgress()>=5){
                        mVideoLenght.setProgress(0);
                    }
                }
                setTransferVideo();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spVideoLength.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Strips the one-character unit from the resource entry, so "10s" shows as "10" in
                // mVideoLenghtValue, the text the command builders send.
                String value= getResources().getStringArray(R.array.video_length_data)[position];
                mVideoLenghtValue.setText(value.substring(0, value.length()-1));
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Sets up the title bar and its send button. The button requires a phone number that is
     * neither empty nor the text "null". It refuses the number when service.isPhoneExist returns
     * true for it and this serial.
     */
    private void initTop() {
        mAbTitleBar = getTitleBar();
        mAbTitleBar.setTitleText(R.string.public_other_setting);
        String language = getResources().getConfiguration().locale.getLanguage();
        // French and German titles get a smaller text size of 14.
        if ("fr".equalsIgnoreCase(language)||"de".equalsIgnoreCase(language)) {
            mAbTitleBar.getTitleTextButton().setTextSize(14);
        }
        mAbTitleBar.setLogo(R.drawable.titlebar_back);
        mAbTitleBar.setTitleBarBackground(R.drawable.add_camera_topbg);
        mAbTitleBar.setTitleTextColor(Color.WHITE);
        mAbTitleBar.clearRightView();
        View rightView = mInflater.inflate(R.layout.activity_camera_setting_send,
                null);
        mAbTitleBar.addRightView(rightView);

        mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);

        rightView.findViewById(R.id.moreBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is checked untrimmed against empty and the literal text "null", then
                // trimmed for the lookup.
                if(!"".equals(mPhoneNmuber.getText().toString())&&!"null".equals(mPhoneNmuber.getText().toString())) {
                    if(service.isPhoneExist(mPhoneNmuber.getText().toString().trim(),serial)){
                        toastUtil.showToast(mContext, R.string.public_camera_exist);
                        return;
                    }

                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setCancelable(false);
                        builder.setMessage(R.string.public_send_message);
                        builder.setPositiveButton(R.string.
                                public_confirm, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Set before the SMS app opens so onResume can toast on return.
                                // creatMessage must run first because it builds cameraInfoUi,
                                // which is saved here on confirmation, before the SMS is actually
                                // sent. cameraInfo is then reloaded from storage.
                                isGotoSms = true;
                                String content=creatMessage();
                                service.updateCamera4InfoBySerial(cameraInfoUi);
                                cameraInfo = service.findCameraInfo(serial);

                                // Publishes the trimmed number through the fragment's static
                                // field.
                                CameraLocalManagerFragment.phoneNumber = mPhoneNmuber.getText()
                                        .toString().trim();

                                // The smsto: URI with an sms_body extra opens the default
                                // messaging app with number and command prefilled; sending is left
                                // to the user.
                                Uri uri = Uri.parse("smsto:" + mPhoneNmuber.getText().toString());
                                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                it.addCategory(Intent.CATEGORY_DEFAULT);
                                it.putExtra("sms_body", content);
                                startActivity(it);
                            }

                        });

                        builder.setNegativeButton(
                                R.string.public_cancel,
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                    }
                                });
                        builder.create();
                        builder.show();


                } else {
                    toastUtil.showToast(mContext, R.string.public_camera_null);
                }

            }
        });
        mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
        mAbTitleBar.setFitsSystemWindows(true);
    }

    private void registerContentObserver() {
        Uri smsUri = Uri.parse("content://sms/");
        Log.e(TAG, "registerContentObserver: ");
        mContentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                Log.e(TAG, "onChange: ");
                // diff is how long ago the share started; the toast needs it to be 20000 ms or
                // less.
                long diff = System.currentTimeMillis() - mStartTimeOfShare2Msg;
                if (mStartTimeOfShare2MsgTemp != mStartTimeOfShare2Msg && diff <= 20000) {
                    mStartTimeOfShare2MsgTemp = mStartTimeOfShare2Msg;
                    toastUtil.showToast(mContext, "success");
                }

            }

        };
        getContentResolver().registerContentObserver(smsUri, true, mContentObserver);
    }

    // Builds the '#'-separated settings command and mirrors the chosen values into cameraInfoUi.
    private String creatMessage() {
        cameraInfoUi = new CameraInfo();
        cameraInfoUi.setSerial(serial);


        cameraInfoUi.setPhoneNumber(mPhoneNmuber.getText().toString());
        StringBuffer content = new StringBuffer();
        // The command is "$01*27", then fields each preceded by '#', then a closing '$'. Field
        // order is fixed, so inserting or removing a field shifts every later one. sendMsg builds
        // the same sequence and must be kept identical to this one.
        content.append("$01*");
        content.append("27");
        content.append("#");

        // Spinner positions go out one-based and are stored zero-based. With every spinner at 0,
        // length 5, one shot, SD cycle and PIR switch on, timers off, picture transfer only and
        // picture 1, the result is
        // "$01*27#1#1#1#5#1#1#0#1#0#1#0#1#0#0#OFF#OFF#OFF#OFF#1#0#1#OFF#OFF#0#0#0#0$".
        content.append((((mCameraMode.getSelectedItemPosition() + 1)+"")));
        content.append("#");
        cameraInfoUi.setCameraMode(mCameraMode.getSelectedItemPosition());

        content.append((((mPictureSize.getSelectedItemPosition() + 1)+"")));
        content.append("#");
        cameraInfoUi.setPictureSize(mPictureSize.getSelectedItemPosition());

        content.append(( (mVideoSize.getSelectedItemPosition() + 1)+""));
        content.append("#");
        cameraInfoUi.setVideoSize(mVideoSize.getSelectedItemPosition());

        // Length and shot count are sent exactly as displayed and parsed for storage; a
        // non-numeric label throws NumberFormatException here.
        content.append((mVideoLenghtValue.getText().toString()));
        cameraInfoUi.setVideoLength(Integer.parseInt(mVideoLenghtValue.getText().toString()));
        content.append("#");
        content.append((mMultiShotValue.getText().toString()));
        cameraInfoUi.setMultiShot(Integer.parseInt(mMultiShotValue.getText().toString()));
        content.append("#");
        content.append(( (mNightModel.getSelectedItemPosition() + 1)+""));
        cameraInfoUi.setNightMode(mNightModel.getSelectedItemPosition());
        content.append("#");
        // Unlike most other spinners, flash range is sent zero-based.
        content.append(( (mFlashRange.getSelectedItemPosition())+""));
        cameraInfoUi.setFlashRange(mFlashRange.getSelectedItemPosition());
        content.append("#");
        // Stamp "1" and battery "0" are constants, mirrored into cameraInfoUi.
        content.append("1");
        cameraInfoUi.setStampIsOn(1);
        content.append("#");

        content.append("0");
        cameraInfoUi.setBattery(0);
        content.append("#");

        // SD cycle: "1" when the toggle is on, stored inverted
        if (mSDCycleOn.isChecked()) {
            content.append("1");
            cameraInfoUi.setSdCycleIsOn(0);
        } else {
            content.append("0");
            cameraInfoUi.setSdCycleIsOn(1);
        }
        content.append("#");
        // Frequency, and language further down, are sent and stored as 0 by this method.
        content.append("0");
        cameraInfoUi.setFrequency(0);
        content.append("#");

        content.append(( (mPirSensitivity.getSelectedItemPosition()+1)+""));
        cameraInfoUi.setPirSensitivity(mPirSensitivity.getSelectedItemPosition());
        content.append("#");
        // PIR switch: "0" = on, "1" = off
        if(mCameraSwitchOn.isChecked()){
            content.append("0");
            cameraInfoUi.setPirSensitivityIsOn(0);
        }else{
            content.append("1");
            cameraInfoUi.setPirSensitivityIsOn(1);
        }

        content.append("#");
        content.append("0");
        cameraInfoUi.setLanguage(0);

        content.append("#");
        // An enabled delay is sent as its label, for example "00:01:30", and a disabled one as
        // "OFF". The label is stored either way, and reads "00:00:00" once the toggle has been
        // switched off.
        if(mVideoDelayOn.isChecked()){
            content.append(mVideoDelay.getText().toString());
            cameraInfoUi.setDelayIsOn(1);
        }else{
            content.append("OFF");
            cameraInfoUi.setDelayIsOn(0);
        }
        cameraInfoUi.setDelay(mVideoDelay.getText().toString());
        content.append("#");
        if(mTimeLapseOn.isChecked()){
            content.append(mTimeLapse.getText().toString());
            cameraInfoUi.setTimeLapseIsOn(1);
        }else{
            content.append("OFF");
            cameraInfoUi.setTimeLapseIsOn(0);
        }
        cameraInfoUi.setTimeLapse(mTimeLapse.getText().toString());
        content.append("#");
        // Working time is sent as hh:mm-hh:mm
        if(mWorkTimeOn.isChecked()){
            cameraInfoUi.setWorkingTimerIsOn(1);
            content.append(mWorkingTimerStart.getText().toString()+"-"+mWorkingTimerEnd.getText().toString());
        }else{
            cameraInfoUi.setWorkingTimerIsOn(0);
            content.append("OFF");
        }

        // Start and end labels are stored even when the window is off, when they read "00:00".
        cameraInfoUi.setWorkingTimerStart(mWorkingTimerStart.getText().toString());
        cameraInfoUi.setWorkingTimerEnd(mWorkingTimerEnd.getText().toString());
        content.append("#");


        // The second working window follows the same rule, giving for example "20:00-23:30" or
        // "OFF".
        if(mWorkTimeOn2.isChecked()){
            cameraInfoUi.setWorkingTimerIsOn2(1);
            content.append(mWorkingTimerStart2.getText().toString()+"-"+mWorkingTimerEnd2.getText().toString());
        }else{
            cameraInfoUi.setWorkingTimerIsOn2(0);
            content.append("OFF");
        }
        cameraInfoUi.setWorkingTimerStart2(mWorkingTimerStart2.getText().toString());
        cameraInfoUi.setWorkingTimerEnd2(mWorkingTimerEnd2.getText().toString());
        content.append("#");
        // Transfer flags are sent and stored as 1 for on and 0 for off, without the inversion used
        // for SD cycle.
        if (mTransPicOn.isChecked()) {
            content.append("1");
            cameraInfoUi.setTransPicIsOn(1);
        } else {
            content.append("0");
            cameraInfoUi.setTransPicIsOn(0);
        }
        content.append("#");
        if (mTransVideoOn.isChecked()) {
            content.append("1");
            cameraInfoUi.setTransVideoIsOn(1);
        } else {
            content.append("0");
            cameraInfoUi.setTransVideoIsOn(0);
        }
        content.append("#");
        // Selected pictures are sent as a bit mask
        int picMask=0;
        // Picture n adds 2^(n-1): pictures 1 and 3 give 1 + 4 = 5, and picCountList becomes
        // 1,0,1,0,0.
        if(mPic1.isChecked()){
            picMask=picMask+1;
            picCountList[0]=1;
        }else{
            picCountList[0]=0;
        }
        if(mPic2.isChecked()){
            picMask=picMask+2;
            picCountList[1]=1;
        }else{
            picCountList[1]=0;
        }
        if(mPic3.isChecked()){
            picMask=picMask+4;
            picCountList[2]=1;
        }else{
            picCountList[2]=0;
        }
        if(mPic4.isChecked()){
            picMask=picMask+8;
            picCountList[3]=1;
        }else{
            picCountList[3]=0;
        }
        if(mPic5.isChecked()){
            picMask=picMask+16;
            picCountList[4]=1;
        }else{
            picCountList[4]=0;
        }
        // Joins the flags with commas and no trailing comma, giving the format initData splits.
        StringBuffer picCountText = new StringBuffer();
        for (int i = 0; i < picCountList.length; i++) {
            picCountText.append(picCountList[i]);
            if(i!=picCountList.length-1){
                picCountText.append(",");
            }
        }
        content.append(picMask+"");
        cameraInfoUi.setPicCount(picCountText.toString());
        content.append("#");
        // Device id and the field after it are sent as "OFF"; after the hour system come three
        // constant zeros.
        cameraInfoUi.setDeviceId("OFF");
        content.append("OFF");
        content.append("#");
        content.append("OFF");
        content.append("#");
        // Hour system is sent zero-based, unlike most spinners.
        content.append(hourSystemSpinner.getSelectedItemPosition()+"");
        cameraInfoUi.setHourSystem(hourSystemSpinner.getSelectedItemPosition());
        content.append("#");
        content.append("0");
        content.append("#");
        content.append("0");
        content.append("#");
        content.append("0");
        content.append("$");
        return content.toString();

    }



    /**
     * Sends the command directly through SmsManager. With SEND_SMS granted, it shows the reused
     * progress dialog, rebuilds cameraInfoUi and the command field for field as creatMessage does,
     * registers the sent-result receiver and sends. Settings are saved only later, in MyReceiver,
     * on a success result. Without the permission it only toasts.
     */
    private void sendMsg() {
        String phone = mPhoneNmuber.getText().toString();

        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.SEND_SMS)
                == PackageManager.PERMISSION_GRANTED) {
            // The dialog is built once and reused on later sends; its close button only dismisses
            // it.
            if (dialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setCancelable(false);
                LayoutInflater inflater = getLayoutInflater();
                final View textEntryView = inflater.inflate(com.jalvotec.trailcamera.
                        R.layout.fragment_camera_location_setting_send, null);
                builder.setView(textEntryView);
                builder.setNegativeButton(R.string.public_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog = builder.create();
            }
            dialog.show();
            cameraInfoUi = new CameraInfo();
            cameraInfoUi.setSerial(serial);
            cameraInfoUi.setPhoneNumber(mPhoneNmuber.getText().toString());
            StringBuffer content = new StringBuffer();
            content.append("$01*");
            content.append("27");
            content.append("#");

            content.append((((mCameraMode.getSelectedItemPosition() + 1)+"")));
            content.append("#");
            cameraInfoUi.setCameraMode(mCameraMode.getSelectedItemPosition());

            content.append((((mPictureSize.getSelectedItemPosition() + 1)+"")));
            content.append("#");
            cameraInfoUi.setPictureSize(mPictureSize.getSelectedItemPosition());

            content.append(( (mVideoSize.getSelectedItemPosition() + 1)+""));
            content.append("#");
            cameraInfoUi.setVideoSize(mVideoSize.getSelectedItemPosition());

            content.append((mVideoLenghtValue.getText().toString()));
            cameraInfoUi.setVideoLength(Integer.parseInt(mVideoLenghtValue.getText().toString()));
            content.append("#");
            content.append((mMultiShotValue.getText().toString()));
            cameraInfoUi.setMultiShot(Integer.parseInt(mMultiShotValue.getText().toString()));
            content.append("#");
            content.append(( (mNightModel.getSelectedItemPosition() + 1)+""));
            cameraInfoUi.setNightMode(mNightModel.getSelectedItemPosition());
            content.append("#");
            content.append(( (mFlashRange.getSelectedItemPosition())+""));
            cameraInfoUi.setFlashRange(mFlashRange.getSelectedItemPosition());
            content.append("#");
            content.append("1");
            cameraInfoUi.setStampIsOn(1);
            content.append("#");

            content.append("0");
            cameraInfoUi.setBattery(0);
            content.append("#");

            // SD cycle: "1" when the toggle is on, stored inverted
            if (mSDCycleOn.isChecked()) {
                content.append("1");
                cameraInfoUi.setSdCycleIsOn(0);
            } else {
                content.append("0");
                cameraInfoUi.setSdCycleIsOn(1);
            }
            content.append("#");
            content.append("0");
            cameraInfoUi.setFrequency(0);
            content.append("#");

            content.append(( (mPirSensitivity.getSelectedItemPosition()+1)+""));
            cameraInfoUi.setPirSensitivity(mPirSensitivity.getSelectedItemPosition());
            content.append("#");
            // PIR switch: "0" = on, "1" = off
            if(mCameraSwitchOn.isChecked()){
                content.append("0");
                cameraInfoUi.setPirSensitivityIsOn(0);
            }else{
                content.append("1");
                cameraInfoUi.setPirSensitivityIsOn(1);
            }

            content.append("#");
            content.append("0");
            cameraInfoUi.setLanguage(0);

            content.append("#");
            if(mVideoDelayOn.isChecked()){
                content.append(mVideoDelay.getText().toString());
                cameraInfoUi.setDelayIsOn(1);
            }else{
                content.append("OFF");
                cameraInfoUi.setDelayIsOn(0);
            }
            cameraInfoUi.setDelay(mVideoDelay.getText().toString());
            content.append("#");
            if(mTimeLapseOn.isChecked()){
                content.append(mTimeLapse.getText().toString());
                cameraInfoUi.setTimeLapseIsOn(1);
            }else{
                content.append("OFF");
                cameraInfoUi.setTimeLapseIsOn(0);
            }
            cameraInfoUi.setTimeLapse(mTimeLapse.getText().toString());
            content.append("#");
            // Working time is sent as hh:mm-hh:mm
            if(mWorkTimeOn.isChecked()){
                cameraInfoUi.setWorkingTimerIsOn(1);
                content.append(mWorkingTimerStart.getText().toString()+"-"+mWorkingTimerEnd.getText().toString());
            }else{
                cameraInfoUi.setWorkingTimerIsOn(0);
                content.append("OFF");
            }

            cameraInfoUi.setWorkingTimerStart(mWorkingTimerStart.getText().toString());
            cameraInfoUi.setWorkingTimerEnd(mWorkingTimerEnd.getText().toString());
            content.append("#");


            if(mWorkTimeOn2.isChecked()){
                cameraInfoUi.setWorkingTimerIsOn2(1);
                content.append(mWorkingTimerStart2.getText().toString()+"-"+mWorkingTimerEnd2.getText().toString());
            }else{
                cameraInfoUi.setWorkingTimerIsOn2(0);
                content.append("OFF");
            }
            cameraInfoUi.setWorkingTimerStart2(mWorkingTimerStart2.getText().toString());
            cameraInfoUi.setWorkingTimerEnd2(mWorkingTimerEnd2.getText().toString());
            content.append("#");
            if (mTransPicOn.isChecked()) {
                content.append("1");
                cameraInfoUi.setTransPicIsOn(1);
            } else {
                content.append("0");
                cameraInfoUi.setTransPicIsOn(0);
            }
            content.append("#");
            if (mTransVideoOn.isChecked()) {
                content.append("1");
                cameraInfoUi.setTransVideoIsOn(1);
            } else {
                content.append("0");
                cameraInfoUi.setTransVideoIsOn(0);
            }
            content.append("#");
            // Selected pictures are sent as a bit mask
            int picMask=0;
            if(mPic1.isChecked()){
                picMask=picMask+1;
                picCountList[0]=1;
            }else{
                picCountList[0]=0;
            }
            if(mPic2.isChecked()){
                picMask=picMask+2;
                picCountList[1]=1;
            }else{
                picCountList[1]=0;
            }
            if(mPic3.isChecked()){
                picMask=picMask+4;
                picCountList[2]=1;
            }else{
                picCountList[2]=0;
            }
            if(mPic4.isChecked()){
                picMask=picMask+8;
                picCountList[3]=1;
            }else{
                picCountList[3]=0;
            }
            if(mPic5.isChecked()){
                picMask=picMask+16;
                picCountList[4]=1;
            }else{
                picCountList[4]=0;
            }
            StringBuffer picCountText = new StringBuffer();
            for (int i = 0; i < picCountList.length; i++) {
                picCountText.append(picCountList[i]);
                if(i!=picCountList.length-1){
                    picCountText.append(",");
                }
            }
            content.append(picMask+"");
            cameraInfoUi.setPicCount(picCountText.toString());
            content.append("#");
            cameraInfoUi.setDeviceId("OFF");
            content.append("OFF");
            content.append("#");
            content.append("OFF");
            content.append("#");
            content.append(hourSystemSpinner.getSelectedItemPosition()+"");
            cameraInfoUi.setHourSystem(hourSystemSpinner.getSelectedItemPosition());
            content.append("#");
            content.append("0");
            content.append("#");
            content.append("0");
            content.append("#");
            content.append("0");
            content.append("$");
            // getSMSRequest must run before sendSMS so sentPI is set when the parts go out.
            String msg = content.toString();
            getSMSRequest();
            sendSMS(phone, msg);
        } else {
            toastUtil.showToast(mContext, "Permission Denied");
        }
    }

    /**
     * For numbers that PhoneNumberUtils accepts as global, registers MyReceiver for
     * SENT_SMS_ACTION and opens the messaging app with the text prefilled. Other numbers are
     * ignored without feedback.
     */
    public void doSendSMSTo(String phoneNumber, String message) {
        if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
            if (receiver == null) {
                receiver = new MyReceiver();
            }
            mContext.registerReceiver(receiver, new IntentFilter("SENT_SMS_ACTION"));

            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
            sendIntent.putExtra("sms_body", message);
            startActivity(sendIntent);
        }
    }
    /**
     * Handles the SENT_SMS_ACTION broadcasts fired through sentPI. It clears isSend so the pending
     * timeout stays silent, and closes the progress dialog. On Activity.RESULT_OK it saves
     * cameraInfoUi, reloads cameraInfo and publishes the number. The listed SmsManager errors
     * toast a failure, and any other code only closes the dialog. A message split into several
     * parts triggers this once per part.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            isSend=false;
            if(dialog!=null){
                dialog.dismiss();
            }
            Log.e(TAG, "onReceive: " );
            switch (getResultCode())
            {
                case Activity.RESULT_OK:

                    if(cameraInfoUi!=null){
                        service.updateCamera4InfoBySerial(cameraInfoUi);
                        toastUtil.showToast(mContext, R.string.public_sms_success);
                        cameraInfo = service.findCameraInfo(serial);

                        CameraLocalManagerFragment.phoneNumber = mPhoneNmuber.getText().toString().trim();
                    }

                    break;
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    toastUtil.showToast(mContext, R.string.public_failed_send);
                    break;
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                    toastUtil.showToast(mContext, R.string.public_failed_send);

                    break;
                case SmsManager.RESULT_ERROR_NULL_PDU:
                    toastUtil.showToast(mContext, R.string.public_failed_send);
                    break;
            }
        }
    }

    /**
     * divideMessage splits the command into parts that each fit one SMS, and each part is sent
     * with the same sentPI and no delivery intent. Every part that SmsManager accepts sets isSend
     * and schedules the 20 s check on handle. An exception for one part closes the dialog and
     * toasts, and the loop still tries the remaining parts.
     */
    public void sendSMS(String phoneNumber, String message) {
        SmsManager smsManager = SmsManager.getDefault();
        List<String> divideContents = smsManager.divideMessage(message);
        for (String text : divideContents) {
            try{
                smsManager.sendTextMessage(phoneNumber, null, text, sentPI, null);
                isSend=true;
                handle.sendEmptyMessageDelayed(0,20000);
            }catch (Exception e){
                if (dialog != null) {
                    dialog.dismiss();
                }
                toastUtil.showToast(mContext, R.string.public_failed_send);
            }
        }
    }


    // isSend is set when a part is handed to SmsManager and cleared by MyReceiver;
    // if it is still set 20 seconds later, the send is reported as failed.
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isSend && dialog != null) {
                dialog.dismiss();
                toastUtil.showToast(mContext,R.string.public_failed_send);
            }
        }
    };
    /**
     * Creates the broadcast PendingIntent for the sent result and registers MyReceiver for it.
     * From Android 12 (API level S) a PendingIntent must declare its mutability, hence
     * FLAG_IMMUTABLE there. Request code 0 with the same action means repeated calls get a
     * matching PendingIntent.
     */
    private void getSMSRequest() {
        Intent sentIntent = new Intent("SENT_SMS_ACTION");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            sentPI = PendingIntent.getBroadcast(mContext, 0, sentIntent, PendingIntent.FLAG_IMMUTABLE);
        }else{
            sentPI = PendingIntent.getBroadcast(mContext, 0, sentIntent, 0);
        }
        if (receiver == null) {
            receiver = new MyReceiver();
        }
        // Only this app's broadcasts reach the receiver, as a target of API 34 requires.
        ContextCompat.registerReceiver(mContext, receiver, new IntentFilter("SENT_SMS_ACTION"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }



    /**
     * Opens the editor for the tapped field, but only while that field's toggle is on. Time-of-day
     * fields use a 24-hour TimePicker seeded from the label. The delay, time lapse and max number
     * fields use number-picker dialogs whose listeners leave the result in a pending field for the
     * confirm button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.daily_repport:
                if (!mDailyReportOn.isChecked()){
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                View view = getLayoutInflater().inflate(com.jalvotec.trailcamera.
                        R.layout.time_dialog, null);
                final TimePicker timePickerReport = view.findViewById(R.id.time_picker);
                String dailyReport = mDailyReport.getText().toString();
                // The label must be "HH:mm" with numeric parts, or the parse below throws.
                String[] split = dailyReport.split(":");
                timePickerReport.setCurrentHour(Integer.parseInt(split[0]));
                timePickerReport.setCurrentMinute(Integer.parseInt(split[1]));
                calendar.setTimeInMillis(System.currentTimeMillis());
                timePickerReport.setIs24HourView(true);
                builder.setView(view);
                builder.setPositiveButton(R.string.
                        public_confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hourOfDay = timePickerReport.getCurrentHour();
                        minute = timePickerReport.getCurrentMinute();
                        // Pads each part to two digits, so 7 and 5 become "07:05". The result is
                        // remembered so the toggle can restore it.
                        mDailyReport.setText((hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":"
                                + (minute < 10 ? "0" + minute : minute));
                        dailyReportCurrentValue =mDailyReport.getText().toString();
                        dialog.cancel();
                    }
                });
                builder.setNegativeButton(R.string.public_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                AlertDialog timeDialog = builder.create();
                timeDialog.show();
                break;

            case R.id.working_timer_end2:
                if (!mWorkTimeOn2.isChecked()){
                    return;
                }
                AlertDialog.Builder builderEnd2 = new AlertDialog.Builder(mContext);
                View viewEnd2 = getLayoutInflater().inflate(com.jalvotec.trailcamera.
                        R.layout.time_dialog, null);
                final TimePicker timePickerEnd2 = viewEnd2.findViewById(R.id.time_picker);
                String workTimeEnd2 = mWorkingTimerEnd2.getText().toString();
                String[] splitEnd2 = workTimeEnd2.split(":");
                timePickerEnd2.setCurrentHour(Integer.parseInt(splitEnd2[0]));
                timePickerEnd2.setCurrentMinute(Integer.parseInt(splitEnd2[1]));
                calendar.setTimeInMillis(System.currentTimeMillis());
                timePickerEnd2.setIs24HourView(true);
                builderEnd2.setView(viewEnd2);
                builderEnd2.setPositiveButton(R.string.
                        public_confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hourOfDay = timePickerEnd2.getCurrentHour();
                        minute = timePickerEnd2.getCurrentMinute();
                        mWorkingTimerEnd2.setText((hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":"
                                + (minute < 10 ? "0" + minute : minute));
                        workTimeEndCurrentValue2=mWorkingTimerEnd2.getText().toString();
                    }
                });
                builderEnd2.setNegativeButton(R.string.public_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                AlertDialog timeDialogEnd2 = builderEnd2.create();
                timeDialogEnd2.show();
                break;
            case R.id.working_timer_start2:
                if (!mWorkTimeOn2.isChecked()){
                    return;
                }
                AlertDialog.Builder builderStart2 = new AlertDialog.Builder(mContext);
                View viewStart2 = getLayoutInflater().inflate(com.jalvotec.trailcamera.
                        R.layout.time_dialog, null);
                final TimePicker timePickerStart2 = viewStart2.findViewById(R.id.time_picker);
                String workTimeStart2 = mWorkingTimerStart2.getText().toString();
                String[] splitStart2 = workTimeStart2.split(":");
                timePickerStart2.setCurrentHour(Integer.parseInt(splitStart2[0]));
                timePickerStart2.setCurrentMinute(Integer.parseInt(splitStart2[1]));
                calendar.setTimeInMillis(System.currentTimeMillis());
                timePickerStart2.setIs24HourView(true);

                builderStart2.setView(viewStart2);
                builderStart2.setPositiveButton(R.string.
                        public_confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hourOfDay = timePickerStart2.getCurrentHour();
                        minute = timePickerStart2.getCurrentMinute();
                        mWorkingTimerStart2.setText((hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":"
                                + (minute < 10 ? "0" + minute : minute));
                        workTimeStartCurrentValue2 =  mWorkingTimerStart2.getText().toString();
                        dialog.cancel();
                    }
                });
                builderStart2.setNegativeButton(R.string.public_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                AlertDialog timeDialogStart2 = builderStart2.create();
                timeDialogStart2.show();
                break;
            case R.id.working_timer_end:
                if (!mWorkTimeOn.isChecked()){
                    return;
                }
                AlertDialog.Builder builderEnd = new AlertDialog.Builder(mContext);
                View viewEnd = getLayoutInflater().inflate(com.jalvotec.trailcamera.
                        R.layout.time_dialog, null);
                final TimePicker timePickerEnd = viewEnd.findViewById(R.id.time_picker);
                String workTimeEnd = mWorkingTimerEnd.getText().toString();
                String[] splitEnd = workTimeEnd.split(":");
                timePickerEnd.setCurrentHour(Integer.parseInt(splitEnd[0]));
                timePickerEnd.setCurrentMinute(Integer.parseInt(splitEnd[1]));
                calendar.setTimeInMillis(System.currentTimeMillis());
                timePickerEnd.setIs24HourView(true);

                builderEnd.setView(viewEnd);
                builderEnd.setPositiveButton(R.string.
                        public_confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hourOfDay = timePickerEnd.getCurrentHour();
                        minute = timePickerEnd.getCurrentMinute();
                        // The same padding, built as strings: 18 and 0 give "18:00".
                        String hourText=hourOfDay < 10 ? "0" + hourOfDay : hourOfDay+"";
                        String minuteText=minute < 10 ? "0" + minute : minute+"";
                        String endTime=hourText + ":" + minuteText;
                        mWorkingTimerEnd.setText(endTime);
                        workTimeEndCurrentValue =  mWorkingTimerEnd.getText().toString();
                    }
                });
                builderEnd.setNegativeButton(R.string.public_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                AlertDialog timeDialogEnd = builderEnd.create();
                timeDialogEnd.show();
                break;
            case R.id.working_timer_start:
                if (!mWorkTimeOn.isChecked()){
                    return;
                }
                AlertDialog.Builder builderStart = new AlertDialog.Builder(mContext);
                View viewStart = getLayoutInflater().inflate(com.jalvotec.trailcamera.
                        R.layout.time_dialog, null);
                final TimePicker timePickerStart = viewStart.findViewById(R.id.time_picker);
                String workTimeStart = mWorkingTimerStart.getText().toString();
                String[] splitStart = workTimeStart.split(":");
                timePickerStart.setCurrentHour(Integer.parseInt(splitStart[0]));
                timePickerStart.setCurrentMinute(Integer.parseInt(splitStart[1]));
                calendar.setTimeInMillis(System.currentTimeMillis());
                timePickerStart.setIs24HourView(true);

                builderStart.setView(viewStart);
                builderStart.setPositiveButton(R.string.public_confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hourOfDay = timePickerStart.getCurrentHour();
                        minute = timePickerStart.getCurrentMinute();
                        mWorkingTimerStart.setText((hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":"
                                + (minute < 10 ? "0" + minute : minute));
                        workTimeStartCurrentValue = mWorkingTimerStart.getText().toString();
                        dialog.cancel();
                    }
                });
                builderStart.setNegativeButton(R.string.public_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                AlertDialog timeDialogStart = builderStart.create();
                timeDialogStart.show();


                break;

            case R.id.max_num:

                if (!mmMaxNumOn.isChecked()){
                    return;
                }
                AlertDialog.Builder maxNumBuilder = new AlertDialog.Builder(mContext,
                        AlertDialog.THEME_HOLO_LIGHT);

                View viewMaxNum = LayoutInflater.from(mContext).inflate(com.jalvotec.trailcamera.
                        R.layout.activity_camera_setting_maxnum_dialog, null);

                // Cleared first so that confirming without touching the picker keeps the current
                // value.
                maxNUmNewValue = null;
                initMaxNum(viewMaxNum);

                maxNumBuilder.setView(viewMaxNum);
                maxNumBuilder.setPositiveButton(R.string.
                        public_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // maxNUmNewValue is written only by MaxNumValueChangeListener and is
                        // cleared when this dialog opens.
                        if (maxNUmNewValue != null && !"".equals(maxNUmNewValue)) {
                            mMaxNum.setText(maxNUmNewValue);
                            maxNUmCurrentValue = mMaxNum.getText().toString();
                        }
                    }
                });
                maxNumBuilder.setNegativeButton(R.string.
                        public_cancel, null);
                AlertDialog maxNumDialog = maxNumBuilder.create();
                maxNumDialog.show();
                break;
            case R.id.video_delay:
                if (!mVideoDelayOn.isChecked()){
                    return;
                }
                AlertDialog.Builder delayBuilder = new AlertDialog.Builder(mContext,
                        AlertDialog.THEME_HOLO_LIGHT);

                viewDelay = LayoutInflater.from(mContext).inflate(com.jalvotec.trailcamera.
                        R.layout.activity_camera_setting_timepicker_dialog, null);

                // Cleared so that an untouched dialog leaves the delay unchanged.
                videoDelayNewValue = null;
                // viewDelay must stay assigned because DelayValueChangeListener looks up
                // numberPicker3 through it.
                initViewDelay(viewDelay);

                delayBuilder.setView(viewDelay);
                delayBuilder.setPositiveButton(R.string.
                        public_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (videoDelayNewValue != null && !"".equals(videoDelayNewValue)) {
                            mVideoDelay.setText(videoDelayNewValue);
                            videoDelayCurrentValue = mVideoDelay.getText().toString();
                        }
                    }
                });
                delayBuilder.setNegativeButton(R.string.
                        public_cancel, null);
                AlertDialog delayDialog = delayBuilder.create();
                delayDialog.show();
                break;
            case R.id.time_lapse:

                if (!mTimeLapseOn.isChecked()){
                    return;
                }
                AlertDialog.Builder timeLapseBuilder = new AlertDialog.Builder(mContext,
                        AlertDialog.THEME_HOLO_LIGHT);

                viewTimeLapse = LayoutInflater.from(mContext).inflate(com.jalvotec.trailcamera.
                        R.layout.activity_camera_setting_timepicker_dialog, null);

                // Cleared so that an untouched dialog leaves the time lapse unchanged.
                timeLapseNewValue = null;
                // viewTimeLapse must stay assigned because TimeLapseValueChangeListener looks up
                // numberPicker3 through it.
                initViewTimeLapse(viewTimeLapse);

                timeLapseBuilder.setView(viewTimeLapse);
                timeLapseBuilder.setPositiveButton(R.string.
                        public_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (timeLapseNewValue != null && !"".equals(timeLapseNewValue)) {
                            mTimeLapse.setText(timeLapseNewValue);
                            timeLapseCurrentValue = mTimeLapse.getText().toString();
                        }
                    }
                });
                timeLapseBuilder.setNegativeButton(com.jalvotec.trailcamera.
                        R.string.public_cancel, null);
                AlertDialog timeLapseDialog = timeLapseBuilder.create();
                timeLapseDialog.show();
                break;
        }

    }

    /**
     * Loads the "HH:mm:ss" time lapse text into three pickers: hours 0..23, minutes and seconds
     * 0..59. The text needs three numeric parts. hour2, minute2 and second2 mirror the pickers for
     * TimeLapseValueChangeListener.
     */
    private void initViewTimeLapse(View view) {
        String timeLapse = mTimeLapse.getText().toString();
        String[] split = timeLapse.split(":");
        hour2=Integer.parseInt(split[0]);
        minute2=Integer.parseInt(split[1]);
        second2=Integer.parseInt(split[2]);

        final NumberPicker picker1 = view.findViewById(R.id.numberPicker1);
        picker1.setMaxValue(23);
        picker1.setMinValue(0);
        picker1.setValue(Integer.parseInt(split[0]));
        picker1.setFocusable(true);
        picker1.setFocusableInTouchMode(true);

        final NumberPicker picker2 = view.findViewById(R.id.numberPicker2);
        picker2.setMaxValue(59);
        picker2.setMinValue(0);
        picker2.setValue(Integer.parseInt(split[1]));
        picker2.setFocusable(true);
        picker2.setFocusableInTouchMode(true);

        final NumberPicker picker3 = view.findViewById(R.id.numberPicker3);
        picker3.setMaxValue(59);
        picker3.setMinValue(0);
        picker3.setValue(Integer.parseInt(split[2]));
        picker3.setFocusable(true);
        picker3.setFocusableInTouchMode(true);

        picker1.setOnValueChangedListener(new TimeLapseValueChangeListener());
        picker2.setOnValueChangedListener(new TimeLapseValueChangeListener());
        picker3.setOnValueChangedListener(new TimeLapseValueChangeListener());
    }

    /**
     * Loads the "HH:mm:ss" delay text into three pickers: hours 0..23, minutes and seconds 0..59.
     * The text needs three numeric parts, or parseInt or the indexing throws. hour1, minute1 and
     * second1 mirror the pickers for DelayValueChangeListener.
     */
    private void initViewDelay(View view) {
        String videoDelay = mVideoDelay.getText().toString();
        String[] split = videoDelay.split(":");
        Log.e(TAG, "mVideoDelay h:"+Integer.parseInt(split[0]));
        Log.e(TAG, "mVideoDelay m:"+Integer.parseInt(split[1]));
        Log.e(TAG, "mVideoDelay s:"+Integer.parseInt(split[2]));
        hour1=Integer.parseInt(split[0]);
        minute1=Integer.parseInt(split[1]);
        second1=Integer.parseInt(split[2]);

        final NumberPicker picker1 = view.findViewById(R.id.numberPicker1);
        picker1.setMaxValue(23);
        picker1.setMinValue(0);
        picker1.setValue(Integer.parseInt(split[0]));
        picker1.setFocusable(true);
        picker1.setFocusableInTouchMode(true);

        final NumberPicker picker2 = view.findViewById(R.id.numberPicker2);
        picker2.setMaxValue(59);
        picker2.setMinValue(0);
        picker2.setValue(Integer.parseInt(split[1]));
        picker2.setFocusable(true);
        picker2.setFocusableInTouchMode(true);

        final NumberPicker picker3 = view.findViewById(R.id.numberPicker3);
        picker3.setMaxValue(59);
        picker3.setMinValue(0);
        picker3.setValue(Integer.parseInt(split[2]));
        picker3.setFocusable(true);
        picker3.setFocusableInTouchMode(true);

        picker1.setOnValueChangedListener(new DelayValueChangeListener());
        picker2.setOnValueChangedListener(new DelayValueChangeListener());
        picker3.setOnValueChangedListener(new DelayValueChangeListener());
    }

    /**
     * Keeps the delay at 5 s or more while hours and minutes are both 0. Moving hours or minutes
     * to 0:0 with fewer than 5 seconds pushes the seconds picker to 5, and choosing seconds below
     * 5 at 0:0 snaps back to 5. Example: from 00:01:02, setting minutes to 0 gives 00:00:05. When
     * not scrolling, it stores the zero-padded result, so hour 1, minute 2, second 7 gives
     * "01:02:07".
     */
    class DelayValueChangeListener implements NumberPicker.OnValueChangeListener
    {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            if (picker.getId() == R.id.numberPicker1) {
                Log.e(TAG, "numberPicker1  newVal:" + newVal);
                hour1 = newVal;
                if(minute1==0&&hour1==0&&second1<5){
                    final NumberPicker picker3 = viewDelay.findViewById(R.id.numberPicker3);
                    picker3.setValue(5);
                    second1=5;
                }
            }
            if (picker.getId() == R.id.numberPicker2) {
                Log.e(TAG, "numberPicker2  newVal:" + newVal);
                minute1 = newVal;
                if(minute1==0&&hour1==0&&second1<5){
                    final NumberPicker picker3 = viewDelay.findViewById(R.id.numberPicker3);
                    picker3.setValue(5);
                    second1=5;
                }
            }
            if (picker.getId() == R.id.numberPicker3) {
                Log.e(TAG, "numberPicker3  newVal:" + newVal);
                if(minute1==0&&hour1==0&&newVal<5){
                    picker.setValue(5);
                    second1=5;
                }else{
                    second1 = newVal;
                }
            }
            if (!isScoll) {
                if (second1 == 0 && minute1 == 0 && hour1 == 0) {
                    if (second1 == 0) {
                        final NumberPicker picker3 = viewDelay.findViewById(R.id.numberPicker3);
                        picker3.setValue(5);
                        second1=5;
                    }
                    videoDelayNewValue = (hour1<10?"0"+hour1:hour1) + ":" + (minute1<10?"0"+minute1:minute1) + ":" + (second1<10?"0"+second1:second1);
                } else {
                    videoDelayNewValue = (hour1<10?"0"+hour1:hour1) + ":" + (minute1<10?"0"+minute1:minute1) + ":" + (second1<10?"0"+second1:second1);
                }
            }
        }
    }
    /**
     * Same rules as DelayValueChangeListener, applied to the time lapse pickers: a 5 s minimum
     * whenever hours and minutes are both 0, and the value is recorded only while not scrolling.
     */
    class TimeLapseValueChangeListener implements NumberPicker.OnValueChangeListener
    {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            if (picker.getId() == R.id.numberPicker1) {
                Log.e(TAG, "numberPicker1  newVal:" + newVal);
                hour2 = newVal;
                if(minute2==0&&hour2==0&&second2<6){
                    final NumberPicker picker3 = viewTimeLapse.findViewById(R.id.numberPicker3);
                    picker3.setValue(5);
                    second2=5;
                }
            }
            if (picker.getId() == R.id.numberPicker2) {
                Log.e(TAG, "numberPicker2  newVal:" + newVal);
                minute2 = newVal;
                if(minute2==0&&hour2==0&&second2<6){
                    final NumberPicker picker3 = viewTimeLapse.findViewById(R.id.numberPicker3);
                    picker3.setValue(5);
                    second2=5;
                }
            }
            if (picker.getId() == R.id.numberPicker3) {
                Log.e(TAG, "numberPicker3  newVal:" + newVal);
                if(minute2==0&&hour2==0&&newVal<5){
                    picker.setValue(5);
                    second2=5;
                }else{
                    second2 = newVal;
                }

            }
            if (!isScoll) {
                if (second2 == 0 && minute2 == 0 && hour2 == 0) {
                    final NumberPicker picker3 = viewTimeLapse.findViewById(R.id.numberPicker3);
                    picker3.setValue(5);
                    second2=5;
                    timeLapseNewValue = (hour2<10?"0"+hour2:hour2) + ":" + (minute2<10?"0"+minute2:minute2) + ":" + (second2<10?"0"+second2:second2);
                } else {
                    timeLapseNewValue = (hour2<10?"0"+hour2:hour2) + ":" + (minute2<10?"0"+minute2:minute2) + ":" + (second2<10?"0"+second2:second2);
                }

            }
        }
    }
    /**
     * Sets up a 0..99 picker whose value equals the maximum and whose position 0 displays
     * no_limit. The label is parsed to position it: "25" selects 25, the no-limit label selects 0,
     * and unparseable text is caught and falls back to 0.
     */
    private void initMaxNum(View view) {
        final NumberPicker picker = view.findViewById(R.id.numberPicker);
        String[] displayedValues = new String[100];
        displayedValues[0] =no_limit ;
        for (int i = 1; i <= 99; i++) {
            displayedValues[i] = i + "";
        }
        String maxNumInDevice = mMaxNum.getText().toString();
        int position = 0;
        if ((no_limit.equals(maxNumInDevice))
                || no_limit.equals(maxNumInDevice)) {
            position = 0;
        } else {
            try {
                position = Integer.parseInt(maxNumInDevice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        picker.setDisplayedValues(displayedValues);
        picker.setMaxValue(99);

        picker.setMinValue(0);

        picker.setValue(position);

        picker.setFocusable(true);

        picker.setFocusableInTouchMode(true);

        picker.setOnValueChangedListener(new MaxNumValueChangeListener());
    }

    /**
     * Turns the picker value into the pending text: 0 becomes no_limit and 12 becomes "12".
     * Nothing is recorded while scrolling.
     */
    class MaxNumValueChangeListener implements NumberPicker.OnValueChangeListener
    {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            if (!isScoll) {
                if (newVal == 0) {
                    maxNUmNewValue = no_limit;
                } else {
                    maxNUmNewValue = newVal + "";
                }
            }
        }
    }


    /**
     * Runs after the button has changed, so checkedLength already counts the new state. The timer,
     * delay, lapse, max-number and report toggles restore their remembered value when switched on
     * and write a zero placeholder when switched off. The transfer and picture cases re-check or
     * uncheck the same button, which calls this method again with the opposite state.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int checkedLength=0;
        for (int i = 0; i < picCheckBoxes.length; i++) {
            if(picCheckBoxes[i].isChecked()){
                checkedLength=checkedLength+1;
            }
        }
        switch (buttonView.getId()) {
            case R.id.working_timer_on:
                if (isChecked) {
                    if (workTimeStartCurrentValue != null && !"".equals(workTimeStartCurrentValue)) {
                        mWorkingTimerStart.setText(workTimeStartCurrentValue);
                    }
                    if (workTimeEndCurrentValue != null && !"".equals(workTimeEndCurrentValue)) {
                        mWorkingTimerEnd.setText(workTimeEndCurrentValue);
                    }
                } else {
                    mWorkingTimerStart.setText("00:00");
                    mWorkingTimerEnd.setText("00:00");
                }
                break;
            case R.id.video_delay_on:
                if (isChecked) {
                    if (videoDelayCurrentValue != null && !"".equals(videoDelayCurrentValue)) {
                        mVideoDelay.setText(videoDelayCurrentValue);
                    } else {
                        // With nothing remembered, turning on starts at 00:00:05, the smallest
                        // value the delay dialog allows.
                        mVideoDelay.setText("00:00:05");
                    }
                } else {
                    mVideoDelay.setText("00:00:00");
                }
                break;
            case R.id.time_lapse_on:
                if (isChecked) {
                    if (timeLapseCurrentValue != null && !"".equals(timeLapseCurrentValue)) {
                        mTimeLapse.setText(timeLapseCurrentValue);
                    } else {
                        mTimeLapse.setText("00:00:05");
                    }
                } else {
                    mTimeLapse.setText("00:00:00");
                }
                break;
            case R.id.max_num_on:
                if (isChecked) {
                    if (maxNUmCurrentValue != null && !"".equals(maxNUmCurrentValue)) {
                        mMaxNum.setText(maxNUmCurrentValue);
                    }
                } else {
                    // Turning off shows no_limit, which initMaxNum maps to picker position 0.
                    mMaxNum.setText(no_limit);
                }
                break;
            case R.id.daily_repport_on:
                if (isChecked) {
                    if (dailyReportCurrentValue != null && !"".equals(dailyReportCurrentValue)) {
                        mDailyReport.setText(dailyReportCurrentValue);
                    }

                } else {
                    mDailyReport.setText("00:00");
                }
                break;
            case R.id.working_timer_on2:
                if (isChecked) {
                    if (workTimeStartCurrentValue2 != null && !"".equals(workTimeStartCurrentValue2)) {
                        mWorkingTimerStart2.setText(workTimeStartCurrentValue2);
                    }
                    if (workTimeEndCurrentValue2 != null && !"".equals(workTimeEndCurrentValue2)) {
                        mWorkingTimerEnd2.setText(workTimeEndCurrentValue2);
                    }
                } else {
                    mWorkingTimerStart2.setText("00:00");
                    mWorkingTimerEnd2.setText("00:00");
                }
                break;
            case R.id.transpic_on:
                if(!isChecked){
                    // This reads as mode 0, or mode 2 with video transfer off. Picture transfer
                    // cannot be switched off in picture mode, nor in mode 2 unless video transfer
                    // is on, so in mode 2 at least one transfer stays on.
                    if(mCameraMode.getSelectedItemPosition() == 0|| (mCameraMode.getSelectedItemPosition() == 2)&&!mTransVideoOn.isChecked()){
                        mTransPicOn.setChecked(true);
                    }
                }
                break;
            case R.id.transvideo_on:
                if(!isChecked){
                    // Mirror rule for video transfer in mode 1 and mode 2.
                    if(mCameraMode.getSelectedItemPosition() == 1|| (mCameraMode.getSelectedItemPosition() == 2)&&!mTransPicOn.isChecked()){
                        mTransVideoOn.setChecked(true);
                    }
                }
                // With picture transfer on, a length above 10 s (progress over 5) is reset to 5 s
                // before the length list is rebuilt.
                if(mTransPicOn.isChecked()){
                    if(mVideoLenght.getProgress()>5){
                        mVideoLenght.setProgress(0);
                    }
                }
                setTransferVideo();
                break;
            case R.id.pic1:
                // pic1 and pic2 cannot be unchecked when no box would remain checked, and checking
                // one when three or more are then checked is undone. Example: with pic1 and pic3
                // on, checking pic2 makes the count 3, so pic2 is unchecked again.
                if(!isChecked){
                    if(!(mPic1.isChecked()||mPic2.isChecked()||mPic3.isChecked()||mPic4.isChecked()||mPic5.isChecked())){
                        mPic1.setChecked(true);
                    }
                }else{
                    if(checkedLength>=3){
                        mPic1.setChecked(false);
                    }
                }
                break;
            case R.id.pic2:
                if(!isChecked){
                    if(!(mPic1.isChecked()||mPic2.isChecked()||mPic3.isChecked()||mPic4.isChecked()||mPic5.isChecked())){
                        mPic2.setChecked(true);
                    }
                }else{
                    if(checkedLength>=3){
                        mPic2.setChecked(false);
                    }
                }
                break;
            case R.id.pic3:
                // With send-picture size 2, pic3..pic5 may be checked only while fewer than three
                // boxes are checked in total. For other sizes these handlers only keep at least
                // one box checked.
                if(!isChecked){
                    if(cameraOtherUi.getSendPicSize()==2){
                        if(checkedLength<2){
                            mPic3.setChecked(false);
                        }
                    }else{
                        if(!(mPic1.isChecked()||mPic2.isChecked()||mPic3.isChecked()||mPic4.isChecked()||mPic5.isChecked())){
                            mPic3.setChecked(true);
                        }
                    }

                }else{
                    if(cameraOtherUi.getSendPicSize()==2){
                        if(checkedLength>=3){
                            mPic3.setChecked(false);
                        }
                    }

                }
                break;
            case R.id.pic4:
                if(!isChecked){
                    if(cameraOtherUi.getSendPicSize()==2){
                        if(checkedLength<2){
                            mPic4.setChecked(false);
                        }
                    }else{
                        if(!(mPic1.isChecked()||mPic2.isChecked()||mPic3.isChecked()||mPic4.isChecked()||mPic5.isChecked())){
                            mPic4.setChecked(true);
                        }
                    }

                }else{
                    if(cameraOtherUi.getSendPicSize()==2){
                        if(checkedLength>=3){
                            mPic4.setChecked(false);
                        }
                    }

                }
                break;
            case R.id.pic5:
                if(!isChecked){
                    if(cameraOtherUi.getSendPicSize()==2){
                        if(checkedLength<2){
                            mPic5.setChecked(false);
                        }
                    }else {
                        if(!(mPic1.isChecked()||mPic2.isChecked()||mPic3.isChecked()||mPic4.isChecked()||mPic5.isChecked())){
                            mPic5.setChecked(true);
                        }
                    }

                }else{
                    if(cameraOtherUi.getSendPicSize()==2){
                        if(checkedLength>=3){
                            mPic5.setChecked(false);
                        }
                    }

                }
                break;


        }
    }

    @Override
    public void onScrollStateChange(NumberPicker view, int scrollState) {
        // 0 = idle, 1 = touch scroll, 2 = fling
        switch (scrollState) {
            case 0:
                isScoll = false;
                break;
            case 1:
                isScoll = true;
                break;
            case 2:
                isScoll = true;
                break;
        }
    }

    /**
     * Shows progress + 5 as the video length. With video transfer on, size 0 pins the bar to 0 (5
     * s) and other sizes cap it at 5 (10 s). setProgress calls this method again, so dragging to
     * 20 first shows "25" and then "10".
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.video_length:
                Log.e(TAG, "video_length progress:"+progress);
                mVideoLenghtValue.setText((progress + 5) + "");
                if(mTransVideoOn.isChecked()){
                    if(mVideoSize.getSelectedItemPosition()==0){
                        mVideoLenght.setProgress(0);
                    }else{
                        if(progress>5){
                            mVideoLenght.setProgress(5);
                        }
                    }
                }
                break;
            case R.id.multi_shot:
                Log.e(TAG, "multi_shot progress:"+progress);
                // Shot count is progress + 1; setPicCountEnable then adapts the picture checkboxes
                // to it.
                mMultiShotValue.setText((progress + 1) + "");
                setPicCountEnable();
                break;


        }
    }

    /**
     * For a shot count N of 1..5, enables the first N picture checkboxes and unchecks and disables
     * the rest. If none of the enabled boxes after pic1 is checked, pic1 is checked so one stays
     * selected. Example: count 3 with pic4 checked unchecks and disables pic4 and pic5, and checks
     * pic1 unless pic2 or pic3 is on. The label must be numeric or parseInt throws.
     */
    private void setPicCountEnable() {
        if(Integer.parseInt(mMultiShotValue.getText().toString().trim())==1){
            mPic1.setEnabled(true);
            if(!mPic1.isChecked()){
                mPic1.setChecked(true);
            }
            mPic2.setChecked(false);
            mPic3.setChecked(false);
            mPic4.setChecked(false);
            mPic5.setChecked(false);
            mPic2.setEnabled(false);
            mPic3.setEnabled(false);
            mPic4.setEnabled(false);
            mPic5.setEnabled(false);
        }else if(Integer.parseInt(mMultiShotValue.getText().toString().trim())==2){
            mPic1.setEnabled(true);
            mPic2.setEnabled(true);
            if(!mPic2.isChecked()){
                mPic1.setChecked(true);
            }
            mPic3.setChecked(false);
            mPic4.setChecked(false);
            mPic5.setChecked(false);
            mPic3.setEnabled(false);
            mPic4.setEnabled(false);
            mPic5.setEnabled(false);
        }else if(Integer.parseInt(mMultiShotValue.getText().toString().trim())==3){
            mPic1.setEnabled(true);
            mPic2.setEnabled(true);
            mPic3.setEnabled(true);
            if(!(mPic2.isChecked()||mPic3.isChecked())){
                mPic1.setChecked(true);
            }
            mPic4.setChecked(false);
            mPic5.setChecked(false);
            mPic4.setEnabled(false);
            mPic5.setEnabled(false);
        }else if(Integer.parseInt(mMultiShotValue.getText().toString().trim())==4){
            mPic1.setEnabled(true);
            mPic2.setEnabled(true);
            mPic3.setEnabled(true);
            mPic4.setEnabled(true);
            if(!(mPic2.isChecked()||mPic3.isChecked()||mPic4.isChecked())){
                mPic1.setChecked(true);
            }
            mPic5.setChecked(false);
            mPic5.setEnabled(false);
        }else if(Integer.parseInt(mMultiShotValue.getText().toString().trim())==5){
            if(!(mPic2.isChecked()||mPic3.isChecked()||mPic4.isChecked()||mPic5.isChecked())){
                mPic1.setChecked(true);
            }
            mPic1.setEnabled(true);
            mPic2.setEnabled(true);
            mPic3.setEnabled(true);
            mPic4.setEnabled(true);
            mPic5.setEnabled(true);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.video_length:
                break;
        }

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.video_length:
                break;
        }
    }




    /**
     * Handles only SMS_PERMISSION_REQUEST_CODE. Both the first and second grant results must be
     * PERMISSION_GRANTED before sendMsg runs; otherwise it shows a toast and sets
     * mPermissionDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != SMS_PERMISSION_REQUEST_CODE) {
            return;
        }
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            sendMsg();
        } else {
            toastUtil.showToast(mContext, "Permission Denied");
            mPermissionDenied = true;
        }
    }


    /**
     * toastUtil is created here rather than in onCreate, so the click and SMS callbacks that use
     * it rely on onResume having run at least once.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
        toastUtil = new ToastUtil(mContext);
        if(isGotoSms){
            toastUtil.showToast(mContext,R.string.other_setting_40_success);
            isGotoSms=false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Shows the raw result as a toast for any request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            toastUtil.showToast(mContext, "RESULT_OK");
        } else {
            toastUtil.showToast(mContext, "RESULT_fail");
        }
    }

    /**
     * Dismisses the reused dialog so its window does not outlive the activity, unregisters
     * MyReceiver if one was created and clears the reference, and stops pending toasts.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy: ");
        if(dialog!=null){
            dialog.dismiss();
        }
        if(receiver!= null&&mContext!=null){
            mContext.unregisterReceiver(receiver);
            receiver=null;
        }
        toastUtil.toastStop();
    }

}

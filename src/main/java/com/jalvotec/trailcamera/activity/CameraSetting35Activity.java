/*
 * Edits the settings of one trail camera, picked by the "serial" extra, and sends them to the
 * camera as a text message. onCreate builds the title bar, widgets and listeners, then initData
 * copies the stored CameraInfo into them. Toggles, spinners, seek bars and picker dialogs then
 * change the shown values. The title-bar send button builds a '#'-separated command with
 * createMsg, saves the matching CameraInfo and hands the text to the SMS app. sendMsg instead
 * sends through SmsManager, and MyReceiver saves the settings once the sent broadcast reports
 * success. The *CurrentValue fields remember chosen values so that a switch turned back on
 * restores them.
 */
package com.jalvotec.trailcamera.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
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
import com.jalvotec.trailcamera.CustomView.NumberPicker.OnScrollListener;
import com.jalvotec.trailcamera.R;
import com.jalvotec.trailcamera.database.CameraService;
import com.jalvotec.trailcamera.entity.CameraInfo;
import com.jalvotec.trailcamera.fragment.CameraLocalManagerFragment;
import com.jalvotec.trailcamera.util.RToString;
import com.jalvotec.trailcamera.util.SoftKeyboardStateHelper;
import com.jalvotec.trailcamera.util.SoftKeyboardStateHelper.SoftKeyboardStateListener;
import com.jalvotec.trailcamera.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The activity itself is the listener for clicks, switch changes, picker scroll state and seek
 * bars, so each of those callbacks switches on the view id to tell the widgets apart.
 */
public class CameraSetting35Activity extends AbActivity implements OnClickListener,
        OnCheckedChangeListener, OnScrollListener, OnSeekBarChangeListener,
        ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Static, so it holds the title bar of the most recently created instance of this activity;
     * initTop assigns it.
     */
    public static AbTitleBar mAbTitleBar = null;
    /**
     * Set by MaxNumValueChangeListener while the max-number dialog is open, and reset to null each
     * time that dialog opens. The confirm button copies it into mMaxNum only when it is non-empty,
     * so confirming without scrolling keeps the old text.
     */
    private String maxNUmNewValue;
    /**
     * Last numeric max number, either loaded from storage (a stored "0" leaves it unset) or
     * confirmed in the dialog. Turning the max-number switch back on restores it.
     */
    private String maxNUmCurrentValue;
    private int maxNumValue;
    private int timeLapseValue;
    private int videoDelayValue;
    /**
     * Delay text built by DelayValueChangeListener while the delay dialog is open; null until a
     * picker moves.
     */
    private String videoDelayNewValue;
    /**
     * Last delay other than empty or "00:00:00" loaded from storage, or the last confirmed dialog
     * value. Turning the delay switch on restores it, falling back to "00:00:05" when it is null
     * or empty.
     */
    private String videoDelayCurrentValue;
    /**
     * Time-lapse text built by TimeLapseValueChangeListener while its dialog is open; null until a
     * picker moves.
     */
    private String timeLapseNewValue;
    /**
     * Last real time-lapse value, from storage or the dialog; restored by the time-lapse switch,
     * which otherwise falls back to "00:00:05".
     */
    private String timeLapseCurrentValue;
    /**
     * Last daily-report time other than empty or "00:00:00"; turning the daily-report switch on
     * puts it back into mDailyReport.
     */
    private String dailyReportCurrentValue;
    /**
     * These text views hold the values that createMsg and sendMsg read back: the working timer and
     * daily report as "HH:MM", delay and time lapse as "HH:MM:SS", mMaxNum as a number or the
     * no_limit text, and the two value labels as the numbers derived from their seek bars.
     */
    private TextView mWorkingTimerStart, mWorkingTimerEnd, mVideoDelay, mTimeLapse, mMaxNum, mVideoLenghtValue, mMultiShotValue, mDailyReport;
    /**
     * Each switch enables one feature. For working time, delay, time lapse, max number and daily
     * report the switch also decides whether tapping the linked text opens an editing dialog, and
     * onCheckedChanged rewrites that text when it flips.
     */
    private ToggleButton mWorkTimeOn, mVideoDelayOn, mTimeLapseOn, mmMaxNumOn, mSDCycleOn, mMmsOn, mSmtpOn, mFtpOn, mDailyReportOn, mCameraSwitchOn;
    private CustomEditText mPhoneNmuber, mPhoneNmuber1, mPhoneNmuber2, mEmail1, mEmail2;
    private Spinner mPictureSize, mCameraMode, mVideoSize, mNightModel, mSmsRemoteControl, mPirSensitivity;
    private SeekBar mVideoLenght, mMultiShot;
    private Context mContext;
    private String TAG = "CameraSettingActivity";

    /**
     * Working values of the picker dialogs: hourOfDay and minute are shared by all three
     * time-picker dialogs, while the *1 fields belong to the delay dialog and the *2 fields to the
     * time-lapse dialog.
     */
    private int hourOfDay;
    private int hour1;
    private int hour2;
    private int minute, minute1, minute2;
    private int second, second1, second2;
    private Calendar calendar;
    private AlertDialog dialog;
    /**
     * Localized "no limit" text. The max-number field shows it in place of 0, and createMsg,
     * sendMsg and initMaxNum compare the field against it to map it back to 0.
     */
    private String no_limit;
    private View viewDelay;
    private View viewTimeLapse;
    private boolean mPermissionDenied = false;
    /**
     * onRequestPermissionsResult ignores every result whose request code differs from this one.
     */
    private static final int SMS_PERMISSION_REQUEST_CODE = 2;
    private String serial = null;
    private CameraInfo cameraInfo = null;
    /**
     * Snapshot of the widget values, rebuilt by createMsg or sendMsg together with the message
     * text. It is what gets written to the database: at once by the send button, or by MyReceiver
     * after a successful send.
     */
    private CameraInfo cameraInfoUi = null;
    private CameraService service = null;
    private ToastUtil toastUtil;
    /**
     * Set when the user is sent to the SMS app; the next onResume shows a success toast and clears
     * it.
     */
    private boolean isGotoSms;
    /**
     * True while a NumberPicker is in touch scroll or fling, per onScrollStateChange; the value
     * listeners only rebuild their result strings while it is false.
     */
    private boolean isScoll = false;
    /**
     * Created lazily by getSMSRequest and unregistered in onDestroy when it exists.
     */
    private MyReceiver receiver = null;
    /**
     * Last chosen working-timer start and end, from storage or the time dialogs; turning the
     * working-time switch on writes them back when non-empty.
     */
    private String workTimeStartCurrentValue;
    private String workTimeEndCurrentValue;
    /**
     * Broadcast intent passed to SmsManager for every message part; getSMSRequest assigns it
     * before sendSMS uses it.
     */
    PendingIntent sentPI;
    PendingIntent deliverPI;
    /**
     * True from the moment a part is handed to SmsManager until MyReceiver gets a result; the
     * delayed handler message only reports a failure while it is still true.
     */
    private boolean isSend = false;

    /**
     * Created on the thread that constructs the activity, so its messages run on the main thread.
     * It receives the 20-second timeout posted by sendSMS: if MyReceiver has not cleared isSend by
     * then, the progress dialog closes and a send-failure toast appears.
     */
    Handler handle = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A late timeout after a successful result finds isSend false and does nothing.
            if (isSend) {
                if (dialog != null) {
                    dialog.dismiss();
                    toastUtil.showToast(mContext, R.string.public_failed_send);
                }
            }

        }
    };

    /**
     * Expects the launching intent to carry extras with a "serial" entry. The init calls run in
     * this order because initData writes into the widgets that initView looks up and whose
     * listeners it registers. toastUtil is not created here but in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAbContentView(R.layout.activity_camera_setting);
        Log.e(TAG, "onCreate");
        mContext = this;
        // Resolved before initData, which shows this text when the stored max number is "0".
        no_limit = RToString.RChangeToString(this, R.string.public_no_limit);
        Bundle bundle = getIntent().getExtras();
        serial = bundle.getString("serial");
        calendar = Calendar.getInstance();
        initTop();
        initTime();
        initView();
        initData();
    }

    /**
     * Loads the stored CameraInfo for serial and copies each field into its widget; nothing
     * happens when serial is null or empty or no record exists, so the layout defaults remain.
     * Stored 0/1 flags drive the switches and any other value leaves a switch as the layout set
     * it. Switch changes fire onCheckedChanged, which may rewrite the linked text from the
     * *CurrentValue fields, so each of those fields is filled just before its switch is set.
     */
    private void initData() {
        service = CameraService.getInstance(mContext);
        if (serial != null && !"".equals(serial)) {
            cameraInfo = service.findCameraInfo(serial);
            if (cameraInfo == null) {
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
            mVideoLenghtValue.setText(cameraInfo.getVideoLength() + "");
            // The video-length seek bar runs 0..54 for lengths 5..59, so progress is the length
            // minus 5; a stored 10 becomes progress 5. When the progress changes,
            // onProgressChanged writes the same number back into mVideoLenghtValue.
            mVideoLenght.setProgress(cameraInfo.getVideoLength() - 5);
            mMultiShotValue.setText(cameraInfo.getMultiShot() + "");
            // The multi-shot seek bar runs 0..4 for counts 1..5, so a stored 3 becomes progress 2.
            mMultiShot.setProgress(cameraInfo.getMultiShot() - 1);

            mWorkingTimerStart.setText(cameraInfo.getWorkingTimerStart());
            mWorkingTimerEnd.setText(cameraInfo.getWorkingTimerEnd());
            workTimeStartCurrentValue = cameraInfo.getWorkingTimerStart();
            workTimeEndCurrentValue = cameraInfo.getWorkingTimerEnd();
            if (cameraInfo.getWorkingTimerIsOn() == 0) {
                mWorkTimeOn.setChecked(false);
            } else if (cameraInfo.getWorkingTimerIsOn() == 1) {
                mWorkTimeOn.setChecked(true);
            }
            mVideoDelay.setText(cameraInfo.getDelay());
            // Only a real delay is remembered; empty or "00:00:00" leaves videoDelayCurrentValue
            // null, so the switch later falls back to "00:00:05".
            if (cameraInfo.getDelay() != null && !"".equals(cameraInfo.getDelay())
                    && !"00:00:00".equals(cameraInfo.getDelay())) {
                videoDelayCurrentValue = cameraInfo.getDelay();
            }

            if (cameraInfo.getDelayIsOn() == 0) {
                mVideoDelayOn.setChecked(false);
            } else if (cameraInfo.getDelayIsOn() == 1) {
                mVideoDelayOn.setChecked(true);
            }
            mTimeLapse.setText(cameraInfo.getTimeLapse());
            if (cameraInfo.getTimeLapse() != null && !"".equals(cameraInfo.getTimeLapse())
                    && !"00:00:00".equals(cameraInfo.getTimeLapse())) {
                timeLapseCurrentValue = cameraInfo.getTimeLapse();
            }
            if (cameraInfo.getTimeLapseIsOn() == 0) {
                mTimeLapseOn.setChecked(false);
            } else if (cameraInfo.getTimeLapseIsOn() == 1) {
                mTimeLapseOn.setChecked(true);
            }
            // A stored "0" means no limit: the field shows no_limit and maxNUmCurrentValue stays
            // unset.
            if ("0".equals(cameraInfo.getMaxNum())) {
                mMaxNum.setText(no_limit);
            } else {
                mMaxNum.setText(cameraInfo.getMaxNum());
                maxNUmCurrentValue = cameraInfo.getMaxNum();
            }

            if (cameraInfo.getMaxNumIsOn() == 0) {
                mmMaxNumOn.setChecked(false);
            } else if (cameraInfo.getMaxNumIsOn() == 1) {
                mmMaxNumOn.setChecked(true);
            }
            if (cameraInfo.getSdCycleIsOn() == 0) {
                mSDCycleOn.setChecked(false);
            } else if (cameraInfo.getSdCycleIsOn() == 1) {
                mSDCycleOn.setChecked(true);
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
            if (cameraInfo.getDailyReport() != null && !"".equals(cameraInfo.getDailyReport())
                    && !"00:00:00".equals(cameraInfo.getDailyReport())) {
                dailyReportCurrentValue = cameraInfo.getDailyReport();
            }
            if (cameraInfo.getDailyReportIsOn() == 0) {
                mDailyReportOn.setChecked(false);
            } else if (cameraInfo.getDailyReportIsOn() == 1) {
                mDailyReportOn.setChecked(true);
            }
            // This flag is read the other way round from the rest: 0 checks the camera switch and
            // 1 clears it, matching createMsg, which sends and stores 0 when the switch is
            // checked.
            if (cameraInfo.getPirSensitivityIsOn() == 0) {
                mCameraSwitchOn.setChecked(true);
            } else if (cameraInfo.getPirSensitivityIsOn() == 1) {
                mCameraSwitchOn.setChecked(false);
            }

        }
    }

    /**
     * Seeds hourOfDay, minute and second from the current clock; the time dialogs overwrite
     * hourOfDay and minute on confirm.
     */
    private void initTime() {
        Calendar c = Calendar.getInstance();
        hourOfDay = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        second = c.get(Calendar.SECOND);
    }

    /**
     * Looks up every widget and wires the listeners. Six switches get onCheckedChanged; the camera
     * switch and the MMS, SMTP and FTP switches get no listener and are only read when a message
     * is built.
     */
    private void initView() {
        mWorkingTimerStart = findViewById(R.id.working_timer_start);
        mWorkingTimerEnd = findViewById(R.id.working_timer_end);
        mVideoDelay = findViewById(R.id.video_delay);
        mTimeLapse = findViewById(R.id.time_lapse);
        mMaxNum = findViewById(R.id.max_num);
        mVideoLenghtValue = findViewById(R.id.video_length_value);
        mMultiShotValue = findViewById(R.id.multi_shot_value);
        mDailyReport = this.findViewById(R.id.daily_repport);
        mWorkTimeOn = this.findViewById(R.id.working_timer_on);
        mVideoDelayOn = this.findViewById(R.id.video_delay_on);
        mTimeLapseOn = this.findViewById(R.id.time_lapse_on);
        mmMaxNumOn = this.findViewById(R.id.max_num_on);
        mSDCycleOn = this.findViewById(R.id.sd_cycle_on);
        mMmsOn = this.findViewById(R.id.mms_on);
        mSmtpOn = this.findViewById(R.id.smtp_on);
        mFtpOn = this.findViewById(R.id.ftp_on);
        mDailyReportOn = this.findViewById(R.id.daily_repport_on);
        mCameraSwitchOn = this.findViewById(R.id.camera_switch_on);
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
        mVideoLenght = findViewById(R.id.video_length);
        mMultiShot = findViewById(R.id.multi_shot);
        mWorkingTimerStart.setOnClickListener(this);
        mWorkingTimerEnd.setOnClickListener(this);
        mVideoDelay.setOnClickListener(this);
        mTimeLapse.setOnClickListener(this);
        mMaxNum.setOnClickListener(this);
        mDailyReport.setOnClickListener(this);
        mVideoLenght.setOnSeekBarChangeListener(this);
        // With a maximum of 54 and the +5 in onProgressChanged, video length spans 5..59.
        mVideoLenght.setMax(54);
        mMultiShot.setOnSeekBarChangeListener(this);
        // A maximum of 4 plus the +1 in onProgressChanged gives 1..5 shots.
        mMultiShot.setMax(4);
        mWorkTimeOn.setOnCheckedChangeListener(this);
        mVideoDelayOn.setOnCheckedChangeListener(this);
        mTimeLapseOn.setOnCheckedChangeListener(this);
        mmMaxNumOn.setOnCheckedChangeListener(this);
        mSDCycleOn.setOnCheckedChangeListener(this);
        mDailyReportOn.setOnCheckedChangeListener(this);
        setSelect();
        // When the soft keyboard closes, the five text fields drop focus and it moves to
        // mVideoSize, so no edit field keeps focus after typing.
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.activityRoot));
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            }

            @Override
            public void onSoftKeyboardClosed() {
                mEmail2.clearFocus();
                mEmail1.clearFocus();
                mPhoneNmuber.clearFocus();
                mPhoneNmuber1.clearFocus();
                mPhoneNmuber2.clearFocus();
                mVideoSize.requestFocus();
            }
        });
    }

    /**
     * Gives each of the six spinners its own MyOnItemSelectedListener, which moves focus to
     * mVideoSize after any selection.
     */
    private void setSelect() {
        mCameraMode.setOnItemSelectedListener(new MyOnItemSelectedListener());
        mNightModel.setOnItemSelectedListener(new MyOnItemSelectedListener());
        mPictureSize.setOnItemSelectedListener(new MyOnItemSelectedListener());
        mVideoSize.setOnItemSelectedListener(new MyOnItemSelectedListener());
        mSmsRemoteControl.setOnItemSelectedListener(new MyOnItemSelectedListener());
        mPirSensitivity.setOnItemSelectedListener(new MyOnItemSelectedListener());
    }

    /**
     * Styles the title bar and adds the send layout on its right; the moreBtn click is the path
     * that saves the settings and opens the SMS app.
     */
    private void initTop() {
        mAbTitleBar = this.getTitleBar();
        mAbTitleBar.setTitleText(R.string.settings_30_title);
        mAbTitleBar.setLogo(R.drawable.titlebar_back);
        mAbTitleBar.setTitleBarBackground(R.drawable.add_camera_topbg);
        mAbTitleBar.setTitleTextColor(Color.WHITE);
        mAbTitleBar.clearRightView();
        View rightView = mInflater.inflate(R.layout.activity_camera_setting_send, null);

        mAbTitleBar.addRightView(rightView);
        mAbTitleBar.setTitleBarGravity(Gravity.CENTER,
                Gravity.CENTER);
        rightView.findViewById(R.id.moreBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty main number, or the literal text "null", counts as no number; only a
                // toast appears and no message is built.
                if ("".equals(mPhoneNmuber.getText().toString()) || "null".equals(mPhoneNmuber.getText().toString())) {
                    toastUtil.showToast(mContext, R.string.public_camera_null);
                } else {
                    // Stops before any dialog when isPhoneExist returns true for this number and
                    // serial.
                    if (service.isPhoneExist(mPhoneNmuber.getText().toString().trim(), serial)) {
                        toastUtil.showToast(mContext, R.string.public_camera_exist);
                        return;
                    }
                    // Non-cancelable confirmation; only the positive button builds, saves and
                    // hands over anything, the negative one just closes.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setCancelable(false);// false不可取消
                    builder.setMessage(R.string.public_send_message);
                    // 确定
                    builder.setPositiveButton(R.string.public_confirm,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    // Set before leaving so that onResume, on return from the SMS
                                    // app, shows the success toast.
                                    isGotoSms = true;
                                    // createMsg must run first because it also rebuilds
                                    // cameraInfoUi, which the next line saves. The settings are
                                    // therefore stored as soon as the user confirms, before the
                                    // SMS app has sent anything.
                                    String sms = createMsg();
                                    service.updateCameraInfoBySerial(cameraInfoUi);
                                    cameraInfo = service.findCameraInfo(serial);
                                    CameraLocalManagerFragment.phoneNumber = mPhoneNmuber.getText().toString().trim();

                                    // ACTION_SENDTO with an "smsto:" URI and the "sms_body" extra
                                    // hands the number and text to the SMS app, where the user
                                    // sends them; this path gets no sent result back.
                                    Uri uri = Uri.parse("smsto:" + mPhoneNmuber.getText().toString());
                                    Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    it.addCategory(Intent.CATEGORY_DEFAULT);
                                    it.putExtra("sms_body", sms);
                                    startActivity(it);
                                }
                            });

                    // 取消
                    builder.setNegativeButton(R.string.public_cancel,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            });

                    AlertDialog confirmDialog = builder.create();
                    confirmDialog.show();
                }

            }
        });

        mAbTitleBar.setTitleBarGravity(Gravity.CENTER,
                Gravity.CENTER);
        mAbTitleBar.setFitsSystemWindows(true);
    }

    /**
     * Builds the command text and, in the same pass, a fresh cameraInfoUi holding the values to
     * save. The text is "$01*", then 22 fields in a fixed order joined by '#', then "$". The
     * fields carry no names, so their position identifies them. sendMsg builds the same text in
     * its own copy of these steps, so a change to the order or encoding has to be made in both
     * places.
     */
    private String createMsg() {
        cameraInfoUi = new CameraInfo();
        cameraInfoUi.setSerial(serial);
        cameraInfoUi.setPhoneNumber(mPhoneNmuber.getText().toString());

        StringBuffer sb = new StringBuffer();
        sb.append("$01*");
        // Both branches append the position plus one, so spinner position 0 is sent as "1" and
        // position 2 as "3"; cameraInfoUi keeps the zero-based position.
        if (mCameraMode.getSelectedItemPosition() == 0) {
            sb.append("" + (mCameraMode.getSelectedItemPosition() + 1));
        } else {
            sb.append("" + (mCameraMode.getSelectedItemPosition() + 1));
        }
        cameraInfoUi.setCameraMode(mCameraMode.getSelectedItemPosition());

        sb.append("#");
        // Picture size, video size and night mode follow the same rule: sent one-based, stored
        // zero-based.
        sb.append("" + (mPictureSize.getSelectedItemPosition() + 1));
        cameraInfoUi.setPictureSize(mPictureSize.getSelectedItemPosition());

        sb.append("#");
        sb.append("" + (mVideoSize.getSelectedItemPosition() + 1));
        cameraInfoUi.setVideoSize(mVideoSize.getSelectedItemPosition());
        sb.append("#");

        sb.append(mVideoLenghtValue.getText().toString());
        // The label text is parsed back to an int for storage; a label that is not a number makes
        // parseInt throw NumberFormatException here.
        cameraInfoUi.setVideoLength(Integer.parseInt(mVideoLenghtValue.getText().toString()));

        sb.append("#");

        sb.append(mMultiShotValue.getText().toString());
        cameraInfoUi.setMultiShot(Integer.parseInt(mMultiShotValue.getText().toString()));
        sb.append("#");
        sb.append("" + (mNightModel.getSelectedItemPosition() + 1));
        cameraInfoUi.setNightMode(mNightModel.getSelectedItemPosition());
        sb.append("#");
        // A blank phone field is sent as the word "null" and left unset in cameraInfoUi; a filled
        // one is sent as typed and stored trimmed.
        if ("".equals(mPhoneNmuber1.getText().toString().trim())) {
            sb.append("null");
        } else {
            sb.append(mPhoneNmuber1.getText().toString());
            cameraInfoUi.setPhoneNumber1(mPhoneNmuber1.getText().toString().trim());
        }
        sb.append("#");
        if ("".equals(mPhoneNmuber2.getText().toString().trim())) {
            sb.append("null");
        } else {
            sb.append(mPhoneNmuber2.getText().toString());
            cameraInfoUi.setPhoneNumber2(mPhoneNmuber2.getText().toString().trim());

        }
        sb.append("#");
        // Emails differ from phones: they are sent as "null" when blank but always stored,
        // trimmed, so a cleared email is saved as an empty string.
        if ("".equals(mEmail1.getText().toString().trim())) {
            sb.append("null");
        } else {
            sb.append(mEmail1.getText().toString());
        }
        cameraInfoUi.setEmail1(mEmail1.getText().toString().trim());

        sb.append("#");
        if ("".equals(mEmail2.getText().toString().trim())) {
            sb.append("null");
        } else {
            sb.append(mEmail2.getText().toString());
        }
        cameraInfoUi.setEmail2(mEmail2.getText().toString().trim());

        sb.append("#");
        // An enabled delay is sent as its "HH:MM:SS" text and a disabled one as "OFF". The text is
        // stored either way; with the switch off it reads "00:00:00" because onCheckedChanged set
        // it.
        if (mVideoDelayOn.isChecked()) {
            sb.append(mVideoDelay.getText().toString());
            cameraInfoUi.setDelayIsOn(1);
        } else {
            sb.append("OFF");
            cameraInfoUi.setDelayIsOn(0);
        }
        cameraInfoUi.setDelay(mVideoDelay.getText().toString());
        sb.append("#");
        // Time lapse follows the delay rule: its text when on, "OFF" when off, and the text stored
        // in both cases.
        if (mTimeLapseOn.isChecked()) {
            sb.append(mTimeLapse.getText().toString());
            cameraInfoUi.setTimeLapseIsOn(1);
        } else {
            sb.append("OFF");
            cameraInfoUi.setTimeLapseIsOn(0);
        }
        cameraInfoUi.setTimeLapse(mTimeLapse.getText().toString());
        sb.append("#");
        // Working time goes out as "start-end", for example "08:30-17:00", or as "OFF"; both ends
        // are stored whatever the switch state.
        if (mWorkTimeOn.isChecked()) {
            cameraInfoUi.setWorkingTimerIsOn(1);
            sb.append(mWorkingTimerStart.getText().toString() + "-" + mWorkingTimerEnd.getText().toString());
        } else {
            cameraInfoUi.setWorkingTimerIsOn(0);
            sb.append("OFF");
        }
        cameraInfoUi.setWorkingTimerStart(mWorkingTimerStart.getText().toString());
        cameraInfoUi.setWorkingTimerEnd(mWorkingTimerEnd.getText().toString());
        sb.append("#");
        // The daily report is sent as its "HH:MM" text or "OFF", and the text is stored either
        // way.
        if (mDailyReportOn.isChecked()) {
            sb.append(mDailyReport.getText().toString());
            cameraInfoUi.setDailyReportIsOn(1);
        } else {
            sb.append("OFF");
            cameraInfoUi.setDailyReportIsOn(0);
        }
        cameraInfoUi.setDailyReport(mDailyReport.getText().toString());
        sb.append("#");
        // SD cycling has no value of its own, only "ON" or "OFF", stored as 1 or 0.
        if (mSDCycleOn.isChecked()) {
            sb.append("ON");
            cameraInfoUi.setSdCycleIsOn(1);
        } else {
            sb.append("OFF");
            cameraInfoUi.setSdCycleIsOn(0);
        }
        sb.append("#");
        // The max-number switch adds no text of its own; the field carries only the number.
        // Turning the switch off sets the text to no_limit, which is sent and stored as "0", so
        // off and no limit produce the same field.
        if (mmMaxNumOn.isChecked()) {
            cameraInfoUi.setMaxNumIsOn(1);
        } else {
            cameraInfoUi.setMaxNumIsOn(0);
        }
        cameraInfoUi.setMaxNum(mMaxNum.getText().toString());
        if (no_limit.equals(mMaxNum.getText().toString())) {
            sb.append("0");
            cameraInfoUi.setMaxNum("0");
        } else {
            cameraInfoUi.setMaxNum(mMaxNum.getText().toString());
            sb.append(mMaxNum.getText().toString());
        }

        sb.append("#");

        // MMS, SMTP and FTP are sent as "ON" or "OFF" and stored as 1 or 0; these switches have no
        // listener, so nothing else changes when they flip.
        if (mMmsOn.isChecked()) {
            sb.append("ON");
            cameraInfoUi.setMmsIsOn(1);
        } else {
            sb.append("OFF");
            cameraInfoUi.setMmsIsOn(0);
        }

        sb.append("#");
        if (mSmtpOn.isChecked()) {
            sb.append("ON");
            cameraInfoUi.setSmtpIsOn(1);
        } else {
            sb.append("OFF");
            cameraInfoUi.setSmtpIsOn(0);
        }
        sb.append("#");

        if (mFtpOn.isChecked()) {
            sb.append("ON");
            cameraInfoUi.setFtpOn(1);
        } else {
            sb.append("OFF");
            cameraInfoUi.setFtpOn(0);
        }

        sb.append("#");
        // SMS remote control and PIR sensitivity are sent as the zero-based spinner position,
        // unlike the earlier spinners, which add one.
        sb.append("" + mSmsRemoteControl.getSelectedItemPosition());
        cameraInfoUi.setSmsRemoteControl(mSmsRemoteControl.getSelectedItemPosition());

        sb.append("#");
        sb.append("" + mPirSensitivity.getSelectedItemPosition());
        cameraInfoUi.setPirSensitivity(mPirSensitivity.getSelectedItemPosition());

        sb.append("#");

        // A checked camera switch is sent and stored as 0, an unchecked one as 1.
        if (mCameraSwitchOn.isChecked()) {
            sb.append("0");
            cameraInfoUi.setPirSensitivityIsOn(0);
        } else {
            sb.append("1");
            cameraInfoUi.setPirSensitivityIsOn(1);
        }


        // With modes at positions 0, 1, 0, length 10, one shot, night mode 0, no phones or emails,
        // every switch off and spinners at 0, the result is
        // "$01*1#2#1#10#1#1#null#null#null#null#OFF#OFF#OFF#OFF#OFF#0#OFF#OFF#OFF#0#0#1$".
        sb.append("$");

        return sb.toString();
    }

    /**
     * Sends the settings straight through SmsManager instead of the SMS app, but only with
     * SEND_SMS granted; otherwise just a toast appears. It shows the progress dialog, builds the
     * same text and cameraInfoUi as createMsg, registers the sent-result receiver and sends.
     * Nothing is saved here; MyReceiver saves cameraInfoUi when the sent broadcast reports
     * RESULT_OK.
     */
    private void sendMsg() {

        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {

            // The dialog is created once and kept in the field. Later calls show it again, and
            // MyReceiver, the timeout handler, a send exception or onDestroy dismiss it.
            if (dialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setCancelable(false);// false不可取消
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.fragment_camera_location_setting_send, null);
                builder.setView(layout);

                // 关闭
                builder.setNegativeButton(R.string.public_close,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });

                dialog = builder.create();
            }
            dialog.show();

            // From here to the closing "$" the text and cameraInfoUi are built exactly as in
            // createMsg; see there for the field order and encodings.
            cameraInfoUi = new CameraInfo();
            cameraInfoUi.setSerial(serial);
            cameraInfoUi.setPhoneNumber(mPhoneNmuber.getText().toString());

            StringBuffer sb = new StringBuffer();
            sb.append("$01*");
            if (mCameraMode.getSelectedItemPosition() == 0) {
                sb.append("" + (mCameraMode.getSelectedItemPosition() + 1));
            } else {
                sb.append("" + (mCameraMode.getSelectedItemPosition() + 1));
            }
            cameraInfoUi.setCameraMode(mCameraMode.getSelectedItemPosition());

            sb.append("#");
            sb.append("" + (mPictureSize.getSelectedItemPosition() + 1));
            cameraInfoUi.setPictureSize(mPictureSize.getSelectedItemPosition());

            sb.append("#");
            sb.append("" + (mVideoSize.getSelectedItemPosition() + 1));
            cameraInfoUi.setVideoSize(mVideoSize.getSelectedItemPosition());
            sb.append("#");

            sb.append(mVideoLenghtValue.getText().toString());
            cameraInfoUi.setVideoLength(Integer.parseInt(mVideoLenghtValue.getText().toString()));

            sb.append("#");

            sb.append(mMultiShotValue.getText().toString());
            cameraInfoUi.setMultiShot(Integer.parseInt(mMultiShotValue.getText().toString()));
            sb.append("#");
            sb.append("" + (mNightModel.getSelectedItemPosition() + 1));
            cameraInfoUi.setNightMode(mNightModel.getSelectedItemPosition());
            sb.append("#");
            if ("".equals(mPhoneNmuber1.getText().toString().trim())) {
                sb.append("null");
            } else {
                sb.append(mPhoneNmuber1.getText().toString());
                cameraInfoUi.setPhoneNumber1(mPhoneNmuber1.getText().toString().trim());
            }
            sb.append("#");
            if ("".equals(mPhoneNmuber2.getText().toString().trim())) {
                sb.append("null");
            } else {
                sb.append(mPhoneNmuber2.getText().toString());
                cameraInfoUi.setPhoneNumber2(mPhoneNmuber2.getText().toString().trim());

            }
            sb.append("#");
            if ("".equals(mEmail1.getText().toString().trim())) {
                sb.append("null");
            } else {
                sb.append(mEmail1.getText().toString());
            }
            cameraInfoUi.setEmail1(mEmail1.getText().toString().trim());

            sb.append("#");
            if ("".equals(mEmail2.getText().toString().trim())) {
                sb.append("null");
            } else {
                sb.append(mEmail2.getText().toString());
            }
            cameraInfoUi.setEmail2(mEmail2.getText().toString().trim());

            sb.append("#");
            if (mVideoDelayOn.isChecked()) {
                sb.append(mVideoDelay.getText().toString());
                cameraInfoUi.setDelayIsOn(1);
            } else {
                sb.append("OFF");
                cameraInfoUi.setDelayIsOn(0);
            }
            cameraInfoUi.setDelay(mVideoDelay.getText().toString());
            sb.append("#");
            if (mTimeLapseOn.isChecked()) {
                sb.append(mTimeLapse.getText().toString());
                cameraInfoUi.setTimeLapseIsOn(1);
            } else {
                sb.append("OFF");
                cameraInfoUi.setTimeLapseIsOn(0);
            }
            cameraInfoUi.setTimeLapse(mTimeLapse.getText().toString());
            sb.append("#");
            if (mWorkTimeOn.isChecked()) {
                cameraInfoUi.setWorkingTimerIsOn(1);
                sb.append(mWorkingTimerStart.getText().toString() + "-" + mWorkingTimerEnd.getText().toString());
            } else {
                cameraInfoUi.setWorkingTimerIsOn(0);
                sb.append("OFF");
            }
            cameraInfoUi.setWorkingTimerStart(mWorkingTimerStart.getText().toString());
            cameraInfoUi.setWorkingTimerEnd(mWorkingTimerEnd.getText().toString());
            sb.append("#");
            if (mDailyReportOn.isChecked()) {
                sb.append(mDailyReport.getText().toString());
                cameraInfoUi.setDailyReportIsOn(1);
            } else {
                sb.append("OFF");
                cameraInfoUi.setDailyReportIsOn(0);
            }
            cameraInfoUi.setDailyReport(mDailyReport.getText().toString());
            sb.append("#");
            if (mSDCycleOn.isChecked()) {
                sb.append("ON");
                cameraInfoUi.setSdCycleIsOn(1);
            } else {
                sb.append("OFF");
                cameraInfoUi.setSdCycleIsOn(0);
            }
            sb.append("#");
            if (mmMaxNumOn.isChecked()) {
                cameraInfoUi.setMaxNumIsOn(1);
            } else {
                cameraInfoUi.setMaxNumIsOn(0);
            }
            cameraInfoUi.setMaxNum(mMaxNum.getText().toString());
            if (no_limit.equals(mMaxNum.getText().toString())) {
                sb.append("0");
                cameraInfoUi.setMaxNum("0");
            } else {
                cameraInfoUi.setMaxNum(mMaxNum.getText().toString());
                sb.append(mMaxNum.getText().toString());
            }

            sb.append("#");

            if (mMmsOn.isChecked()) {
                sb.append("ON");
                cameraInfoUi.setMmsIsOn(1);
            } else {
                sb.append("OFF");
                cameraInfoUi.setMmsIsOn(0);
            }

            sb.append("#");
            if (mSmtpOn.isChecked()) {
                sb.append("ON");
                cameraInfoUi.setSmtpIsOn(1);
            } else {
                sb.append("OFF");
                cameraInfoUi.setSmtpIsOn(0);
            }
            sb.append("#");

            if (mFtpOn.isChecked()) {
                sb.append("ON");
                cameraInfoUi.setFtpOn(1);
            } else {
                sb.append("OFF");
                cameraInfoUi.setFtpOn(0);
            }

            sb.append("#");
            sb.append("" + mSmsRemoteControl.getSelectedItemPosition());
            cameraInfoUi.setSmsRemoteControl(mSmsRemoteControl.getSelectedItemPosition());

            sb.append("#");
            sb.append("" + mPirSensitivity.getSelectedItemPosition());
            cameraInfoUi.setPirSensitivity(mPirSensitivity.getSelectedItemPosition());

            sb.append("#");

            if (mCameraSwitchOn.isChecked()) {
                sb.append("0");
                cameraInfoUi.setPirSensitivityIsOn(0);
            } else {
                sb.append("1");
                cameraInfoUi.setPirSensitivityIsOn(1);
            }


            sb.append("$");
            // getSMSRequest has to run before sendSMS, since it assigns sentPI and registers the
            // receiver that the sent broadcast reaches.
            getSMSRequest();
            sendSMS(mPhoneNmuber.getText().toString(), sb.toString());

        } else {
            toastUtil.showToast(mContext, "Permission Denied");
        }
    }


    /**
     * Splits the text with divideMessage and passes the same sentPI for every part, so a sent
     * broadcast can arrive for each part. Each part handed over sets isSend and posts another
     * 20-second timeout to handle. A part that throws dismisses the dialog and shows a failure
     * toast, and the loop still moves on to the next part.
     */
    public void sendSMS(String phoneNumber, String message) {
        SmsManager manager = SmsManager.getDefault();
        ArrayList<String> divideContents = manager.divideMessage(message);  //因为一条短信有字数限制，因此要将长短信拆分
        for (String text : divideContents) {
            try {
                manager.sendTextMessage(phoneNumber, null, text, sentPI, null);
                isSend = true;
                handle.sendEmptyMessageDelayed(0, 20000);

            } catch (Exception ex) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                toastUtil.showToast(mContext, R.string.public_failed_send);

            }
        }

    }

    /**
     * Creates the PendingIntent for the "SENT_SMS_ACTION" broadcast that SmsManager fires after
     * each send, and registers MyReceiver for that action. From Android 12 (API 31) a
     * PendingIntent must declare its mutability, so FLAG_IMMUTABLE is passed there and no flags on
     * older versions.
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    private void getSMSRequest() {


        Intent intent = new Intent("SENT_SMS_ACTION");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            sentPI = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            sentPI = PendingIntent.getBroadcast(mContext, 0, intent, 0);
        }

        // One receiver instance is reused across calls, but it is registered again on every call.
        // Only this app's broadcasts reach it, as a target of API 34 requires.
        if (receiver == null) {
            receiver = new MyReceiver();
        }
        ContextCompat.registerReceiver(mContext, receiver, new IntentFilter("SENT_SMS_ACTION"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Opens an editing dialog for the tapped value, but only while its switch is on; with the
     * switch off the tap returns at once. Each confirm button writes the new text into the field
     * and into its *CurrentValue, so the switch can restore it after being turned off and on.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.working_timer_start:
                if (!mWorkTimeOn.isChecked()) {
                    return;
                }
                AlertDialog.Builder timerStartBuilder = new AlertDialog.Builder(
                        mContext);

                View timerStartView = getLayoutInflater().inflate(R.layout.time_dialog, null);
                TimePicker timerStartTimePicker = timerStartView.findViewById(R.id.time_picker);
                // The field must read "HH:MM"; "07:45" opens the picker at hour 7, minute 45. Text
                // without a colon or with non-digits throws here, unlike the daily-report case,
                // which catches the failure.
                String[] startStr = mWorkingTimerStart.getText().toString().split(":");
                timerStartTimePicker.setCurrentHour(Integer.parseInt(startStr[0]));
                timerStartTimePicker.setCurrentMinute(Integer.parseInt(startStr[1]));
                calendar.setTimeInMillis(System.currentTimeMillis());
                timerStartTimePicker.setIs24HourView(true);
                timerStartBuilder.setView(timerStartView);
                timerStartBuilder.setPositiveButton(R.string.public_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                hourOfDay = timerStartTimePicker.getCurrentHour();
                                minute = timerStartTimePicker.getCurrentMinute();
                                // Pads hour and minute to two digits: hour 7 and minute 5 give
                                // "07:05".
                                mWorkingTimerStart.setText(new StringBuilder()
                                        .append(hourOfDay < 10 ? "0" + hourOfDay
                                                : hourOfDay).append(":")
                                        .append(minute < 10 ? "0" + minute : minute));
                                workTimeStartCurrentValue = mWorkingTimerStart.getText().toString();
                                dialog.cancel();
                            }
                        });
                timerStartBuilder.setNegativeButton(R.string.public_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                timerStartBuilder.create().show();
                break;
            case R.id.working_timer_end:
                if (!mWorkTimeOn.isChecked()) {
                    return;
                }
                AlertDialog.Builder timerEndBuilder = new AlertDialog.Builder(
                        mContext);

                View timerEndView = getLayoutInflater().inflate(R.layout.time_dialog, null);
                TimePicker timerEndTimePicker = timerEndView.findViewById(R.id.time_picker);
                // Same "HH:MM" rule as the start field; both fields read "00:00" after the switch
                // was turned off.
                String[] endStr = mWorkingTimerEnd.getText().toString().split(":");
                timerEndTimePicker.setCurrentHour(Integer.parseInt(endStr[0]));
                timerEndTimePicker.setCurrentMinute(Integer.parseInt(endStr[1]));
                calendar.setTimeInMillis(System.currentTimeMillis());
                timerEndTimePicker.setIs24HourView(true);
                timerEndBuilder.setView(timerEndView);
                timerEndBuilder.setPositiveButton(R.string.public_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                hourOfDay = timerEndTimePicker.getCurrentHour();
                                minute = timerEndTimePicker.getCurrentMinute();
                                // Same two-digit padding as the start time; the result also
                                // becomes workTimeEndCurrentValue.
                                String time = new StringBuilder()
                                        .append(hourOfDay < 10 ? "0" + hourOfDay
                                                : hourOfDay).append(":")
                                        .append(minute < 10 ? "0" + minute : minute).toString();
                                mWorkingTimerEnd.setText(time);
                                workTimeEndCurrentValue = mWorkingTimerEnd.getText().toString();
                            }
                        });
                timerEndBuilder.setNegativeButton(R.string.public_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                timerEndBuilder.create().show();
                break;

            case R.id.video_delay:
                if (!mVideoDelayOn.isChecked()) {
                    return;
                }
                AlertDialog.Builder delayBuilder = new AlertDialog.Builder(mContext,
                        AlertDialog.THEME_HOLO_LIGHT);
                // Kept in a field because DelayValueChangeListener looks up the seconds picker
                // through this view.
                viewDelay = LayoutInflater.from(mContext).inflate(R.layout.activity_camera_setting_timepicker_dialog, null);
                // Cleared before opening so that confirming without moving a picker leaves the
                // delay text unchanged.
                videoDelayNewValue = null;
                initViewDelay(viewDelay);
                delayBuilder.setView(viewDelay);
                delayBuilder.setPositiveButton(R.string.public_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // An empty or null value means no picker moved outside a scroll,
                                // so the field is left alone.
                                if (videoDelayNewValue != null && !"".equals(videoDelayNewValue)) {
                                    mVideoDelay.setText(videoDelayNewValue);
                                    videoDelayCurrentValue = mVideoDelay.getText().toString();
                                }
                            }
                        });
                delayBuilder.setNegativeButton(R.string.public_cancel, null);
                AlertDialog delayDialog = delayBuilder.create();
                delayDialog.show();
                break;
            case R.id.time_lapse:
                if (!mTimeLapseOn.isChecked()) {
                    return;
                }
                AlertDialog.Builder timeLapseBuilder = new AlertDialog.Builder(mContext,
                        AlertDialog.THEME_HOLO_LIGHT);
                // Kept in a field for TimeLapseValueChangeListener, as with viewDelay.
                viewTimeLapse = LayoutInflater.from(mContext).inflate(R.layout.activity_camera_setting_timepicker_dialog, null);
                // Cleared for the same reason as videoDelayNewValue: untouched pickers mean no
                // change on confirm.
                timeLapseNewValue = null;
                initViewTimeLapse(viewTimeLapse);
                timeLapseBuilder.setView(viewTimeLapse);
                timeLapseBuilder.setPositiveButton(R.string.public_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only a value built by TimeLapseValueChangeListener replaces the
                                // field text.
                                if (timeLapseNewValue != null && !"".equals(timeLapseNewValue)) {
                                    mTimeLapse.setText(timeLapseNewValue);
                                    timeLapseCurrentValue = mTimeLapse.getText().toString();
                                }
                            }
                        });
                timeLapseBuilder.setNegativeButton(R.string.public_cancel, null);
                AlertDialog timeLapseDialog = timeLapseBuilder.create();
                timeLapseDialog.show();
                break;

            case R.id.max_num:
                if (!mmMaxNumOn.isChecked()) {
                    return;
                }
                AlertDialog.Builder maxNumBuilder = new AlertDialog.Builder(mContext,
                        AlertDialog.THEME_HOLO_LIGHT);
                View viewMaxNum = LayoutInflater.from(mContext).inflate(R.layout.activity_camera_setting_maxnum_dialog, null);
                // Starts null, so confirming without moving the picker keeps the current
                // max-number text.
                maxNUmNewValue = null;
                initMaxNum(viewMaxNum);
                maxNumBuilder.setView(viewMaxNum);
                maxNumBuilder.setPositiveButton(R.string.public_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A value of no_limit is written as that text; createMsg later
                                // turns it into "0".
                                if (maxNUmNewValue != null && !"".equals(maxNUmNewValue)) {
                                    mMaxNum.setText(maxNUmNewValue);
                                    maxNUmCurrentValue = mMaxNum.getText().toString();
                                }
                            }
                        });
                maxNumBuilder.setNegativeButton(R.string.public_cancel, null);
                AlertDialog maxNumDialog = maxNumBuilder.create();
                maxNumDialog.show();
                break;
            case R.id.daily_repport:
                if (!mDailyReportOn.isChecked()) {
                    return;
                }
                AlertDialog.Builder dailyReportBuilder = new AlertDialog.Builder(mContext);

                View dailyReportView = getLayoutInflater().inflate(R.layout.time_dialog, null);
                TimePicker dailyReportTimePicker = dailyReportView.findViewById(R.id.time_picker);
                // The stored daily-report time is split at ':' the same way as the working-timer
                // fields.
                String[] dailyStr = mDailyReport.getText().toString().split(":");
                // Text that does not parse, such as an empty stored time, opens the picker at the
                // current time.
                try {
                    dailyReportTimePicker.setCurrentHour(Integer.parseInt(dailyStr[0]));
                    dailyReportTimePicker.setCurrentMinute(Integer.parseInt(dailyStr[1]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                calendar.setTimeInMillis(System.currentTimeMillis());
                dailyReportTimePicker.setIs24HourView(true);
                dailyReportBuilder.setView(dailyReportView);
                dailyReportBuilder.setPositiveButton(R.string.public_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // hourOfDay and minute are the shared fields also used by the
                                // working-timer dialogs; the padded result, for example "06:00",
                                // also becomes dailyReportCurrentValue.
                                hourOfDay = dailyReportTimePicker.getCurrentHour();
                                minute = dailyReportTimePicker.getCurrentMinute();
                                mDailyReport.setText(new StringBuilder()
                                        .append(hourOfDay < 10 ? "0" + hourOfDay
                                                : hourOfDay).append(":")
                                        .append(minute < 10 ? "0" + minute : minute));
                                dailyReportCurrentValue = mDailyReport.getText().toString();
                                dialog.cancel();
                            }
                        });
                dailyReportBuilder.setNegativeButton(R.string.public_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                dailyReportBuilder.create().show();
                break;
            default:
                break;
        }

    }

    /**
     * Expects the time-lapse text as "HH:MM:SS". hour2, minute2 and second2 start from it, so the
     * clamps in TimeLapseValueChangeListener compare against the dialog's starting value.
     */
    private void initViewTimeLapse(View view) {
        NumberPicker mSecondPicker;
        NumberPicker mHourPicker, mMinPicker;
        // The text must hold three ':'-separated numbers; "00:01:30" gives 0, 1 and 30. Anything
        // else makes parseInt or the array index throw before the dialog is built.
        String[] timeLapseStr = mTimeLapse.getText().toString().split(":");
        hour2 = Integer.parseInt(timeLapseStr[0]);
        minute2 = Integer.parseInt(timeLapseStr[1]);
        second2 = Integer.parseInt(timeLapseStr[2]);
        mHourPicker = view.findViewById(R.id.numberPicker1);
        // Hours run 0..23 and minutes and seconds 0..59, so the longest interval the dialog offers
        // is "23:59:59".
        mHourPicker.setMaxValue(23);
        mHourPicker.setMinValue(0);
        mHourPicker.setValue(Integer.parseInt(timeLapseStr[0]));
        mHourPicker.setFocusable(true);
        mHourPicker.setFocusableInTouchMode(true);

        mMinPicker = view.findViewById(R.id.numberPicker2);
        mMinPicker.setMaxValue(59);
        mMinPicker.setMinValue(0);
        mMinPicker.setValue(Integer.parseInt(timeLapseStr[1]));
        mMinPicker.setFocusable(true);
        mMinPicker.setFocusableInTouchMode(true);

        mSecondPicker = view.findViewById(R.id.numberPicker3);
        mSecondPicker.setMaxValue(59);
        mSecondPicker.setMinValue(0);
        mSecondPicker.setValue(Integer.parseInt(timeLapseStr[2]));
        mSecondPicker.setFocusable(true);
        mSecondPicker.setFocusableInTouchMode(true);

        // Each picker gets its own listener instance, but all of them read and write the shared
        // hour2, minute2 and second2 fields.
        mHourPicker.setOnValueChangedListener(new TimeLapseValueChangeListener());
        mMinPicker.setOnValueChangedListener(new TimeLapseValueChangeListener());
        mSecondPicker.setOnValueChangedListener(new TimeLapseValueChangeListener());
    }

    /**
     * Keeps the time lapse at 5 seconds or more. When hours and minutes are both zero, seconds
     * below 5 are raised to 5 whichever picker moved; from "00:01:02", scrolling minutes to 0
     * turns the seconds to 05. The result string is only rebuilt while isScoll is false.
     */
    class TimeLapseValueChangeListener implements NumberPicker.OnValueChangeListener {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            if (picker.getId() == R.id.numberPicker1) {
                Log.e(TAG, "numberPicker1  newVal:" + newVal);
                hour2 = newVal;
                // The seconds picker is looked up through viewTimeLapse, the dialog view that is
                // currently open.
                if (minute2 == 0 && hour2 == 0 && second2 < 6) {
                    NumberPicker mSecondPicker;
                    mSecondPicker = viewTimeLapse.findViewById(R.id.numberPicker3);
                    mSecondPicker.setValue(5);
                    second2 = 5;
                }
            }
            if (picker.getId() == R.id.numberPicker2) {
                Log.e(TAG, "numberPicker2  newVal:" + newVal);
                minute2 = newVal;
                if (minute2 == 0 && hour2 == 0 && second2 < 6) {
                    NumberPicker mSecondPicker;
                    mSecondPicker = viewTimeLapse.findViewById(R.id.numberPicker3);
                    mSecondPicker.setValue(5);
                    second2 = 5;
                }
            }
            if (picker.getId() == R.id.numberPicker3) {
                Log.e(TAG, "numberPicker3  newVal:" + newVal);
                // The seconds picker clamps its own new value; setValue(5) corrects the visible
                // wheel as well as second2.
                if (minute2 == 0 && hour2 == 0 && newVal < 5) {
                    picker.setValue(5);
                    second2 = 5;
                } else {
                    second2 = newVal;
                }
            }
            if (!isScoll) {
                if (second2 == 0 && minute2 == 0 && hour2 == 0 && second2 == 0) {
                    NumberPicker mSecondPicker;
                    mSecondPicker = viewTimeLapse.findViewById(R.id.numberPicker3);
                    mSecondPicker.setValue(5);
                    second2 = 5;
                }
                // Builds "HH:MM:SS" with two-digit padding, so hour 1, minute 5, second 30 gives
                // "01:05:30"; the dialog's confirm button copies it into mTimeLapse.
                timeLapseNewValue = new StringBuilder()
                        .append(hour2 < 10 ? "0" + hour2
                                : hour2).append(":")
                        .append(minute2 < 10 ? "0" + minute2 : minute2).append(":")
                        .append(second2 < 10 ? "0" + second2 : second2).toString();
            }
        }
    }


    /**
     * Expects the delay text as "HH:MM:SS". hour1, minute1 and second1 start from it, so the
     * clamps in DelayValueChangeListener compare against the dialog's starting value.
     */
    private void initViewDelay(View view) {
        NumberPicker mSecondPicker;
        NumberPicker mHourPicker, mMinPicker;
        String[] videoDelayStr = mVideoDelay.getText().toString().split(":");
        // These log calls parse the same parts as the lines below, so malformed delay text already
        // throws here.
        Log.e(TAG, "mVideoDelay h:" + Integer.parseInt(videoDelayStr[0]));
        Log.e(TAG, "mVideoDelay m:" + Integer.parseInt(videoDelayStr[1]));
        Log.e(TAG, "mVideoDelay s:" + Integer.parseInt(videoDelayStr[2]));
        hour1 = Integer.parseInt(videoDelayStr[0]);
        minute1 = Integer.parseInt(videoDelayStr[1]);
        second1 = Integer.parseInt(videoDelayStr[2]);
        mHourPicker = view.findViewById(R.id.numberPicker1);
        // Same ranges as the time-lapse dialog: 0..23 hours and 0..59 minutes and seconds.
        mHourPicker.setMaxValue(23);
        mHourPicker.setMinValue(0);
        mHourPicker.setValue(Integer.parseInt(videoDelayStr[0]));
        mHourPicker.setFocusable(true);
        mHourPicker.setFocusableInTouchMode(true);

        mMinPicker = view.findViewById(R.id.numberPicker2);
        mMinPicker.setMaxValue(59);
        mMinPicker.setMinValue(0);
        mMinPicker.setValue(Integer.parseInt(videoDelayStr[1]));
        mMinPicker.setFocusable(true);
        mMinPicker.setFocusableInTouchMode(true);

        mSecondPicker = view.findViewById(R.id.numberPicker3);
        mSecondPicker.setMaxValue(59);
        mSecondPicker.setMinValue(0);
        mSecondPicker.setValue(Integer.parseInt(videoDelayStr[2]));
        mSecondPicker.setFocusable(true);
        mSecondPicker.setFocusableInTouchMode(true);

        // As with time lapse, separate listener instances share hour1, minute1 and second1.
        mHourPicker.setOnValueChangedListener(new DelayValueChangeListener());
        mMinPicker.setOnValueChangedListener(new DelayValueChangeListener());
        mSecondPicker.setOnValueChangedListener(new DelayValueChangeListener());

    }

    /**
     * Works like TimeLapseValueChangeListener with a lower floor: when hours and minutes are both
     * zero, seconds under 4 are set to 3, so "00:00:01" becomes "00:00:03" and 3 itself stays. The
     * result string is only rebuilt while isScoll is false.
     */
    class DelayValueChangeListener implements NumberPicker.OnValueChangeListener {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            if (picker.getId() == R.id.numberPicker1) {
                Log.e(TAG, "numberPicker1  newVal:" + newVal);
                hour1 = newVal;
                if (minute1 == 0 && hour1 == 0 && second1 < 4) {
                    NumberPicker mSecondPicker;
                    // viewDelay is the view of the delay dialog that is open; its seconds picker
                    // is corrected along with second1.
                    mSecondPicker = viewDelay.findViewById(R.id.numberPicker3);
                    mSecondPicker.setValue(3);
                    second1 = 3;
                }
            }
            if (picker.getId() == R.id.numberPicker2) {
                Log.e(TAG, "numberPicker2  newVal:" + newVal);
                minute1 = newVal;
                if (minute1 == 0 && hour1 == 0 && second1 < 4) {
                    NumberPicker mSecondPicker;
                    mSecondPicker = viewDelay.findViewById(R.id.numberPicker3);
                    mSecondPicker.setValue(3);
                    second1 = 3;
                }
            }
            if (picker.getId() == R.id.numberPicker3) {
                Log.e(TAG, "numberPicker3  newVal:" + newVal);

                if (minute1 == 0 && hour1 == 0 && newVal < 4) {
                    picker.setValue(3);
                    second1 = 3;
                } else {
                    second1 = newVal;
                }
            }
            if (!isScoll) {
                if (second1 == 0 && minute1 == 0 && hour1 == 0 && second1 == 0) {
                    NumberPicker mSecondPicker;
                    mSecondPicker = viewDelay.findViewById(R.id.numberPicker3);
                    mSecondPicker.setValue(5);
                    second1 = 5;
                }
                // Builds the padded "HH:MM:SS" text, for example hour1 0, minute1 2, second1 7
                // gives "00:02:07"; the delay dialog's confirm button copies it into mVideoDelay.
                videoDelayNewValue = new StringBuilder()
                        .append(hour1 < 10 ? "0" + hour1
                                : hour1).append(":")
                        .append(minute1 < 10 ? "0" + minute1 : minute1).append(":")
                        .append(second1 < 10 ? "0" + second1 : second1).toString();
            }

        }
    }


    /**
     * Maps the field text to a picker index: no_limit becomes 0 and a number n becomes n. Index 0
     * is labelled no_limit and 1..99 with their own numbers. Text that is neither no_limit nor a
     * number leaves the picker at 0, the no-limit entry.
     */
    private void initMaxNum(View view) {
        NumberPicker mMaxNumPicker;
        mMaxNumPicker = view.findViewById(R.id.numberPicker);
        String[] displayedValues = new String[100];
        displayedValues[0] = no_limit;
        for (int i = 1; i <= 99; i++) {
            displayedValues[i] = i + "";
        }

        int maxNum = 0;
        String maxStr = mMaxNum.getText().toString();
        if (no_limit.equals(maxStr) || no_limit.equals(maxStr)) {
            maxNum = 0;
        } else {
            try {
                maxNum = Integer.parseInt(maxStr);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // 100 labels for indexes 0..99, matching the range set next.
        mMaxNumPicker.setDisplayedValues(displayedValues);
        mMaxNumPicker.setMaxValue(99);
        mMaxNumPicker.setMinValue(0);
        mMaxNumPicker.setValue(maxNum);
        mMaxNumPicker.setFocusable(true);
        mMaxNumPicker.setFocusableInTouchMode(true);
        mMaxNumPicker.setOnValueChangedListener(new MaxNumValueChangeListener());

    }

    /**
     * Turns the picked index back into field text: 0 gives no_limit and 42 gives "42". Nothing is
     * recorded while isScoll is true.
     */
    class MaxNumValueChangeListener implements NumberPicker.OnValueChangeListener {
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
     * Turning a switch off writes its neutral text, which createMsg then stores ("00:00" for
     * working time and daily report, "00:00:00" for delay and time lapse, no_limit for max number,
     * sent as 0). Turning it on restores the remembered *CurrentValue. Delay and time lapse fall
     * back to "00:00:05" when nothing is remembered, while the other switches keep their current
     * text. The SD-cycle switch reaches only the default case.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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

            default:
                break;
        }
    }

    /**
     * Touch scroll and fling set isScoll, idle clears it, and any other state leaves it as it was;
     * the picker value listeners skip recording while it is set.
     */
    @Override
    public void onScrollStateChange(NumberPicker view, int scrollState) {
        // 0: idle, 1: touch scroll, 2: fling
        switch (scrollState) {
            case 2:
                isScoll = true;
                break;

            case 0:
                isScoll = false;
                break;
            case 1:
                isScoll = true;
                break;
        }
    }


    /**
     * Converts progress to the shown value: video length is progress + 5 (0..54 gives 5..59) and
     * multi-shot is progress + 1 (0..4 gives 1..5). createMsg and sendMsg read these labels, not
     * the seek bars.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.video_length:
                Log.e(TAG, "video_length progress:" + progress);
                mVideoLenghtValue.setText((progress + 5) + "");
                break;

            case R.id.multi_shot:
                Log.e(TAG, "multi_shot progress:" + progress);
                mMultiShotValue.setText((progress + 1) + "");
                break;

            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.video_length:

                break;

            case R.id.multi_shot:

                break;

            default:
                break;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.video_length:

                break;

            case R.id.multi_shot:

                break;

            default:
                break;
        }

    }

    /**
     * Whatever the spinner and selection, focus moves to mVideoSize, which is first made focusable
     * so requestFocus can take effect; this pulls focus out of the text fields after a choice.
     */
    private class MyOnItemSelectedListener implements OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            mVideoSize.setFocusable(true);
            mVideoSize.setFocusableInTouchMode(true);
            mVideoSize.requestFocus();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            mVideoSize.setFocusable(true);
            mVideoSize.setFocusableInTouchMode(true);
            mVideoSize.requestFocus();
        }

    }

    /**
     * Handles only results for SMS_PERMISSION_REQUEST_CODE. The check reads grantResults[0] and
     * grantResults[1], so the matching request is expected to ask for two permissions, both of
     * which must be granted before sendMsg runs. Otherwise a toast appears and mPermissionDenied
     * is set.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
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
     * toastUtil is created here, so the toast calls in the click handlers and callbacks rely on
     * onResume having run first. On return from the SMS app, isGotoSms triggers the success toast
     * once.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
        toastUtil = new ToastUtil(mContext);
        if (isGotoSms) {
            toastUtil.showToast(mContext, R.string.other_setting_40_success);
            isGotoSms = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onPause");
    }

    /**
     * Shows a toast for any result, telling only RESULT_OK apart from everything else; the request
     * code is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            toastUtil.showToast(mContext, "RESULT_OK");
        } else {
            toastUtil.showToast(mContext, "RESULT_fail");
        }
    }

    /**
     * Dismisses the progress dialog so it does not outlive the activity, and unregisters the
     * receiver when getSMSRequest has created it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy: ");
        if (dialog != null) {
            dialog.dismiss();
        }
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }
    }

    /**
     * Handles the SENT_SMS_ACTION broadcast for each sent part. It clears isSend so that a pending
     * timeout does nothing and closes the dialog. On RESULT_OK it saves cameraInfoUi, reloads
     * cameraInfo and records the trimmed phone number in CameraLocalManagerFragment.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            isSend = false;
            if (dialog != null) {
                dialog.dismiss();
            }
            // getResultCode is the code the SMS system set on the sent broadcast. The three listed
            // SmsManager errors show a failure toast; any other code only closes the dialog.
            switch (getResultCode()) {
                case RESULT_OK:
                    // cameraInfoUi is null until sendMsg or createMsg has built it, and then
                    // nothing is saved.
                    if (cameraInfoUi != null) {
                        service.updateCameraInfoBySerial(cameraInfoUi);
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


}

/*
 * Edits a trail camera's messaging and reporting settings and sends them to the camera as a text
 * command through the device's SMS app. onCreate reads the camera id and phone number from the
 * launching intent, builds the title bar and views, and initData fills the views from the record
 * CameraService returns for that id. Each send button sets msgType, which picks both the builder
 * that turns the views into a $-delimited command and fills cameraOtherUi, and the matching
 * CameraService update that saves it. sendMsg saves first, reloads the stored record, then opens
 * the SMS composer, and onResume confirms on return. The max-number and daily-report dialogs keep
 * their last confirmed values in fields so the toggles can restore them.
 */
package com.jalvotec.trailcamera.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbTitleBar;
import com.jalvotec.trailcamera.CustomView.NumberPicker;
import com.jalvotec.trailcamera.R;
import com.jalvotec.trailcamera.database.CameraService;
import com.jalvotec.trailcamera.entity.CameraOther;
import com.jalvotec.trailcamera.util.RToString;
import com.jalvotec.trailcamera.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Registered as the click, toggle and picker-scroll listener for its own views, so every callback
 * below shares the fields of one instance.
 */
@SuppressLint("ClickableViewAccessibility")
public class OtherSetting40tcgActivity extends AbActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, NumberPicker.OnScrollListener {

    private String TAG = "OtherSetting4pActivity";
    private CameraService service = null;
    private ToastUtil toastUtil;

    private Spinner mSmsRemoteControl;
    private Spinner mftp;
    private Spinner mSendPicSize;
    private TextView mMaxNum;
    private TextView mDailyReport;
    private TextView mPhoneNmuber1;
    private TextView mPhoneNmuber2;
    private TextView mPhoneNmuber3;
    private TextView mPhoneNmuber4;
    private TextView mEmail1;
    private TextView mEmail2;
    private TextView mEmail3;
    private TextView mEmail4;
    private Button mSendGPS;
    private Button mSendPhone;
    private Button mSendEmail;

    private ToggleButton mmMaxNumOn;
    private ToggleButton mFtpOn;
    private ToggleButton mMmsOn;
    private ToggleButton mSmtpOn;
    private ToggleButton mDailyReportOn;
    private ToggleButton mGPSOn;
    private ToggleButton mAutoMatch;

    private static final int SMS_PERMISSION_REQUEST_CODE = 2;

    /**
     * Set by onClick before getMsg; it selects the command builder in getMsg and the matching
     * update in saveMsg, so both must see the same value. 0 matches no case, giving a null command
     * and a false save.
     */
    private int msgType = 0;
    private final int SEND_GPS = 1;
    private final int SEND_PHONE = 2;
    private final int SEND_EMAIL = 3;

    private int cameraId;
    /**
     * Destination of every command; read once from the launching intent's extras and placed in the
     * smsto URI.
     */
    private String cameraPhoneNumber;
    /**
     * Record last loaded from storage for cameraId, or null when none exists; its id is copied
     * into each new cameraOtherUi and it is reloaded after each save.
     */
    private CameraOther cameraOther;
    /**
     * Built fresh by each command builder from the views, so it holds only what that builder set
     * plus the id; saveMsg writes it, so a builder must have run first.
     */
    private CameraOther cameraOtherUi;
    private AlertDialog dialog;
    /**
     * Localized no-limit text. It is what the max-number view shows for a count of 0, and the
     * marker that getGPSMsg and initMaxNum test to map that view back to 0.
     */
    private String no_limit;
    Handler handle;
    public static AbTitleBar mAbTitleBar;

    private MyReceiver receiver = null;

    private boolean mPermissionDenied = false;

    private Context mContext;
    private boolean isSend = false;
    /**
     * While true, MaxNumValueChangeListener drops the values the picker reports.
     */
    private boolean isScoll = false; // 监听numberpicker 滑动状态

    /**
     * Set when sendMsg opens the composer and cleared by onResume after the success toast, so the
     * toast shows once per send.
     */
    private boolean isGotoSms;

    private String timeLapseNewValue;
    private String videoDelayCurrentValue;
    private String workTimeStartCurrentValue;
    private String workTimeEndCurrentValue;
    /**
     * Last daily-report time taken from storage or confirmed in the picker; restored when the
     * daily-report toggle is turned back on.
     */
    private String dailyReportCurrentValue;
    private String timeLapseCurrentValue;

    /**
     * Last max-number count taken from storage or confirmed in the dialog, restored when the
     * max-number toggle turns on. It stays null when the stored count is 0.
     */
    private String maxNUmCurrentValue;
    private String maxNumNewValue;
    private Calendar calendar;

    private int hourOfDay;
    private int minute;
    private int second;
    PendingIntent deliverPI;
    PendingIntent sentPI;

    private String videoDelayNewValue;
    /**
     * Pending pick from the open max-number dialog; null until the picker reports a change, which
     * the confirm handler relies on.
     */
    private String maxNUmNewValue;

    @SuppressLint("HandlerLeak")
    public OtherSetting40tcgActivity() {
        handle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (isSend && (dialog != null)) {
                    dialog.dismiss();
                    toastUtil.showToast(mContext, R.string.public_failed_send);
                }
            }

        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAbContentView(R.layout.activity_other_setting40tcg);
        mContext = this;

        toastUtil = new ToastUtil(mContext);
        no_limit = RToString.RChangeToString(mContext, R.string.public_no_limit);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // getExtras must be non-null here. A missing cameraId reads as 0, which initData treats as
        // having no record.
        cameraId = extras.getInt("cameraId");
        cameraPhoneNumber = extras.getString("phoneNumber");
        calendar = Calendar.getInstance();

        initTop();
        initTime();
        // initViw must run before initEvent and initData, since both dereference the view fields
        // it assigns.
        initViw();
        initEvent();
        initData();
    }

    private void initViw() {

        mSmsRemoteControl = findViewById(R.id.sms_remote_control);
        mftp = findViewById(R.id.ftp_sp);
        mSendPicSize = findViewById(R.id.send_pic_size);

        mmMaxNumOn = findViewById(R.id.max_num_on);
        mFtpOn = findViewById(R.id.ftp_on);
        mMmsOn = findViewById(R.id.mms_on);
        mSmtpOn = findViewById(R.id.smtp_on);
        mDailyReportOn = findViewById(R.id.daily_repport_on);
        mGPSOn = findViewById(R.id.gps_on);

        mMaxNum = findViewById(R.id.max_num);
        mDailyReport = findViewById(R.id.daily_repport);
        mPhoneNmuber1 = findViewById(R.id.phone_1);
        mPhoneNmuber2 = findViewById(R.id.phone_2);
        mPhoneNmuber3 = findViewById(R.id.phone_3);
        mPhoneNmuber4 = findViewById(R.id.phone_4);
        mEmail1 = findViewById(R.id.email_1);
        mEmail2 = findViewById(R.id.email_2);
        mEmail3 = findViewById(R.id.email_3);
        mEmail4 = findViewById(R.id.email_4);

        mSendGPS = findViewById(R.id.send_gps);
        mSendPhone = findViewById(R.id.phone_send);
        mSendEmail = findViewById(R.id.mail_send);
    }

    private void initEvent() {
        mSendGPS.setOnClickListener(this);
        mSendPhone.setOnClickListener(this);
        mSendEmail.setOnClickListener(this);
        mDailyReport.setOnClickListener(this);
        mMaxNum.setOnClickListener(this);

        // Listeners are attached before initData runs, so any toggle state initData changes passes
        // through onCheckedChanged; initData therefore sets the view text and the kept value
        // before each setChecked call.
        mDailyReportOn.setOnCheckedChangeListener(this);
        mmMaxNumOn.setOnCheckedChangeListener(this);
    }

    /**
     * Seeds hourOfDay, minute and second from the clock; the daily-report confirm handler later
     * overwrites the first two.
     */
    private void initTime() {
        Calendar c = Calendar.getInstance();
        hourOfDay = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        second = c.get(Calendar.SECOND);
    }

    /**
     * Returns early, leaving the layout's own defaults, when cameraId is not positive or no record
     * exists; service is assigned first so saving still works in that case.
     */
    private void initData() {
        service = CameraService.getInstance(mContext);
        if (cameraId <= 0) {
            return;
        }
        cameraOther = service.findCameraOther4(cameraId);
        if (cameraOther == null) {
            return;
        }

        mPhoneNmuber1.setText(cameraOther.getPhoneNumber1());
        mPhoneNmuber2.setText(cameraOther.getPhoneNumber2());
        mPhoneNmuber3.setText(cameraOther.getPhoneNumber3());
        mPhoneNmuber4.setText(cameraOther.getPhoneNumber4());

        mEmail1.setText(cameraOther.getEmail1());
        mEmail2.setText(cameraOther.getEmail2());
        mEmail3.setText(cameraOther.getEmail3());
        mEmail4.setText(cameraOther.getEmail4());

        // A stored count of 0 means no limit: the view shows no_limit and maxNUmCurrentValue stays
        // null, so turning the toggle on later keeps that text.
        if ("0".equals(cameraOther.getMaxNum())) {
            mMaxNum.setText(no_limit);
        } else {
            mMaxNum.setText(cameraOther.getMaxNum());
            maxNUmCurrentValue = cameraOther.getMaxNum();
        }

        // Only 0 and 1 are mapped for each on/off flag; any other stored value leaves the toggle
        // as the layout set it.
        if (cameraOther.getMaxNumIsOn() == 0) {
            mmMaxNumOn.setChecked(false);
        } else if (cameraOther.getMaxNumIsOn() == 1) {
            mmMaxNumOn.setChecked(true);
        }

        // Stored integers are used directly as spinner positions, and getGPSMsg stores the
        // selected positions back, so the order of the spinner entries defines the saved values.
        mSmsRemoteControl.setSelection(cameraOther.getSmsRemoteControl());
        mSendPicSize.setSelection(cameraOther.getSendPicSize());

        if (cameraOther.getMmsIsOn() == 0) {
            mMmsOn.setChecked(false);
        } else if (cameraOther.getMmsIsOn() == 1) {
            mMmsOn.setChecked(true);
        }

        if (cameraOther.getSmtpIsOn() == 0) {
            mSmtpOn.setChecked(false);
        } else if (cameraOther.getSmtpIsOn() == 1) {
            mSmtpOn.setChecked(true);
        }

        if (cameraOther.getFtpOn() == 0) {
            mFtpOn.setChecked(false);
        } else if (cameraOther.getFtpOn() == 1) {
            mFtpOn.setChecked(true);
        }

        // The FTP spinner inverts the flag for 0 and 1: flag 1 selects position 0, flag 0 selects
        // position 1, anything else position 2. getGPSMsg applies the same mapping in reverse, so
        // flag 2 round-trips as 2.
        if (cameraOther.getFtpOn() == 0) {
            mftp.setSelection(1);
        } else if (cameraOther.getFtpOn() == 1) {
            mftp.setSelection(0);
        } else {
            mftp.setSelection(2);
        }

        if (cameraOther.getGpsIsOn() == 0) {
            mGPSOn.setChecked(false);
        } else if (cameraOther.getGpsIsOn() == 1) {
            mGPSOn.setChecked(true);

        }
        mDailyReport.setText(cameraOther.getDailyReport());
        // A blank or 00:00:00 stored time is still shown, but is not kept as a value to restore.
        if (cameraOther.getDailyReport() != null && !"".equals(cameraOther.getDailyReport())
                && !"00:00:00".equals(cameraOther.getDailyReport())) {
            dailyReportCurrentValue = cameraOther.getDailyReport();
        }
        if (cameraOther.getDailyReportIsOn() == 0) {
            mDailyReportOn.setChecked(false);
        } else if (cameraOther.getDailyReportIsOn() == 1) {
            mDailyReportOn.setChecked(true);
        }
    }

    private void setPhoneSendEnable() {
        if (mMmsOn.isChecked()) {
            mPhoneNmuber1.setEnabled(true);
            mPhoneNmuber2.setEnabled(true);
            mPhoneNmuber3.setEnabled(true);
            mPhoneNmuber4.setEnabled(true);
            mSendPhone.setEnabled(true);
        } else {
            mPhoneNmuber1.setEnabled(false);
            mPhoneNmuber2.setEnabled(false);
            mPhoneNmuber3.setEnabled(false);
            mPhoneNmuber4.setEnabled(false);
            mSendPhone.setEnabled(false);
        }
    }

    /**
     * 初始化头部
     **/
    private void initTop() {

        // The title bar is held in a static field, so it refers to the most recently created
        // instance.
        mAbTitleBar = this.getTitleBar();
        mAbTitleBar.setTitleText(R.string.other_setting_40_general_setting);
        mAbTitleBar.setLogo(R.drawable.titlebar_back);
        mAbTitleBar.setTitleBarBackground(R.drawable.add_camera_topbg);
        mAbTitleBar.setTitleTextColor(Color.WHITE);
        mAbTitleBar.clearRightView();
        mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
        mAbTitleBar.setFitsSystemWindows(true);

    }

    @Override
    public void onClick(View v) {
        // Each send button records msgType before calling getMsg, since getMsg and the later
        // saveMsg both branch on it.
        switch (v.getId()) {

            case R.id.send_gps:
                msgType = SEND_GPS;
                sendMsg(getMsg());

                break;
            case R.id.phone_send:
                msgType = SEND_PHONE;
                sendMsg(getMsg());
                break;

            case R.id.mail_send:
                msgType = SEND_EMAIL;
                // All four addresses blank after trimming is allowed and sends empty slots.
                // Otherwise each non-blank field is checked untrimmed against isEmail, so a field
                // of only spaces fails the pattern; the first failing field shows the format toast
                // and ends the click without sending.
                if ("".equals(mEmail1.getText().toString().trim()) && "".equals(mEmail2.getText().toString().trim())
                        && "".equals(mEmail3.getText().toString().trim())
                        && "".equals(mEmail4.getText().toString().trim())) {
                    sendMsg(getMsg());
                    return;
                } else {
                    if (!"".equals(mEmail1.getText().toString()) && !isEmail(mEmail1.getText().toString())) {
                        toastUtil.showToast(mContext, R.string.other_setting_40_format);
                        return;
                    } else if (!"".equals(mEmail2.getText().toString()) && !isEmail(mEmail2.getText().toString())) {
                        toastUtil.showToast(mContext, R.string.other_setting_40_format);
                        return;
                    } else if (!"".equals(mEmail3.getText().toString()) && !isEmail(mEmail3.getText().toString())) {
                        toastUtil.showToast(mContext, R.string.other_setting_40_format);
                        return;
                    } else if (!"".equals(mEmail4.getText().toString()) && !isEmail(mEmail4.getText().toString())) {
                        toastUtil.showToast(mContext, R.string.other_setting_40_format);
                        return;
                    } else {
                        sendMsg(getMsg());
                    }

                }

                break;
            case R.id.daily_repport:
                // The time can only be picked while the daily report is on.
                if (!mDailyReportOn.isChecked()) {
                    return;
                }
                AlertDialog.Builder timeBuilder = new AlertDialog.Builder(mContext);
                final LinearLayout timeDialogLayout = (LinearLayout) getLayoutInflater()
                        .inflate(R.layout.time_dialog, null);
                final TimePicker timePicker = timeDialogLayout.findViewById(R.id.time_picker);
                String reportTime = mDailyReport.getText().toString();

                // ========================设置时间===============================
                String[] timeParts = reportTime.split(":");

                // Text that does not parse, such as an empty stored time, opens the picker at the
                // current time.
                try {
                    // A stored value such as 08:30:00 still works, because only the first two
                    // parts are read.
                    timePicker.setCurrentHour(Integer.parseInt(timeParts[0]));
                    timePicker.setCurrentMinute(Integer.parseInt(timeParts[1]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                calendar.setTimeInMillis(System.currentTimeMillis());
                timePicker.setIs24HourView(true);

                timeBuilder.setView(timeDialogLayout);
                timeBuilder.setPositiveButton(R.string.public_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirm pads both parts to two digits, so hour 7 and minute 5 give
                        // 07:05, and keeps that text as the value to restore.
                        hourOfDay = timePicker.getCurrentHour();
                        minute = timePicker.getCurrentMinute();

                        mDailyReport.setText((hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":"
                                + (minute < 10 ? "0" + minute : minute));
                        dailyReportCurrentValue = mDailyReport.getText().toString();
                        dialog.cancel();

                    }
                });
                timeBuilder.setNegativeButton(R.string.public_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                AlertDialog timeDialog = timeBuilder.create();
                timeDialog.show();
                break;

            case R.id.max_num: // 最大拍照张数
                // The dialog only opens while the limit is on.
                if (!mmMaxNumOn.isChecked()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
                        AlertDialog.THEME_HOLO_LIGHT);
                View view = LayoutInflater.from(mContext).inflate(R.layout.activity_camera_setting_maxnum_dialog,
                        null);
                // Cleared before the picker is set up so a pick from an earlier dialog cannot be
                // applied here.
                maxNUmNewValue = null;
                initMaxNum(view);
                builder.setView(view);
                builder.setPositiveButton(R.string.public_confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The value stays null until the picker reports a change, so confirming
                        // without moving it keeps the old text. It is reset when the dialog opens.
                        if (maxNUmNewValue != null && !"".equals(maxNUmNewValue)) {
                            mMaxNum.setText(maxNUmNewValue);
                            maxNUmCurrentValue = mMaxNum.getText().toString();
                        }
                    }
                });
                // Cancel just closes; maxNUmNewValue is cleared again when the next dialog opens.
                builder.setNegativeButton(R.string.public_cancel, null);

                AlertDialog numDialog = builder.create();
                numDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Index 0 of the 100 displayed values is the no-limit text and index i shows i, so the picker
     * value equals the count sent, with 0 for no limit. The view text picks the start value:
     * no_limit gives 0, 25 gives 25, and text that does not parse leaves 0.
     */
    private void initMaxNum(View view) {
        NumberPicker maxNumPicker = view.findViewById(R.id.numberPicker);

        String[] valueSet = new String[100];
        valueSet[0] = no_limit;
        for (int i = 1; i <= 99; i++) {
            valueSet[i] = i + "";
        }
        String currentValue = mMaxNum.getText().toString();
        int number = 0;
        if (no_limit.equals(currentValue) || no_limit.equals(currentValue)) {
            number = 0;
        } else {
            try {
                number = Integer.parseInt(currentValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        maxNumPicker.setDisplayedValues(valueSet);

        maxNumPicker.setMaxValue(99);
        maxNumPicker.setMinValue(0);
        maxNumPicker.setValue(number);
        maxNumPicker.setFocusable(true);
        maxNumPicker.setFocusableInTouchMode(true);
        // The value listener only records picks; the dialog's confirm button applies them.
        maxNumPicker.setOnValueChangedListener(new MaxNumValueChangeListener());
    }

    public static boolean isEmail(String email) {
        String regex = "^[a-zA-Z0-9]([\\w\\.-]*[a-zA-Z0-9])?@[a-zA-Z0-9]([\\w\\.-]*[a-zA-Z0-9])?\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
        if (TextUtils.isEmpty(regex)) {
            return false;
        } else {
            return email.matches(regex);
        }

    }

    /**
     * Returns null when msgType matches no case; each builder also replaces cameraOtherUi as a
     * side effect.
     */
    private String getMsg() {
        String command = null;
        switch (msgType) {
            case SEND_EMAIL:
                command = getEmailMsg();
                break;
            case SEND_GPS:
                command = getGPSMsg();
                break;
            case SEND_PHONE:
                command = getPhoneMsg();
                break;
        }

        return command;
    }

    /**
     * 发送gps数据
     */
    private String getGPSMsg() {
        cameraOtherUi = new CameraOther();
        // With no stored record there is no row id, and saving changes no row.
        if (cameraOther != null) {
            cameraOtherUi.setId(cameraOther.getId());
        }
        // Builds $10*13, then thirteen #-separated fields and a closing $; 13 equals the number of
        // fields. Example: remote position 1, size position 0, no limit, report on at 08:30, GPS
        // on, MMS off, SMTP on, FTP position 0 gives $10*13#1#0#0#08:30#1#0#0#1#1#0#0#0#0$.
        StringBuffer sb = new StringBuffer();
        sb.append("$10*");
        sb.append("13");
        sb.append("#");
        sb.append(mSmsRemoteControl.getSelectedItemPosition() + "");
        cameraOtherUi.setSmsRemoteControl(mSmsRemoteControl.getSelectedItemPosition());
        sb.append("#");
        sb.append(mSendPicSize.getSelectedItemPosition() + "");
        cameraOtherUi.setSendPicSize(mSendPicSize.getSelectedItemPosition());

        sb.append("#");
        if (mmMaxNumOn.isChecked()) {
            cameraOtherUi.setMaxNumIsOn(1);
        } else {
            cameraOtherUi.setMaxNumIsOn(0);
        }
        cameraOtherUi.setMaxNum(mMaxNum.getText().toString());
        // The no-limit text is sent and stored as 0, matching how initData reads it back.
        if (no_limit.equals(mMaxNum.getText().toString())) {
            sb.append("0");
            cameraOtherUi.setMaxNum("0");
        } else {
            cameraOtherUi.setMaxNum(mMaxNum.getText().toString());
            sb.append(mMaxNum.getText().toString());
        }

        sb.append("#");
        // With the report off the command carries OFF, but the view text, 00:00 after toggling
        // off, is still what gets stored.
        if (mDailyReportOn.isChecked()) {
            sb.append(mDailyReport.getText().toString());
            cameraOtherUi.setDailyReportIsOn(1);
        } else {
            sb.append("OFF");
            cameraOtherUi.setDailyReportIsOn(0);
        }
        cameraOtherUi.setDailyReport(mDailyReport.getText().toString());

        sb.append("#");
        if (mGPSOn.isChecked()) {
            sb.append("1");
            cameraOtherUi.setGpsIsOn(1);
        } else {
            sb.append("0");
            cameraOtherUi.setGpsIsOn(0);
        }

        // Auto-match is fixed at 0 in both the command and the saved record.
        sb.append("#");
        sb.append("0");
        cameraOtherUi.setAutoMatch(0);

        sb.append("#");

        if (mMmsOn.isChecked()) {
            sb.append("1");
            cameraOtherUi.setMmsIsOn(1);
        } else {
            sb.append("0");
            cameraOtherUi.setMmsIsOn(0);
        }
        sb.append("#");

        if (mSmtpOn.isChecked()) {
            sb.append("1");
            cameraOtherUi.setSmtpIsOn(1);
        } else {
            sb.append("0");
            cameraOtherUi.setSmtpIsOn(0);
        }

        sb.append("#");
        // Inverse of initData's mapping: position 0 sends and stores 1, position 1 gives 0, any
        // other position 2.
        if (mftp.getSelectedItemPosition() == 0) {
            sb.append(1);
            cameraOtherUi.setFtpOn(1);
        } else if (mftp.getSelectedItemPosition() == 1) {
            sb.append(0);
            cameraOtherUi.setFtpOn(0);
        } else {
            sb.append(2);
            cameraOtherUi.setFtpOn(2);
        }

        // The four trailing zero fields complete the count of 13.
        sb.append("#0#0#0#0$");
        return sb.toString();
    }

    /**
     * 发送电话号码
     */
    private String getPhoneMsg() {
        cameraOtherUi = new CameraOther();
        if (cameraOther != null) {
            cameraOtherUi.setId(cameraOther.getId());
        }
        // Builds $06*8 and eight fields: the four numbers, each slot left empty when blank after
        // trimming, then four zeros. With only the first number set to 123 the result is
        // $06*8#123####0#0#0#0$. Non-blank numbers are sent untrimmed, and the raw text is stored
        // whether blank or not.
        StringBuffer sb = new StringBuffer();
        sb.append("$06*");
        sb.append("8");

        sb.append("#");
        if (!"".equals(mPhoneNmuber1.getText().toString().trim())) {
            sb.append(mPhoneNmuber1.getText().toString());
        }
        cameraOtherUi.setPhoneNumber1(mPhoneNmuber1.getText().toString());

        sb.append("#");
        if (!"".equals(mPhoneNmuber2.getText().toString().trim())) {
            sb.append(mPhoneNmuber2.getText().toString());
        }
        cameraOtherUi.setPhoneNumber2(mPhoneNmuber2.getText().toString());

        sb.append("#");
        if (!"".equals(mPhoneNmuber3.getText().toString().trim())) {
            sb.append(mPhoneNmuber3.getText().toString());
        }
        cameraOtherUi.setPhoneNumber3(mPhoneNmuber3.getText().toString());

        sb.append("#");
        if (!"".equals(mPhoneNmuber4.getText().toString().trim())) {
            sb.append(mPhoneNmuber4.getText().toString());
        }
        cameraOtherUi.setPhoneNumber4(mPhoneNmuber4.getText().toString());

        sb.append("#");
        sb.append("0");
        sb.append("#");
        sb.append("0");
        sb.append("#");
        sb.append("0");
        sb.append("#");
        sb.append("0");
        sb.append("$");
        return sb.toString();
    }

    private String getEmailMsg() {
        cameraOtherUi = new CameraOther();
        if (cameraOther != null) {
            cameraOtherUi.setId(cameraOther.getId());
        }
        // Same layout as getPhoneMsg under $08*8, with the four addresses in place of the numbers;
        // onClick has already checked the non-blank ones against isEmail.
        StringBuffer sb = new StringBuffer();
        sb.append("$08*");
        sb.append("8");

        sb.append("#");
        if (!"".equals(mEmail1.getText().toString().trim())) {
            sb.append(mEmail1.getText().toString());
        }
        cameraOtherUi.setEmail1(mEmail1.getText().toString());

        sb.append("#");
        if (!"".equals(mEmail2.getText().toString().trim())) {
            sb.append(mEmail2.getText().toString());
        }
        cameraOtherUi.setEmail2(mEmail2.getText().toString());

        sb.append("#");
        if (!"".equals(mEmail3.getText().toString().trim())) {
            sb.append(mEmail3.getText().toString());
        }
        cameraOtherUi.setEmail3(mEmail3.getText().toString());

        sb.append("#");
        if (!"".equals(mEmail4.getText().toString().trim())) {
            sb.append(mEmail4.getText().toString());
        }
        cameraOtherUi.setEmail4(mEmail4.getText().toString());

        sb.append("#");
        sb.append("0");
        sb.append("#");
        sb.append("0");
        sb.append("#");
        sb.append("0");
        sb.append("#");
        sb.append("0");
        sb.append("$");
        return sb.toString();
    }

    public void sendSMS(String phoneNumber, String message) {
        SmsManager smsManager = SmsManager.getDefault();
        ArrayList<String> divideContents = smsManager.divideMessage(message);
        for (String text : divideContents) {
            try {
                smsManager.sendTextMessage(phoneNumber, null, text, sentPI, null);
                isSend = true;
                handle.sendEmptyMessageDelayed(0, 20 * 1000);
            } catch (Exception e) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                toastUtil.showToast(mContext, R.string.public_failed_send);
            }
        }
    }

    private void getSMSRequest() {
        Intent sentIntent = new Intent("SENT_SMS_ACTION");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            sentPI = PendingIntent.getBroadcast(mContext, 0, sentIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            sentPI = PendingIntent.getBroadcast(mContext, 0, sentIntent, 0);
        }

        if (receiver == null) {
            receiver = new MyReceiver();
        }
        mContext.registerReceiver(receiver, new IntentFilter("SENT_SMS_ACTION"));
    }

    /**
     * Writes cameraOtherUi through the update matching msgType; each update receives only what its
     * builder filled in plus the id. Returns false for an unset msgType.
     */
    private boolean saveMsg() {
        switch (msgType) {
            case SEND_GPS: {
                return saveGpsMsg();

            }
            case SEND_PHONE: {
                return savePhoneMsg();

            }
            case SEND_EMAIL: {
                return saveEmailMsg();

            }
            default:
                return false;
        }
    }

    private boolean saveGpsMsg() {

        return service.updateCameraOther4(cameraOtherUi);
    }

    private boolean savePhoneMsg() {

        return service.updatePhone(cameraOtherUi);
    }

    private boolean saveEmailMsg() {

        return service.updateEmail(cameraOtherUi);
    }

    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            isSend = false;
            if (dialog != null) {
                dialog.dismiss();
            }
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    saveMsg();
                    toastUtil.showToast(mContext, R.string.public_sms_success);
                    cameraOther = service.findCameraOther4(cameraId);

                    break;
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                    toastUtil.showToast(mContext, R.string.public_failed_send);
                    break;
                case SmsManager.RESULT_ERROR_NULL_PDU:
                    toastUtil.showToast(mContext, R.string.public_failed_send);
                    break;
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    toastUtil.showToast(mContext, R.string.public_failed_send);
                    break;
            }
        }
    }

    private void sendMsg(String msg) {

        isGotoSms = true;
        // An smsto URI with sms_body hands the text to the app that handles ACTION_SENDTO; the
        // user still presses send there.
        Uri smsUri = Uri.parse("smsto:" + cameraPhoneNumber);
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
        smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        smsIntent.addCategory(Intent.CATEGORY_DEFAULT);
        smsIntent.putExtra("sms_body", msg);
        // Saving happens here, before the composer opens, rather than after a confirmed send, so
        // getMsg must already have built cameraOtherUi.
        saveMsg();
        // Reloading keeps cameraOther's id current for the next builder.
        cameraOther = service.findCameraOther4(cameraId);
        startActivity(smsIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
        // The toast helper is recreated on every resume; the success message then shows once after
        // returning from the composer.
        toastUtil = new ToastUtil(mContext);
        if (isGotoSms) {
            this.toastUtil.showToast(mContext, R.string.other_setting_40_success);
            isGotoSms = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onPause");
    }

    @Override
    protected void onDestroy() {
        // Stops the toast helper before the superclass tears the activity down.
        if (toastUtil != null) {
            toastUtil.toastStop();
        }

        super.onDestroy();
    }

    /**
     * Maps picker value 0 to no_limit and any other value to its decimal text, so 12 gives 12;
     * values reported while isScoll is true are dropped.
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
     * Tracks the picker's scroll state so values reported mid-scroll are not recorded; only state
     * 0 clears the flag.
     */
    @Override
    public void onScrollStateChange(NumberPicker view, int scrollState) {
        // 0: idle, 1: touch scroll, 2: fling
        switch (scrollState) {
            case 2:
                isScoll = true;
                break;
            case 1:
                isScoll = true;
                break;
            case 0:
                isScoll = false;
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Runs both for user taps and for the setChecked calls in initData that change a toggle's
        // state.
        switch (buttonView.getId()) {

            case R.id.max_num_on:

                // Turning the limit on restores the stored count or the last one confirmed in the
                // dialog. If there is none, the current text stays. Turning it off shows the
                // no-limit text, which is sent as 0.
                if (isChecked) {
                    if (maxNUmCurrentValue != null && !"".equals(maxNUmCurrentValue)) {
                        mMaxNum.setText(maxNUmCurrentValue);
                    }
                } else {
                    mMaxNum.setText(no_limit);
                }
                break;
            case R.id.daily_repport_on:

                // Mirrors the max-number case: on restores the last kept time if there is one, and
                // off shows 00:00, which getGPSMsg replaces with OFF in the command.
                if (isChecked) {
                    if (dailyReportCurrentValue != null && !"".equals(dailyReportCurrentValue)) {
                        mDailyReport.setText(dailyReportCurrentValue);
                    }
                } else {
                    mDailyReport.setText("00:00");
                }
                break;
        }

    }
}

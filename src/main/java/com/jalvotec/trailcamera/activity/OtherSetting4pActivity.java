/*
 * Shows one camera's extra settings, lets the user edit them, and turns them into a text command
 * that the phone's SMS app opens addressed to the camera's number. onCreate reads the camera id
 * and phone number from the intent extras, sets up the title bar, views and listeners, then loads
 * the stored record through CameraService into the widgets. Each send button sets msgType; a
 * builder method fills cameraOtherUi from the widgets and returns the command; sendMsg saves
 * cameraOtherUi with the update matching msgType before starting the SMS app. A second path sends
 * through SmsManager, where a broadcast receiver saves on success and a delayed handler message
 * reports a timeout.
 */
package com.jalvotec.trailcamera.activity;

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
 * One instance serves as the listener for button clicks, toggle changes and number-picker scroll
 * states, so each callback dispatches on the view id or the state it receives.
 */
public class OtherSetting4pActivity extends AbActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, NumberPicker.OnScrollListener {
	private String TAG = OtherSetting4pActivity.class.getSimpleName();
	// 上下文
	private Context mContext;
	// title
	public static AbTitleBar mAbTitleBar;

	private Spinner mSmsRemoteControl;
	private Spinner mftp;
	private Spinner mSendPicSize;
	private ToggleButton mmMaxNumOn;
	private ToggleButton mFtpOn;
	private ToggleButton mMmsOn;
	private ToggleButton mSmtpOn;
	private ToggleButton mDailyReportOn;
	private ToggleButton mGPSOn;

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

	// 数据持久层
	private CameraService service = null;
	// 相机Id，和相机手机号
	private int cameraId;
	private String cameraPhoneNumber;
	// 相机基本设置的对象
	private CameraOther cameraOther;
	/**
	 * Snapshot built from the widgets by the latest getGPSMsg, getPhoneMsg or getEmailMsg call;
	 * the save methods write this object, so a builder has to run before any save.
	 */
	private CameraOther cameraOtherUi;
	/**
	 * Chooses both the builder in getMsg and the database update in saveMsg; while it is still 0
	 * neither method matches a case.
	 */
	private int msgType = 0;
	private final int SEND_GPS = 1;
	private final int SEND_PHONE = 2;
	private final int SEND_EMAIL = 3;

	/**
	 * Dismissed when a send result arrives, when a send throws and when the timeout fires; every
	 * use checks it for null first.
	 */
	private AlertDialog dialog;
	private Calendar calendar;
	// 系统获取时间小时
	private int hourOfDay;
	// 系统获取时间分钟minute
	private int minute;
	// 系统获取时间秒second
	@SuppressWarnings("unused")
	private int second;

	private final static int SMS_PERMISSION_REQUEST_CODE = 2;
	private boolean mPermissionDenied = false;
	private boolean isGotoSms;
	/**
	 * True from the moment a part is handed to SmsManager until the sent broadcast arrives; the
	 * timeout handler reports failure only while it is still true.
	 */
	private boolean isSend = false;

	/**
	 * Last concrete count, taken from the stored record or a confirmed picker choice, and put back
	 * on the label when the max-number toggle is switched on; a stored "0" leaves it null.
	 */
	private String maxNUmCurrentValue;
	/**
	 * Picker choice waiting for the dialog's confirm button; reset to null each time the dialog
	 * opens, so confirming without a change keeps the label.
	 */
	private String maxNUmNewValue;
	/**
	 * Report time restored when the daily-report toggle is switched on; stays null when the stored
	 * time is null, empty or "00:00:00".
	 */
	private String dailyReportCurrentValue;

	private String workTimeStartCurrentValue;
	private String workTimeEndCurrentValue;
	private String timeLapseCurrentValue;
	private String videoDelayCurrentValue;

	private ToastUtil toastUtil;
	// no limit
	private String no_limit;
	// camera picker 是否滑动
	private boolean isScoll = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order below matters: initViw has to run before initEvent, because the listeners need
		// the views, and before initData, which writes into them. A missing "cameraId" extra reads
		// as 0, so initData loads nothing.
		super.onCreate(savedInstanceState);
		// 设置布局内容
		this.setAbContentView(R.layout.activity_other_setting4p);
		// 上下文
		mContext = this;
		toastUtil = new ToastUtil(mContext);

		// Localized label for "no limit"; label text is compared with it in several places to map
		// it back to the stored value "0".
		no_limit = RToString.RChangeToString(mContext, R.string.public_no_limit);

		cameraId = getIntent().getExtras().getInt("cameraId");
		cameraPhoneNumber = getIntent().getExtras().getString("phoneNumber");

		calendar = Calendar.getInstance();
		initTop();
		// 初始化TimePicker所用
		initTime();
		initViw();
		initEvent();
		// 初始化数据
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initViw() {
		// spinner====================
		mSmsRemoteControl = findViewById(R.id.sms_remote_control);
		mftp = findViewById(R.id.ftp_sp);
		mSendPicSize = findViewById(R.id.send_pic_size);

		// toggle button
		mmMaxNumOn = findViewById(R.id.max_num_on);
		mFtpOn = findViewById(R.id.ftp_on);
		mMmsOn = findViewById(R.id.mms_on);
		mSmtpOn = findViewById(R.id.smtp_on);
		mDailyReportOn = findViewById(R.id.daily_repport_on);
		mGPSOn = findViewById(R.id.gps_on);

		// textview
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

	/**
	 * 为此页面的所有事件添加的监听的方法
	 */
	private void initEvent() {
		mSendGPS.setOnClickListener(this);
		mSendPhone.setOnClickListener(this);
		mSendEmail.setOnClickListener(this);
		mDailyReport.setOnClickListener(this);
		mMaxNum.setOnClickListener(this);

		mDailyReportOn.setOnCheckedChangeListener(this);
		mmMaxNumOn.setOnCheckedChangeListener(this);
	}

	/**
	 * TimePicker所用
	 */
	private void initTime() {
		// 实现时间选择器
		Calendar c = Calendar.getInstance();
		// Current hour and minute at start-up; both are overwritten when a report time is
		// confirmed.
		hourOfDay = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		second = c.get(Calendar.SECOND);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Fetched before the id check, so the send paths can reach the service even when no record
		// was loaded.
		service = CameraService.getInstance(mContext);
		// Without a positive id nothing is loaded, and cameraOther stays null.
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

		// maxnum====================
		if ("0".equals(cameraOther.getMaxNum())) {
			mMaxNum.setText(no_limit);
		} else {
			mMaxNum.setText(cameraOther.getMaxNum());
			maxNUmCurrentValue = cameraOther.getMaxNum();
		}
		// Flag values other than 0 or 1 leave the toggle in its layout state; the other toggles
		// below follow the same rule.
		if (cameraOther.getMaxNumIsOn() == 0) {
			mmMaxNumOn.setChecked(false);
		} else if (cameraOther.getMaxNumIsOn() == 1) {
			mmMaxNumOn.setChecked(true);
		}
		// smsRemoteControl====================
		mSmsRemoteControl.setSelection(cameraOther.getSmsRemoteControl());

		// sendPicSize====================
		mSendPicSize.setSelection(cameraOther.getSendPicSize());
		// mms ====================
		if (cameraOther.getMmsIsOn() == 0) {
			mMmsOn.setChecked(false);
		} else if (cameraOther.getMmsIsOn() == 1) {
			mMmsOn.setChecked(true);
		}
		// smtp ====================
		if (cameraOther.getSmtpIsOn() == 0) {
			mSmtpOn.setChecked(false);
		} else if (cameraOther.getSmtpIsOn() == 1) {
			mSmtpOn.setChecked(true);
		}
		// ftp ====================
		// 上传方式
		// 是否enable上传（ftp on）
		if (cameraOther.getFtpOn() == 0) {
			mFtpOn.setChecked(false);
		} else if (cameraOther.getFtpOn() == 1) {
			mFtpOn.setChecked(true);
		}
		// 手机开机的默认上传方式
		if (cameraOther.getFtpOn() == 0) {
			mftp.setSelection(1);
		} else if (cameraOther.getFtpOn() == 1) {
			mftp.setSelection(0);
		} else {
			mftp.setSelection(2);
		}

		// gps ====================
		if (cameraOther.getGpsIsOn() == 0) {
			mGPSOn.setChecked(false);
		} else if (cameraOther.getGpsIsOn() == 1) {
			mGPSOn.setChecked(true);
		}
		
		// daily report====================
		mDailyReport.setText(cameraOther.getDailyReport());
		// The label shows whatever text is stored, but only a real time is kept for restoring when
		// the toggle is switched on.
		if (cameraOther.getDailyReport() != null
				&& !"".equals(cameraOther.getDailyReport())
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
		// Phone fields and the phone send button are enabled only while the MMS toggle is checked.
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
	 * 初始化标题栏
	 */
	private void initTop() {
		// 获取标题栏对象
		mAbTitleBar = this.getTitleBar();
		// 标题内容
		mAbTitleBar.setTitleText(R.string.other_setting_40_general_setting);
		// logo图标
		mAbTitleBar.setLogo(R.drawable.titlebar_back);
		// 设置标题栏背景
		mAbTitleBar.setTitleBarBackground(R.drawable.add_camera_topbg);
		// 设置标题栏字体颜色
		mAbTitleBar.setTitleTextColor(Color.WHITE);
		// 清除掉原来的标题组件
		mAbTitleBar.clearRightView();
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		mAbTitleBar.setFitsSystemWindows(true);
	}

	// 每日报告时间、最大数量、发送GPS/手机号/邮箱设置的点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.daily_repport :
				// The time dialog opens only while daily reporting is on; while it is off, the
				// label holds the "00:00" set by onCheckedChanged.
				if (!mDailyReportOn.isChecked()) {
					return;
				}
				AlertDialog.Builder timeBuilder = new AlertDialog.Builder(mContext);
				LinearLayout timeDialogLayout = (LinearLayout) getLayoutInflater().inflate(
						R.layout.time_dialog, null);
				final TimePicker timePicker = timeDialogLayout.findViewById(R.id.time_picker);

				// The label holds two colon-separated integers, such as "08:30" or "08:30:00". Any
				// other text, such as an empty stored time, opens the picker at the current time.
				String reportTime = mDailyReport.getText().toString();
				String[] timeParts = reportTime.split(":");
				try {
					// "08:30:00" splits into three parts, and only the first two are read, giving
					// hour 8 and minute 30. For "08" the hour is set before index 1 throws, and
					// the catch leaves the minute at its current value.
					timePicker.setCurrentHour(Integer.parseInt(timeParts[0]));
					timePicker.setCurrentMinute(Integer.parseInt(timeParts[1]));
				} catch (Exception e) {
					e.printStackTrace();
				}

				calendar.setTimeInMillis(System.currentTimeMillis());
				timePicker.setIs24HourView(true);
				timeBuilder.setView(timeDialogLayout);
				timeBuilder.setPositiveButton(R.string.public_confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The confirm button writes zero-padded HH:mm, so hour 7 and minute 5 give
						// "07:05"; seconds are dropped, and a stored "08:30:00" becomes "08:30"
						// once confirmed.
						hourOfDay = timePicker.getCurrentHour();
						minute = timePicker.getCurrentMinute();
						mDailyReport.setText(new StringBuilder()
								.append(hourOfDay < 10
										? "0" + hourOfDay
										: hourOfDay).append(":")
								.append(minute < 10 ? "0" + minute : minute));
						dailyReportCurrentValue = mDailyReport.getText().toString();
						dialog.cancel();
					}
				});
				timeBuilder.setNegativeButton(R.string.public_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				AlertDialog timeDialog = timeBuilder.create();
				timeDialog.show();
				break;
			case R.id.mail_send :
				// If all four fields are blank after trimming, the message goes out with no format
				// check. Otherwise each non-empty field has to pass isEmail; the first failure
				// shows a toast and returns before anything is saved or sent. The format checks
				// use the untrimmed text, so a field holding only spaces fails them.
				msgType = SEND_EMAIL;
				if ("".equals(mEmail1.getText().toString().trim()) && "".equals(mEmail2.getText().toString().trim())
						&& "".equals(mEmail3.getText().toString().trim())
						&& "".equals(mEmail4.getText().toString().trim())) {
					sendMsg(getEmailMsg());
				} else if (!"".equals(mEmail1.getText().toString()) && !isEmail(mEmail1.getText().toString())) {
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
					sendMsg(getEmailMsg());
				}

				break;
			case R.id.max_num :
				// The count dialog opens only while the max-number toggle is on.
				if (!mmMaxNumOn.isChecked()) {
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
						AlertDialog.THEME_HOLO_LIGHT);
				LayoutInflater inflater = LayoutInflater.from(mContext);
				View view = inflater.inflate(R.layout.activity_camera_setting_maxnum_dialog, null);
				maxNUmNewValue = null;
				initMaxNum(view);
				builder.setView(view);
				builder.setPositiveButton(R.string.public_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only a value chosen in the picker changes the label; choosing position 0
						// puts no_limit on the label and into maxNUmCurrentValue.
						if (!(maxNUmNewValue == null || "".equals(maxNUmNewValue))) {
							mMaxNum.setText(maxNUmNewValue);
							maxNUmCurrentValue = mMaxNum.getText().toString();
						}
					}
				});
				builder.setNegativeButton(R.string.public_cancel, null);
				AlertDialog numDialog = builder.create();
				numDialog.show();
				break;
			case R.id.send_gps :
				// msgType is set before getMsg runs, because getMsg dispatches on it to reach
				// getGPSMsg.
				msgType = SEND_GPS;
				sendMsg(getMsg());
				break;
			case R.id.phone_send :
				msgType = SEND_PHONE;
				sendMsg(getPhoneMsg());
				break;
			default :
				break;
		}
	}

	/**
	 * 发送短信
	 * 
	 * @param msg
	 *            要发送的短信的内容
	 */
	private void sendMsg(String msg) {
		// isGotoSms makes onResume show a toast once the user comes back from the SMS app. The
		// settings are saved before the SMS app starts, so the database holds them even if the
		// message is never sent. cameraOther is then reloaded so later builders still copy its id.
		isGotoSms = true;
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
				Uri.parse("smsto:" + cameraPhoneNumber));
		sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// The "sms_body" extra fills in the message text in the SMS app.
		sendIntent.putExtra("sms_body", msg);
		// 保存数据
		saveMsg();
		cameraOther = service.findCameraOther4(cameraId);
		startActivity(sendIntent);
	}

	private void initMaxNum(View view) {
		// Position i shows i and position 0 shows no_limit. The current label maps back to a
		// position: no_limit gives 0, "25" gives 25, and text that does not parse stays at 0 after
		// the stack trace is printed.
		NumberPicker maxNumPicker = view.findViewById(R.id.numberPicker);

		// 构造数据源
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
		maxNumPicker.setOnValueChangedListener(new MaxNumValueChangeListener());
	}

	/**
	 * Keeps the pending count in text form, with 0 turned into the no-limit label, for the
	 * dialog's confirm button to apply.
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
	 * 验证邮箱的正确性
	 * 
	 * @param email
	 *            要验证的邮箱
	 * @return boolean邮箱正确true，邮箱不正确false
	 */
	public static boolean isEmail(String email) {
		String regex = "^[a-zA-Z0-9]([\\w\\.-]*[a-zA-Z0-9])?@[a-zA-Z0-9]([\\w\\.-]*[a-zA-Z0-9])?\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
		if (TextUtils.isEmpty(regex)) {
			return false;
		}
		return email.matches(regex);
	}

	/**
	 * 根据类型返回不同的短信内容
	 */
	private String getMsg() {
		// Returns null while msgType is still 0; the callers set msgType before calling it.
		switch (msgType) {
			case SEND_GPS :
				return getGPSMsg();
			case SEND_PHONE :
				return getPhoneMsg();
			case SEND_EMAIL :
				return getEmailMsg();
			default :
				break;
		}
		return null;
	}

	/**
	 * Builds "$10*13#", then "#"-separated fields in a fixed order: remote-control position,
	 * picture-size position, max count, report time or OFF, GPS, a constant 0, MMS, SMTP, FTP
	 * code, four more 0s, and a closing "$". With positions 1 and 0, the no-limit label, reporting
	 * off, GPS on, MMS on, SMTP off and FTP position 0, the result is
	 * "$10*13#1#0#0#OFF#1#0#1#0#1#0#0#0#0$". cameraOtherUi is filled in the same pass.
	 */
	private String getGPSMsg() {
		cameraOtherUi = new CameraOther();
		// With no stored record there is no row id, and saving changes no row.
		if (cameraOther != null) {
			cameraOtherUi.setId(cameraOther.getId());
		}
		// 每部分之间用“#”隔开，最后一部分结尾用“$”;根据提示设置每项数值
		StringBuffer sb = new StringBuffer();
		sb.append("$10*");
		sb.append("13");
		sb.append("#");
		sb.append("" + mSmsRemoteControl.getSelectedItemPosition());
		cameraOtherUi.setSmsRemoteControl(mSmsRemoteControl.getSelectedItemPosition());
		sb.append("#");
		sb.append("" + mSendPicSize.getSelectedItemPosition());
		cameraOtherUi.setSendPicSize(mSendPicSize.getSelectedItemPosition());
		sb.append("#");
		if (mmMaxNumOn.isChecked()) {
			cameraOtherUi.setMaxNumIsOn(1);
		} else {
			cameraOtherUi.setMaxNumIsOn(0);
		}
		// The raw label is written first and then replaced in both branches; the no-limit label is
		// stored as "0", which is the value initData turns back into that label.
		cameraOtherUi.setMaxNum(mMaxNum.getText().toString());
		if (no_limit.equals(mMaxNum.getText().toString())) {
			sb.append("0");
			cameraOtherUi.setMaxNum("0");
		} else {
			cameraOtherUi.setMaxNum(mMaxNum.getText().toString());
			sb.append(mMaxNum.getText().toString());
		}
		sb.append("#");

		// The label text is sent as shown, either HH:mm or a stored form with seconds. The label
		// is stored even when reporting is off, and in that case it usually reads "00:00".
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
		sb.append("#");
		sb.append("0");
		// The auto-match field is always sent and stored as 0.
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
		// Reverses the mapping used in initData: position 0 sends 1, position 1 sends 0, and any
		// other position sends 2.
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

	/**
	 * 构造设置手机号的短信内容
	 */
	private String getPhoneMsg() {
		// Writes "$06*8#", then each number followed by "#"; a blank or all-space field adds
		// nothing, leaving adjacent separators. If only the first field holds "123", the result is
		// "$06*8#123####0#0#0#0$". The database gets the untrimmed text of all four fields.
		cameraOtherUi = new CameraOther();
		if (cameraOther != null) {
			cameraOtherUi.setId(cameraOther.getId());
		}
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

	/**
	 * 构造设置邮箱的短信内容
	 */
	private String getEmailMsg() {
		// Same layout as getPhoneMsg, with the "$08*8#" header and the four email fields; blank
		// fields again leave empty slots between separators.
		cameraOtherUi = new CameraOther();
		if (cameraOther != null) {
			cameraOtherUi.setId(cameraOther.getId());
		}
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

	/**
	 * 发送短信到指定的手机号
	 * 
	 * @param phoneNumber
	 *            短信要发送到的手机号
	 * @param message
	 *            短信要发送的内容
	 */
	public void sendSMS(String phoneNumber, String message) {
		// 获取 SmsManager实例
		SmsManager smsManager = SmsManager.getDefault();
		// 先将要发送的内容进行分割，因为发送过程中不能整条发送
		ArrayList<String> divideContents = smsManager.divideMessage(message);

		// Each part of the split message is sent on its own, with sentPI as its sent-result
		// callback. sentPI and the receiver come from getSMSRequest, which has to run first for
		// any result to arrive. Each successful hand-off queues its own 20-second timeout message
		// on handle.
		for (String text : divideContents) {
			try {
				// 发送短信
				smsManager.sendTextMessage(phoneNumber, null, text, sentPI, null);
				isSend = true;
				handle.sendEmptyMessageDelayed(0, 20000);
			} catch (Exception e) {
				if (dialog != null) {
					dialog.dismiss();
				}
				toastUtil.showToast(mContext, R.string.public_failed_send);
			}
		}
	}

	PendingIntent deliverPI;
	PendingIntent sentPI;
	/**
	 * Created once and reused if getSMSRequest runs again.
	 */
	private MyReceiver receiver = null;
	/**
	 * 获取短信发送状态的请求
	 */
	private void getSMSRequest() {

		Intent intent = new Intent("SENT_SMS_ACTION");
		// From Android 12 on, a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is
		// passed there; older versions take 0. The receiver is registered on this context with a
		// filter for the same action string as the intent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			sentPI = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		} else {
			sentPI = PendingIntent.getBroadcast(mContext, 0, intent, 0);
		}
		if (receiver == null) {
			receiver = new MyReceiver();
		}

		mContext.registerReceiver(receiver, new IntentFilter("SENT_SMS_ACTION"));
	}

	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Clearing isSend first keeps any queued timeout messages silent. RESULT_OK saves by
			// msgType and reloads cameraOther; the three listed error codes show a failure toast,
			// and any other code does nothing.
			isSend = false;
			if (dialog != null) {
				dialog.dismiss();
			}
			// 短信发送状态
			switch (getResultCode()) {
				// 表示成功
				case Activity.RESULT_OK :
					saveMsg();
					toastUtil.showToast(mContext, R.string.public_sms_success);
					cameraOther = service.findCameraOther4(cameraId);
					break;
				// 表示失败
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE :
					toastUtil.showToast(mContext, R.string.public_failed_send);
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF :
					toastUtil.showToast(mContext, R.string.public_failed_send);
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU :
					toastUtil.showToast(mContext, R.string.public_failed_send);
					break;
				default :
					break;
			}
		}
	}

	/**
	 * 按消息类型将界面上的设置保存到数据库
	 * 
	 * @return 保存成功返回true，否则返回false。
	 */
	private boolean saveMsg() {
		// Dispatches on msgType; when msgType is 0, it returns false without touching the
		// database.
		boolean isSaved = false;
		switch (msgType) {
			case SEND_GPS : {
				isSaved = saveGpsMsg();
				break;
			}
			case SEND_PHONE : {
				isSaved = savePhoneMsg();
				break;
			}
			case SEND_EMAIL : {
				isSaved = saveEmailMsg();
				break;
			}
		}
		return isSaved;
	}

	/**
	 * 更新cameraOtherUi里面的设置到数据库
	 * 
	 * @return 保存成功则返回true，否则返回false。
	 */
	private boolean saveGpsMsg() {
		// Writes the whole snapshot from getGPSMsg; the phone and email variants below update only
		// their own fields, going by their names, and return what the service reports.
		return service.updateCameraOther4(cameraOtherUi);
	}

	/**
	 * 更新cameraOtherUi里面的手机号到数据库
	 * 
	 * @return 保存成功则返回true，否则返回false。
	 */
	private boolean savePhoneMsg() {
		return service.updatePhone(cameraOtherUi);
	}

	/**
	 * 更新cameraOtherUi里面的邮箱到数据库
	 * 
	 * @return 保存成功则返回true，否则返回false。
	 */
	private boolean saveEmailMsg() {
		return service.updateEmail(cameraOtherUi);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e(TAG, "onResume");
		// The activity gets no result back from the SMS app, so the success toast appears on the
		// first resume after sendMsg and the flag is then cleared, so it shows only once.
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

	@Override
	protected void onDestroy() {
		// Pending toasts are stopped before the activity is torn down.
		if (toastUtil != null) {
			toastUtil.toastStop();
		}
		super.onDestroy();
	}

	// 发送超时仍未收到发送结果时提示失败
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each queued timeout message checks again; it reports failure only if no sent result
			// has cleared isSend and a dialog exists.
			if (isSend && dialog != null) {
				dialog.dismiss();
				toastUtil.showToast(mContext, R.string.public_failed_send);
			}
		}
	};

	@Override
	public void onScrollStateChange(NumberPicker view, int scrollState) {
		// 0: 停止滚动，1: 触摸滚动，2: 惯性滚动
		switch (scrollState) {
			case 0 :
				isScoll = false;
				break;
			case 1 :
				isScoll = true;
				break;
			case 2 :
				isScoll = true;
				break;
			default :
				break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The setChecked calls in initData reach this listener too whenever they change a toggle's
		// state, because initEvent runs before initData. Switching daily reporting off shows
		// "00:00", and getGPSMsg then stores that text while sending "OFF". Switching it on
		// restores dailyReportCurrentValue if it holds a time; otherwise "00:00" stays on the
		// label.
		switch (buttonView.getId()) {
			case R.id.daily_repport_on :
				if (isChecked) {
					if (!(dailyReportCurrentValue == null || "".equals(dailyReportCurrentValue))) {
						mDailyReport.setText(dailyReportCurrentValue);
					}
				} else {
					mDailyReport.setText("00:00");
				}
				break;
			case R.id.max_num_on :
				// While off, the label shows no_limit, which getGPSMsg sends as "0". Switching
				// back on restores the stored or last confirmed count.
				if (isChecked) {
					if (!(maxNUmCurrentValue == null || "".equals(maxNUmCurrentValue))) {
						mMaxNum.setText(maxNUmCurrentValue);
					}
				} else {
					mMaxNum.setText(no_limit);
				}
				break;

			default :
				break;
		}
	}

}

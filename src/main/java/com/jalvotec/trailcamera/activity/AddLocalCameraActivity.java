/*
 * Screen for registering a local camera from a nickname, a SIM phone number and one tapped
 * camera-type icon. Each icon click goes to onClick, which records the choice in cameraTypes and
 * swaps icon images through resetSelectDevice. The Add button checks the inputs in turn, rejects a
 * phone number already known to CameraService, then stores a new Camera and returns RESULT_OK to
 * the caller. A location chosen elsewhere arrives through onActivityResult and is kept in
 * mLatitude/mLongitude until Add is pressed. The toast helper is rebuilt in onResume and stopped
 * in onPause.
 */
package com.jalvotec.trailcamera.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbTitleBar;
import com.jalvotec.trailcamera.CustomView.CustomEditText;
import com.jalvotec.trailcamera.R;
import com.jalvotec.trailcamera.database.CameraService;
import com.jalvotec.trailcamera.entity.Camera;
import com.jalvotec.trailcamera.entity.CameraType;
import com.jalvotec.trailcamera.util.ToastUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class AddLocalCameraActivity extends AbActivity implements View.OnClickListener {
	private CustomEditText nickName;
	private CustomEditText gps;
	private CustomEditText phoneNumber;
	private ImageView gpsInfo;
	private Button add;
	private String TAG = "MainActivity";
	private ImageView mCamera3,mCamera4,mCamera35,mCamera40p,mCamera48,mCamera58,mCamera40tcg,mCamera58tcg;
	public AbTitleBar mAbTitleBar;
	/**
	 * Indexed by the CameraType constants, so each must be below 8. A value of 1 marks the
	 * selected type, and at most one slot is 1 because every selection calls resetSelectDevice
	 * first.
	 */
	int [] cameraTypes = new int[8];

	/**
	 * Both coordinates stay 0.0 until onActivityResult supplies them, so a camera added without
	 * picking a location is stored with "0.0" for each.
	 */
	private double mLongitude;
	private double mLatitude;
	private Context mContext;
	public static int GPSInfo = 1;
	/**
	 * Assigned in onResume, so it is non-null only after the activity has resumed; clicks and
	 * onPause both come after that point.
	 */
	private ToastUtil toastUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_add_local_camera);
		// The click handler and onResume read this context, so it must be set before any
		// listeners are attached.
		mContext = this;
		initTop();
		initView();
		initType();
		initEvent();
	}

	/**
	 * Starts with no type selected, so Add is refused until an icon is tapped.
	 */
	private void initType() {
		cameraTypes[CameraType.CAMERA_TYPE_3CG]=0;
		cameraTypes[CameraType.CAMERA_TYPE_35CG]=0;
		cameraTypes[CameraType.CAMERA_TYPE_4CG]=0;
		cameraTypes[CameraType.CAMERA_TYPE_48CG]=0;
		cameraTypes[CameraType.CAMERA_TYPE_4PCG]=0;
		cameraTypes[CameraType.CAMERA_TYPE_58CG]=0;
		cameraTypes[CameraType.CAMERA_TYPE_40TCG]=0;
		cameraTypes[CameraType.CAMERA_TYPE_58TCG]=0;
	}

	/**
	 * Must run after initView, because every view it binds to is looked up there and is null
	 * before that.
	 */
	private void initEvent() {
		add.setOnClickListener(this);
		gpsInfo.setOnClickListener(this);
		mCamera3.setOnClickListener(this);
		mCamera4.setOnClickListener(this);
		mCamera35.setOnClickListener(this);
		mCamera48.setOnClickListener(this);
		mCamera40p.setOnClickListener(this);
		mCamera40tcg.setOnClickListener(this);
		mCamera58.setOnClickListener(this);
		mCamera58tcg.setOnClickListener(this);

	}

	private void initView() {
		nickName = findViewById(R.id.add_camera_nickname);
		gps = findViewById(R.id.add_camera_gps);
		phoneNumber = findViewById(R.id.add_camera_phonenumber);
		gpsInfo = findViewById(R.id.add_camera_gpsinfo);
		add = findViewById(R.id.add_camera_add);
		mCamera3 = findViewById(R.id.camera_3cg);
		mCamera4 = findViewById(R.id.camera_4cg);
		mCamera35 = findViewById(R.id.camera_35cg);
		mCamera48 = findViewById(R.id.camera_48cg);
		mCamera40p = findViewById(R.id.camera_40p);
		mCamera40tcg = findViewById(R.id.camera_40tcg);
		mCamera58 = findViewById(R.id.camera_58cg);
		mCamera58tcg = findViewById(R.id.camera_58tcg);
	}

	private void initTop() {
		mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText(R.string.public_add_camera);
		mAbTitleBar.setLogo(R.drawable.titlebar_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.add_camera_topbg);
		mAbTitleBar.setTitleTextColor(Color.WHITE);
		mAbTitleBar.setFitsSystemWindows(true);

		mAbTitleBar.clearRightView();
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.add_camera_add:{
				// The checks run in this order: nickname, phone number, type, then duplicate
				// number. The first one that fails shows its toast and returns before anything is
				// saved.
				if (nickName == null || nickName.getText().toString().trim().equals("")) {
					toastUtil.showToast(mContext, R.string.public_camera_null);
					return;
				}
				if ((phoneNumber == null) || phoneNumber.getText().toString().trim().equals("")) {
					toastUtil.showToast(mContext, R.string.public_sim_null);
					return;
				}
				boolean selected = false;
				// The index is declared outside the loop so that it keeps the position of the
				// selected slot after break. For example, if only the slot for CAMERA_TYPE_48CG
				// holds 1, the loop stops there and that index becomes the camera type set below.
				int i = 0;
				for (i=0;i<cameraTypes.length;i++){
					if (cameraTypes[i] == 1){
						selected = true;
						break;
					}
				}
				if (!selected){
					toastUtil.showToast(mContext, R.string.public_choose_icon);
					return;
				}

				CameraService mCameraService = CameraService.getInstance(mContext);
				// The trimmed number is used for the duplicate check and is what gets stored
				// below.
				if (mCameraService.isPhoneUse(phoneNumber.getText().toString().trim())) {
					toastUtil.showToast(mContext, R.string.public_camera_exist);	
	    			return;
				}
				Date date=new Date();  
				// This gives a 14-digit local-time string (24-hour) that is used as the camera serial.
				DateFormat format=new SimpleDateFormat("yyyyMMddHHmmss");
				String time=format.format(date);
				Camera mCamera = new Camera();
				mCamera.setPhoneNumber(phoneNumber.getText().toString().trim());
				// The nickname is stored as typed, with any surrounding spaces; only the emptiness
				// check above trims it.
				mCamera.setNickName(nickName.getText().toString());
				// String concatenation turns the double into text, so an unset coordinate is saved
				// as "0.0".
				mCamera.setLatitude("" + mLatitude);
				mCamera.setLongitude("" + mLongitude);
				mCamera.setSerial(time);
				mCamera.setType(i);
				mCameraService.insert(mCamera);
				// The intent that started this screen is handed back unchanged as the result data;
				// the caller learns only that RESULT_OK was set.
				Intent intent = getIntent();
				toastUtil.showToast(mContext, R.string.public_add_success);
				this.setResult(RESULT_OK, intent);
				finish();
			}break;
			case R.id.camera_35cg:{
				// Tapping an unselected icon clears every icon and then highlights this one.
				// Tapping the icon that is already selected only clears, which leaves no type
				// chosen. The other seven cases follow the same pattern.
				if (cameraTypes[CameraType.CAMERA_TYPE_35CG]==0){
					resetSelectDevice();
					mCamera35.setImageResource(R.drawable.img_sel_3g2);
					cameraTypes[CameraType.CAMERA_TYPE_35CG]=1;
				}else {
					resetSelectDevice();
				}
			}break;
			case R.id.camera_3cg:{
				if (cameraTypes[CameraType.CAMERA_TYPE_3CG]==0){
					resetSelectDevice();
					mCamera3.setImageResource(R.drawable.img_sel_3g1);
					cameraTypes[CameraType.CAMERA_TYPE_3CG]=1;
				}else {
					resetSelectDevice();
				}
			}break;
			case R.id.camera_40p:{
				if (cameraTypes[CameraType.CAMERA_TYPE_4PCG]==0){
					resetSelectDevice();
					mCamera40p.setImageResource(R.drawable.img_sel_4gpro);
					cameraTypes[CameraType.CAMERA_TYPE_4PCG]=1;
				}else {
					resetSelectDevice();
				}
			}break;
			case R.id.camera_40tcg:{
				if (cameraTypes[CameraType.CAMERA_TYPE_40TCG]==0){
					resetSelectDevice();
					mCamera40tcg.setImageResource(R.drawable.img_sel_40tcg);
					cameraTypes[CameraType.CAMERA_TYPE_40TCG]=1;
				}else {
					resetSelectDevice();
				}
			}break;
			case R.id.camera_48cg:{
				if (cameraTypes[CameraType.CAMERA_TYPE_48CG]==0){
					resetSelectDevice();
					mCamera48.setImageResource(R.drawable.img_sel_4g1);
					cameraTypes[CameraType.CAMERA_TYPE_48CG]=1;
				}else {
					resetSelectDevice();
				}
			}break;
			case R.id.camera_4cg:{
				if (cameraTypes[CameraType.CAMERA_TYPE_4CG]==0){
					resetSelectDevice();
					mCamera4.setImageResource(R.drawable.img_sel_4g);
					cameraTypes[CameraType.CAMERA_TYPE_4CG]=1;
				}else {
					resetSelectDevice();
				}
			}break;
			case R.id.camera_58cg:{
				if (cameraTypes[CameraType.CAMERA_TYPE_58CG]==0){
					resetSelectDevice();
					mCamera58.setImageResource(R.drawable.img_sel_4g1pro);
					cameraTypes[CameraType.CAMERA_TYPE_58CG]=1;
				}else {
					resetSelectDevice();
				}
			}break;
			case R.id.camera_58tcg:{
				if (cameraTypes[CameraType.CAMERA_TYPE_58TCG]==0){
					resetSelectDevice();
					mCamera58tcg.setImageResource(R.drawable.img_sel_58tcg);
					cameraTypes[CameraType.CAMERA_TYPE_58TCG]=1;
				}else {
					resetSelectDevice();
				}
			}break;

		}
	}

	/**
	 * Puts all eight icons back to their normal images and zeroes every selection slot, so that a
	 * new choice starts from a single known state.
	 */
	private void resetSelectDevice(){
		mCamera58.setImageResource(R.drawable.img_nor_4g1pro);
		mCamera3.setImageResource(R.drawable.img_nor_3g1);
		mCamera4.setImageResource(R.drawable.img_nor_4g);
		mCamera40p.setImageResource(R.drawable.img_nor_4gpro);
		mCamera48.setImageResource(R.drawable.img_nor_4g1);
		mCamera35.setImageResource(R.drawable.img_nor_3g2);
		mCamera40tcg.setImageResource(R.drawable.img_nor_40tcg);
		mCamera58tcg.setImageResource(R.drawable.img_nor_58tcg);
		Arrays.fill(cameraTypes,0);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The requestCode is not checked, so any RESULT_OK result that carries these extras
		// updates the location.
		if (RESULT_OK == resultCode) {
			if (data == null) {
				return;
			}
			// Missing extras read as 0.0. The text field is filled only when both values are
			// non-zero, so a position with either coordinate exactly 0.0 is kept for saving but
			// not shown.
			mLatitude = data.getDoubleExtra("mLatitude", 0.0);
			mLongitude = data.getDoubleExtra("mLongitude", 0.0);
			if (mLatitude != 0.0 && mLongitude != 0.0)
				gps.setText(mLatitude + "," + mLongitude);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pending toasts are stopped when the screen leaves the foreground, and onResume then
		// creates a new ToastUtil.
		toastUtil.toastStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e(TAG, "onResume");
		toastUtil = new ToastUtil(mContext);
	}
}

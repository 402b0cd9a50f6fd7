/*
 * Home screen that keeps two fragments, a camera list and a "more" page, in R.id.content and
 * switches between them with hide/show. Taps on the bottom bar reach onClick, which updates the
 * tab icons and the static title bar and then calls switchFragment. switchFragment also records
 * the visible fragment in the fragment field, which onBackPressed uses. During onCreate a change
 * of locale restarts the process through isLanguageChanged and restartApp. MainPresenter is asked
 * for the latest app version, and its answer comes back through getVersion, which can offer to
 * open the store page.
 */
package com.jalvotec.trailcamera.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbTitleBar;
import com.jalvotec.trailcamera.R;
import com.jalvotec.trailcamera.entity.AppVersion;
import com.jalvotec.trailcamera.fragment.CameraLocalManagerFragment;
import com.jalvotec.trailcamera.fragment.MoreLocalManagerFragment;
import com.jalvotec.trailcamera.http.AppVersionUpdate;
import com.jalvotec.trailcamera.http.MainPresenter;
import com.jalvotec.trailcamera.util.MyPreference;
import com.jalvotec.trailcamera.util.RToString;

import java.util.Locale;

public class MainLocalActivity extends AbActivity implements android.view.View.OnClickListener,
		AdapterView.OnItemClickListener, AppVersionUpdate {

	public LayoutInflater mInflater;
	public static final int  num = 3;
	private String TAG = "MainActivity";
	/**
	 * Static, and set at the start of onCreate before isLanguageChanged runs, because that static
	 * method reaches MyPreference through this field rather than through its activity argument.
	 */
	private static Context mContext;
	public Fragment fragment;
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	public CameraLocalManagerFragment camera;
	public MoreLocalManagerFragment more;
	public LinearLayout mBottom;
	ImageView mMap;
	ImageView mCameras;
	ImageView mMore;
	ImageView mGallery;
	TextView tvRight;
	LinearLayout mMoneLayout;
	LinearLayout mGalleryLayout;
	LinearLayout mMapLayout;
	LinearLayout mCameraLayout;
	private int devId;
	private int fid;
	private String serial;
	private static Activity activiy;
	public interface TitleBarInf {
		void resetTitleBar();
	}


	TextView mTvGoodsCollection;
	TextView mTvGoodsList;
	TextView mTvGoodsManager;
	/**
	 * Static, so it always holds the title bar of the instance that was created most recently.
	 */
	public static AbTitleBar mAbTitleBar;

	MainPresenter mainPresenter;
	View rightViewMore;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A failure in these two calls is only logged and setup carries on with the remaining
		// steps.
		try {
			// The saved state is not handed on, so no fragments are restored after a re-create:
			// initFragement adds fresh ones, and restored ones would stay shown under them.
			super.onCreate(null);
			setAbContentView(R.layout.activity_main_local);
		} catch (Exception e) {
			Log.e(TAG, "onCreate: " + e);
		}
		mContext = this;
		// If the locale differs from the stored one, this call kills the process, and the setup
		// steps after it never run.
		isLanguageChanged(this,MainLocalActivity.class);
		activiy = this;
		mInflater = LayoutInflater.from(mContext);
      	mainPresenter = MainPresenter.getInstance();
		initTop();
		initView();
		initFragement();
		checkUpdateApp();
	}
	private void initTop() {
		mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText("home");
		mAbTitleBar.setTitleBarBackground(R.drawable.add_camera_topbg);
		mAbTitleBar.setTitleTextColor(Color.WHITE);
		mAbTitleBar.setFitsSystemWindows(true);
		mAbTitleBar.clearRightView();
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
	}
	/**
	 * Runs while fragment is still null, so switchFragment adds the camera page without hiding
	 * anything.
	 */
	private void initFragement() {
		fragmentManager = getFragmentManager();
		camera = CameraLocalManagerFragment.newInstance();
		more = new MoreLocalManagerFragment();
		switchFragment(fragment, camera);
		Log.e(TAG, "onCreate:");
	}
	private void initView() {
		mMap = findViewById(R.id.main_map);
		mCameras = findViewById(R.id.main_camera);
		mMore = findViewById(R.id.main_more);
		mGallery = findViewById(R.id.main_gallery);
		mBottom = findViewById(R.id.ll);
		mMapLayout = findViewById(R.id.main_map_layout);
		mCameraLayout = findViewById(R.id.main_camera_layout);
		mMoneLayout = findViewById(R.id.main_more_layout);
		mGalleryLayout =findViewById(R.id.main_gallery_layout);

		mMapLayout.setOnClickListener(this);
		mCameraLayout.setOnClickListener(this);
		mMoneLayout.setOnClickListener(this);
		mGalleryLayout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Highlights the cameras icon and resets the other three; unlike the "more" tab, it
			// leaves the title bar unchanged.
			case R.id.main_camera_layout://cameras
			{
				mMap.setImageResource(R.drawable.map);
				mGallery.setImageResource(R.drawable.gallery);
				mMore.setImageResource(R.drawable.setting);
				mCameras.setImageResource(R.drawable.cameras_l);
				switchFragment(fragment, camera);
			}break;
			case R.id.main_more_layout://more
			{
				mMap.setImageResource(R.drawable.map);
				mGallery.setImageResource(R.drawable.gallery);
				mMore.setImageResource(R.drawable.setting1);
				mCameras.setImageResource(R.drawable.cameras);
				// The "more" page is shown without a title: the title is hidden, right-side views
				// and the title click listener are cleared, and any open title-bar window is
				// closed.
				mAbTitleBar.setTitleVisibility(false);
				mAbTitleBar.clearRightView();
				mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
				mAbTitleBar.setTitleTextOnClickListener(null);
				mAbTitleBar.hideWindow();
				switchFragment(fragment, more);

			}break;
		}
	}

	/**
	 * There are four outcomes. With no current page, to is added. When from equals to, nothing is
	 * committed and nothing changes. An unadded target is added after hiding from, and an added
	 * one is shown after hiding from. Pages are hidden, not replaced, so each keeps its views and
	 * state.
	 */
	public void switchFragment(Fragment from, Fragment to) {
		transaction = fragmentManager.beginTransaction();
		if (from == null) {
			transaction.add(R.id.content, to).commit();
			fragment = to;
		}else {
			if (from != to) {
				if (!to.isAdded()) {
					transaction.hide(from).add(R.id.content, to).commit();
				}else {
					transaction.hide(from).show(to).commit();
				}
				fragment = to;
			}
		}
	}

	/**
	 * Callback from MainPresenter. A dialog appears only when the server versionCode is higher
	 * than the installed one: with server 12 and installed 11 it shows, and at 11 it does not. Any
	 * exception, such as a failed package lookup, is printed and no dialog appears.
	 */
	@Override
	public void getVersion(AppVersion appVersion) {
		if (appVersion == null){
			return;
		}
		if (appVersion.getContent() == null)
			return;
		try {
			AppVersion.ContentBean mAppVersion = appVersion.getContent();
			int serverVersion = mAppVersion.getVersionCode();
			currentVersion = mAppVersion.getVersionName();
			PackageInfo mInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			oldVersion = mInfo.versionName;
			int oldVersionCode = mInfo.versionCode;
			// A server answer without a version name is ignored even if its code is newer, because
			// the name is needed for the message text.
			if (currentVersion == null)
				return;
			if (serverVersion > oldVersionCode) {
				// The message template holds placeholders: "xxx" is replaced with the installed
				// versionName and "yyy" with the server versionName.
				String info = RToString.RChangeToString(mContext, R.string.public_update_right).replace("xxx", oldVersion).replace("yyy", currentVersion);

				AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
				dialog.setMessage(info)
						.setNegativeButton(
								getResources().getString(R.string.public_later),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										dialog.dismiss();
									}
								})
						.setPositiveButton(
								getResources().getString(R.string.public_update),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										updateApp();
									}
								});

				dialog.create().show();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Both are filled by getVersion and kept only for the update message.
	 */
	String currentVersion;
	String oldVersion;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
		mAbTitleBar.hideWindow();

		Toast.makeText(mContext, "index:" + position, Toast.LENGTH_SHORT).show();
	}
	public int getDevId() {
		return devId;
	}
	public void setDevId(int devId) {
		this.devId = devId;
	}
	public int getFid() {
		return fid;
	}
	public void setFid(int fid) {
		this.fid = fid;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}
	/**
	 * 打开应用商店的本应用页面
	 */
	private void updateApp() {
		String appPkgName = mContext.getPackageName();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is set because the start goes through the stored context. If no app handles the
		// market scheme, the exception is swallowed and the Update button has no effect.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse("market://details?id=" + appPkgName));
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}


	/**
	 * The callback is registered before the request so that the response can reach getVersion.
	 */
	private void checkUpdateApp() {

		mainPresenter.setAppVersionUpdate(this);
		mainPresenter.getAppVersion();

	}

	/**
	 * 判断语言改变
	 * @param activity 当前界面
	 * @return 是否改变
	 */
	public static boolean isLanguageChanged(Activity activity,Class<?> activityClass) {
		Locale locale = Locale.getDefault();
		if (locale == null) {
			return false;
		}
		String storedLanguage = MyPreference.getInstance(mContext).getLastLanguage();
		String currentLanguage = MainLocalActivity.getLocaleString(locale);
		if ("".equals(storedLanguage)) {
			MyPreference.getInstance(mContext).setLastLanguage(currentLanguage);
			return false;
		} else if (storedLanguage.equals(currentLanguage)) {
			return false;
		} else {
			MyPreference.getInstance(mContext).setLastLanguage(currentLanguage);
			MainLocalActivity.restartApp(activity,activityClass);
			return true;
		}
	}

	/**
	 * 转换为国家,语言编码格式
	 */
	private static String getLocaleString(Locale locale) {
		if (locale == null) {
			return "";
		}
		String country = locale.getCountry();
		String language = locale.getLanguage();
		return (country + language);
	}

	/**
	 * 重启application
	 *
	 */
	public static void restartApp(Activity activity,Class<?> activityClass) {
		Intent mStartActivity = new Intent(activity, activityClass);
		mStartActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(mStartActivity);
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}


	/**
	 * On the cameras tab, Back first returns the camera fragment's inner page to its home page,
	 * and only leaves the activity from there. On the "more" tab, Back leaves at once.
	 */
	@Override
	public void onBackPressed() {
		if(fragment == camera){
			if(camera.fragment != camera.home){
				camera.switchFragment(camera.fragment, camera.home);
			}else {
				super.onBackPressed();
			}
		}else {
			super.onBackPressed();
		}
	}

}

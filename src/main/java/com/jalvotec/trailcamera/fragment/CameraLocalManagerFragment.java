/*
 * Hosts the camera home list and the per-model settings pages as child fragments, showing one at a
 * time in camera_local_content. All of them are created when the view is created. They are then
 * swapped with hide, add and show, so a page that has been hidden keeps its instance. The home
 * list writes the selected camera's serial, phone number, nickname, type and id into static fields
 * before switching, and these are exposed through static fields and getters. The shared title
 * bar's logo returns from a settings page to home, and the activity's bottom bar is shown on home
 * and hidden on settings pages.
 */
package com.jalvotec.trailcamera.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvotec.trailcamera.R;
import com.jalvotec.trailcamera.activity.MainLocalActivity;

public class CameraLocalManagerFragment extends Fragment implements MainLocalActivity.TitleBarInf {
    private String TAG = "CameraManagerFragment";

    private Context mContext;
    public LayoutInflater mInflater;

    /**
     * The child currently shown, which is null until the first switch.
     */
    public Fragment fragment;
    public Fragment home;
    public Fragment setting3;
    public Fragment setting35;
    public Fragment setting58;
    public Fragment setting40tcg;
    public Fragment setting4;
    public Fragment setting4p;
    public Fragment setting48;


    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    /**
     * These selection values are static, so one value is shared by every instance of this class.
     */
    public static String serial;
    public static String phoneNumber;
    public static String nickName;
    public static int typeId;
    public static int cameraId;
    private int currentPage=0;//0首页，其他摄像机设置


    public static CameraLocalManagerFragment newInstance() {
        CameraLocalManagerFragment cameraFragment = new CameraLocalManagerFragment();
        return cameraFragment;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_camera_local_manager, container, false);
        this.mContext = getActivity();
        this.mInflater = LayoutInflater.from(mContext);
        initView(view);
        // initFragement switches to home right away, and the child's own view, with its title bar
        // setup, is created later, once the commit runs.
        initTop();
        initFragement();
        return view;
    }
    
    private void initView(View view) {

    }


    private void initTop() {
        MainLocalActivity.mAbTitleBar.setLogoOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment == null) {
                    return;
                }
                // Acts only while a settings page is shown, so a click on home, or before any
                // child exists, does nothing.
                if (fragment != home && (fragment == setting3 || fragment == setting35 || fragment == setting4 || fragment == setting48 || fragment == setting4p || fragment == setting58 || fragment == setting40tcg)) {
                    switchFragment(fragment, home);
                }
            }
        });
    }

    /**
     * 初始化碎片
     */
    private void initFragement() {
        fragmentManager = getChildFragmentManager();
        home = new CameraLocalHomeFragment();
        setting3 = new CameraLocalSettingFragment();
        setting35 = new CameraLocalSetting35Fragment();
        setting4 = new CameraLocalSetting4Fragment();
        setting4p = new CameraLocalSetting4pFragment();
        setting48 = new CameraLocalSetting48Fragment();
        setting58 = new CameraLocalSetting58Fragment();
        setting40tcg = new CameraLocalSetting40tcgFragment();
        // `fragment` is still null on first creation, so switchFragment takes its first branch and
        // adds home without hiding anything.
        switchFragment(fragment, home);
        Log.e(TAG, "onCreate:");
    }

    /**
     * 切换碎片
     *
     * @param from
     * @param to
     */
    public void switchFragment(Fragment from, Fragment to) {
        transaction = fragmentManager.beginTransaction();
        Log.e(TAG, "switchFragment:");
        Log.e(TAG, "from:" + from + "  to:" + to);
        // First show: the target is added without hiding anything, and the bottom bar is left as
        // it is.
        if (from == null) {
            initTitleBar();
            transaction.add(R.id.camera_local_content, to).commit();
            fragment = to;
            currentPage=0;
        } else if (from != to) {
            initTitleBar();
            if (to == home) {
                currentPage=0;
                ((MainLocalActivity) getActivity()).mBottom.setVisibility(View.VISIBLE);
            }
            if (to == setting3 || to == setting35 || to == setting4 || to == setting48 || to == setting4p || to == setting58 || to == setting40tcg) {
                ((MainLocalActivity) getActivity()).mBottom.setVisibility(View.GONE);
                currentPage=1;
            }
            // A page is added only on its first visit and later just shown, so each page object is
            // attached once; setting40tcg, for example, serves both 40TCG and 58TCG.
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.camera_local_content, to).commit();
            } else {
                transaction.hide(from).show(to).commit();
            }
            fragment = to;
        }
    }


    /**
     * Blanks the shared title bar, removing its title, logo, left text, right views and title
     * click listener, so the incoming child can set its own.
     */
    private void initTitleBar() {
        MainLocalActivity.mAbTitleBar.setTitleText("");
        MainLocalActivity.mAbTitleBar.getLogoView().setVisibility(View.GONE);
        MainLocalActivity.mAbTitleBar.getLeftTextView().setVisibility(View.GONE);
        MainLocalActivity.mAbTitleBar.setTitleVisibility(false);
        MainLocalActivity.mAbTitleBar.setTitleTextOnClickListener(null);
        MainLocalActivity.mAbTitleBar.clearRightView();
        MainLocalActivity.mAbTitleBar
                .setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            Log.e(TAG, "onHiddenChanged hidden");
        } else {
            initTitleBar();
            Log.e(TAG, "onHiddenChanged show");
            // Passes the show event on to the visible child so it can rebuild its title bar and
            // data, as the home list does, and then re-registers the logo listener on the shared
            // bar.
            if (fragment != null) {
                fragment.onHiddenChanged(hidden);
            }
            initTop();
        }
    }

    @Override
    public void resetTitleBar() {

    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        CameraLocalManagerFragment.serial = serial;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        CameraLocalManagerFragment.phoneNumber = phoneNumber;
    }

    public String getNickName() {
        return nickName;
    }

    public static void setTypeId(int typeId) {
        CameraLocalManagerFragment.typeId = typeId;
    }

    public static int getCameraId() {
        return cameraId;
    }

    public static void setCameraId(int cameraId) {
        CameraLocalManagerFragment.cameraId = cameraId;
    }

    public void setNickName(String nickName) {
        CameraLocalManagerFragment.nickName = nickName;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go only to the child currently shown.
        if(fragment!=null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }



}

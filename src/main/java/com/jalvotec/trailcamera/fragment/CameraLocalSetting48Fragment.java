/*
 * Hosts the settings menu for one locally stored camera inside a parent manager fragment. Its five
 * clickable rows open two settings activities, hand an SMS to the system messaging app, rename the
 * stored device or delete it. initData copies the nickname, serial and camera id from the parent
 * and runs again whenever the fragment is shown, so each action uses the current camera. A second
 * path, reached from the permission result, shows a dialog and sends the same SMS through
 * SmsManager. It then waits for a sent-status broadcast, with a 15-second Handler message as the
 * timeout; the shared isSend flag decides whether the receiver or the Handler reports the outcome.
 */
package com.jalvotec.trailcamera.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import com.jalvotec.trailcamera.R;
import com.jalvotec.trailcamera.activity.CameraSetting40tcgActivity;
import com.jalvotec.trailcamera.activity.MainLocalActivity;
import com.jalvotec.trailcamera.activity.OtherSetting4pActivity;
import com.jalvotec.trailcamera.database.CameraService;
import com.jalvotec.trailcamera.util.RToString;
import com.jalvotec.trailcamera.util.ToastUtil;

import java.util.List;

public class CameraLocalSetting48Fragment extends Fragment implements View.OnClickListener {

    private String TAG = "CameraLocalSetting4Fragment";
    private RelativeLayout mCameraSetting;//摄像头设置
    private RelativeLayout mGetPicture;//获取图片
    private RelativeLayout mModifyDeviceName;//修改设备别名
    private RelativeLayout mDeleteCamera;//删除摄像头
    private RelativeLayout mOtherSetting;//其他设置
    private Context mContext;
    private ToastUtil toastUtil;
    private CameraLocalManagerFragment fragment;
    private String nickName;
    private String serial;
    private int cameraId;
    /**
     * Sending dialog built once by sendMsg and reused; the Handler timeout, the send failure path
     * and the receiver all dismiss it.
     */
    private AlertDialog dialog;
    private CameraService service;

    /**
     * Matched in onRequestPermissionsResult; results arriving with any other code are ignored.
     */
    private static final int SMS_PERMISSION_REQUEST_CODE = 2;
    private boolean mPermissionDenied = false;
    /**
     * Runs 15 seconds after each sent part. isSend is still true only if no sent-status broadcast
     * cleared it in that time, and that case is reported as a failed send.
     */
    Handler handle = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isSend) {
                if (dialog != null) {
                    dialog.dismiss();
                    toastUtil.showToast(mContext, R.string.public_failed_send);// 发送回执超时  监控
                }
            }
        }
    };
    PendingIntent sentPI;
    private MyReceiver receiver = null;
    /**
     * True from a successful sendTextMessage call until MyReceiver gets the status broadcast; the
     * timeout Handler reads it.
     */
    private boolean isSend=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_camera_local_setting48, null);
        // The context is captured first because the service lookup and every dialog built later
        // use it.
        mContext = this.getActivity();
        service = CameraService.getInstance(mContext);
        initData();
        initTop();
        initView(view);
        return view;
    }


    private void initData() {
        // Returns early when there is no parent. nickName and serial then stay null and cameraId
        // keeps 0, which the guards in onClick check before opening settings or deleting.
        fragment = (CameraLocalManagerFragment) getParentFragment();
        if (fragment == null) {
            return;
        }
        nickName = fragment.getNickName();
        serial = fragment.getSerial();
        cameraId = CameraLocalManagerFragment.getCameraId();
    }


    private void initView(View view) {
        mCameraSetting = view.findViewById(R.id.camera_settting);
        mGetPicture = view.findViewById(R.id.get_picture);
        mModifyDeviceName = view.findViewById(R.id.modify_name);
        mDeleteCamera = view.findViewById(R.id.delete_camera);
        mOtherSetting = view.findViewById(R.id.other_settting);
        mCameraSetting.setOnClickListener(this);
        mGetPicture.setOnClickListener(this);
        mModifyDeviceName.setOnClickListener(this);
        mDeleteCamera.setOnClickListener(this);
        mOtherSetting.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_settting://摄像头设置

                // A cameraId of 0 or less means no camera was resolved, so nothing opens.
                if (cameraId <= 0) {
                    return;
                }
                Intent intentCamera = new Intent(getActivity(), OtherSetting4pActivity.class);
                Bundle bundlec = new Bundle();

                bundlec.putInt("cameraId", cameraId);
                // The phone number is read from a static field of the parent rather than copied in
                // initData, so it is whatever the parent holds at click time.
                bundlec.putString("phoneNumber", CameraLocalManagerFragment.phoneNumber);
                intentCamera.putExtras(bundlec);
                startActivity(intentCamera);
                break;


            case R.id.get_picture://获取图片
                //发送短信
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setCancelable(false);
                builder.setMessage(R.string.public_send_message);
                builder.setPositiveButton(R.string.public_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Set before leaving for the messaging app; onResume sees it on
                                // return, shows a toast and clears it.
                                isGotoSms = true;
                                // This path only prefills the message in another app, which does
                                // the sending. No sent-status broadcast or timeout is involved
                                // here.
                                Uri uri = Uri.parse("smsto:" + CameraLocalManagerFragment.phoneNumber);
                                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                                // Starts the messaging app as a new task.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.putExtra("sms_body", "$03*1#1$");
                                startActivity(intent);
                            }
                        });
                builder.setNegativeButton(R.string.public_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                builder.create();
                builder.show();
                break;
            case R.id.modify_name://修改设备别名
                AlertDialog.Builder builderModify = new AlertDialog.Builder(getActivity());
                builderModify.setCancelable(false);
                View modifyView = getActivity().getLayoutInflater().inflate(R.layout.fragment_camera_location_setting_modify, null);
                // The rename field is prefilled with the current nickname when one is known.
                final EditText etDevName = modifyView.findViewById(R.id.modify_name);
                if (nickName != null) {
                    etDevName.setText(nickName);
                }
                etDevName.setFocusable(true);
                etDevName.setFocusableInTouchMode(true);
                etDevName.requestFocus();
                builderModify.setView(modifyView);
                builderModify.setTitle(R.string.public_change_name);

                builderModify.setPositiveButton(R.string.public_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An unchanged name skips the database write and the toast.
                        if (etDevName.getText().toString().equals(nickName)) {
                            return;
                        }
                        // Updates the row matched by serial. nickName changes locally only after
                        // the service reports success, so a failed write keeps the old name for
                        // the next rename and delete dialogs.
                        boolean isSuccess = service.modifyNickNameBySerial(etDevName.getText().toString(), serial);
                        if (isSuccess) {
                            toastUtil.showToast(getActivity(), R.string.public_change_success);
                            nickName = etDevName.getText().toString();
                        }
                    }
                });
                builderModify.setNegativeButton(R.string.public_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builderModify.show();
                break;
            case R.id.delete_camera://删除摄像头
                if (serial == null) {
                    return;
                }
                AlertDialog.Builder builderdel = new AlertDialog.Builder(getActivity());
                builderdel.setCancelable(false);
                View deleteView = getActivity().getLayoutInflater().inflate(R.layout.fragment_camera_location_setting_delete, null);
                TextView tvMessage = deleteView.findViewById(R.id.dialog_small_title);
                // Every xxx in the localized template becomes the nickname, or is removed when
                // none is known; with nickname Gate, each xxx turns into Gate.
                tvMessage.setText(RToString.RChangeToString(mContext, R.string.public_delete_xxx).replace("xxx", nickName == null ? "" : nickName));// 删除  监控
                builderdel.setView(deleteView);
                builderdel.setPositiveButton(R.string.public_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After the row is deleted, the parent replaces this fragment with its
                        // home fragment. The parent is looked up again if initData found none.
                        boolean isSuccess = service.deleteBySerial(serial);
                        if (isSuccess) {
                            if (fragment == null) {
                                fragment = (CameraLocalManagerFragment) getParentFragment();
                            }
                            fragment.switchFragment(CameraLocalSetting48Fragment.this, fragment.home);
                        }
                    }
                });
                builderdel.setNegativeButton(R.string.public_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builderdel.show();
                break;

            case R.id.other_settting://其他设置
                Intent intent = new Intent(getActivity(), CameraSetting40tcgActivity.class);
                Bundle bundle = new Bundle();
                // The next screen receives both the serial and the camera id, while the camera
                // settings screen above gets the id and phone number.
                bundle.putString("serial", serial);
                bundle.putInt("cameraId", cameraId);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    /**
     * Links the SMS-app path in onClick to the toast in onResume.
     */
    private boolean isGotoSms;

    /**
     * Shows the sending dialog, then builds sentPI and registers the receiver before sending,
     * because sendSMS attaches sentPI to each part.
     */
    private void sendMsg() {
        // The dialog is created on the first call only; later calls show the same instance again.
        if (dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setCancelable(false);
            View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_camera_location_setting_send, null);
            builder.setView(view);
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

        getSMSRequest();
        sendSMS(CameraLocalManagerFragment.phoneNumber, "$03*1#1$");
    }

    /**
     * Reconfigures the shared static title bar of MainLocalActivity. It runs when the view is
     * created and each time the fragment is shown again, so it replaces whatever another screen
     * set.
     */
    private void initTop() {
        MainLocalActivity.mAbTitleBar.setLogo(R.drawable.titlebar_back);
        MainLocalActivity.mAbTitleBar.setTitleText(R.string.public_setting_list);
        MainLocalActivity.mAbTitleBar.setLeftTextViewVisibility(false);
        MainLocalActivity.mAbTitleBar.getLogoView().setVisibility(View.VISIBLE);
        MainLocalActivity.mAbTitleBar.setLeftTextViewTextColor(Color.WHITE);
        MainLocalActivity.mAbTitleBar.setLeftTextViewTextSize(18);
        MainLocalActivity.mAbTitleBar.clearRightView();
        MainLocalActivity.mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            Log.e(TAG, "onHiddenChanged hidden");
        } else {
            Log.e(TAG, "onHiddenChanged show");
            // Rerunning initData on show picks up a camera the parent may have switched to while
            // this fragment was hidden.
            initTop();
            initData();
        }
    }


    private void getSMSRequest() {
        // Broadcast that the SMS system fires through sentPI once a part has been handled,
        // carrying the status as its result code.
        Intent sentIntent = new Intent("SENT_SMS_ACTION");
        // From Android 12 (S), a PendingIntent must declare whether it is mutable, so
        // FLAG_IMMUTABLE is passed; older versions take no flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
             sentPI = PendingIntent.getBroadcast(mContext, 0, sentIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
             sentPI = PendingIntent.getBroadcast(mContext, 0, sentIntent, 0);
        }

        if(receiver ==null){
            receiver =new MyReceiver();
        }
        // onPause unregisters this receiver and drops it, so the next call builds and registers a
        // fresh one.
        // Only this app's broadcasts reach the receiver, as a target of API 34 requires.
        ContextCompat.registerReceiver(mContext, receiver, new IntentFilter("SENT_SMS_ACTION"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG,"onResume");
        // toastUtil is rebuilt on every resume, before the click, receiver and timeout paths use
        // it.
        toastUtil = new ToastUtil(mContext);
        if(isGotoSms){
            toastUtil.showToast(mContext,R.string.other_setting_40_success);
            isGotoSms=false;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG,"onPause");
        // Unregisters only when getSMSRequest has registered a receiver. Clearing the field makes
        // the next send register a fresh one.
        if(receiver !=null && mContext !=null){
            mContext.unregisterReceiver(receiver);
            receiver =null;
        }
        toastUtil.toastStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the SMS permission request is handled here.
        if (requestCode != SMS_PERMISSION_REQUEST_CODE) {
            return;
        }

        // The first and second results must both be granted before the direct send runs; otherwise
        // a denial toast is shown and the flag is set.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] ==PackageManager.PERMISSION_GRANTED) {
            sendMsg();
        } else {
            toastUtil.showToast(mContext,"Permission Denied");
            mPermissionDenied = true;
        }
    }

    /**
     * divideMessage splits text longer than one SMS into parts. The short fixed command used here
     * fits in a single part, so the loop runs once.
     */
    public void sendSMS(String phoneNumber, String message) {
        SmsManager smsManager = SmsManager.getDefault();

        List<String> messages = smsManager.divideMessage(message);
        for (String msg : messages) {
            try {
                // The sent-status broadcast arrives through sentPI, which sendMsg has
                // getSMSRequest create.
                smsManager.sendTextMessage(phoneNumber, null, msg, sentPI, null);
                // Each part sets isSend and queues a 15-second timeout. If a broadcast clears
                // isSend first, the pending timeout does nothing.
                isSend = true;
                handle.sendEmptyMessageDelayed(0, 15000);
            } catch (Exception e) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                toastUtil.showToast(mContext,R.string.public_failed_send);
            }
        }
    }


    /***
     * 广播接收信息成功状态
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            isSend = false;//广播发出取消延时报警
            if(dialog!=null){
                dialog.dismiss();
            }
            // getResultCode holds the status the SMS system set when firing sentPI. RESULT_OK
            // shows success, the three listed errors show a failure toast, and any other code
            // shows no toast, though the dialog is already closed.
            int resultCode = getResultCode();
            switch (resultCode) {
                case Activity.RESULT_OK:
                    toastUtil.showToast(mContext,R.string.public_sms_success);
                    break;
                //发送短信失败-para2
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    toastUtil.showToast(mContext,R.string.public_failed_send);
                    break;
                //发送短信失败-para2
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                    toastUtil.showToast(mContext,R.string.public_failed_send);
                    break;
                //发送短信失败-para2
                case SmsManager.RESULT_ERROR_NULL_PDU:
                    toastUtil.showToast(mContext,R.string.public_failed_send);
                    break;
            }
        }
    }


}

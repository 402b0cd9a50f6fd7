/*
 * A settings screen for one locally stored camera, shown as a child of CameraLocalManagerFragment,
 * which supplies the camera's nickname, serial and id through initData. Row clicks go through
 * onClick, which opens two settings activities with extras, renames or deletes the camera through
 * CameraService behind confirmation dialogs, or hands a fixed text to the system SMS app. A direct
 * path sends the same text with SmsManager: sendMsg shows a progress dialog, getSMSRequest builds
 * the sent PendingIntent and registers MyReceiver, and sendSMS sends and posts a 15-second timeout
 * to handle. The receiver and the timeout share isSend and dialog, and toastUtil exists only once
 * onResume has run.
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

/**
 * Holds a copy of the parent's camera data plus the state shared by the SMS dialog, the
 * sent-status receiver and the timeout handler.
 */
public class CameraLocalSetting4Fragment extends Fragment implements View.OnClickListener {
    /**
     * Matched in onRequestPermissionsResult, where the first two grant results must both be
     * granted before sendMsg runs.
     */
    private static final int SMS_PERMISSION_REQUEST_CODE = 2;

    private RelativeLayout mCameraSetting, mGetPicture, mModifyDeviceName, mDeleteCamera, mOtherSetting;
    /**
     * Copied from the parent in initData; nickName is also updated locally after a successful
     * rename.
     */
    private String nickName, serial;
    /**
     * Null when the fragment is not nested, in which case the delete confirmation fetches the
     * parent again.
     */
    private CameraLocalManagerFragment fragment;
    /**
     * Read from a static getter on the parent; a value of 0 or less blocks the camera-setting row.
     */
    private int cameraId;
    private CameraService service;
    private Context mContext;
    private String TAG = "CameraLocalSetting4Fragment";
    private ToastUtil toastUtil;
    /**
     * Created lazily in getSMSRequest and set back to null in onPause after unregistering, so the
     * next send registers a new instance.
     */
    private MyReceiver receiver = null;
    private boolean mPermissionDenied = false;
    /**
     * True once sendTextMessage has been called and false once MyReceiver gets a result; the
     * timeout handler reports failure only while it is still true.
     */
    private boolean isSend = false;
    /**
     * Built once in sendMsg and reused; dismissed by its close button, the receiver, the timeout
     * or a send exception.
     */
    private AlertDialog dialog;
    PendingIntent sentPI;
    /**
     * Set when the user confirms the hand-off to the SMS app, so onResume can show a toast on
     * return and clear it.
     */
    private boolean isGotoSms;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化View
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_camera_local_setting4, container, false);
        // mContext is captured here, before initData, initTop and initView, which all use it or
        // the activity.
        service = CameraService.getInstance(mContext = getActivity());

        initData();
        initTop();
        initView(view);
        return view;
    }

    private void initData() {

        // If the fragment has no parent, the fields keep their defaults (null nickname and serial,
        // cameraId 0), which makes the camera-setting and delete rows return early.
        CameraLocalManagerFragment parentFragment = (CameraLocalManagerFragment) getParentFragment();
        fragment = parentFragment;
        if (parentFragment == null) {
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

        // All five rows share one listener, and onClick dispatches on the clicked view's id.
        mCameraSetting.setOnClickListener(this);
        mGetPicture.setOnClickListener(this);
        mModifyDeviceName.setOnClickListener(this);
        mDeleteCamera.setOnClickListener(this);
        mOtherSetting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_settting:
                // Guards against the default id, for example when no parent supplied one.
                if (cameraId <= 0) {
                    return;
                }
                Intent intent = new Intent(getActivity(), OtherSetting4pActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("cameraId", cameraId);
                // The phone number comes from a static field on the parent fragment, not from this
                // fragment.
                bundle.putString("phoneNumber", CameraLocalManagerFragment.phoneNumber);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.get_picture:
                // This path only prefills the system SMS app; the user sends the message there,
                // and no delivery result comes back here.
                AlertDialog.Builder builderMsg = new AlertDialog.Builder(mContext);
                builderMsg.setCancelable(false);
                builderMsg.setMessage(R.string.public_send_message);
                builderMsg.setPositiveButton(R.string.public_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Set before leaving so that onResume, when the user comes back, shows the
                        // success toast once.
                        isGotoSms = true;
                        // The smsto: URI prefills the recipient and the sms_body extra prefills
                        // the text.
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + CameraLocalManagerFragment.phoneNumber));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.putExtra("sms_body", "$03*1#1$");
                        startActivity(intent);
                    }
                });
                builderMsg.setNegativeButton(R.string.public_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builderMsg.create();
                // show() builds and shows its own dialog, so the create() result above is not what
                // appears on screen.
                builderMsg.show();
                break;
            case R.id.modify_name:
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                View modifyView = getActivity().getLayoutInflater().inflate(R.layout.fragment_camera_location_setting_modify, null);
                final EditText etDevName = modifyView.findViewById(R.id.modify_name);
                // With no nickname the field starts empty.
                if (null != nickName) {
                    etDevName.setText(nickName);
                }
                etDevName.setFocusable(true);
                etDevName.setFocusableInTouchMode(true);
                etDevName.requestFocus();
                builder.setView(modifyView);
                builder.setTitle(R.string.public_change_name);
                builder.setPositiveButton(R.string.public_save, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An unchanged name writes nothing; with nickName "Cam1", typing "Cam2"
                        // calls modifyNickNameBySerial("Cam2", serial), while leaving "Cam1"
                        // returns here.
                        if (etDevName.getText().toString().equals(nickName))
                            return;
                        boolean isSuccess = service.modifyNickNameBySerial(etDevName.getText().toString(), serial);
                        if (isSuccess) {
                            toastUtil.showToast(getActivity(), R.string.public_change_success);
                            // Updated only on success, so the next rename dialog starts from the
                            // saved name; initData reads the parent's value again when the
                            // fragment is shown.
                            nickName = etDevName.getText().toString();
                        }
                    }
                });
                builder.setNegativeButton(R.string.public_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
                break;
            case R.id.delete_camera:
                // Without a serial there is no row to delete, so no dialog opens.
                if (serial == null) {
                    return;
                }
                AlertDialog.Builder builderdel = new AlertDialog.Builder(getActivity());
                builderdel.setCancelable(false);
                View deleteView = getActivity().getLayoutInflater().inflate(R.layout.fragment_camera_location_setting_delete, null);
                TextView textView = deleteView.findViewById(R.id.dialog_small_title);
                // The "xxx" placeholder in the string template is replaced with the nickname; a
                // template such as "Delete xxx" becomes "Delete Cam1", or "Delete " when the
                // nickname is null.
                textView.setText(RToString.RChangeToString(mContext, R.string.public_delete_xxx).replace("xxx", nickName == null ? "" : nickName));
                builderdel.setView(deleteView);
                builderdel.setPositiveButton(R.string.public_confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only when the row is removed does the parent switch away from this
                        // fragment to its home fragment.
                        boolean isSuccess = service.deleteBySerial(serial);
                        if (isSuccess) {
                            if (fragment == null) {
                                fragment = (CameraLocalManagerFragment) getParentFragment();
                            }
                            fragment.switchFragment(CameraLocalSetting4Fragment.this, fragment.home);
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
            case R.id.other_settting:
                // This row has no guard, so serial and cameraId are passed as they stand, even
                // when they are null or 0.
                Intent intentSet = new Intent(getActivity(), CameraSetting40tcgActivity.class);
                Bundle bundleSet = new Bundle();
                bundleSet.putString("serial", serial);
                bundleSet.putInt("cameraId", cameraId);
                intentSet.putExtras(bundleSet);
                startActivity(intentSet);
                break;
        }
    }

    /**
     * Timeout for a direct send: each send posts a message 15 seconds ahead, and if no sent-status
     * broadcast has cleared isSend by then, the dialog closes with a failure toast.
     */
    Handler handle = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isSend){
                if (dialog != null){
                    dialog.dismiss();
                    toastUtil.showToast(mContext , R.string.public_failed_send);
                }
            }
        }
    };

    /**
     * Order matters: getSMSRequest must set sentPI and register the receiver before sendSMS, so
     * the sent-status broadcast has a listener.
     */
    private void sendMsg() {
        if (dialog == null){
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setCancelable(false);
            View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_camera_location_setting_send, null);
            builder.setView(view);
            builder.setNegativeButton(R.string.public_close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This parameter shadows the field and refers to the dialog whose button was
                    // clicked.
                    if (dialog != null){
                        dialog.dismiss();
                    }
                }
            });
            dialog = builder.create();
        }
        dialog.show();
        getSMSRequest();
        // Sends the same body text as the SMS-app hand-off in onClick.
        sendSMS(CameraLocalManagerFragment.phoneNumber , "$03*1#1$");
    }

    /**
     * 初始化标题栏
     */
    private void initTop() {
        // The title bar is a static object on the activity shared by its fragments, so each
        // fragment resets it when it is created or shown again.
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
        // A fragment switched by hide and show does not get onCreateView again, so showing it
        // refreshes the title bar and reloads data from the parent.
        if (hidden) {
            Log.e(TAG, "onHiddenChanged hidden");
        } else {
            Log.e(TAG, "onHiddenChanged show");
            initTop();
            initData();
        }
    }

    private void getSMSRequest() {
        String SENT_SMS_ACTION = "SENT_SMS_ACTION";
        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is passed
        // there and no flags before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Request code 0 with the same action yields a matching PendingIntent on every call
            // rather than distinct ones.
            sentPI = PendingIntent.getBroadcast(mContext, 0, sentIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            sentPI = PendingIntent.getBroadcast(mContext, 0, sentIntent, 0);
        }
        //注册广播接收器用于监听该消息是否发送成功
        if (receiver == null) {
            // The same instance is kept until onPause unregisters it and clears the field.
            receiver = new MyReceiver();
        }
        //注册广播接收器
        // Only this app's broadcasts reach the receiver, as a target of API 34 requires.
        ContextCompat.registerReceiver(mContext, receiver, new IntentFilter(SENT_SMS_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
        // Recreated on every resume; the toasts elsewhere in this fragment use this instance.
        toastUtil = new ToastUtil(mContext);
        if (isGotoSms){
            toastUtil.showToast(mContext , R.string.other_setting_40_success);
            isGotoSms = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onPause");
        //注销广播接收器
        if (receiver != null && mContext != null) {
            mContext.unregisterReceiver(receiver);
            receiver = null;
        }
        toastUtil.toastStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == SMS_PERMISSION_REQUEST_CODE) {
            // Both of the first two results must be granted; otherwise the denial is shown and
            // recorded.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                //发送短信
                sendMsg();
            } else {
                toastUtil.showToast(mContext , "Permission Denied");
                mPermissionDenied = true;
            }
        }
    }
    /**
     * 接收短信状态的广播接收者
     *
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            isSend = false;
            if (dialog != null){
                dialog.dismiss();
            }
            // Codes not listed here still close the dialog but show no toast.
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    toastUtil.showToast(mContext , R.string.public_sms_success);
                    break;
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    toastUtil.showToast(mContext , R.string.public_failed_send);
                    break;
                case SmsManager.RESULT_ERROR_NULL_PDU:
                    toastUtil.showToast(mContext , R.string.public_failed_send);
                    break;
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                    toastUtil.showToast(mContext , R.string.public_failed_send);
                    break;
            }
        }
    }

    /**
     * 短信发送方法，可发送长短信的一个方法
     *
     * @param phone
     * @param text
     */
    public void sendSMS(String phone, String text) {
        SmsManager smsManager = SmsManager.getDefault();
        // divideMessage splits text too long for one SMS into parts; the 8-character body used
        // here fits in one part, so one send and one timeout.
        List<String> divideMessages = smsManager.divideMessage(text);
        for (String textMessage : divideMessages) {
            try {
                // Every part uses the same sentPI, so the receiver can fire once per part, and
                // each part posts its own timeout message.
                smsManager.sendTextMessage(phone, null, textMessage, sentPI, null);
                isSend = true;
                handle.sendEmptyMessageDelayed(0 , 15000);
            } catch (Exception e) {
                // A send that throws closes the dialog at once and shows the failure toast,
                // without waiting for the timeout.
                if (dialog != null){
                    dialog.dismiss();
                }
                toastUtil.showToast(mContext , R.string.public_failed_send);
            }
        }
    }

}

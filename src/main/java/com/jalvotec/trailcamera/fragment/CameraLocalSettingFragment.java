/*
 * Settings screen for one locally stored camera, shown as a child of CameraLocalManagerFragment,
 * from which initData copies the serial and nickname on creation and whenever the screen is shown
 * again. Its four rows open CameraSetting35Activity, hand a fixed text to the system SMS composer
 * for the manager's static phone number, rename the camera through CameraService, or delete it and
 * ask the parent to switch to its home fragment. A second SMS path sends the same text directly
 * with SmsManager: sendMsg shows a progress dialog, getSMSRequest registers MyReceiver for the
 * sent result, and a Handler message posted 15 seconds later reports failure if no result has
 * cleared isSend.
 */
package com.jalvotec.trailcamera.fragment;

import android.Manifest.permission;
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
import com.jalvotec.trailcamera.activity.CameraSetting35Activity;
import com.jalvotec.trailcamera.activity.MainLocalActivity;
import com.jalvotec.trailcamera.database.CameraService;
import com.jalvotec.trailcamera.util.RToString;
import com.jalvotec.trailcamera.util.ToastUtil;

import java.util.ArrayList;

public class CameraLocalSettingFragment extends Fragment implements
        View.OnClickListener {
    /**
     * Row containers found in initView; each uses this fragment as its click listener, and onClick
     * tells them apart by view id.
     */
    private RelativeLayout mCameraSetting;
    private RelativeLayout mGetPicture;
    private RelativeLayout mModifyDeviceName;
    private RelativeLayout mDeleteCamera;
    /**
     * Copied from the parent in initData; if no parent fragment is found they keep their previous
     * values, and a null serial makes the delete row do nothing.
     */
    private String serial;
    private String nickName;
    /**
     * Database access obtained in onCreateView; rename and delete both go through it and report
     * success as a boolean.
     */
    private CameraService service;
    private Context mContext;
    /**
     * The parent manager fragment, or null if none was found; the delete confirmation fetches it
     * again before using it.
     */
    private CameraLocalManagerFragment fragment;
    private String TAG = "CameraSetting3Fragment";
    /**
     * Created anew in each onResume; onPause stops its toast.
     */
    private ToastUtil toastUtil;
    /**
     * Registered in getSMSRequest, then unregistered and cleared in onPause, so the next send
     * after a pause builds a new instance.
     */
    private MyReceiver receiver = null;
    private boolean mPermissionDenied = false;
    /**
     * Set when the user confirms opening the SMS composer; onResume consumes it once to show a
     * success toast on return.
     */
    private boolean isGotoSms;
    /**
     * Broadcast fired with the send result, rebuilt in each getSMSRequest and passed to every
     * sendTextMessage call.
     */
    PendingIntent sentPI;
    /**
     * Progress dialog built once in sendMsg and reused; closed by the receiver, the timeout
     * handler, a send exception or its close button.
     */
    private AlertDialog dialog;
    /**
     * True from the moment a part is handed to SmsManager until MyReceiver gets a result; the
     * delayed handler message reports failure only while it is still true.
     */
    private boolean isSend = false;
    /**
     * Receives the message queued 15000 ms after each sendTextMessage. If a result broadcast
     * arrived at 3 s, isSend is already false and the message at 15 s does nothing; if none
     * arrived, the dialog is closed with a failure toast.
     */
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isSend) {
                if (dialog != null) {
                    dialog.dismiss();
                    toastUtil.showToast(mContext, R.string.public_failed_send);
                }
            }
        }
    };
    /**
     * The only request code onRequestPermissionsResult acts on, for the SMS permissions that
     * result is checked for.
     */
    private static final int SMS_PERMISSION_REQUEST_CODE = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_camera_local_setting,
                container, false);
        // The hosting activity is the context for the database, dialogs, toasts and receiver
        // registration, so it is set before anything else runs.
        mContext = getActivity();
        service = CameraService.getInstance(mContext);
        initData();
        initTop();
        initView(view);
        return view;
    }

    private void initData() {
        // getParentFragment returns null when this fragment was not added as a child; the fields
        // are then left untouched.
        fragment = (CameraLocalManagerFragment) getParentFragment();
        if (fragment == null) {
            return;
        }
        this.nickName = fragment.getNickName();
        this.serial = fragment.getSerial();
    }

    private void initView(View view) {
        mCameraSetting = view.findViewById(R.id.camera_settting);
        mGetPicture = view.findViewById(R.id.get_picture);
        mModifyDeviceName = view.findViewById(R.id.modify_name);
        mDeleteCamera = view.findViewById(R.id.delete_camera);

        mCameraSetting.setOnClickListener(this);
        mGetPicture.setOnClickListener(this);
        mModifyDeviceName.setOnClickListener(this);
        mDeleteCamera.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Passes only the serial. CameraSetting35Activity reads it under the "serial" key.
            case R.id.camera_settting: {
                Intent intent = new Intent(getActivity(), CameraSetting35Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("serial", this.serial);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            case R.id.get_picture:
                // Confirming sends nothing itself: it opens the default SMS app with the recipient
                // from the manager's static phoneNumber and the body prefilled, and sets isGotoSms
                // so the next onResume shows a success toast.
                AlertDialog.Builder builderMsg = new AlertDialog.Builder(mContext);
                builderMsg.setCancelable(false);
                builderMsg.setMessage(R.string.public_send_message);
                builderMsg.setPositiveButton(R.string.public_confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                isGotoSms = true;
                                Intent intentsend = new Intent(Intent.ACTION_SENDTO,
                                        Uri.parse("smsto:"
                                                + CameraLocalManagerFragment.phoneNumber));
                                intentsend.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentsend.addCategory(Intent.CATEGORY_DEFAULT);
                                // sms_body is the extra SMS apps read to prefill the message text.
                                intentsend.putExtra("sms_body", "$03*1$");
                                startActivity(intentsend);
                            }
                        });
                builderMsg.setNegativeButton(R.string.public_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        });
                builderMsg.create();
                builderMsg.show();
                break;
            case R.id.modify_name:// 修改名称
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity());
                builder.setCancelable(false);
                View modifyView = getActivity().getLayoutInflater().inflate(
                        R.layout.fragment_camera_location_setting_modify, null);
                // Prefilled with the current nickname and given focus so the user can edit it at
                // once.
                final EditText etDevName = modifyView.findViewById(R.id.modify_name);
                if (nickName != null) {
                    etDevName.setText(nickName);

                }
                etDevName.setFocusable(true);
                etDevName.setFocusableInTouchMode(true);
                etDevName.requestFocus();
                builder.setView(modifyView);
                builder.setTitle(R.string.public_change_name);
                builder.setPositiveButton(R.string.public_save,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // An unchanged name skips the database write and shows no toast.
                                if (etDevName.getText().toString().equals(nickName)) {
                                    return;
                                }

                                // nickName is updated only after the database reports success, so
                                // a failed write keeps the old name for the next comparison.
                                if (service.modifyNickNameBySerial(etDevName
                                        .getText().toString(), serial)) {
                                    toastUtil
                                            .showToast(
                                                    getActivity(),
                                                    R.string.public_change_success);

                                    nickName = etDevName.getText().toString();
                                }
                            }
                        });
                builder.setNegativeButton(R.string.public_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        });
                builder.show();
                break;
            case R.id.delete_camera://删除相机
                // Without a serial there is nothing to delete, so no dialog is shown.
                if (serial == null) {
                    return;
                }
                AlertDialog.Builder builderdel = new AlertDialog.Builder(
                        getActivity());
                builderdel.setCancelable(false);
                View deleteView = getActivity().getLayoutInflater().inflate(
                        R.layout.fragment_camera_location_setting_delete, null);
                TextView small = deleteView.findViewById(R.id.dialog_small_title);
                // The public_delete_xxx text carries an xxx placeholder that is replaced by the
                // nickname, or by an empty string when none is known.
                small.setText(RToString.RChangeToString(mContext,R.string.public_delete_xxx).replace("xxx", nickName == null ? "" : nickName));
                builderdel.setView(deleteView);
                builderdel.setPositiveButton(R.string.public_confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // On success the parent is fetched if needed and asked to swap
                                // this fragment for its home fragment; on failure the dialog just
                                // closes.
                                if (service.deleteBySerial(serial)) {
                                    if (fragment == null) {
                                        fragment = (CameraLocalManagerFragment) getParentFragment();
                                    }
                                    fragment.switchFragment(
                                            CameraLocalSettingFragment.this,
                                            fragment.home);
                                }

                            }
                        });
                builderdel.setNegativeButton(R.string.public_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        });
                builderdel.show();
                break;
        }
    }

    /**
     * Direct-send path: shows the progress dialog, then getSMSRequest must run before sendSMS so
     * that sentPI and the receiver are ready when the parts go out.
     */
    private void sendMsg() {
        // The dialog is built once and reused by later sends.
        if (dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setCancelable(false);
            View view = getActivity().getLayoutInflater().inflate(
                    R.layout.fragment_camera_location_setting_send, null);
            builder.setView(view);
            builder.setNegativeButton(R.string.public_close,
                    new DialogInterface.OnClickListener() {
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
        getSMSRequest();
        sendSMS(CameraLocalManagerFragment.phoneNumber, "$03*1$");
    }

    // 初始化标题栏
    private void initTop() {
        // mAbTitleBar is a static field of MainLocalActivity that MoreLocalManagerFragment also
        // changes, so logo, title, left text and right views are all reset here.
        MainLocalActivity.mAbTitleBar.setLogo(R.drawable.titlebar_back);
        MainLocalActivity.mAbTitleBar.setTitleText(R.string.public_setting_list);
        MainLocalActivity.mAbTitleBar.setLeftTextViewVisibility(false);
        MainLocalActivity.mAbTitleBar.getLogoView().setVisibility(View.VISIBLE);

        MainLocalActivity.mAbTitleBar.setLeftTextViewTextColor(Color.WHITE);
        MainLocalActivity.mAbTitleBar.setLeftTextViewTextSize(18);
        MainLocalActivity.mAbTitleBar.clearRightView();
        MainLocalActivity.mAbTitleBar.setTitleBarGravity(Gravity.CENTER,
                Gravity.CENTER);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            Log.e(TAG, "onHiddenChanged hidden");
        } else {
            Log.e(TAG, "onHiddenChanged show");
            // Showing the screen again reapplies the title bar and rereads serial and nickname, so
            // both follow the parent's current values.
            initTop();
            initData();
        }
    }

    private void getSMSRequest() {
        Intent intent = new Intent("SENT_SMS_ACTION");
        // From Android 12 (API level S) a PendingIntent must declare its mutability, so
        // FLAG_IMMUTABLE is used there; older versions pass 0. Request code 0 with the same action
        // resolves to the same PendingIntent each time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            sentPI = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            sentPI = PendingIntent.getBroadcast(mContext, 0, intent, 0);
        }
        // A receiver cleared in onPause is recreated here.
        if (receiver == null) {
            receiver = new MyReceiver();
        }
        // Only this app's broadcasts reach the receiver, as a target of API 34 requires.
        ContextCompat.registerReceiver(mContext, receiver, new IntentFilter("SENT_SMS_ACTION"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
        // isGotoSms is true only after returning from the composer opened by the get_picture row;
        // the composer gives no send result, so the return itself is reported as success.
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
        // Pairs with the registration in getSMSRequest; the receiver is cleared so the next send
        // registers a new one.
        if (receiver != null) {
            if (mContext != null) {
                mContext.unregisterReceiver(receiver);
                receiver = null;
            }
        }
        toastUtil.toastStop();
    }

    /**
     * Handles the broadcast fired through sentPI: it clears isSend so the pending timeout does
     * nothing, closes the progress dialog and maps the result code to a toast. Any result code not
     * listed here shows no toast.
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            isSend = false;
            if (dialog != null) {
                dialog.dismiss();
            }
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    toastUtil.showToast(mContext, R.string.public_sms_success);
                    break;
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    toastUtil.showToast(mContext, R.string.public_failed_send);
                    break;
                case SmsManager.RESULT_ERROR_NULL_PDU:
                    toastUtil.showToast(mContext, R.string.public_failed_send);
                    break;
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                    toastUtil.showToast(mContext, R.string.public_failed_send);
                    break;
            }
        }
    }

    /**
     * Sends directly only when both SEND_SMS and READ_PHONE_STATE are already granted; otherwise
     * it just logs.
     */
    private void checkPermission() {
        // Check if permissions is given
        if ((ContextCompat.checkSelfPermission(mContext, permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) &&
                ContextCompat.checkSelfPermission(mContext, permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "checkPermission1");
            sendMsg();
        } else {
            Log.e(TAG, "checkPermission2");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        // Results for any other request code are ignored.
        if (requestCode != SMS_PERMISSION_REQUEST_CODE) {
            return;
        }

        // The grant results follow the order in which the permissions were requested; both of the
        // first two must be granted before sendMsg runs.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            sendMsg();
        } else {
            toastUtil.showToast(mContext, "Permission Denied");
            mPermissionDenied = true;
        }
    }

    /**
     * divideMessage splits text longer than one SMS into parts, and a short text gives one part.
     * Each part is sent with sentPI and queues its own 15-second timeout message, so the receiver
     * may get one result per part.
     */
    public void sendSMS(String SMSNumber, String SMSMessage) {
        // Get the default instance of the SmsManager
        SmsManager smsManager = SmsManager.getDefault();
        // 使用sms管理其发送短信。1、表示目标号码，2、短信中心，3、真正发送的消息内容，
        ArrayList<String> msgs = smsManager.divideMessage(SMSMessage);

        for (String msg : msgs) {
            try {
                smsManager.sendTextMessage(SMSNumber, null, msg, sentPI, null);
                isSend = true;
                handle.sendEmptyMessageDelayed(0, 15000);
            } catch (Exception e) {
                // A send that throws closes the dialog and reports failure at once, without
                // waiting for the timeout.
                if (dialog != null) {
                    dialog.dismiss();
                }
                toastUtil.showToast(mContext, R.string.public_failed_send);
            }
        }
    }
}

/*
 * Shows the settings list for one locally managed camera and handles taps on its five rows: it
 * opens two setting screens with the camera's id, serial and phone number, offers an SMS draft to
 * the camera's number, renames the camera and deletes it through CameraService. Camera identity is
 * copied from the parent CameraLocalManagerFragment in initData, both when the view is created and
 * each time the fragment is shown again, so the rows act on whichever camera the parent holds at
 * that moment. A direct SMS path also exists: sendMsg shows a progress dialog, registers
 * MyReceiver for the sent result and sends the text. A delayed Handler message then closes that
 * dialog with a failure toast if no result has cleared isSend first.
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

public class CameraLocalSetting4pFragment extends Fragment implements
        View.OnClickListener {
    private String TAG = "CameraLocalSetting4pFragment";

    /**
     * The five tappable rows, bound in initView; each one routes its click to onClick.
     */
    private RelativeLayout mCameraSetting, mGetPicture, mModifyDeviceName,
            mDeleteCamera, mOtherSetting;

    /**
     * serial, nickName and cameraId are copied from the parent in initData; with no parent they
     * keep their defaults, so the setting row (cameraId 0) and the delete row (serial null) do
     * nothing.
     */
    private String serial;
    private String nickName;
    private int cameraId;

    private CameraService service;
    /**
     * The parent manager; after a delete it is used to switch back to its home fragment.
     */
    private CameraLocalManagerFragment fragment;

    private ToastUtil toastUtil;
    /**
     * Holds a registered receiver or null; onPause unregisters it and resets it to null, so the
     * next getSMSRequest registers a fresh one.
     */
    private MyReceiver receiver = null;
    private Context mContext;

    private static final int SMS_PERMISSION_REQUEST_CODE = 2;
    private boolean mPermissionDenied = false;
    /**
     * Set when the user confirms the SMS draft; onResume shows a success toast once on return and
     * then clears it.
     */
    private boolean isGotoSms;
    /**
     * Progress dialog for a direct send, built once in sendMsg and reused; it is closed by its
     * button, the receiver, the timeout handler or a send exception.
     */
    private AlertDialog dialog;
    /**
     * True from sendTextMessage until the sent broadcast arrives; the timeout handler reports
     * failure only while it is still true.
     */
    private boolean isSend = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_camera_local_setting4p,
                container, false);
        // mContext must be set first, because CameraService and the later dialogs are built from
        // it.
        mContext = getActivity();
        service = CameraService.getInstance(mContext);
        initData();
        initTop();
        initView(view);
        return view;
    }

    //获取父类信息，实现在父类切换时父类相关数据对本界面的切换

    private void initData() {
        // getParentFragment is null when this fragment is not nested; the fields then keep
        // whatever values they already had.
        fragment = (CameraLocalManagerFragment) this.getParentFragment();
        if (fragment==null){
            return;
        }
        nickName = fragment.getNickName();
        serial = fragment.getSerial();
        // cameraId comes from a static getter on the manager class, while nickName and serial come
        // from the instance.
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
            case R.id.camera_settting:
                if (cameraId <= 0) {
                    return;
                }
                Intent intent = new Intent(getActivity(), OtherSetting4pActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("cameraId", cameraId);
                // phoneNumber is a static field on the manager, so every screen reads the same
                // current number.
                bundle.putString("phoneNumber", CameraLocalManagerFragment.phoneNumber);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.get_picture:
                // Only asks before handing off; nothing is sent from here, and the user sends the
                // text in the messaging app.
                AlertDialog.Builder builderMsg = new AlertDialog.Builder(mContext);
                builderMsg.setCancelable(false);
                builderMsg.setMessage(R.string.public_send_message);
                builderMsg.setPositiveButton(R.string.public_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Set before leaving so that onResume can tell it is returning from the
                        // SMS app.
                        isGotoSms = true;
                        // ACTION_SENDTO with an smsto: URI opens a draft in the default messaging
                        // app, addressed to the camera, and sms_body fills in the text.
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + CameraLocalManagerFragment.phoneNumber));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.putExtra("sms_body", "$03*1#1$");
                        startActivity(intent);
                    }
                });
                builderMsg.setNegativeButton(R.string.public_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builderMsg.create();
                builderMsg.show();
                break;
            case R.id.modify_name:
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                final View modifyView = getActivity().getLayoutInflater().inflate(R.layout.fragment_camera_location_setting_modify, null);
                final EditText etDevName = modifyView.findViewById(R.id.modify_name);
                // Prefills the current name; with no name known, the field starts empty.
                if (nickName != null) {
                    etDevName.setText(nickName);
                }
                etDevName.setFocusable(true);
                // 初始化时要获得焦点
                etDevName.setFocusableInTouchMode(true);
                etDevName.requestFocus();
                builder.setView(modifyView);
                builder.setTitle(R.string.public_change_name);
                builder.setPositiveButton(R.string.public_save,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // An unchanged name closes the dialog without touching the
                                // database; when nickName is null, equals always fails, so any
                                // text, even empty text, is saved.
                                if (etDevName.getText().toString().equals(nickName)) {
                                    return;
                                }
                                // The local nickName is updated only when the database reports
                                // success, so later rename and delete dialogs show the new name;
                                // initData copies the parent's name again on the next show.
                                if (service
                                        .modifyNickNameBySerial(etDevName.getText()
                                                .toString(), serial)) {
                                    toastUtil.showToast(getActivity(), R.string.public_change_success);
                                    // 获取值
                                    nickName = etDevName.getText().toString();
                                }
                            }
                        });
                builder.setNegativeButton(R.string.public_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                builder.show();
                break;
            case R.id.delete_camera:
                // Without a serial there is no row to delete, so the tap is ignored.
                if (serial == null) {
                    return;
                }
                AlertDialog.Builder builderdel = new AlertDialog.Builder(getActivity());
                builderdel.setCancelable(false);
                View deleteView = getActivity().getLayoutInflater().inflate(R.layout.fragment_camera_location_setting_delete, null);
                TextView dialogSmallTitle = deleteView.findViewById(R.id.dialog_small_title);
                // Replaces the literal "xxx" in the localized string with the name, or with
                // nothing when the name is null; for example, a string of the form "Delete xxx?"
                // with the name "Cam1" becomes "Delete Cam1?".
                dialogSmallTitle.setText(RToString.RChangeToString(mContext, R.string.public_delete_xxx).replace("xxx", nickName == null ? "" : nickName));
                builderdel.setView(deleteView);
                builderdel.setPositiveButton(R.string.public_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (service.deleteBySerial(serial)) {
                            // fragment is null if initData found no parent at creation, so the
                            // parent is looked up again before it is used.
                            if (fragment == null) {
                                fragment = (CameraLocalManagerFragment) getParentFragment();
                            }
                            // Switches only after a successful delete, because this screen's
                            // camera no longer exists; on failure the dialog just closes and the
                            // screen stays.
                            fragment.switchFragment(CameraLocalSetting4pFragment.this, fragment.home);
                        }
                    }
                });
                builderdel.setNegativeButton(R.string.public_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                builderdel.show();
                break;
            case R.id.other_settting:
                // Reuses the intent and bundle variables declared in the camera_settting case,
                // since all cases of a switch share one scope.
                intent = new Intent(getActivity(), CameraSetting40tcgActivity.class);
                bundle = new Bundle();
                bundle.putString("serial", serial);
                bundle.putInt("cameraId", cameraId);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * The receiver is registered and sentPI is built before the text goes out, so the sent
     * broadcast can be caught.
     */
    private void sendMsg() {
        if (dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setCancelable(false);
            View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_camera_location_setting_send, null);
            builder.setView(view);
            builder.setNegativeButton(R.string.public_close, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (dialogInterface != null) {
                        dialogInterface.dismiss();
                    }
                }
            });
            dialog = builder.create();
        }
        dialog.show();
        // Must run before sendSMS, because it sets the sentPI that sendTextMessage attaches.
        getSMSRequest();
        sendSMS(CameraLocalManagerFragment.phoneNumber, "$03*1#1$");
    }

    private void initTop() {
        // mAbTitleBar is a static title bar shared with other screens, so it is reset every time
        // this fragment becomes visible.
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
        // Hiding and showing through a transaction does not call onCreateView again, so showing
        // again refreshes the title bar and the camera fields here.
        if (hidden) {
            Log.e(TAG, "onHiddenChanged hidden");
        } else {
            Log.e(TAG, "onHiddenChanged show");
            initTop();
            initData();
        }
    }

    PendingIntent sentPI;

    private void getSMSRequest() {
        // With the same action and request code 0, getBroadcast returns a matching PendingIntent
        // on each call; Android 12 (S) and later require an explicit mutability flag, hence
        // FLAG_IMMUTABLE.
        Intent intent = new Intent("SENT_SMS_ACTION");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            sentPI = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            sentPI = PendingIntent.getBroadcast(mContext, 0, intent, 0);
        }
        if (receiver == null) {
            receiver = new MyReceiver();
        }
        // The filter action must match the intent action above, or the sent broadcast from sentPI
        // never reaches MyReceiver.
        // Only this app's broadcasts reach the receiver, as a target of API 34 requires.
        ContextCompat.registerReceiver(mContext, receiver, new IntentFilter("SENT_SMS_ACTION"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
        // A new ToastUtil is made on each resume; the dialog callbacks, the receiver and the
        // handler all use this instance.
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
        // Unregisters only while registered; resetting to null prevents a second unregister, which
        // would throw IllegalArgumentException.
        if (receiver != null && mContext != null) {
            mContext.unregisterReceiver(receiver);
            receiver = null;
        }
        toastUtil.toastStop();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both of the first two grant results must be granted before sending; otherwise a toast is
        // shown and the denial is recorded.
        if (requestCode == SMS_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                sendMsg();
            } else {
                toastUtil.showToast(mContext, "Permission Denied");
                mPermissionDenied = true;
            }
        }
    }

    /**
     * divideMessage splits text longer than one SMS into parts, and a short command gives a single
     * part; each part is sent with the same sentPI and schedules its own timeout.
     */
    public void sendSMS(String phoneNumber, String message) {
        // 获取短信管理器
        SmsManager smsManager = SmsManager.getDefault();
        // 拆分短信内容（手机短信长度限制）
        List<String> divideContents = smsManager.divideMessage(message);
        for (String text : divideContents) {
            try {
                smsManager.sendTextMessage(phoneNumber, null, text, sentPI, null);
                isSend = true;
                // A 15000 ms, or 15 second, timeout; if the receiver has not cleared isSend by
                // then, the handler reports a failure.
                handle.sendEmptyMessageDelayed(0,15000);
            } catch (Exception e) {
                // If sendTextMessage throws, for example a SecurityException without SMS
                // permission, the progress dialog is closed and a failure toast is shown; the
                // timeout for this part is never scheduled.
                if (dialog != null) {
                    dialog.dismiss();
                }
                toastUtil.showToast(mContext, R.string.public_failed_send);
            }
        }
    }

    // Reports a send failure if no delivery result arrived in time
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Pending timeout messages are never removed, so this isSend check is what keeps a
            // send that already got its result from also reporting a failure.
            if (isSend) {
                if (dialog != null) {
                    dialog.dismiss();
                    toastUtil.showToast(mContext, R.string.public_failed_send);
                }
            }
        }
    };

    /**
     * Receives the sent-status broadcast fired through sentPI; getResultCode carries the radio's
     * outcome.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clears isSend first, so the pending timeout message does nothing.
            isSend = false;
            if (dialog != null) {
                dialog.dismiss();
            }
            // RESULT_OK gives a success toast, and the three listed SmsManager errors give a
            // failure toast; any other code, such as RESULT_ERROR_NO_SERVICE, only closes the
            // dialog with no toast.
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
                default:
                    break;
            }
        }

    }

}

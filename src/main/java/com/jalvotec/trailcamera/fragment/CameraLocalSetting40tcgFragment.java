/*
 * Shows the settings menu for one locally stored camera, nested inside a
 * CameraLocalManagerFragment whose nickname, serial and id it copies, and turns each row tap into
 * a screen launch, a dialog or a database change. The picture row hands a fixed command text to
 * the device's SMS app, and the next resume reports that the app was opened. A second path starts
 * from the permission result and sends the same text directly through SmsManager. Its progress
 * dialog closes either when MyReceiver gets the sent broadcast or when the handler's 15 second
 * timeout finds isSend still set. The title bar owned by MainLocalActivity is reset whenever the
 * fragment is created or shown again.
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
import com.jalvotec.trailcamera.activity.OtherSetting40tcgActivity;
import com.jalvotec.trailcamera.database.CameraService;
import com.jalvotec.trailcamera.util.RToString;
import com.jalvotec.trailcamera.util.ToastUtil;

import java.util.List;

public class CameraLocalSetting40tcgFragment extends Fragment implements View.OnClickListener {

    private String TAG = "CameraLocalSetting4pFragment";

    private RelativeLayout mCameraSetting;
    private RelativeLayout mGetPicture;
    private RelativeLayout mModifyDeviceName;
    private RelativeLayout mDeleteCamera;
    private RelativeLayout mOtherSetting;

    /**
     * nickName, serial and cameraId are copies taken from the parent by initData; nickName is also
     * overwritten after a successful rename.
     */
    private String nickName;
    private String serial;
    private CameraLocalManagerFragment fragment;
    private int cameraId;
    private CameraService service;
    private Context mContext;
    /**
     * Set just before the SMS app is launched and consumed by onResume when the user comes back.
     */
    private boolean isGotoSms;
    private static final int SMS_PERMISSION_REQUEST_CODE = 2;
    private MyReceiver receiver = null;
    private boolean mPermissionDenied = false;
    private ToastUtil toastUtil;
    /**
     * True from a direct send until MyReceiver runs; the timeout handler acts only while it is
     * still true.
     */
    private boolean isSend = false;
    /**
     * Built once by sendMsg and reused for later sends; the handler, the receiver and the send
     * loop all dismiss it.
     */
    private AlertDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_camera_local_setting4p, container, false);
        // mContext is assigned here, before initData and before any click or lifecycle callback
        // that uses it.
        service = CameraService.getInstance(mContext = getActivity());
        initData();
        initTop();
        initView(view);
        return view;
    }


    private void initData() {
        // If this fragment is not nested, the fields keep their defaults: serial stays null and
        // cameraId stays 0, so the delete and both settings rows do nothing.
        fragment = (CameraLocalManagerFragment) getParentFragment();
        if (fragment == null) {
            return;
        }
        nickName = fragment.getNickName();
        serial = fragment.getSerial();
        // cameraId comes from a static accessor on the parent class, not from the parent instance.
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
                // A cameraId of 0 or less, such as the default 0 when there is no parent, makes
                // the tap do nothing.
                if (cameraId <= 0) {
                    return;
                }
                // This row opens OtherSetting40tcgActivity with the camera id and the parent's
                // static phone number.
                Intent intent = new Intent(getActivity(), OtherSetting40tcgActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("cameraId", cameraId);
                bundle.putString("phoneNumber", CameraLocalManagerFragment.phoneNumber);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.get_picture:
                AlertDialog.Builder builderMsg = new AlertDialog.Builder(mContext);
                builderMsg.setCancelable(false);
                builderMsg.setMessage(R.string.public_send_message);
                builderMsg.setPositiveButton(R.string.public_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Set before the SMS app starts so the return to this fragment shows a
                        // toast; the user still has to press send in that app.
                        isGotoSms = true;
                        // The smsto URI fills in the recipient and the sms_body extra fills in the
                        // message text in the SMS app.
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
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                View modifyView = getActivity().getLayoutInflater().inflate(R.layout.fragment_camera_location_setting_modify, null);

                final EditText etDevName = modifyView.findViewById(R.id.modify_name);
                if (nickName != null) {
                    etDevName.setText(nickName );
                }
                etDevName.setFocusable(true);
                etDevName.setFocusableInTouchMode(true);
                etDevName.requestFocus();
                builder.setView(modifyView);
                builder.setTitle(R.string.public_change_name);
                builder.setPositiveButton(R.string.public_save, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An unchanged name causes no database write and no toast.
                        if (etDevName.getText().toString().equals(nickName)) {
                            return;
                        }
                        // nickName changes only when modifyNickNameBySerial reports success, so a
                        // failed write leaves the old name as the next prefill.
                        if (service.modifyNickNameBySerial(etDevName.getText().toString(),serial)) {
                            toastUtil.showToast(getActivity(), R.string.public_change_success);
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
                // Both the delete call and the hint text depend on the serial, so without it the
                // tap does nothing.
                if (serial == null) {
                    return;
                }
                AlertDialog.Builder builderdel = new AlertDialog.Builder(getActivity());
                builderdel.setCancelable(false);
                View deleteView = getActivity().getLayoutInflater().inflate(R.layout.fragment_camera_location_setting_delete, null);

                TextView tvDeleteHint = deleteView.findViewById(R.id.dialog_small_title);
                // The xxx placeholder in the localized string is replaced by the nickname, or by
                // an empty string when there is none.
                tvDeleteHint.setText(RToString.RChangeToString(mContext,R.string.public_delete_xxx).replace("xxx", nickName == null ? "" : nickName));
                builderdel.setView(deleteView);

                builderdel.setPositiveButton(R.string.public_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After a successful delete the parent switches back to its home fragment;
                        // the parent is looked up again if initData found none.
                        if(service.deleteBySerial(serial)){
                            if (fragment == null) {
                                fragment = (CameraLocalManagerFragment) getParentFragment();
                            }
                            fragment.switchFragment(CameraLocalSetting40tcgFragment.this, fragment.home);
                        }
                    }
                });
                builderdel.setNegativeButton(R.string.public_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builderdel.show();
                break;
            case R.id.other_settting:
                if (cameraId <= 0) {
                    return;
                }
                // This row opens CameraSetting40tcgActivity and passes both the camera id and the
                // serial.
                Intent intentSet = new Intent(getActivity(), CameraSetting40tcgActivity.class);
                Bundle bundleSet = new Bundle();
                bundleSet.putInt("cameraId", cameraId);
                bundleSet.putString("serial",serial);
                intentSet.putExtras(bundleSet);
                startActivity(intentSet);

                break;
            default:
                break;
        }
    }

    /**
     * Receives each delayed message that sendSMS posts 15 s after a part is sent. If MyReceiver
     * has not cleared isSend by then, the send counts as failed: the dialog closes and a failure
     * toast appears.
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

    private void sendMsg() {
        // The Close button only dismisses the dialog; any send already handed to SmsManager goes
        // on.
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
        // getSMSRequest must run before sendSMS, because sendSMS attaches the sentPI it creates
        // and registers the receiver that handles its broadcast.
        getSMSRequest();
        sendSMS(CameraLocalManagerFragment.phoneNumber, "$03*1#1$");
    }

    /**
     * The title bar is a static member of MainLocalActivity, so every field this screen relies on
     * is set explicitly, and any right-side views are cleared.
     */
    private void initTop(){
        MainLocalActivity.mAbTitleBar.setLogo(R.drawable.titlebar_back);
        MainLocalActivity.mAbTitleBar.setTitleText(R.string.public_setting_list);
        MainLocalActivity.mAbTitleBar.setLeftTextViewVisibility(false);
        MainLocalActivity.mAbTitleBar.getLogoView().setVisibility(View.VISIBLE);
        MainLocalActivity.mAbTitleBar.setLeftTextViewTextColor(Color.WHITE);
        MainLocalActivity.mAbTitleBar.setLeftTextViewTextSize(18);
        MainLocalActivity.mAbTitleBar.clearRightView();
        MainLocalActivity.mAbTitleBar.setTitleBarGravity(Gravity.CENTER,Gravity.CENTER);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again restores its title bar and re-reads the parent's camera data.
        if(hidden){
            Log.e(TAG, "onHiddenChanged hidden");
        }else{
            Log.e(TAG, "onHiddenChanged show");
            initTop();
            initData();
        }
    }

    PendingIntent sentPI;

    private void getSMSRequest() {

        String SENT_SMS_ACTION = "SENT_SMS_ACTION";
        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        // From Android 12 a PendingIntent needs an explicit mutability flag; immutable is enough
        // because the broadcast carries no added extras. Request code 0 with the same action
        // yields the same PendingIntent on each call.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            sentPI = PendingIntent.getBroadcast(mContext, 0, sentIntent, PendingIntent.FLAG_IMMUTABLE);
        }else{
            sentPI = PendingIntent.getBroadcast(mContext, 0, sentIntent, 0);
        }


        // The receiver is created on demand; onPause unregisters it and sets it to null, so the
        // next send creates a new one.
        if (receiver == null) {
            receiver = new CameraLocalSetting40tcgFragment.MyReceiver();
        }
        // Only this app's broadcasts reach the receiver, as a target of API 34 requires.
        ContextCompat.registerReceiver(mContext, receiver, new IntentFilter(SENT_SMS_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
        // A new ToastUtil is made on every resume, and onPause stops it.
        toastUtil = new ToastUtil(mContext);
        // Reports the return from the SMS app started by the picture dialog, then clears the flag
        // so the toast appears once.
        if(isGotoSms){
            toastUtil.showToast(mContext,R.string.other_setting_40_success);
            isGotoSms = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onPause");
        // Unregisters only when getSMSRequest has registered a receiver, then clears it.
        if (receiver != null && mContext != null) {
            mContext.unregisterReceiver(receiver);
            receiver = null;
        }
        toastUtil.toastStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Results for any other request code are ignored.
        if (requestCode != SMS_PERMISSION_REQUEST_CODE) {
            return;
        }

        // The first and second entries of the result must both be granted before the direct send
        // starts; otherwise a denial toast is shown and the flag is set.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            sendMsg();
        } else {
            toastUtil.showToast(mContext, "Permission Denied");
            mPermissionDenied = true;
        }
    }

    /**
     * The text may be split into several parts. Each part reuses sentPI, which sendMsg has
     * getSMSRequest create, sets isSend and arms its own 15 s timeout.
     */
    public void sendSMS(String phoneNumber, String message) {
        //获取短信管理器
        SmsManager smsManager = SmsManager.getDefault();
        //拆分短信内容（手机短信长度限制）
        List<String> divideContents = smsManager.divideMessage(message);
        // Each part gets its own timeout. For example, a text split into three parts posts three
        // delayed messages at about 15000 ms each, and the first sent broadcast clears isSend so
        // that any timeouts firing later do nothing.
        for (String text : divideContents) {
            try {
                smsManager.sendTextMessage(phoneNumber, null, text, sentPI, null);
                isSend = true;
                handle.sendEmptyMessageDelayed(0, 15000);
            } catch (Exception e) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                toastUtil.showToast(mContext, R.string.public_failed_send);
            }
        }

    }

    /**
     * Clears isSend first so that pending timeouts become no-ops, closes the dialog, and picks a
     * toast from the broadcast's result code. Any result code not listed closes the dialog without
     * a toast.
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

}

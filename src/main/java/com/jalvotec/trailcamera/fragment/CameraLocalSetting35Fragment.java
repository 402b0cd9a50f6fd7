/*
 * A settings menu for one locally stored camera, shown inside a parent CameraLocalManagerFragment
 * that supplies the camera's nickname and serial. Tapping one of four rows opens the settings
 * activity, hands a fixed command text to the device's SMS app, renames the camera in the
 * database, or deletes it and switches the parent back to its home view. A second path, entered
 * from the permission result, sends the same command straight through SmsManager: sendMsg shows a
 * dialog, getSMSRequest builds the sent-result PendingIntent and registers MyReceiver, then
 * sendSMS dispatches the parts. The broadcast and a delayed Handler message race to close that
 * dialog, and the isSend flag decides which one reports. The title bar is a static object on
 * MainLocalActivity, reset on creation and each time this fragment is shown again.
 */
package com.jalvotec.trailcamera.fragment;

import android.annotation.SuppressLint;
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

@SuppressLint("InflateParams")
public class CameraLocalSetting35Fragment extends Fragment implements View.OnClickListener {

    private String TAG = "CameraSetting35Fragment";
    private RelativeLayout mCameraSetting;
    private RelativeLayout mGetPicture;
    private RelativeLayout mModifyDeviceName;
    private RelativeLayout mDeleteCamera;


    private Context mContext;
    /**
     * Copied from the parent in initData, and also updated locally after a successful rename so
     * the rename dialog reopens with the new name.
     */
    private String nickName;
    private CameraService service;
    private String serial;
    /**
     * Parent manager fragment. It stays null if this fragment is not nested, which is why the
     * delete path looks it up again.
     */
    private CameraLocalManagerFragment fragment;
    private MyReceiver receiver = null;
    private static final int SMS_PERMISSION_REQUEST_CODE = 2;
    private boolean mPermissionDenied = false;
    /**
     * Created in onResume, so every toast call here relies on onResume having run first.
     */
    private ToastUtil toastUtil;
    /**
     * Set when the user confirms handing the command to the SMS app, and consumed by onResume to
     * show a toast on return.
     */
    private boolean isGotoSms;

    /**
     * True from dispatching a part until MyReceiver gets its result. The timeout Handler reports
     * failure only while it is still true.
     */
    private boolean isSend =false;
    // Reports a failed send if no result has arrived after the timeout
    Handler handle = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isSend==true && dialog!=null){
                dialog.dismiss();
                toastUtil.showToast(mContext,R.string.public_failed_send);
            }
        }
    };
    /**
     * Written by getSMSRequest and read by sendSMS, so getSMSRequest must run before any send.
     */
    PendingIntent sentPI;

    public CameraLocalSetting35Fragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView");
        View view = inflater.inflate(
                R.layout.fragment_camera_local_setting, container, false);
        // mContext is assigned inline here, before initData and initView, because the dialogs and
        // toasts built later use it.
        service = CameraService.getInstance(mContext = getActivity());
        // Runs before initView so serial and nickName are loaded before any click can read them.
        initData();
        initTop();
        initView(view);
        return view;
    }

    private void initData() {


        // If there is no parent, nickName and serial keep their previous values, which are null on
        // first creation. The delete row then returns early.
        fragment = (CameraLocalManagerFragment) getParentFragment();
        if (fragment == null) return;
        nickName = fragment.getNickName();
        serial = fragment.getSerial();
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
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.camera_settting:

                {
                    //点击后不弹出验证对话框，直接跳转
                    Intent intent=new Intent(getActivity(),CameraSetting35Activity.class);
                    // The serial goes to the settings activity under the key "serial" and may be
                    // null.
                    Bundle bundle=new Bundle();
                    bundle.putString("serial",serial);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                }
            case R.id.get_picture:
            {
                AlertDialog.Builder builderMsg = new AlertDialog.Builder(mContext);
                builderMsg.setCancelable(false);
                builderMsg.setMessage(R.string.public_send_message);
                builderMsg.setPositiveButton(R.string.public_confirm,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Set before startActivity so the toast on return fires. The toast
                                // only reflects the hand-off, because the shown code receives no
                                // result from the SMS app.
                                isGotoSms=true;

                                // Uses the same fixed command string and static phone number that
                                // sendMsg passes to sendSMS.
                                Intent intent=new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+CameraLocalManagerFragment.phoneNumber));
                                // The activity is started with a new-task flag.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.putExtra("sms_body","$03*1$");
                                startActivity(intent);

                            }
                        });
                builderMsg.setNegativeButton(R.string.public_cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                builderMsg.create();
                builderMsg.show();
                break;
            }
            case R.id.modify_name: {
                // 通过builder 设置属性

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                // The layout is inflated with no parent, since AlertDialog attaches it through
                // setView.
                View modifyView = getActivity().getLayoutInflater().inflate(R.layout.fragment_camera_location_setting_modify, null);
                final EditText etDevName = modifyView.findViewById(R.id.modify_name);
                // Pre-fills the current name, or leaves the field empty when none is known.
                if (nickName != null) {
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
                        // An unchanged name skips the database write. The dialog still closes,
                        // because AlertDialog buttons dismiss it.
                        if (etDevName.getText().toString().equals(nickName)) {
                            return;
                        } else {

                            // If the update returns false, nothing is shown and nickName keeps its
                            // old value. Example: "Cam A" edited to "Cam B" is written for this
                            // serial, a success toast is shown, and nickName becomes "Cam B".
                            if (service.modifyNickNameBySerial(etDevName.getText().toString(), serial)) {

                                toastUtil.showToast(getActivity(),R.string.public_change_success);
                                nickName = etDevName.getText().toString();
                            }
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
            }
            case R.id.delete_camera: {
                // Without a serial there is no record to delete, so no dialog is shown.
                if (serial == null) {
                    return;
                }
                AlertDialog.Builder builderdel = new AlertDialog.Builder(getActivity());
                builderdel.setCancelable(false);
                View deleteView = getActivity().getLayoutInflater().inflate(R.layout.fragment_camera_location_setting_delete, null);
                TextView small = deleteView.findViewById(R.id.dialog_small_title);
                // Fills the "xxx" placeholder in the resource text with the nickname, or with
                // nothing when it is null.
                small.setText(RToString.RChangeToString(mContext, R.string.public_delete_xxx).replace("xxx", nickName == null ? "" : nickName));

                builderdel.setView(deleteView);
                builderdel.setPositiveButton(R.string.public_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On success the parent switches from this fragment to its home fragment.
                        // On failure the dialog just closes with no message.
                        if (service.deleteBySerial(serial)) {
                            if (fragment == null) {
                                fragment = (CameraLocalManagerFragment) getParentFragment();
                            }
                            fragment.switchFragment(CameraLocalSetting35Fragment.this, fragment.home);
                        }
                    }
                });
                builderdel.setNegativeButton(R.string.public_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builderdel.show();

            }
        }
    }

   @SuppressLint("WrongConstant")
    private void sendMsg() {
        // The dialog is built once and reused for later sends.
        if (dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    mContext);
            builder.setCancelable(false);
            builder.setView(getActivity().getLayoutInflater().inflate(R.layout.fragment_camera_location_setting_send, null));
            builder.setNegativeButton(R.string.public_close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This parameter shadows the field and refers to the dialog that was clicked.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            dialog = builder.create();
        }
        // The dialog is shown first, then sentPI and the receiver are prepared, and only then is
        // the SMS sent, so the result can reach MyReceiver.
        dialog.show();
        getSMSRequest();
        //发送消息给相机
        sendSMS(CameraLocalManagerFragment.phoneNumber, "$03*1$");
    }
    /**
     * 初始化标题栏
     */
    private void initTop() {
        // The title bar is shared and static, so other screens may have changed it. Every property
        // is set again here.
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
        if (hidden) { //隐藏
            Log.e(TAG, "onHiddenChanged hidden");

        } else {  //false显示
            Log.e(TAG, "onHiddenChanged show");
            // A hide/show cycle keeps the existing view. So only the title bar and the parent's
            // serial and nickname are refreshed.
            initTop();
            initData();

        }
    }

    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clearing isSend first turns any pending timeout message into a no-op.
            isSend = false;
            if (dialog!=null){
                dialog.dismiss();
            }
            // Any result code not listed here only closes the dialog, with no toast.
            switch (getResultCode()){
                case Activity.RESULT_OK:
                    toastUtil.showToast(mContext,R.string.public_sms_success);
                    break;

                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                case SmsManager.RESULT_ERROR_NULL_PDU:
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                    toastUtil.showToast(mContext,R.string.public_failed_send);
                    break;
            }
        }
    }

    private void getSMSRequest() {
        Intent sentIntent = new Intent("SENT_SMS_ACTION");
        // From API 31 a PendingIntent must declare its mutability, so it is marked immutable
        // there. Older versions pass no flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            sentPI = PendingIntent.getBroadcast(mContext, 0,sentIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            sentPI = PendingIntent.getBroadcast(mContext, 0,sentIntent, 0);
        }
        // One receiver instance is kept, so onDestroy unregisters the same object.
        if (receiver==null){
            receiver = new MyReceiver();
        }
        // The filter action must match the action of sentIntent above, or the send result never
        // reaches MyReceiver. Only this app's broadcasts reach it, as a target of API 34 requires.
        ContextCompat.registerReceiver(mContext, receiver, new IntentFilter("SENT_SMS_ACTION"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }
    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");


        //返回应用之后，toast提示

        toastUtil=new ToastUtil(mContext);
        if (isGotoSms==true) {

            toastUtil.showToast(mContext, R.string.other_setting_40_success);
            isGotoSms=false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver stays registered from the first send until the screen goes away.
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Results for any other request code are ignored.
        if (requestCode != SMS_PERMISSION_REQUEST_CODE) {
            return;
        }

        // Both requested permissions must be granted before sendMsg runs.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED ) {
            // 权限已授予，发送短信
            sendMsg();
        } else {
            // Permission was denied. Display an error message
            toastUtil.showToast(mContext,"Permission Denied");
            // The flag is set only on denial.
            mPermissionDenied = true;
        }
    }
    /**
     * Shared by sendMsg, the timeout Handler, MyReceiver and sendSMS. Whichever of them finishes
     * first dismisses it.
     */
    private AlertDialog dialog;
    public void sendSMS(String smsPhone, String content) {
        SmsManager sm = SmsManager.getDefault();
        // divideMessage splits text that exceeds one SMS into parts. The short fixed command fits
        // in one part, so the loop normally runs once.
        ArrayList<String> divideMessages = sm.divideMessage(content);//将短信拆分成多条
        for (String info : divideMessages) {
            try {
                // sendMsg has getSMSRequest set sentPI, which brings the send result to MyReceiver.
                sm.sendTextMessage(smsPhone,null,info, sentPI, null);
                // Each part sets isSend and starts its own 15000 ms timer. If no broadcast clears
                // isSend within 15 seconds, the Handler closes the dialog and reports failure. A
                // result that arrives earlier makes the timer do nothing.
                isSend = true;
                handle.sendEmptyMessageDelayed(0, 15000);
            } catch (Exception e) {
                if (dialog!=null){
                    dialog.dismiss();}
                toastUtil.showToast(mContext,R.string.public_failed_send);
            }

        }
    }



}

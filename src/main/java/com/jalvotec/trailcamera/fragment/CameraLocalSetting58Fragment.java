/*
 * Shows the settings menu for one locally stored camera and acts on its five rows: renaming and
 * deleting it through CameraService, opening two settings activities, and texting a fixed command
 * to the camera's phone number. Nickname, serial and id are read from the parent
 * CameraLocalManagerFragment when the view is built and again each time the fragment is shown.
 * sendMsg, reached from onRequestPermissionsResult, sends the command directly through SmsManager
 * and shows a dialog that MyReceiver's sent-status broadcast or a 15-second Handler timeout
 * closes. The receiver is registered in getSMSRequest and unregistered in onPause, and the
 * ToastUtil used throughout is recreated in each onResume.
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

/*
 * 本地相机设置fragment
 * */
public class CameraLocalSetting58Fragment extends Fragment implements View.OnClickListener{

        private String TAG = "CameraLocalSetting58Fragment";


        /**
         * The host activity, set in onCreateView and used as context for the database service,
         * dialogs, receiver registration and toasts.
         */
        private Context mContext;
        private RelativeLayout mModifyDeviceName,//修改设备名称
                mCameraSetting,//相机设置
                mOtherSetting,//其他设置
                mGetPicture,//随机获取图片
                mDeleteCamera;//删除相机


        /**
         * Copied from the parent in initData and replaced locally after a successful rename.
         */
        private String nickName;//相机昵称
        /**
         * Read from a static getter on CameraLocalManagerFragment; 0 or less makes the camera
         * settings row do nothing.
         */
        private int cameraId;//相机id
        /**
         * Key for the rename and delete database calls; the delete row opens no dialog while it is
         * null.
         */
        private String serial;//SN码
        /**
         * Also used after a successful delete to switch back to the parent's home fragment.
         */
        private CameraLocalManagerFragment fragment;//父fragment
        private CameraService service;//数据库服务类
        private ToastUtil toastUtil;
        /**
         * Only results carrying this code are handled in onRequestPermissionsResult.
         */
        private static final int SMS_PERMISSION_REQUEST_CODE = 2;//请求code

        /**
         * Set when the messaging app is launched, so the next onResume shows one success toast and
         * clears it.
         */
        private boolean isGotoSms =false;
        /**
         * Sending dialog built once in sendMsg and reused; closed by its button, the receiver, the
         * timeout or a send exception.
         */
        private AlertDialog dialog;

        /**
         * Null whenever not registered: created in getSMSRequest and dropped in onPause after
         * unregistering.
         */
        private MyReceiver receiver = null;
        /**
         * Set when the SMS permission request is refused.
         */
        private boolean mPermissionDenied = false;



        /**
         * Sent-status intent built in getSMSRequest and passed to every sendTextMessage call, so
         * getSMSRequest has to run before sendSMS.
         */
        PendingIntent sentPI ;


        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                Log.e(TAG,"onCreateView");
                View view = inflater.inflate(R.layout.fragment_camera_local_setting4p,container,false);
                // Must be set before the service lookup below, which needs a context.
                mContext = getActivity();
                service = CameraService.getInstance(mContext);
                initData();
                // Sets up the title bar each time the view is built; onHiddenChanged repeats it.
                initTop();
                initView(view);
                return view;
        }


        private void initData() {
                // A missing parent leaves the fields at their earlier values, which on first
                // creation are null and 0.
                fragment = (CameraLocalManagerFragment) getParentFragment();
                if(fragment == null){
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
                // One listener serves all five rows; onClick dispatches by view id.
                mCameraSetting.setOnClickListener(this);
                mGetPicture.setOnClickListener(this);
                mModifyDeviceName.setOnClickListener(this);
                mDeleteCamera.setOnClickListener(this);
                mOtherSetting.setOnClickListener(this);
        }




        @Override
        public void onClick(View v) {
                switch (v.getId()){
                        //修改名字
                        case R.id.modify_name:
                                // Rename: the dialog prefills the current nickname and, being
                                // non-cancelable, closes only through its buttons.
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setCancelable(false);
                                View modifyView = getActivity().getLayoutInflater().inflate(R.layout.fragment_camera_location_setting_modify,null);
                                EditText etDevName = modifyView.findViewById(R.id.modify_name);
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
                                                // Unchanged text skips the database write, e.g.
                                                // nickname "Cam1" saved again as "Cam1" does
                                                // nothing.
                                                if(etDevName.getText().toString().equals(nickName)){
                                                    return;
                                                }
                                                boolean isSuccess = service.modifyNickNameBySerial(etDevName.getText().toString(),serial);
                                                if(isSuccess){
                                                        toastUtil.showToast(getActivity(),R.string.public_change_success);
                                                        // The local copy changes only after the database
                                                        // reports success, so a failed write keeps the old
                                                        // name and shows no toast.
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

                        //删除设备
                        case R.id.delete_camera:
                                // Without a serial there is nothing to delete by, so no dialog
                                // opens.
                                if(serial == null){
                                    return;
                                }
                                AlertDialog.Builder builderdel = new AlertDialog.Builder(getActivity());
                                builderdel.setCancelable(false);
                                View deleteView = getActivity().getLayoutInflater().inflate(R.layout.fragment_camera_location_setting_delete,null);
                                TextView textView = deleteView.findViewById(R.id.dialog_small_title);
                                String deleteHint = RToString.RChangeToString(mContext,R.string.public_delete_xxx);
                                // Puts the nickname, or nothing when it is null, in place of each
                                // "xxx" in the resource text, e.g. "Gate" for a camera named Gate.
                                deleteHint = deleteHint.replace("xxx",nickName == null ? "" : nickName);
                                textView.setText(deleteHint);
                                builderdel.setView(deleteView);
                                builderdel.setPositiveButton(R.string.public_confirm, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                                // Navigation happens only when the row was removed;
                                                // on failure the dialog simply closes.
                                                if(service.deleteBySerial(serial)){
                                                        if(fragment == null){
                                                                // The parent is looked up again in case initData ran
                                                                // while it was missing.
                                                                fragment = (CameraLocalManagerFragment) getParentFragment();
                                                        }
                                                        fragment.switchFragment(CameraLocalSetting58Fragment.this,fragment.home);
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
                        //获取随机图片
                        case R.id.get_picture:

                                // Confirming hands the command to the messaging app rather than
                                // sending it directly, so this route needs no SMS permission.
                                AlertDialog.Builder builderMsg = new AlertDialog.Builder(mContext);
                                builderMsg.setCancelable(false);
                                builderMsg.setMessage(R.string.public_send_message);
                                builderMsg.setPositiveButton(R.string.public_confirm, (dialog, which) -> {

                                        // Set before leaving so the return to this fragment
                                        // triggers the success toast in onResume; it reports that
                                        // the app was opened, not that the text went out.
                                        isGotoSms = true;
                                        // The smsto URI addresses the parent's static phone
                                        // number, and the sms_body extra prefills the command
                                        // text.
                                        Intent intent =new Intent(android.content.Intent.ACTION_SENDTO,Uri.parse("smsto:"+CameraLocalManagerFragment.phoneNumber));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        intent.putExtra("sms_body","$03*1#1$");
                                        startActivity(intent);
                                });
                                builderMsg.setNegativeButton(R.string.public_cancel, (dialog, which) -> {

                                });

                                AlertDialog msgDialog = builderMsg.create();
                                msgDialog.show();
                                break;
                        //其他设置
                        case R.id.other_settting:
                                // This row opens CameraSetting40tcgActivity with the serial and
                                // the camera id.
                                Intent intentSet = new Intent(getActivity(), CameraSetting40tcgActivity.class);
                                Bundle bundleSet = new Bundle();
                                bundleSet.putString("serial",serial);
                                bundleSet.putInt("cameraId",cameraId);
                                intentSet.putExtras(bundleSet);
                                startActivity(intentSet);
                                break;
                        case R.id.camera_settting:
                                // An id of 0 or below, as left when initData found no parent,
                                // opens nothing.
                                if(cameraId <= 0 ){
                                    return;
                                }
                                // Passes the id and the parent's static phone number, but not the
                                // serial the other settings row sends.
                                Intent intentCamera = new Intent(getActivity(),OtherSetting4pActivity.class);
                                Bundle bundleCamera = new Bundle();
                                bundleCamera.putInt("cameraId",cameraId);
                                bundleCamera.putString("phoneNumber",CameraLocalManagerFragment.phoneNumber);
                                intentCamera.putExtras(bundleCamera);
                                startActivity(intentCamera);
                                break;
                }

        }

        /*
        * 发送短信*/
        private void sendMsg() {
                // Built on first use and kept in the field, so later calls only show it again.
                if(dialog == null){
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setCancelable(false);
                    View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_camera_location_setting_send,null);
                    builder.setView(view);
                    builder.setNegativeButton(R.string.public_close, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                    if(dialog != null){
                                            dialog.dismiss();
                                    }
                            }
                    });
                    dialog = builder.create();
                }
                dialog.show();
                // Order matters: getSMSRequest fills sentPI and registers the receiver before
                // sendSMS passes sentPI, so the status broadcast has a listener.
                getSMSRequest();
                sendSMS(CameraLocalManagerFragment.phoneNumber,"$03*1#1$");
        }

        /*
         * 设置顶部
         * */
        private void initTop() {
                // The title bar is static state on MainLocalActivity, so every property this
                // screen relies on is set here and right-side views are cleared.
                MainLocalActivity.mAbTitleBar.setLogo(R.drawable.titlebar_back);
                MainLocalActivity.mAbTitleBar.setTitleText(R.string.public_setting_list);
                MainLocalActivity.mAbTitleBar.setLeftTextViewVisibility(false);
                MainLocalActivity.mAbTitleBar.getLogoView().setVisibility(View.VISIBLE);
                MainLocalActivity.mAbTitleBar.setLeftTextViewTextColor(Color.WHITE);
                MainLocalActivity.mAbTitleBar.setLeftTextViewTextSize(18);
                MainLocalActivity.mAbTitleBar.clearRightView();
                MainLocalActivity.mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
        }
        /*
         * 隐藏/显示
         * */
        @Override
        public void onHiddenChanged(boolean hidden) {
                super.onHiddenChanged(hidden);
                // Coming back into view rebuilds the title bar and rereads the parent's camera
                // data.
                if(hidden){
                    Log.e(TAG,"onHiddenChanged hidden");
                }else{
                        Log.e(TAG,"onHiddenChanged show");
                    initTop();
                    initData();
                }
        }


        private void getSMSRequest() {
                Intent sentIntent = new Intent("SENT_SMS_ACTION");
                // From Android 12 (API level S) a PendingIntent must declare its mutability, so
                // FLAG_IMMUTABLE is passed; older versions take no flags.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        sentPI = PendingIntent.getBroadcast(mContext, 0, sentIntent, PendingIntent.FLAG_IMMUTABLE);
                }else{
                        sentPI = PendingIntent.getBroadcast(mContext, 0, sentIntent, 0);
                }

                // Created only when none existed yet or onPause has cleared it.
                if(receiver == null){
                        receiver =new MyReceiver();
                }

                // The filter action must equal the intent action above so the sent-status
                // broadcast reaches MyReceiver.
                String myFilter = "SENT_SMS_ACTION";
                IntentFilter filter=new IntentFilter(myFilter);
                // Only this app's broadcasts reach the receiver, as a target of API 34 requires.
                ContextCompat.registerReceiver(mContext, receiver,filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }


        @Override
        public void onResume() {
                super.onResume();
                Log.e(TAG,"onResume");
                // Recreated on every resume, so dialogs and the receiver use the instance from the
                // latest resume.
                toastUtil = new ToastUtil(mContext);
                if(isGotoSms){
                    toastUtil.showToast(mContext, R.string.other_setting_40_success);
                        isGotoSms = false;
                }
        }

        @Override
        public void onPause() {
                super.onPause();
                Log.e(TAG,"onPause");
                // Unregisters while paused; nulling the field makes the next getSMSRequest build a
                // new receiver.
                if(receiver != null && mContext != null){
                        mContext.unregisterReceiver(receiver);
                        receiver = null;
                }
                // Stops any toast still showing when the fragment leaves the foreground.
                toastUtil.toastStop();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                // Results for other request codes are ignored.
                if (requestCode != SMS_PERMISSION_REQUEST_CODE) {
                        return;
                }

                // The first two results must both be granted before sendMsg runs; otherwise a
                // literal English toast is shown and the denial flag is set.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        sendMsg();
                }else {
                        toastUtil.showToast(mContext, "Permission Denied");
                        mPermissionDenied = true;
                }
        }



        public void sendSMS(String PhoneNumber, String strContent) {
                SmsManager smsManager = SmsManager.getDefault();
                // divideMessage splits text longer than one SMS into parts; the short command
                // stays one part, so normally one send and one timeout happen.
                List<String> divideContents = smsManager.divideMessage(strContent);
                for (String text : divideContents) {
                        try {
                                smsManager.sendTextMessage(PhoneNumber, null, text,  sentPI, null);
                                // Marks a send as pending; MyReceiver clears it, and the delayed
                                // message below treats it still being set as a failure.
                                isSend = true;
                                // Posts a timeout of 15 * 1000 = 15000 ms for each part sent.
                                handle.sendEmptyMessageDelayed(0,15*1000);
                        }catch (Exception e){

                                // sendTextMessage throws, for example, on an empty number; the
                                // dialog is then closed and failure shown at once.
                                if(dialog != null){
                                        dialog.dismiss();
                                }
                                toastUtil.showToast(mContext, R.string.public_failed_send);
                        }

                }


        }

        /**
         * True between a send and its status broadcast; read by the timeout handler.
         */
        private boolean isSend = false;
        /**
         * Handler on the thread that creates the fragment; its only message is the send timeout
         * posted in sendSMS.
         */
        Handler handle = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // If the receiver has not cleared isSend within 15 s, the dialog is closed
                        // and the send reported as failed.
                        if(isSend && dialog != null){
                                dialog.dismiss();
                                toastUtil.showToast(mContext, R.string.public_failed_send);
                        }
                }
        };



        /**
         * Receives the sent-status broadcast fired through sentPI; registered only between
         * getSMSRequest and onPause.
         */
        class MyReceiver extends BroadcastReceiver {

                @Override
                public void onReceive(Context context, Intent intent) {
                        // Clearing isSend first makes the pending 15 s timeout do nothing.
                        isSend =false;
                        if(dialog != null){
                                dialog.dismiss();
                        }
                        // getResultCode holds the status set by the SMS system: a success toast
                        // for RESULT_OK, a failure toast for the three listed errors, and no toast
                        // for any other code.
                        switch (getResultCode()){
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

/*
 * Lists the cameras stored locally and opens the settings page that matches a tapped camera. On
 * creation it sets up the shared title bar with an add button and loads every camera from
 * CameraService into `data`. That list is bound to the adapter, which also gets the Handler so a
 * row can ask for a rename dialog. A tap copies the camera's fields into the parent
 * CameraLocalManagerFragment and asks it to switch to the settings fragment chosen by type id. The
 * list is reloaded from the database after an add returns OK and each time the fragment is shown
 * again.
 */
package com.jalvotec.trailcamera.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvotec.trailcamera.R;
import com.jalvotec.trailcamera.activity.AddLocalCameraActivity;
import com.jalvotec.trailcamera.activity.MainLocalActivity;
import com.jalvotec.trailcamera.adapter.CameraLocalHomeAdapter;
import com.jalvotec.trailcamera.database.CameraService;
import com.jalvotec.trailcamera.entity.Camera;
import com.jalvotec.trailcamera.entity.CameraType;

import java.util.ArrayList;
import java.util.List;

public class CameraLocalHomeFragment extends Fragment implements MainLocalActivity.TitleBarInf {

    private String TAG = "CameraLocalHomeFragment";

    private ListView mListView;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Refreshes clear and refill this same instance, the one handed to the adapter, and then
     * notify the adapter, so the list and the adapter stay in step.
     */
    private List<Camera> data;
    private CameraLocalHomeAdapter cameraLocalHomeAdapter;
    /**
     * Request code for the add-camera screen, matched again in onActivityResult.
     */
    public static int ADD_CAMERA = 1;
    private CameraService service;
    private TextView tvNoCamera;
    /**
     * Message `what` handled by the Handler below, with the row position carried in `arg1`.
     */
    public final static int MODIFY_NICKNAME = 2;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_camera_local_home, container, false);
        this.mInflater = inflater;
        this.mContext = getActivity();
        // Order matters: initTop uses mInflater, so mInflater is set first, and initView reads
        // `data`, so initData runs before it.
        initTop();
        initData();
        initView(view);
        return view;
    }

    private void initData() {
        service = CameraService.getInstance(mContext);
        data = service.findAllCamera();
        // A null result from the service becomes an empty list, so the size check and the adapter
        // never see null.
        if (data == null) {
            data = new ArrayList<Camera>();
        }
    }


    private void initView(View view) {
        mListView = view.findViewById(R.id.lv_strategy);
        tvNoCamera = view.findViewById(R.id.tv_no_camera);
        cameraLocalHomeAdapter = new CameraLocalHomeAdapter(getActivity(), data, handler);
        mListView.setAdapter(cameraLocalHomeAdapter);
        if (data.size() <= 0) {
            tvNoCamera.setVisibility(View.VISIBLE);
        } else {
            tvNoCamera.setVisibility(View.GONE);
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String serial = data.get(position).getSerial();
                // A row with a null or empty serial ignores the tap, and nothing in the parent is
                // changed.
                if (serial == null || "".equals(serial)) {
                    return;
                }
                int typeId = data.get(position).getType();
                // The cast assumes this fragment is a child of CameraLocalManagerFragment, and it
                // throws ClassCastException under any other parent.
                CameraLocalManagerFragment parentFragment = ((CameraLocalManagerFragment) getParentFragment());
                parentFragment.setNickName(data.get(position).getNickName());
                parentFragment.setPhoneNumber(data.get(position).getPhoneNumber());
                // Type id and camera id go through static setters, while nickname, phone number
                // and serial use instance setters that also write static fields, so every value is
                // in place before the switch.
                CameraLocalManagerFragment.setTypeId(typeId);
                parentFragment.setSerial(serial);
                CameraLocalManagerFragment.setCameraId(data.get(position).getId());
                // Both 40TCG and 58TCG open setting40tcg, and any type not listed falls to
                // setting3.
                switch (typeId) {
                    case CameraType.CAMERA_TYPE_35CG:
                        parentFragment.switchFragment(CameraLocalHomeFragment.this, parentFragment.setting35);
                        break;
                    case CameraType.CAMERA_TYPE_4CG:
                        parentFragment.switchFragment(CameraLocalHomeFragment.this, parentFragment.setting4);
                        break;
                    case CameraType.CAMERA_TYPE_48CG:
                        parentFragment.switchFragment(CameraLocalHomeFragment.this, parentFragment.setting48);
                        break;
                    case CameraType.CAMERA_TYPE_4PCG:
                        parentFragment.switchFragment(CameraLocalHomeFragment.this, parentFragment.setting4p);
                        break;
                    case CameraType.CAMERA_TYPE_58CG:
                        parentFragment.switchFragment(CameraLocalHomeFragment.this, parentFragment.setting58);
                        break;
                    case CameraType.CAMERA_TYPE_40TCG:
                        parentFragment.switchFragment(CameraLocalHomeFragment.this, parentFragment.setting40tcg);
                        break;
                    case CameraType.CAMERA_TYPE_58TCG:
                        parentFragment.switchFragment(CameraLocalHomeFragment.this, parentFragment.setting40tcg);
                        break;
                    default:
                        parentFragment.switchFragment(CameraLocalHomeFragment.this, parentFragment.setting3);
                        break;
                }
            }
        });
    }

    /**
     * The title bar is a static shared on MainLocalActivity, so clearRightView runs before
     * addRightView; repeated calls from resetTitleBar and onHiddenChanged therefore do not stack
     * extra buttons.
     */
    private void initTop() {
        MainLocalActivity.mAbTitleBar.setTitleText(R.string.public_trail_camera);
        MainLocalActivity.mAbTitleBar.setLeftTextViewVisibility(false);
        MainLocalActivity.mAbTitleBar.getLogoView().setVisibility(View.INVISIBLE);
        MainLocalActivity.mAbTitleBar.clearRightView();
        View rightViewMore = mInflater.inflate(R.layout.fragement_camera_local_home_more, null);
        MainLocalActivity.mAbTitleBar.addRightView(rightViewMore);

        MainLocalActivity.mAbTitleBar
                .setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);

        ImageView btn = rightViewMore.findViewById(R.id.moreBtn);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddLocalCameraActivity.class);
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult with ADD_CAMERA.
                startActivityForResult(intent, ADD_CAMERA);
            }

        });
    }

    @Override
    public void resetTitleBar() {
        initTop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            Log.e(TAG, "onHiddenChanged hidden");
        } else {
            Log.e(TAG, "onHiddenChanged show");
            // The parent's initTitleBar blanks the shared bar on every switch, so the bar is
            // rebuilt here, and names edited on a settings page are reloaded.
            initTop();
            updateNickName();
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_CAMERA && resultCode == Activity.RESULT_OK) {
            service = CameraService.getInstance(mContext);
            List<Camera> allCamera = service.findAllCamera();
            // The list is refilled only when the query returns at least one camera, but the empty
            // label is hidden on any OK result, even if the query returned nothing.
            if (allCamera != null && allCamera.size() > 0) {
                if (this.data != null) {
                    this.data.clear();
                } else {
                    this.data = new ArrayList<Camera>();
                }
                this.data.addAll(allCamera);
                cameraLocalHomeAdapter.notifyDataSetChanged();
            }
            tvNoCamera.setVisibility(View.GONE);
        }

    }

    /**
     * When `data` exists it is refilled in place only if the query is non-null, so a null query
     * leaves the old rows showing. When `data` is null, a new list is assigned without touching
     * the adapter. The method reads tvNoCamera, so it must run after initView.
     */
    public void updateNickName() {
        service = CameraService.getInstance(mContext);
        if (data != null) {
            List<Camera> allCamera = service.findAllCamera();
            if (allCamera != null) {
                data.clear();
                data.addAll(allCamera);
                if (cameraLocalHomeAdapter != null) {
                    cameraLocalHomeAdapter.notifyDataSetChanged();
                }
            }
        } else {
            data = service.findAllCamera();
            if (data == null) {
                data = new ArrayList<Camera>();
            }
        }

        if (data.size() <= 0) {
            tvNoCamera.setVisibility(View.VISIBLE);
        } else {
            tvNoCamera.setVisibility(View.GONE);
        }
    }

    /**
     * Built with no Looper argument, so it runs messages on the looper of the thread that creates
     * the fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MODIFY_NICKNAME:
                    final int position = msg.arg1;
                    // Guards positions that no longer exist: with 3 cameras, an arg1 of 3 or -1
                    // returns without a dialog.
                    if (position < 0 || position >= data.size()) {
                        return;
                    }
                    final Camera camera = data.get(position);
                    if (camera == null) {
                        return;
                    }
                    final AlertDialog.Builder setNameBuilder = new AlertDialog.Builder(getActivity());
                    // Not cancelable, so only Save or Cancel closes the dialog.
                    setNameBuilder.setCancelable(false);
                    final EditText etDevName = new EditText(getActivity());
                    if (data.get(position).getNickName() != null) {
                        etDevName.setText(data.get(position).getNickName());
                    }
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInputFromInputMethod(getActivity().getWindow().getDecorView().getWindowToken(), InputMethodManager.SHOW_FORCED);
                    etDevName.setFocusable(true);
                    etDevName.setFocusableInTouchMode(true);
                    etDevName.requestFocus();
                    setNameBuilder.setView(etDevName);
                    setNameBuilder.setTitle(R.string.public_change_name);
                    setNameBuilder.setPositiveButton(R.string.public_save, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String oldName = camera.getNickName();
                            // The name is set on the object before the update because
                            // service.update takes the whole Camera.
                            camera.setNickName(etDevName.getText().toString());
                            boolean update = service.update(camera);
                            // The visible row takes the new name only when the database update
                            // reports success; otherwise the camera gets its stored name back.
                            if (update) {
                                data.get(position).setNickName(etDevName.getText().toString());
                                cameraLocalHomeAdapter.notifyDataSetChanged();
                            } else {
                                camera.setNickName(oldName);
                            }
                        }
                    });
                    // Cancel only dismisses the dialog, leaving the camera and the list unchanged.
                    setNameBuilder.setNegativeButton(R.string.public_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    setNameBuilder.show();
                    break;
                default:
                    break;
            }
        }
    };


}

package com.jalvotec.trailcamera.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvotec.trailcamera.R;
import com.jalvotec.trailcamera.activity.MainLocalActivity;
import com.jalvotec.trailcamera.entity.AppVersion;
import com.jalvotec.trailcamera.http.AppVersionUpdate;
import com.jalvotec.trailcamera.http.MainPresenter;
import com.jalvotec.trailcamera.util.RToString;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;

public class MoreLocalManagerFragment extends Fragment implements
        View.OnClickListener, AppVersionUpdate {
    private Context mContext;
    private String TAG = "MoreManagerFragment";
    TextView mAppVersion;
    TextView mAppVersionNew;
    /**
     * The current pair holds the server's newest version and the old pair the installed one;
     * getVersion fills both, and updateAppDialog shows both names.
     */
    int currentVersionCode;
    String currentVersion;
    int oldVersionCode;
    String oldVersion;
    /**
     * Set only when a newer version is found; until then taps on the marker are ignored.
     */
    private boolean isVersionNew = false;
    MainPresenter mainPresenter;
    private AppVersion appVersion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_more_manager, container,
                false);
        // initView runs before checkUpdateApp, so mAppVersionNew exists by the time getVersion may
        // show it.
        mContext = getActivity();
        mainPresenter = MainPresenter.getInstance();
        initTop();
        initView(view);
        checkUpdateApp();
        return view;
    }

    private void initView(View view) {
        mAppVersion = view.findViewById(R.id.app_ver_value);
        mAppVersionNew = view.findViewById(R.id.app_ver_new);
        String pkName = getActivity().getPackageName();
        try {
            // The public_ver prefix is joined directly to versionName; a null versionName leaves
            // the layout's default text.
            PackageInfo packageInfo = getActivity().getPackageManager()
                    .getPackageInfo(pkName, 0);
            String versionV = RToString.RChangeToString(mContext,R.string.public_ver);
            if (packageInfo.versionName != null) {
                mAppVersion.setText(versionV + packageInfo.versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mAppVersionNew.setOnClickListener(this);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            Log.e(TAG, "onHiddenChanged hidden");
        } else {
            Log.e(TAG, "onHiddenChanged show");
            // Only the title bar is reapplied when shown again; the version check is not repeated.
            initTop();
        }
    }

    // 初始化标题栏
    private void initTop() {
        // setTitle
        MainLocalActivity.mAbTitleBar.setTitleText(R.string.public_setting);
        // 设置logo
        MainLocalActivity.mAbTitleBar.getLogoView().setVisibility(View.GONE);
        // Clearing the title click handler removes one that another user of the shared static
        // title bar may have set.
        MainLocalActivity.mAbTitleBar.getLeftTextView().setVisibility(View.GONE);
        MainLocalActivity.mAbTitleBar.setTitleTextOnClickListener(null);
        // 右边按钮
        MainLocalActivity.mAbTitleBar.clearRightView();
        // 字体居中
        MainLocalActivity.mAbTitleBar.setTitleBarGravity(Gravity.CENTER,
                Gravity.CENTER);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_ver_new:
                if (isVersionNew) {
                    updateAppDialog();
                }
                break;
            default:
                break;
        }
    }


    /**
     * 检测APP版本更新
     */
    private void checkUpdateApp() {
        // The presenter holds this fragment as its callback, and the result comes back through
        // getVersion.
        mainPresenter.setAppVersionUpdate(this);
        mainPresenter.getAppVersion();

    }

    // 异步检测版本
    public class CheckVersionAsyncTask extends
            AsyncTask<String, Void, Boolean> {
        Context context;

        /**
         * Stores the installed version in the fragment's oldVersion, which doInBackground compares
         * against.
         */
        public CheckVersionAsyncTask(Context ctx, String version) {
            context = ctx;
            oldVersion = version;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            HttpPost httppost;
            // params[0] is the URL, posted with an empty body.
            httppost = new HttpPost(params[0]);

            boolean ret = false;
            AndroidHttpClient httpclient = AndroidHttpClient
                    .newInstance("android");
            HttpResponse response;
            BufferedReader reader = null;

            try {
                response = httpclient.execute(httppost);
                reader = new BufferedReader(new InputStreamReader(response
                        .getEntity().getContent()));

                String lineString = "";
                String content = "";
                // The group takes the digits and dots after a quoted softwareVersion key, skipping
                // non-word characters such as quotes, colon and space: the text "softwareVersion":
                // "2.1.0" yields 2.1.0. A match on a later line overwrites an earlier one.
                Pattern pattern = Pattern
                        .compile("\"softwareVersion\"\\W*([\\d\\.]+)");
                while ((lineString = reader.readLine()) != null) {
                    Matcher matcher = pattern.matcher(lineString);
                    if (matcher.find()) {
                        Log.v("ids", "ver.:" + matcher.group(1));
                        currentVersion = matcher.group(1);
                    }

                    content += lineString;
                }

                // Without any matched or earlier version there is nothing to compare, so the check
                // reports no update.
                if (currentVersion == null)
                    return false;

                // compareTo works character by character: 2.1.0 against 2.0.9 differs first at the
                // third character, 1 over 0, so the result is positive and ret becomes true.
                if (currentVersion.compareTo(oldVersion) > 0) {
                    ret = true;
                }

                Log.v("ids", content);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                Log.v("ids", "close reader");
                // The reader and the client are closed whether or not the request failed; a
                // protocol or IO error leaves ret false.
                try {
                    if (reader != null)
                        reader.close();
                    if (httpclient != null)
                        httpclient.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            return ret;

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // Runs on the main thread, so the marker can be shown here.
            if (result) {

                isVersionNew = true;
                mAppVersionNew.setVisibility(View.VISIBLE);
                // 检测到有新版，设置图标显示
            }
        }

    }

    @Override
    public void getVersion(AppVersion version) {
        // A null response or content gives nothing to compare, and the marker stays hidden.
        if (version == null) {
            return;
        }
        if (version.getContent() == null) {
            return;
        }
        appVersion = version;
        // Any exception in this block is caught and ignored, leaving the marker as it was.
        try {
            AppVersion.ContentBean content = version.getContent();
            currentVersionCode = content.getVersionCode();
            currentVersion = content.getVersionName();
            String pkName = getActivity().getPackageName();
            PackageInfo info = getActivity().getPackageManager()
                    .getPackageInfo(pkName, 0);
            oldVersion = info.versionName;
            oldVersionCode = info.versionCode;
            if (currentVersion == null) {
                return;
            }

            // Only the integer codes decide: server code 12 against installed 11 reveals the
            // marker, while equal codes leave it hidden even if the names differ.
            if (currentVersionCode > oldVersionCode) {
                isVersionNew = true;
                mAppVersionNew.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }

    }

    private void updateApp() {
        // Builds the store details URI from this app's own package id; if no installed app handles
        // it, the exception is swallowed and nothing happens.
        String packageName = mContext.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("market://details?id=" + packageName));
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }

    }

    /**
     * 更新APP提示框
     */
    public void updateAppDialog() {
        // The string holds xxx and yyy placeholders, replaced by the installed and newest version
        // names; with 1.0 installed and 1.1 available, both appear in the message.
        String message = RToString.RChangeToString(mContext,R.string.public_update_right);
        message = message.replace("xxx", oldVersion);
        message = message.replace("yyy", currentVersion);
        new AlertDialog.Builder(mContext)
                .setTitle(getResources().getString(R.string.public_software_update))
                .setMessage(message)
                .setNegativeButton(
                        getResources().getString(R.string.public_later),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(
                        getResources().getString(R.string.public_update),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                updateApp();

                            }
                        }).create().show();
    }


}

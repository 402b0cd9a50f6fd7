package com.jalvotec.trailcamera.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jalvotec.trailcamera.entity.AppVersion;
import com.jalvotec.trailcamera.util.Constant;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the app's server for the latest version, one instance per process. The answer goes to the
 * AppVersionUpdate registered when getAppVersion is called, on the main thread; null when the
 * server can't be reached or its answer can't be read.
 */
public class MainPresenter {
    /**
     * The system property that points the request at another server (for example one on this
     * machine); without it the request goes to Constant.ip.
     */
    public static final String SERVER_PROPERTY = "trailcamera.server";
    private static MainPresenter mainPresenter;
    private String TAG = "MainPresenter";
    private AppVersionUpdate appVersionUpdate;
    private Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized MainPresenter getInstance() {
        if (mainPresenter == null) {
            mainPresenter = new MainPresenter();
        }
        return mainPresenter;
    }

    public void setAppVersionUpdate(AppVersionUpdate appVersionUpdate) {
        this.appVersionUpdate = appVersionUpdate;
    }

    /**
     * 获取服务器上的最新版本
     */
    public void getAppVersion() {
        final AppVersionUpdate callBack = appVersionUpdate;
        final String url = System.getProperty(SERVER_PROPERTY, Constant.ip) + Constant.getAppVersion;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AppVersion appVersion = requestAppVersion(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.getVersion(appVersion);
                        }
                    }
                });
            }
        }).start();
    }

    private AppVersion requestAppVersion(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            JSONObject content = new JSONObject(out.toString("UTF-8")).getJSONObject("content");
            AppVersion.ContentBean bean = new AppVersion.ContentBean();
            bean.setVersionCode(content.getInt("versionCode"));
            bean.setVersionName(content.getString("versionName"));
            AppVersion appVersion = new AppVersion();
            appVersion.setContent(bean);
            return appVersion;
        } catch (Exception e) {
            Log.e(TAG, "getAppVersion: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

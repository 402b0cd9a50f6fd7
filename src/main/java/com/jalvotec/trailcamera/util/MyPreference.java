/*
 * Lazily created singleton around one private SharedPreferences file named "MyPreference",
 * offering a typed getter and setter per stored key. Each setter opens an editor, writes a single
 * value and calls commit, which writes synchronously before returning. Getters fall back to a
 * default when the key is absent: an empty string, 0, false, or -1 for the user ID. Callers obtain
 * it through getInstance; only the Context from the first call is used to open the file.
 */
package com.jalvotec.trailcamera.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class MyPreference {

    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static MyPreference preference;
    private SharedPreferences sharedPreference;

    private static final String PM25_POSITION = "pm25Position";
    private static final String LAST_TIME = "lastTime";
    private static final String USERNAME = "userName";
    private static final String PASSWORD = "password";
    /**
     * The stored key string is what matters, not the constant name; changing it would make
     * previously saved values unreadable.
     */
    private static final String LOGIN_FLAG = "logingFlag";
    private static final String CHECK_CODE = "checkCode";
    private static final String CHECK_CODE_TIME = "checkCodeTime";
    private static final String REMEMBER_PASSWORD = "rememberPassword";
    private static final String USER_ID = "userID";
    private static final String LANGUAGE ="language";
    private static final String LAST_LANGUAGE ="lastLanguage";

    /**
     * Synchronized so that two threads calling at the same time cannot each create an instance;
     * the context is ignored once the instance exists.
     */
    public static synchronized MyPreference getInstance(Context context) {
        if (preference == null) {
            preference = new MyPreference(context);
        }
        return preference;
    }

    private MyPreference(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        sharedPreference = context.getSharedPreferences("MyPreference",
                Context.MODE_PRIVATE);
    }
    public long getLastTime() {
        // Returns 0 when no time has been saved.
        return sharedPreference.getLong(LAST_TIME, 0);
    }

    public void setLastTime(long lastTime) {
        Editor editor = sharedPreference.edit();
        editor.putLong(LAST_TIME, lastTime);
        // commit blocks until the value is written; its boolean result is not used here.
        editor.commit();
    }
    public String getPm25Position() {
        return sharedPreference.getString(PM25_POSITION, "");
    }

    public void setPm25Position(String pm25_position) {
        Editor editor = sharedPreference.edit();
        editor.putString(PM25_POSITION, pm25_position);
        editor.commit();
    }
    public String getUserName() {
        return sharedPreference.getString(USERNAME, "");
    }

    public void setUserName(String username) {
        Editor editor = sharedPreference.edit();
        editor.putString(USERNAME, username);
        editor.commit();
    }
    public String getPassword() {
        return sharedPreference.getString(PASSWORD, "");
    }

    public void setPassword(String password) {
        Editor editor = sharedPreference.edit();
        editor.putString(PASSWORD, password);
        editor.commit();
    }
    public boolean getLoginFlag() {
        return sharedPreference.getBoolean(LOGIN_FLAG, false);
    }

    public void setLoginFlag(boolean loginFlag) {
        Editor editor = sharedPreference.edit();
        editor.putBoolean(LOGIN_FLAG, loginFlag);
        editor.commit();
    }
    public String getCheckCode() {
        return sharedPreference.getString(CHECK_CODE, "");
    }

    public void setCheckCode(String checkCode) {
        Editor editor = sharedPreference.edit();
        editor.putString(CHECK_CODE, checkCode);
        editor.commit();
    }
    public long getCheckCodeTime() {
        return sharedPreference.getLong(CHECK_CODE_TIME, 0);
    }

    public void setCheckCodeTime(long checkCodeTime) {
        Editor editor = sharedPreference.edit();
        editor.putLong(CHECK_CODE_TIME, checkCodeTime);
        editor.commit();
    }
    public boolean getRememberPassword() {
        return sharedPreference.getBoolean(REMEMBER_PASSWORD, false);
    }

    public void setRememberPassword(boolean rememberPassword) {
        Editor editor = sharedPreference.edit();
        editor.putBoolean(REMEMBER_PASSWORD, rememberPassword);
        editor.commit();
    }
    public int getUserID() {
        // Returns -1 when no user ID has been saved.
        return sharedPreference.getInt(USER_ID, -1);
    }

    public void setUserID(int userID) {
        Editor editor = sharedPreference.edit();
        editor.putInt(USER_ID, userID);
        editor.commit();
    }
    public String getLanguage() {
        return sharedPreference.getString(LANGUAGE, "");
    }

    public void setLanguage(String language) {
        Editor editor = sharedPreference.edit();
        editor.putString(LANGUAGE, language);
        editor.commit();
    }
    public String getLastLanguage() {
        return sharedPreference.getString(LAST_LANGUAGE, "");
    }

    public void setLastLanguage(String lastLanguage) {
        Editor editor = sharedPreference.edit();
        editor.putString(LAST_LANGUAGE, lastLanguage);
        editor.commit();
    }
}

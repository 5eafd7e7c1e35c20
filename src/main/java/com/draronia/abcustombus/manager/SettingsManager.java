/*
 * Wraps the application's SharedPreferences to keep the login session, client id and secret, user
 * id, last login phone, pay type and per-line station choices. Each value sits under a fixed key
 * and is written with a synchronous commit. One instance is created on the first getInstance call,
 * and its constructor seeds the first-version and first-source keys when they are empty. It takes
 * the source from the application's ChannelManager. Login state is derived from the stored
 * session; logout clears the session and broadcasts "ACTION_LOGOUT".
 */
package com.draronia.abcustombus.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.draronia.abcustombus.AbCustomBusApplication;
import com.draronia.abcustombus.types.ActiveResult;
import com.draronia.abcustombus.types.ActiveResultJson;
import com.draronia.abcustombus.types.BusLine;
import com.draronia.abcustombus.types.Station;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

public class SettingsManager {

    private static final String FIRST_VERSION = "FIRST_VERSION";

    private static final String FIRST_SOURCE = "FIRST_SOURCE";

    public static final String SERVICE_PHONE_NUM = "SERVICE_PHONE_NUM";

    private static final String CLIENT_ID = "UID";

    private static final String SECRETE_ID = "SECRETE_ID";
    
    private static final String U_SESSION = "U_SESSION";
    
    private static final String U_ID = "U_ID";

    private static final String LATEST_PHONE = "LATEST_PHONE";

    private static final String DEFAULT_PAY_TYPE = "DEFAULT_PAY_TYPE";

    public static final String USER_GUID_URL = "http://bc.app.example/files/app/guide.html";

    public static final String NORMAL_QUESTIONS_URL = "http://bc.app.example/files/app/question.html";

    public static final String USER_AGREEMENT_URL = "http://bc.app.example/files/app/fwxy.html";

    public static final String ABOUT_US_URL = "http://bc.app.example/files/app/aboutus.html";

    private SharedPreferences mPrefs;

    private Context mContext;

    public static SettingsManager getInstance() {

        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {

        private static final SettingsManager INSTANCE = new SettingsManager(
                AbCustomBusApplication.getInstance());
    }

    private SettingsManager() {

    }

    /**
     * Runs once per process. The first-run values are written only when missing, so later launches
     * keep the version and channel source recorded the first time.
     */
    private SettingsManager(Context context) {
        mContext = context;
        mPrefs = AbCustomBusApplication.getInstance().getSharedPreferences();
        if (TextUtils.isEmpty(getFirstVersion())) {
            setFirstVersion("5");
        }
        if (TextUtils.isEmpty(getFirstSource())) {
            setFirstSource(String.valueOf(AbCustomBusApplication.getInstance().getChannelManager()
                    .getSource()));
        }
    }

    public String getClientId() {
        return mPrefs.getString(CLIENT_ID, "");
    }

    public void setClientId(String clientId) {
        Editor editor = mPrefs.edit();
        editor.putString(CLIENT_ID, clientId);
        editor.commit();
    }

    /**
     * Only a non-null, successful activation result overwrites the stored client id and secret;
     * anything else leaves earlier values in place.
     */
    public void setActiveResult(ActiveResult result) {
        if (result != null && result.isSuccess()) {
            setClientId(result.mCid);
            setScrete(result.mSecret);
        }
    }

    /**
     * Same rule as the ActiveResult overload, applied to the JSON result type.
     */
    public void setActiveResult(ActiveResultJson result) {
        if (result != null && result.isSuccess()) {
            setClientId(result.mCid);
            setScrete(result.mSecret);
        }
    }
    
    private void setScrete(String secret) {
        Editor editor = mPrefs.edit();
        editor.putString(SECRETE_ID, secret);
        editor.commit();
    }

    public String getSecrete() {
    	return mPrefs.getString(SECRETE_ID, "SECRET_PLACEHOLDER");
    }

    public String getFirstSource() {
        return mPrefs.getString(FIRST_SOURCE, "");
    }

    public void setFirstSource(String first_source) {
        Editor edt = mPrefs.edit();
        edt.putString(FIRST_SOURCE, first_source);
        edt.commit();
    }

    public String getSession() {
        return mPrefs.getString(U_SESSION, "");
    }
    
    public void setSessionID(String sessionId) {
        // A null session id fails the assertion, so nothing is written.
        Assert.assertNotNull(sessionId);
        Assert.assertNotSame("", sessionId);
        Editor edt = mPrefs.edit();
        edt.putString(U_SESSION, sessionId);
        edt.commit();
    }
    
    public void setUID(String uid) {
        Assert.assertNotNull(uid);
        Assert.assertNotSame("", uid);
        Editor edt = mPrefs.edit();
        edt.putString(U_ID, uid);
        edt.commit();
    }

    public void setTel400(String tel) {
        Editor edt = mPrefs.edit();
        edt.putString(SERVICE_PHONE_NUM, tel);
        edt.commit();
    }

    public String getTel400() {
        return mPrefs.getString(SERVICE_PHONE_NUM, "4000000000");
    }
    
    /**
     * Clears only the session, so isLogin turns false while the uid, phone and credentials stay
     * stored. The broadcast lets registered receivers react to the logout.
     */
    public void logout() {
        Editor editor = mPrefs.edit();
        editor.putString(U_SESSION, "");
        editor.commit();
        Intent logoutAction = new Intent("ACTION_LOGOUT");
        mContext.sendBroadcast(logoutAction);
    }
    
    public String getUId() {
        return mPrefs.getString(U_ID, "");
    }
    
    /**
     * Logged in means a non-empty stored session string.
     */
    public boolean isLogin(){
        return !TextUtils.isEmpty(getSession());
    }

    public String getFirstVersion() {
        return mPrefs.getString(FIRST_VERSION, "");
    }

    public void setFirstVersion(String first_version) {
        Editor edt = mPrefs.edit();
        edt.putString(FIRST_VERSION, first_version);
        edt.commit();
    }

    public String getLastetLoginePhone() {
        return mPrefs.getString(LATEST_PHONE, "");
    }

    public void setLasteLoginPhone(String phone) {
        Editor edt = mPrefs.edit();
        edt.putString(LATEST_PHONE, phone);
        edt.commit();
    }

    /**
     * The key is the fixed prefix plus the latest login phone, so each phone keeps its own choice.
     * For phone "123" the key is "DEFAULT_PAY_TYPE123", and the value is 2 when nothing has been
     * saved.
     */
    public int getDefaultPayType() {
        int type = mPrefs.getInt(DEFAULT_PAY_TYPE + getLastetLoginePhone(), 2);
        return type;
    }

    public void saveDefaultPayType(int type) {
        Editor editor = mPrefs.edit();
        editor.putInt(DEFAULT_PAY_TYPE + getLastetLoginePhone(), type);
        editor.commit();
    }

    /**
     * Returns null when nothing is stored for the line. Otherwise it splits the stored text on
     * dashes and returns a two-element list, start then end, with only the station names filled
     * in.
     */
    public List<Station> getDefaultStationForPreBookTicket(BusLine busLine) {
        String key = getPreBookStationKey(busLine);
        String stationNames = mPrefs.getString(key, "");
        List<Station> list = null;
        if (!TextUtils.isEmpty(stationNames)) {
            String[] stations = stationNames.split("-");
            list = new ArrayList<Station>();
            Station startStation = new Station();
            startStation.mName = stations[0];
            list.add(startStation);
            Station endStation = new Station();
            endStation.mName = stations[1];
            list.add(endStation);
        }
        return list;
    }

    /**
     * Stores the start name, a dash and the end name. Because the reader splits on dashes, names
     * are expected to contain none.
     */
    public void saveDefaultStationForPreBookTicket(BusLine busLine, Station start, Station end) {
        Editor editor = mPrefs.edit();
        String keyStr = getPreBookStationKey(busLine);
        editor.putString(keyStr, start.mName + "-" + end.mName);
        editor.commit();
    }

    /**
     * The key is the line's start and end station concatenated without a separator; for example,
     * "A" and "B" give "AB".
     */
    private String getPreBookStationKey(BusLine busLine) {
        StringBuffer key = new StringBuffer();
        key.append(busLine.getStartStation());
        key.append(busLine.getEndStation());
        return key.toString();
    }
}

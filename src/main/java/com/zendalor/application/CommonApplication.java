/*
 * Application class with two static holders and a helper that builds a small JSON description of
 * the device. One holder keeps an analysis entry and the other the newest analysis result. Any
 * screen can set a holder and a later one can read it. The static fields live as long as the
 * process, and nothing in this class clears them.
 */
package com.zendalor.application;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.telrolin.application.BaseApplication;
import com.zendalor.entity.AnalyticalEntity;
import com.zendalor.entity.NewAnalyticalEntity;

import org.json.JSONObject;

public class CommonApplication extends BaseApplication {
    public static AnalyticalEntity.EntityTableListEntity mEntityTableListEntity;//临时数据实体
    public static NewAnalyticalEntity mNewAnalyticalEntity; //作业最新临时数据实体
    public static AnalyticalEntity.EntityTableListEntity getmEntityTableListEntity() {
        return mEntityTableListEntity;
    }

    public static void setmEntityTableListEntity(AnalyticalEntity.EntityTableListEntity mEntityTableListEntity) {
        CommonApplication.mEntityTableListEntity = mEntityTableListEntity;
    }

    public static NewAnalyticalEntity getmNewAnalyticalEntity() {
        return mNewAnalyticalEntity;
    }

    public static void setmNewAnalyticalEntity(NewAnalyticalEntity mNewAnalyticalEntity) {
        CommonApplication.mNewAnalyticalEntity = mNewAnalyticalEntity;
    }

    /**
     * Adds nothing beyond the base class's startup.
     */
    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Returns JSON with "mac" and "device_id". device_id takes the telephony device ID, then falls
     * back to the MAC address when that is null or empty, then to Settings.Secure.ANDROID_ID when
     * the MAC is also null or empty.
     */
    public static String getDeviceInfo(Context context) {
        try {
            JSONObject json = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            // org.json removes a key when put is given null, so a null MAC leaves "mac" out of the
            // result.
            json.put("mac", mac);
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

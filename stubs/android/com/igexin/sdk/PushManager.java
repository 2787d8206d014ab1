// Stand-in for the Getui push SDK's PushManager (com.igexin.sdk), written from the app's callers.
// There is no push service here: initialize() only makes sure the device has a client id, an id
// generated once and kept in the app's SharedPreferences, which getClientid() returns.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final String PREFS = "igexin_push";
    private static final String KEY_CLIENT_ID = "clientid";
    private static PushManager instance;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * Starts no push service, unlike Getui, whose initialize() registers the device with its
     * servers.
     */
    public void initialize(Context context) {
        getClientid(context);
    }

    public synchronized String getClientid(Context context) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String clientId = prefs.getString(KEY_CLIENT_ID, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, clientId).commit();
        }
        return clientId;
    }
}

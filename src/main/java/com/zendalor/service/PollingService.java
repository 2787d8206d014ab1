/*
 * Does no work of its own: every start only relays the alarm as a "repeating" broadcast.
 */
package com.zendalor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started again and again by PollingUtils' alarm while a chat is open. Each start sends the
 * broadcast "repeating", on which MessageListActivity fetches new messages.
 */
public class PollingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sendBroadcast(new Intent("repeating"));
        // START_NOT_STICKY means the system does not restart the service if it is killed; the next
        // alarm starts it again.
        return START_NOT_STICKY;
    }
}

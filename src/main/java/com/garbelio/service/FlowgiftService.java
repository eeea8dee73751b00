/*
 * An IntentService whose worker thread checks each delivered intent's action; when it equals
 * ACTION_PUSH exactly, a new NotificationModel is asked to request push data, and any other action
 * is only logged.
 */
package com.garbelio.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.garbelio.models.NotificationModel;

public class FlowgiftService extends IntentService {
    private static final String TAG = FlowgiftService.class.getName();
    public static final String ACTION_PUSH = "com.garbelio.flowgift.action. \t";

    public FlowgiftService() {
        super("FlowgiftService");
        Log.d(TAG, "FlowgiftService()");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "service onCreate()");
        // Redelivery makes the system restart the service with the pending intent if the process
        // dies before onHandleIntent returns.
        setIntentRedelivery(true);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "onHandleIntent()");
        String action = intent.getAction();
        Log.d(TAG, "Received intent = " + action);
        if (action.equals(ACTION_PUSH)) {
            Log.d(TAG, "ACTION_PUSH");
            NotificationModel modle = new NotificationModel();
            modle.requestPush();
            Log.d(TAG, "轮询消息数据");
        }
    }
}

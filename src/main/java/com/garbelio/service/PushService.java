/*
 * Polls a push-message endpoint every 10 seconds while the service runs and turns each returned
 * message into a system notification. onStartCommand posts the first poll to a Handler, and each
 * handled message runs request() and then posts itself again with a delay, until onDestroy removes
 * it. The success callback decrypts the reply with DesUtils and passes it to disposeResult, which
 * builds one notification per message. createIntent picks what tapping each notification opens.
 */
package com.garbelio.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.garbelio.bean.POJOActivi;
import com.garbelio.bean.PushMessageTypePOJO;
import com.garbelio.bean.Response;
import com.garbelio.config.ConfigSpUtil;
import com.garbelio.flowgift.ActiviWebViewActivity;
import com.garbelio.flowgifthenan.R;
import com.garbelio.net.HttpMethod;
import com.garbelio.net.NetConnection;
import com.garbelio.utils.DesUtils;
import com.garbelio.widget.FlowgiftApplication;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushService extends Service {

    /**
     * Application context taken when the service object is built, and used for the phone lookup,
     * the notification builder and the tap intents.
     */
    Context mContext = FlowgiftApplication.getInstance();
    private static final String TAG = "PushService";
    private static final int PUSH_MESSAGE = 1;
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate()");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind()");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand()");
        // The thread only posts the message, so request() still runs on the thread whose Looper
        // was current when the service object, and with it the handler, was created.
        new Thread(){
            @Override
            public void run() {
                handler.sendEmptyMessage(PUSH_MESSAGE);
            }
        }.start();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        // Removing the queued message ends the polling loop; otherwise the handler keeps firing
        // after the service is gone.
        handler.removeMessages(PUSH_MESSAGE);
        super.onDestroy();
    }

    // Polls for push messages every 10 seconds
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==PUSH_MESSAGE){
                request();
                // Clearing any queued PUSH_MESSAGE before rescheduling leaves a single poll
                // pending, so a second onStartCommand merges into the running loop instead of
                // doubling the poll rate.
                handler.removeMessages(PUSH_MESSAGE);
                handler.sendEmptyMessageDelayed(PUSH_MESSAGE,10000);
            }
        }
    };

    private void request() {
        String PHONE = new ConfigSpUtil(mContext).getUserPhone() ;
        Log.d(TAG, "PHONE = "+PHONE);
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("phone", PHONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is the JSON object {"phone": PHONE}; a failed request does nothing, and the
        // next scheduled poll runs anyway.
        new NetConnection("http://api.example/treasure/push/message" ,HttpMethod.Post,
                new NetConnection.SuccessCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d(TAG, "pushMessgae:" + DesUtils.decrypt(result));
                        disposeResult(DesUtils.decrypt(result));
                    }
                }, new NetConnection.FailCallBack() {
            @Override
            public void onFail() {

            }
        }, jsonParam);
    }

    private void disposeResult(String content) {
        // The decrypted text must be JSON that fastjson maps onto Response with data.messages; a
        // null messages list produces no notifications.
        Response response = JSON.parseObject(content, Response.class);
        List<PushMessageTypePOJO> messages = response.getData().getMessages();
        if (messages != null) {
            int size = messages.size();
            for (int i = 0; i < size; i++) {
                PushMessageTypePOJO pushMessageTypePOJO = messages.get(i);
                // The list index serves as both notification id and PendingIntent request code, so
                // the first message of each poll replaces the previous poll's first notification.
                createNotification(i,pushMessageTypePOJO);
            }
        }
    }

    private void createNotification(int id,PushMessageTypePOJO pushMessageTypePOJO) {
        NotificationCompat.Builder builder=new NotificationCompat.Builder(mContext);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentTitle(pushMessageTypePOJO.getTitle());
        builder.setContentText(pushMessageTypePOJO.getContent());
        Intent resultIntent = createIntent(pushMessageTypePOJO);
        if (resultIntent != null) {
            // FLAG_CANCEL_CURRENT drops an earlier PendingIntent with the same request code, so
            // the new intent's extras take effect.
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, id, resultIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setContentIntent(pendingIntent);
        }
        Notification notification=builder.build();
        NotificationManager manager= (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.notify(id,notification);
    }
    /**
     * Type "2" opens ActiviWebViewActivity with a POJOActivi (content id, is_own 1, url) put under
     * "intentid" in a Bundle, which is stored under "bunderid". Type "3" opens the url with
     * ACTION_VIEW. Any other type returns null, so the notification has no tap action.
     */
    private Intent createIntent(PushMessageTypePOJO pojo){
        Intent intent = null;
        String type = pojo.getType();
        Log.d(TAG, "type    "+type);
        if (type.equals("2")) {
            intent = new Intent(mContext, ActiviWebViewActivity.class);
            POJOActivi mPojoActivi=new POJOActivi();
            mPojoActivi.setId(pojo.getContent_id());
            mPojoActivi.setIs_own(1);
            mPojoActivi.setUrl(pojo.getUrl());
            Bundle bundle =new Bundle();
            bundle.putSerializable("intentid",mPojoActivi);
            intent.putExtra("bunderid",bundle);

        }
        if (type.equals("3")) {
            intent = new Intent(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(pojo.getUrl());
            Log.d(TAG, "pojo.getUrl()=="+pojo.getUrl());
            intent.setData(content_url);
        }
        return intent;
    }
}

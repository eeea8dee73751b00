/*
 * Fetches pending push messages for the stored user phone and posts one system notification per
 * message. requestPush starts mThread, which runs request; request posts the phone through
 * NetConnection. The success callback decrypts the reply with DesUtils, parses it into a Response,
 * and passes each message to createNotification, using the message's list index as the
 * notification ID. createIntent maps the message type to what a tap opens: type "2" opens an
 * in-app web view and type "3" opens an external URL view.
 */
package com.garbelio.models;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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

public class NotificationModel {

	/**
	 * Static and bound to the application instance, so it is shared by all NotificationModel
	 * objects and is not tied to any activity.
	 */
	private static Context mContext = FlowgiftApplication.getInstance();
	private final String TAG = NotificationModel.class.getName();

	Thread mThread = new Thread() {

		public void run() {
			super.run();

			request();
		}

	};

	/**
	 * A Java Thread can be started only once, so requestPush may be called at most once per
	 * NotificationModel instance.
	 */
	public void requestPush() {
		mThread.start();
	}

	// 请求推送消息
	private void request() {
		String phone = new ConfigSpUtil(mContext).getUserPhone();
		// 需要提交的参数
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("phone", phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This only starts the request; the reply arrives later through the callbacks, after
		// request has returned.
		new NetConnection(
				"http://api.service.example/treasure/push/message", HttpMethod.Post,
				new NetConnection.SuccessCallBack() {

					@Override
					public void onSuccess(String conent) {
						Log.d(TAG, "pushMessgae:" + conent);
						Log.d(TAG, DesUtils.decrypt(conent));

						disposeResult(DesUtils.decrypt(conent));
					}
				}, new NetConnection.FailCallBack() {

					// On failure no notification is posted.
					@Override
					public void onFail() {

					}
				}, jsonParam);
	}

	private void disposeResult(String content) {
		Response response = JSON.parseObject(content,
				Response.class);
		
		List<PushMessageTypePOJO> messages = response.getData().getMessages();
		// A null message list and an empty list both post nothing.
		if (messages != null) {
			int size = messages.size();

			for (int i = 0; i < size; i++) {
				PushMessageTypePOJO pushMessageTypePOJO = messages.get(i);

				// The index doubles as notification ID and PendingIntent request code. A later
				// fetch reuses 0, 1, … and so replaces earlier notifications with the same index.
				// For example, a second fetch with one message replaces the first fetch's
				// notification 0.
				createNotification(i, pushMessageTypePOJO);
			}
		}

	}

	private void createNotification(int id, PushMessageTypePOJO pojo) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				mContext).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(pojo.getTitle()).setContentText(pojo.getContent());

		// Creates an explicit intent for an Activity in your app
		Intent resultIntent = createIntent(pojo);
		Log.d(TAG, "///id=" + id);
		Log.d(TAG, "///resultIntent=" + resultIntent);
		// a message of another type opens nothing when tapped
		if (resultIntent != null) {
			// FLAG_CANCEL_CURRENT replaces any earlier matching PendingIntent for this request
			// code, so a reused index does not keep an older message's extras.
			Log.d(TAG, "///" + PendingIntent.getActivity(mContext, id, resultIntent,
					PendingIntent.FLAG_CANCEL_CURRENT));
			PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext,
					id, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);

			mBuilder.setContentIntent(resultPendingIntent);
		}
		NotificationManager mNotifyMgr = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Builds the notification and issues it.
		Notification notification = mBuilder.build();

		// FLAG_AUTO_CANCEL表明当通知被用户点击时，通知将被清除。
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// Posting with an ID that is already showing replaces that notification instead of adding
		// a new one.
		mNotifyMgr.notify(id, notification);
	}

	/****
	 * 创建Intent
	 */

	private Intent createIntent(PushMessageTypePOJO pojo) {
		Intent intent = null;
		
		String type = pojo.getType();
		Log.d(TAG, "type    " + type);

		// The two checks are independent ifs. Any type other than "2" or "3" leaves intent null,
		// and the notification then has no tap action.
		if (type.equals("2")) { // 2代表活动
			intent = new Intent(mContext, ActiviWebViewActivity.class);
			POJOActivi mPojoActivi = new POJOActivi();
			mPojoActivi.setId(pojo.getContent_id());
			mPojoActivi.setIs_own(1);
			mPojoActivi.setUrl(pojo.getUrl());

			// 设置bundle
			Bundle bundle = new Bundle();

			// The activity payload is nested twice: a POJOActivi under key "intentid" in a Bundle,
			// which is stored under extra "bunderid".
			bundle.putSerializable("intentid", mPojoActivi);
			intent.putExtra("bunderid", bundle);

		}
		if (type.equals("3")) {// 3，代表跳转外部浏览器
			// ACTION_VIEW with the message URL as data lets the system choose an app able to open
			// it, such as a browser.
			intent = new Intent(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(pojo.getUrl());
			Log.d(TAG, "pojo.getUrl()==" + pojo.getUrl());
			intent.setData(content_url);
		}

		return intent;
	}
}

/*
 * Checks the server for a newer app version and downloads APKs through the system DownloadManager.
 * checkAppUpdate posts to the version endpoint, decrypts the reply with DesUtils and compares the
 * returned version code with the installed one. If the server's code is higher, it offers a dialog
 * whose confirm button starts a download. downloadApk starts a download and then reports it with
 * the user's phone and the content id. Both network calls are asynchronous, so their outcomes
 * arrive only through the callbacks.
 */
package com.garbelio.utils;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.garbelio.bean.Data;
import com.garbelio.bean.POJOApkApp;
import com.garbelio.bean.Response;
import com.garbelio.config.ConfigSpUtil;
import com.garbelio.config.Constants;
import com.garbelio.net.HttpMethod;
import com.garbelio.net.NetConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新与应用下载
 */
public class UpdateManager {

	private static final String TAG = "UpdateManager";
	/**
	 * Created lazily on first use; the synchronized getter keeps two threads from creating two
	 * instances.
	 */
	private static UpdateManager updateManager;

	private UpdateManager() {
	}

	public static synchronized UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * 检查新版本; showLatest 为 true 时(设置页)已是最新版本也提示
	 */
	public void checkAppUpdate(final Context context, final boolean showLatest) {
		new NetConnection(Constants.VERSION_PROMOTE, HttpMethod.Post, new NetConnection.SuccessCallBack() {
			@Override
			public void onSuccess(String result) {
				Response response = JSON.parseObject(DesUtils.decrypt(result), Response.class);
				// A reply that does not parse gives a null response and is ignored silently; only
				// error code 1 counts as success.
				if (response == null || response.getError().getCode() != 1) {
					return;
				}
				final Data data = response.getData();
				int newest = 0;
				try {
					// A null or non-numeric versionCode such as "1.2" is logged and leaves newest
					// at 0, so an update is then offered only if the installed code is below 0.
					newest = Integer.parseInt(data.getVersionCode());
				} catch (NumberFormatException e) {
					Log.d(TAG, "versionCode = " + data.getVersionCode());
				}
				// For example, server "12" against installed 11 shows the dialog; equal codes fall
				// through to the "已是最新版本" toast, and only when showLatest is set.
				if (newest > AppUtils.getVersionCode()) {
					new AlertDialog.Builder(context).setTitle("发现新版本")
							.setMessage(data.getChangelog())
							.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									download(context, data.getApkUrl(), "爱流量");
								}
							}).setNegativeButton("以后再说", null).show();
				} else if (showLatest) {
					AppUtils.showShortToast(context, "已是最新版本");
				}
			}
		}, new NetConnection.FailCallBack() {
			@Override
			public void onFail() {
				// Failures stay silent unless the user started the check from settings.
				if (showLatest) {
					AppUtils.showShortToast(context, "检查更新失败");
				}
			}
		}, new JSONObject());
	}

	/**
	 * 下载应用, 并上报下载以获得积分
	 */
	public void downloadApk(POJOApkApp app, int id, final Context context) {
		// The download is enqueued before the report is built, so a failing report never holds it
		// back.
		download(context, app.getApk_url(), app.getTitle());
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("phone", new ConfigSpUtil(context).getUserPhone());
			jsonParam.put("type", Constants.reportType_app);
			jsonParam.put("content_id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// There is no fail callback, so report errors are dropped; on success the decrypted reply
		// is only logged.
		new NetConnection(Constants.SHARE_DOWNLOAD_REPORT, HttpMethod.Post, new NetConnection.SuccessCallBack() {
			@Override
			public void onSuccess(String result) {
				Log.d(TAG, "report: " + DesUtils.decrypt(result));
			}
		}, null, jsonParam);
	}

	/**
	 * Enqueues the URL with a notification that stays visible after completion, then toasts "开始下载"
	 * plus the title, for example "开始下载天天天气".
	 */
	private void download(Context context, String url, String title) {
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(title);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		dm.enqueue(request);
		AppUtils.showShortToast(context, "开始下载" + title);
	}
}

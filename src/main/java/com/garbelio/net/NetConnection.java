/*
 * Runs one HTTP request on an AsyncTask that the constructor starts, and reports the response body
 * through callbacks. For Post it collects CommonModel's parameters and nests them with the
 * caller's JSON under "common_param" and "param". It then URL-encodes that object as form field
 * "request" and writes it; for Get it opens the URL with defaults. onPostExecute passes a non-null
 * body to onSuccess and otherwise calls onFail. Constructing the object is enough to send the
 * request.
 */
package com.garbelio.net;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.garbelio.bean.Common;
import com.garbelio.models.CommonModel;
import com.garbelio.utils.AppUtils;
import com.garbelio.widget.FlowgiftApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class NetConnection {

	/**
	 * Form body built in doInBackground for Post and written to the connection.
	 */
	private String content;

	private static final String TAG = "NetConnection";

	public NetConnection(final String url, final HttpMethod httpMethod,
			final SuccessCallBack successCallback, final FailCallBack failCallBack, final JSONObject jsonObjectParam) {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {

				String result = null;
				Log.d(TAG, "url=" + url);
				StringBuffer sbf = null;
				BufferedReader bf =null;
				HttpURLConnection uc = null;
				try {

					URL rUrl = new URL(url);
					uc = (HttpURLConnection) rUrl
							.openConnection();
				
					switch (httpMethod) {
					// Nothing is configured here, so the connection keeps HttpURLConnection's
					// default GET and sends neither body nor common parameters.
					case Get:

						break;
					case Post:
						uc.setRequestMethod("POST");
						uc.setDoOutput(true);
						uc.setDoInput(true);
						uc.setRequestProperty("Connection", "Close");
						uc.setRequestProperty("User-Agent", "Flowgift Android("
								+ Build.VERSION.RELEASE + ")" + AppUtils.getVersionName(FlowgiftApplication.getInstance()));

						// A new Common per request, so each POST carries its own reqId.
						Common common = new CommonModel().getCommon();

						try {
							JSONObject jsonCommon = new JSONObject();
							jsonCommon.put("devId", common.getDevId());
							jsonCommon.put("imsi", common.getImsi());
							jsonCommon.put("os", common.getOs());
							jsonCommon.put("reqId", common.getReqId());
							jsonCommon.put("token", common.getToken());
							jsonCommon.put("version", common.getVersion());
							jsonCommon.put("cid", String.valueOf(common.getCid()));
							jsonCommon.put("model", common.getModel());

							JSONObject requestParam = new JSONObject();
							requestParam.put("common_param", jsonCommon);
							requestParam.put("param", jsonObjectParam);

							Log.d(TAG, "//// TOKEN =" + common.getToken());

							// The JSON text is percent-encoded so it survives form encoding; for
							// example {"a":1} becomes %7B%22a%22%3A1%7D.
							content = "request=" + URLEncoder.encode(requestParam.toString(), NetConfig.CHARSET)
									+ "&os=android";

						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Values are in milliseconds: up to 30 seconds each to connect and to
						// read.
						uc.setConnectTimeout(30000);
						uc.setReadTimeout(30000);
						uc.connect();
						// After URL encoding the body is plain ASCII, so the default charset used
						// by getBytes gives the same bytes.
						uc.getOutputStream().write(content.getBytes());

						int errorCode = uc.getResponseCode();
						// The status is only logged. For 4xx and 5xx statuses the getInputStream
						// call below throws IOException, which leaves result null and leads to
						// onFail.
						if(errorCode==200){
							Log.d(TAG, "Post Success!");
						}else{
							Log.d(TAG, " Error===" + errorCode);	
						}
						break;
					}
					bf = new BufferedReader(new InputStreamReader(
							uc.getInputStream(), NetConfig.CHARSET));
					sbf = new StringBuffer();
					String line = null;
					// Lines are appended without their line breaks, so a multi-line body arrives
					// joined into one string.
					while ((line = bf.readLine()) != null) {
						sbf.append(line);
					}
					bf.close();
					uc.disconnect();
					result = sbf.toString();
					// The finally block still runs after this return and closes the reader and
					// connection again.
					return result;

				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (bf != null) {
							bf.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (uc != null) {
						uc.disconnect();
					}
				}
				// Reached only after an IOException, with result still null.
				return result;
				
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// A successful but empty body is "" rather than null, so it goes to onSuccess.
				if (result != null) {

					if (successCallback != null) {
						successCallback.onSuccess(result);
					}
				} else {

					if (failCallBack != null) {
						failCallBack.onFail();
					}
				}
			}

		}.execute();
	}

	/**
	 * Receives the raw response text; callers in this code decrypt it themselves.
	 */
	public interface SuccessCallBack {
		public void onSuccess(String result);
	}

	/**
	 * Called without details whenever the request yielded no body.
	 */
	public interface FailCallBack {
		public void onFail();
	}

}

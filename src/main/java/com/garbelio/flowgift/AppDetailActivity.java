/*
 * Shows a downloadable app's details from the POJOApkApp passed under the "POJOApkApp" extra, and
 * finishes at once if it is absent. onCreate fills the title, logo, rule, summary and points text,
 * and wires the download button to UpdateManager. It then posts the app id with the user phone. If
 * the reply carries content with a detail_url, that string is split on commas into screenshot URLs
 * that feed the grid adapter.
 */
package com.garbelio.flowgift;

import android.app.Activity;
import android.app.DownloadManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garbelio.adapter.ImageViewPagerAdapter;
import com.garbelio.bean.POJOApkApp;
import com.garbelio.bean.Response;
import com.garbelio.config.ConfigSpUtil;
import com.garbelio.flowgifthenan.R;
import com.garbelio.net.HttpMethod;
import com.garbelio.net.NetConnection;
import com.garbelio.utils.AppUtils;
import com.garbelio.utils.DesUtils;
import com.garbelio.utils.UpdateManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方 应用详情页面
 * 
 */
public class AppDetailActivity extends Activity implements View.OnClickListener {

	private static final String TAG = AppDetailActivity.class.getSimpleName();
	private DownloadManager dm = null;
	private POJOApkApp mPOJOApkApp = null;
	private GridView gridView;

	/**
	 * Shared by the logo load; it fades the logo in only on its first display.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_detail);
		mPOJOApkApp = (POJOApkApp) getIntent().getExtras().getSerializable(
				"POJOApkApp");
		// With no app object there is nothing to show or request, so none of the view setup or the
		// network call runs.
		if (mPOJOApkApp == null) {
			finish();
		} else {

			TextView appTitleName = (TextView) findViewById(R.id.title_name);
			appTitleName.setText(mPOJOApkApp.getTitle());

			Button downloadButton = (Button) findViewById(R.id.download);
			downloadButton.setOnClickListener(this);

			/** 应用图标 **/
			ImageView appLogo = (ImageView) findViewById(R.id.app_logo);
			// The launcher icon is set first so it stays visible when the thumbnail URL is null or
			// empty, or until the remote logo arrives.
			appLogo.setImageResource(R.drawable.ic_launcher);
			String imageUrl = mPOJOApkApp.getThumbnail_url();

			if (imageUrl != null && !imageUrl.equals("")) {

				ImageLoader.getInstance().displayImage(imageUrl, appLogo,
						animateFirstListener);
			}
			/** 应用名称 **/
			TextView appName = (TextView) findViewById(R.id.app_name);
			appName.setText(mPOJOApkApp.getTitle());

			/** 下载规则 **/
			TextView ruleDesc = (TextView) findViewById(R.id.rule);
			ruleDesc.setText(mPOJOApkApp.getRule());
			/** 应用简介 **/
			TextView appDescription = (TextView) findViewById(R.id.app_description);
			// The four leading spaces indent the first line of the summary.
			appDescription.setText("    " + mPOJOApkApp.getSummary());

			/** 下载应用 **/
			findViewById(R.id.download).setOnClickListener(this);

			/** 底部提示栏 **/
			TextView scoreText = (TextView) findViewById(R.id.tv_show_score);
			scoreText.setText("下载此应用可获得" + mPOJOApkApp.getIntegral() + "积分");
			scoreText.setTextSize(11);

			gridView = (GridView) findViewById(R.id.my_gridview);

			// The arguments mean: keep loading while the grid scrolls slowly, but pause loading
			// during a fling.
			PauseOnScrollListener listener = new PauseOnScrollListener(
					ImageLoader.getInstance(), false, true);
			gridView.setOnScrollListener(listener);

			// Runs only in the non-null branch, so mPOJOApkApp can be dereferenced here.
			uploadShareInformationToServer();
		}

	}

	/**
	 * Only the download id is handled; the id and the whole object go to UpdateManager.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.download:
			UpdateManager.getUpdateManager().downloadApk(mPOJOApkApp,
					mPOJOApkApp.getId(), this);

			break;

		default:
			break;
		}
	}

	/**
	 * Posts {"content_id", "phone"}. A code of 1 with non-null content fills the screenshot grid.
	 * Any other code shows the server message. A failure does nothing.
	 */
	private void uploadShareInformationToServer() {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("content_id", mPOJOApkApp.getId());
			jsonParam.put("phone", new ConfigSpUtil(AppDetailActivity.this)
					.getUserPhone());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new NetConnection("http://server.example/treasure/shopping/content", HttpMethod.Post,
				new NetConnection.SuccessCallBack() {
					@Override
					public void onSuccess(String result) {
						// This generic parse serves only the log line; the reply is parsed again
						// below into a Response.
						com.alibaba.fastjson.JSONObject js = (com.alibaba.fastjson.JSONObject) com.alibaba.fastjson.JSONObject
								.parse(DesUtils.decrypt(result));
						Log.d(TAG, "//js.toString()  =" + js.toString());

						Response response = JSON.parseObject(
								DesUtils.decrypt(result), Response.class);
						if (response.getError().getCode() != 1) {
							AppUtils.showShortToast(AppDetailActivity.this,
									response.getError().getMessage());
							Log.d(TAG, "getCode  ");

						} else {
							if ("".equals(response.getData().getContent())) {
								Log.d(TAG, "getContent = "
										+ response.getData().getContent());

							} else if (response.getData().getContent() != null) {
								POJOApkApp pojoApkApp = response.getData()
										.getContent();
								Log.d(TAG, "pojoApkApp = " + pojoApkApp);
								// A null detail_url leaves the grid without an adapter. For
								// example, "a.png,b.png," splits into two URLs because
								// String.split drops trailing empty strings. Arrays.asList returns
								// a fixed-size list backed by that array.
								if (pojoApkApp.getDetail_url() != null) {
									// detail_url holds comma-separated screenshot URLs
									List<String> listStr = Arrays
											.asList(pojoApkApp.getDetail_url()
													.split(","));
									Log.d(TAG, "pojoApkApp.getDetail_url = "
											+ pojoApkApp.getDetail_url());
									Log.d(TAG, "listStr = " + listStr.size());
									gridView.setAdapter(new ImageViewPagerAdapter(
											AppDetailActivity.this, listStr));

								}

							}

						}
					}
				}, new NetConnection.FailCallBack() {
					@Override
					public void onFail() {
					}
				}, jsonParam);
	}

	/**
	 * This is a separate static list from the one in the detail activity, so each screen tracks
	 * its own first displays.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}

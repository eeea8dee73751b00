/*
 * Shows an activity page in a WebView, using the POJOActivi passed in through the intent. A share
 * button sends that activity through Share and shows a success or failure toast.
 */
package com.garbelio.flowgift;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.PlatformActionListener;

import com.garbelio.abstracts.FActivity;
import com.garbelio.bean.POJOActivi;
import com.garbelio.config.Constants;
import com.garbelio.flowgifthenan.R;
import com.garbelio.utils.AppUtils;
import com.garbelio.utils.Share;
import com.garbelio.widget.TitleBar;

/**
 * 活动页面(网页)
 */
public class ActiviWebViewActivity extends FActivity {

	private POJOActivi mActivi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activi_webview);
		// The caller must put a bundle under Constants.INTENT_BUDLE holding the POJOActivi under
		// Constants.INTENT_ID; without it this line throws and the screen cannot open.
		mActivi = (POJOActivi) getIntent().getBundleExtra(Constants.INTENT_BUDLE)
				.getSerializable(Constants.INTENT_ID);

		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.activi_webview_titlebar);
		TitleBar titleBar = new TitleBar(this);
		titleBar.setLeftBack();
		// Falls back to "活动" when the activity has no title.
		titleBar.setTitle(mActivi.getTitle() != null ? mActivi.getTitle() : "活动");
		titleLayout.addView(titleBar);

		WebView webView = (WebView) findViewById(R.id.activi_webview);
		// A plain WebViewClient keeps link navigation inside this WebView instead of passing URLs
		// to an outside browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(mActivi.getUrl());

		findViewById(R.id.activi_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener only shows a toast; the share dialog's results do not change this
				// screen's state.
				new Share().showActiviShare(ActiviWebViewActivity.this, mActivi, new PlatformActionListener() {
					@Override
					public void onComplete(String platform) {
						AppUtils.showShortToast(ActiviWebViewActivity.this, "分享成功");
					}

					@Override
					public void onError(Throwable t) {
						AppUtils.showShortToast(ActiviWebViewActivity.this, "分享失败");
					}
				});
			}
		});
	}
}

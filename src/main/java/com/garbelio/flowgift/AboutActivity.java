/*
 * Shows the about screen, with a title bar that has a back button and a label holding the app
 * version. The title bar is built in code and added to the layout's container.
 */
package com.garbelio.flowgift;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbelio.flowgifthenan.R;
import com.garbelio.utils.AppUtils;
import com.garbelio.widget.TitleBar;

/**
 * 关于
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.about_titlebar);
		TitleBar titleBar = new TitleBar(this);
		titleBar.setLeftBack();
		titleBar.setTitle("关于");
		titleLayout.addView(titleBar);
		((TextView) findViewById(R.id.about_version)).setText("版本号: " + AppUtils.getVersionName(this));
	}
}

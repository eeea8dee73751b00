/*
 * A title bar that inflates R.layout.title_bar into itself and lets callers set the title text and
 * show a back button. Only the one-argument constructor exists, so it can be built in code but
 * cannot be inflated from XML.
 */
package com.garbelio.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbelio.flowgifthenan.R;

/**
 * 各页面顶部的标题栏: 标题(R.id.title_name) 和可选的返回按钮
 */
public class TitleBar extends RelativeLayout {

	private TextView titleName;
	private TextView backView;

	public TitleBar(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.title_bar, this, true);
		titleName = (TextView) findViewById(R.id.title_name);
		backView = (TextView) findViewById(R.id.title_back);
	}

	public void setTitle(String title) {
		titleName.setText(title);
	}

	/**
	 * 显示返回按钮, 点击结束当前页面
	 */
	public void setLeftBack() {
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity is finished only when the context is an Activity; with any other
				// context, such as a wrapped one, the tap does nothing.
				if (getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		});
	}
}

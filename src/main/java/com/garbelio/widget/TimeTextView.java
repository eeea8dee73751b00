/*
 * A plain TextView subclass with the three standard constructors so layouts can inflate it; it
 * adds no behaviour of its own.
 */
package com.garbelio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 团购详情中显示时间状态(如"团购已结束")的文字控件
 */
public class TimeTextView extends TextView {

	public TimeTextView(Context context) {
		super(context);
	}

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

/*
 * A horizontal progress bar that draws its own "progress/max MB" label centred over the bar; for
 * example, 300 used of 1024 reads "300/1024MB".
 */
package com.garbelio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 流量使用进度条, 在进度条上显示 已用/总量 MB
 */
public class MyProgressbar extends ProgressBar {

	private Paint paint;

	public MyProgressbar(Context context) {
		this(context, null);
	}

	public MyProgressbar(Context context, AttributeSet attrs) {
		// Defaults to the horizontal style so that max and progress are drawn as a bar.
		this(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public MyProgressbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		// The text size is in pixels, not sp.
		paint.setTextSize(28);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String text = getProgress() + "/" + getMax() + "MB";
		// Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
		// to centre the text. For example, height 40, ascent -26 and descent 7 give y = 20 + 9.5 =
		// 29.5.
		float y = getHeight() / 2 - (paint.descent() + paint.ascent()) / 2;
		canvas.drawText(text, getWidth() / 2, y, paint);
	}
}

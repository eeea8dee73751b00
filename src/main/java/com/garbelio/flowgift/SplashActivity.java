/*
 * Shows a splash layout that fades from 30% to full opacity over two seconds, then opens
 * MainHomeActivity and finishes itself. While the fade runs it uploads any stored crash log and
 * only logs the decrypted reply. The activity adds itself to the inherited appList on create and
 * removes itself on destroy.
 */
package com.garbelio.flowgift;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import com.garbelio.abstracts.FActivity;
import com.garbelio.flowgifthenan.R;
import com.garbelio.home.MainHomeActivity;
import com.garbelio.net.HttpMethod;
import com.garbelio.net.NetConnection;
import com.garbelio.net.NetConnection.FailCallBack;
import com.garbelio.net.NetConnection.SuccessCallBack;
import com.garbelio.utils.DesUtils;
import com.garbelio.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首次打开app 打开 闪屏 跳到主页面
 *
 */
public class SplashActivity extends FActivity {
	public static final String	TAG	= "SplashActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the removal in onDestroy to keep the shared list in step with this
		// activity's lifetime.
		appList.add(this);
		
		View view = View.inflate(this, R.layout.activity_splash, null);
		setContentView(view);
		// The upload does not gate the redirect; only the end of the animation triggers it.
		reportError();
		// 渐变展示启动屏
		AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
		aa.setDuration(2000);
		view.startAnimation(aa);
		// Attaching after startAnimation still works because the animation only begins on the next
		// draw pass.
		aa.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				redirectTo();

			}
		});

	}

	/**
	 * 跳转到主页面
	 */
	private void redirectTo() {
		Intent intent = new Intent(this, MainHomeActivity.class);
		startActivity(intent);
		// finish() takes the splash off the back stack, so Back from the home screen does not
		// return here.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		appList.remove(this);
	}
	
	public void reportError() {
		String errorLog = Util.getErrorLog();
		Log.d(TAG, "errorlog = " + errorLog);
		// With no stored log nothing is sent.
		if (errorLog != null) {
			JSONObject jsonParam = new JSONObject();
			
			try {
				jsonParam.put("message", errorLog);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			new NetConnection("http://api.service.example/treasure/crash/crashRecord", HttpMethod.Post, new SuccessCallBack() {
				
				@Override
				public void onSuccess(String result) {
					String jstr = DesUtils.decrypt(result);
					Log.d(TAG, "////" + jstr);
				}
			}, new FailCallBack() {
				
				@Override
				public void onFail() {
					
				}
			}, jsonParam);
		}
	}
}

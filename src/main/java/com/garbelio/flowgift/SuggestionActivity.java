/*
 * Lets a user type feedback and post it along with the phone number saved in ConfigSpUtil.
 * send(View) takes a View argument, the signature a layout onClick attribute expects, and rejects
 * empty text with a toast before building the request. A reply code of 1 shows the server message
 * and closes the screen; any other code shows the message and keeps the text for another try.
 */
package com.garbelio.flowgift;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garbelio.bean.Response;
import com.garbelio.config.ConfigSpUtil;
import com.garbelio.flowgifthenan.R;
import com.garbelio.net.HttpMethod;
import com.garbelio.net.NetConnection;
import com.garbelio.net.NetConnection.FailCallBack;
import com.garbelio.net.NetConnection.SuccessCallBack;
import com.garbelio.utils.AppUtils;
import com.garbelio.utils.DesUtils;
import com.garbelio.widget.TitleBar;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionActivity extends Activity {
	private static final String TAG = SuggestionActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_suggestion);
		initTitleBar();
	}

	private void initTitleBar() {
		RelativeLayout titleBarLayout = (RelativeLayout) findViewById(R.id.activity_suggestion_titlebar);
		TitleBar titlebar = new TitleBar(this);
		titlebar.setLeftBack();
		titlebar.setTitle("提交意见");
		titleBarLayout.addView(titlebar);
	}

	public void send(View view) {
		EditText editText = (EditText) findViewById(R.id.suggestionEditText);
		String suggestion = editText.getText().toString();
		// Only the empty string is rejected; whitespace-only text is still sent.
		if (suggestion == null || suggestion.equals("")) {
			Toast.makeText(this, "请填写正确内容", Toast.LENGTH_SHORT).show();
		} else {
			JSONObject jsonParam = new JSONObject();
			try {
				jsonParam.put("content", suggestion);
				// The phone comes from stored login data, not from anything entered on this
				// screen.
				jsonParam.put("phone", new ConfigSpUtil(this).getUserPhone());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new NetConnection("http://api.service.example/treasure/question/ask", HttpMethod.Post, new SuccessCallBack() {

				@Override
				public void onSuccess(String result) {
					Log.d(TAG, DesUtils.decrypt(result));
					Response r = JSON.parseObject(DesUtils.decrypt(result), Response.class);
					switch (r.getError().getCode()) {

					case 1:
						AppUtils.showShortToast(SuggestionActivity.this, r.getError().getMessage());
						finish();
						break;
					default:
						AppUtils.showShortToast(SuggestionActivity.this, r.getError().getMessage());
						break;
					}
				}
			}, new FailCallBack() {

				// A network failure does nothing, leaving the typed text in place.
				@Override
				public void onFail() {

				}
			}, jsonParam);
		}
	}
}

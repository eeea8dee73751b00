/*
 * Screen for changing the nickname. The field is prefilled from ConfigSpUtil.getUserCallImg. Save
 * refuses an empty value and otherwise posts the saved phone and the new name to
 * Constants.modifyInfo. The DES-decrypted reply's message is always toasted. Only on code 1 is the
 * new name stored locally and the screen closed.
 */
package com.garbelio.flowgift;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garbelio.abstracts.FActivity;
import com.garbelio.bean.Response;
import com.garbelio.config.ConfigSpUtil;
import com.garbelio.config.Constants;
import com.garbelio.flowgifthenan.R;
import com.garbelio.net.HttpMethod;
import com.garbelio.net.NetConnection;
import com.garbelio.utils.AppUtils;
import com.garbelio.utils.DesUtils;
import com.garbelio.widget.TitleBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改昵称
 */
public class MineUpdataCall extends FActivity {

	private EditText callEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_updata_call);
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.updata_call_titlebar);
		TitleBar titleBar = new TitleBar(this);
		titleBar.setLeftBack();
		titleBar.setTitle("修改昵称");
		titleLayout.addView(titleBar);

		callEditText = (EditText) findViewById(R.id.updata_call_input);
		// Shows the locally saved value, not one fetched from the server.
		callEditText.setText(new ConfigSpUtil(this).getUserCallImg());
		findViewById(R.id.updata_call_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String call = callEditText.getText().toString();
				// Only an empty string is refused; whitespace-only names are sent as they are.
				if (TextUtils.isEmpty(call)) {
					Toast.makeText(MineUpdataCall.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
				} else {
					save(call);
				}
			}
		});
	}

	private void save(final String call) {
		JSONObject jsonParam = new JSONObject();
		try {
			// The account is identified by the phone saved at login.
			jsonParam.put("phone", new ConfigSpUtil(this).getUserPhone());
			jsonParam.put("call", call);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// No fail callback is given, so the screen shows nothing and stays open when the
		// connection fails.
		new NetConnection(Constants.modifyInfo, HttpMethod.Post, new NetConnection.SuccessCallBack() {
			@Override
			public void onSuccess(String result) {
				Response r = JSON.parseObject(DesUtils.decrypt(result), Response.class);
				// Toasted on both success and failure, so the server's text is the only feedback.
				AppUtils.showShortToast(MineUpdataCall.this, r.getError().getMessage());
				if (r.getError().getCode() == 1) {
					// The local copy changes only after the server reports code 1, so a rejected
					// name leaves the saved value unchanged.
					new ConfigSpUtil(MineUpdataCall.this).setUserCallImg(call);
					finish();
				}
			}
		}, null, jsonParam);
	}
}

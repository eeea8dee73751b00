/*
 * Login screen that checks that phone and password are filled in, then posts the phone and the MD5
 * of the password to Constants.Login. The reply is DES-decrypted and parsed into Response. On code
 * 1 it saves phone, password, login flag, token and user type in ConfigSpUtil, sets the phone on
 * the application, opens MainHomeActivity and closes itself. Otherwise it toasts the server's
 * message. The loading dialog shown before the request is dismissed in both callbacks.
 */
package com.garbelio.flowgift;

import android.content.Intent;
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
import com.garbelio.home.MainHomeActivity;
import com.garbelio.net.HttpMethod;
import com.garbelio.net.NetConnection;
import com.garbelio.utils.AppUtils;
import com.garbelio.utils.DesUtils;
import com.garbelio.utils.MD5Util;
import com.garbelio.widget.FlowgiftApplication;
import com.garbelio.widget.LoadingDialog;
import com.garbelio.widget.TitleBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends FActivity implements View.OnClickListener {

	private static final String TAG = LoginActivity.class.getSimpleName();
	private EditText phoneEditText;
	private EditText pwdEditText;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.login_titlebar);
		TitleBar titleBar = new TitleBar(this);
		titleBar.setTitle("登录");
		titleLayout.addView(titleBar);

		loadingDialog = new LoadingDialog(this);
		ConfigSpUtil cf = new ConfigSpUtil(this);
		phoneEditText = (EditText) findViewById(R.id.login_phone);
		pwdEditText = (EditText) findViewById(R.id.login_password);
		// Prefilled from the values saved by a previous successful login, so a returning user can
		// press the button directly.
		phoneEditText.setText(cf.getUserPhone());
		pwdEditText.setText(cf.getUserPass());
		findViewById(R.id.login_button).setOnClickListener(this);
		findViewById(R.id.login_signup).setOnClickListener(this);
		findViewById(R.id.login_findpass).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_button:
			String phone = phoneEditText.getText().toString();
			String pwd = pwdEditText.getText().toString();
			// TextUtils.isEmpty is true for null or "", so a field of only spaces still passes and
			// goes to the server.
			if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd)) {
				Toast.makeText(this, "手机号和密码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				login(phone, pwd);
			}
			break;
		case R.id.login_signup:
			startActivity(new Intent(this, SignUpActivity.class));
			break;
		case R.id.login_findpass:
			startActivity(new Intent(this, FindpassActivity.class));
			break;
		}
	}

	private void login(final String phone, final String pwd) {
		// Shown before the request; each callback dismisses it first, so it closes on success, on
		// a server error and on a network failure.
		loadingDialog.show();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("phone", phone);
			// Only the MD5 digest is sent; the plain password stays in the closure so it can be
			// saved locally on success.
			jsonParam.put("password", MD5Util.encryptPwdByMd5(pwd));
		} catch (JSONException e) {
			// A JSON error is only printed, so the request still goes out with whatever fields
			// were added.
			e.printStackTrace();
		}
		new NetConnection(Constants.Login, HttpMethod.Post, new NetConnection.SuccessCallBack() {

			@Override
			public void onSuccess(String result) {
				loadingDialog.dismiss();
				// The body is DES-decrypted before fastjson parsing.
				Response r = JSON.parseObject(DesUtils.decrypt(result), Response.class);
				// 1 is success; any other code shows the server's message and keeps the user on
				// this screen.
				if (r.getError().getCode() == 1) {
					ConfigSpUtil configUtil = new ConfigSpUtil(LoginActivity.this);
					configUtil.setUserPhone(phone);
					configUtil.setUserPass(pwd);
					configUtil.setIsLogin(true);
					// The token comes from the error part of the reply, and the user type from
					// data.user.
					configUtil.setToken(r.getError().getToken());
					configUtil.setUserType(r.getData().getUser().getType());
					FlowgiftApplication.getInstance().setPhone(phone);
					startActivity(new Intent(LoginActivity.this, MainHomeActivity.class));
					// Finishing removes the login screen from the back stack, so Back from the
					// home screen does not return here.
					finish();
				} else {
					AppUtils.showShortToast(LoginActivity.this, r.getError().getMessage());
				}
			}
		}, new NetConnection.FailCallBack() {

			@Override
			public void onFail() {
				loadingDialog.dismiss();
				AppUtils.showShortToast(LoginActivity.this, "网络连接失败");
			}
		}, jsonParam);
	}
}

/*
 * Lets a user change their login password. The two text fields are read when updataComplete fires
 * from the layout. emptyPassword gates the request on a length check. postHttp then sends both
 * values to the modifyPwd endpoint, and its success callback decrypts and parses the reply. On a
 * non-zero code it stores the new password locally and closes the screen.
 */
package com.garbelio.flowgift;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garbelio.abstracts.FActivity;
import com.garbelio.bean.Response;
import com.garbelio.config.ConfigSpUtil;
import com.garbelio.flowgifthenan.R;
import com.garbelio.net.HttpMethod;
import com.garbelio.net.NetConnection;
import com.garbelio.utils.AppUtils;
import com.garbelio.utils.DesUtils;
import com.garbelio.utils.MD5Util;
import com.garbelio.widget.TitleBar;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdataPsdActivity extends FActivity{
	private static final String TAG = UpdataPsdActivity.class.getName();
	/** 获取原密码 */
	private EditText Epassword;
	/** 获取新密码 */
	private EditText Epassword_again;
	/**
	 * Copied from the two fields on each submit. The success callback reads them later, at
	 * response time.
	 */
	private String psd;
	private String psd_again;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updata_password);
		initTitleBar();
		initView();
	}

	private void initView() {
		Epassword = (EditText) findViewById(R.id.activity_updatapsd_pwd);
		Epassword_again = (EditText) findViewById(R.id.activity_updatapsd_PwdAgain);
	}

	private void initTitleBar() {
		RelativeLayout rlayout = (RelativeLayout) findViewById(R.id.activity_updatapsd_title);
		TitleBar titlebar = new TitleBar(this);
		titlebar.setLeftBack();
		titlebar.setTitle("修改密码");
		rlayout.addView(titlebar);
	}

	/**
	 * Click handler wired from the layout, since nothing in this class registers it. It snapshots
	 * both fields before validating, so a later edit does not change what is sent.
	 */
	public void updataComplete(View view){
		psd = Epassword.getText().toString();
		psd_again = Epassword_again.getText().toString();
		if(emptyPassword()){
			postHttp();
		}
	}
	
	/**
	 * Builds and sends the request only when checkfast(), inherited from FActivity, returns true.
	 * Each password is passed through MD5Util.encryptPwdByMd5 before going into the JSON body,
	 * under the keys oldPass and newPass.
	 */
	private void postHttp() {
		if (checkfast()) {
			JSONObject jsonParam = new JSONObject();
			try {
				// A JSONException here is only printed, so the request still goes out with
				// whatever keys were put before the failure.
				jsonParam.put("oldPass", MD5Util.encryptPwdByMd5(psd));
				jsonParam.put("newPass", MD5Util.encryptPwdByMd5(psd_again));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			NetConnection checkUser = new NetConnection("http://hn.service.example/treasure/user/modifyPwd",
					HttpMethod.Post,new NetConnection.SuccessCallBack() {
				@Override
				public void onSuccess(String str) {
					// The body is passed through DesUtils.decrypt before fastjson maps it onto
					// Response. The parse therefore depends on the decrypted text, not on the raw
					// reply.
					String str2 = DesUtils.decrypt(str);
					Response cin = JSON.parseObject(str2, Response.class);
					final Message m = new Message();
					int code = cin.getError().getCode();
					// Code 0 only shows the server message and leaves the screen open. Any other
					// code shows the message, saves the typed new password and finishes.
					if(code == 0){
						Toast.makeText(UpdataPsdActivity.this,cin.getError().getMessage(), Toast.LENGTH_SHORT).show();
					}else {
						AppUtils.showShortToast(UpdataPsdActivity.this, cin.getError().getMessage());
						ConfigSpUtil cfg = new ConfigSpUtil(UpdataPsdActivity.this);
						// Stores the plain text typed into the second field, not the value that
						// was sent in the request.
						cfg.setUserPass(psd_again);
						finish();
					}
				}
			}, new NetConnection.FailCallBack() {
				@Override
				public void onFail() {
				}
			}, jsonParam);
		}
	}

	/**
	 * Returns true only when both entries are 6 to 12 characters long. Otherwise it shows the same
	 * pwdValidation toast. For example, "abc" (3 characters) or an empty field gives false, while
	 * "abcdef" in both fields gives true.
	 */
	private boolean emptyPassword() {
		boolean bool = false;
		if (!TextUtils.isEmpty(psd)) {
			if (psd.length() >= 6 && psd.length() <= 12) {
				if (!TextUtils.isEmpty(psd_again)) {
					if (psd_again.length() >= 6 && psd_again.length() <= 12) {
						bool = true;
					}else {
						Toast.makeText(this, R.string.pwdValidation, Toast.LENGTH_SHORT)
								.show();
					}
				}else {
					Toast.makeText(this, R.string.pwdValidation, Toast.LENGTH_SHORT)
					.show();
				}
			}else {
				Toast.makeText(this, R.string.pwdValidation, Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(this, R.string.pwdValidation, Toast.LENGTH_SHORT)
					.show();
		}
		return bool;
	}
	
}

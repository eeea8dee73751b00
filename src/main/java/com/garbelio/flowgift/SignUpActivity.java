/*
 * Runs a three-step phone sign-up on one screen by toggling three layouts: phone entry,
 * verification code, then password. The step-one button checks the number and requests a code; a
 * code-1 reply hides the phone layout, shows the code layout and starts a 60-second resend
 * countdown. The entered code is then posted for checking, and a code-1 reply reveals the password
 * layout, whose button posts the phone, an MD5 hash of the password and the referrer field's text.
 * The fields phoneNumber, captcha, pwd and confirmPwd carry input between steps, and each reply is
 * DES-decrypted and parsed into a Response whose error code picks the branch.
 */
package com.garbelio.flowgift;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garbelio.abstracts.FActivity;
import com.garbelio.bean.Response;
import com.garbelio.config.ConfigSpUtil;
import com.garbelio.flowgifthenan.R;
import com.garbelio.home.MainHomeActivity;
import com.garbelio.net.HttpMethod;
import com.garbelio.net.NetConnection;
import com.garbelio.net.NetConnection.FailCallBack;
import com.garbelio.net.NetConnection.SuccessCallBack;
import com.garbelio.utils.AppUtils;
import com.garbelio.utils.DesUtils;
import com.garbelio.utils.MD5Util;
import com.garbelio.widget.FlowgiftApplication;
import com.garbelio.widget.LoadingDialog;
import com.garbelio.widget.TitleBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends FActivity implements OnClickListener {

	private static final String TAG = SignUpActivity.class.getSimpleName();
	private TextView signupTitleView;
	private EditText phoneEditText;
	private EditText captchaEditText;
	private EditText referrerEditText;
	private EditText pwdView;
	private EditText confirmPwdView;
	private Button checkCaptchaRegisterButton;
	private Button sendCaptchaButton;
	private Button registerButton;
	private Button signupNextButton;
	private TextView cloudDeclareTextView;
	private TextView hintTextView;
	private TextView notReceiveMessageView;

	/**
	 * Resend countdown, created only when a code request gets reply code 1; cancelled by
	 * cancleRequestCaptchaTimer on failed sends and in onDestroy.
	 */
	private CountDownTimer sendCaptcha = null;

	/**
	 * Set by the step-one button and reused by every later request and by the stored login data,
	 * so the steps depend on running in order.
	 */
	private String phoneNumber;
	private String captcha;
	private String referrer;
	private String pwd;
	private String confirmPwd;

	private LinearLayout ly_input_phone_number;
	private LinearLayout ly_input_pwd;
	private LinearLayout ly_virifyCode;

	/**
	 * Shown at the start of each request method and dismissed first thing in both its success and
	 * failure callbacks.
	 */
	private LoadingDialog loadingDialog;

	/**
	 * Sent as the "type" field of both the send-code and check-code requests; nothing in this
	 * class changes it.
	 */
	private String regist_type = "0";// 0注册时

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_sign_up);
		loadingDialog = new LoadingDialog(this);
		initTitleBar();
		initView();
		// Binds the code-step buttons and the help link up front; later calls from the step-one
		// button rebuild the same listeners and span.
		bindListener();
	}

	private void initTitleBar() {
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.sign_up_titlebar);
		TitleBar titlebar = new TitleBar(this);
		titlebar.setLeftBack();
		titlebar.setTitle("验证手机");
		titleLayout.addView(titlebar);
	}

	private void initView() {
		signupTitleView = (TextView) findViewById(R.id.title_name);
		signupTitleView.setText(R.string.signup_title);

		// All three step layouts are looked up once here; later code only flips their visibility.
		ly_input_phone_number = (LinearLayout) findViewById(R.id.ly_input_phone_number);
		phoneEditText = (EditText) findViewById(R.id.signupPhoneNumber);
		signupNextButton = (Button) findViewById(R.id.signupNextButton);

		cloudDeclareTextView = (TextView) findViewById(R.id.cloud_declare);
		String declare = String.format(getString(R.string.signup_declare_string), "爱流量");
		SpannableString cloudDeclareString = new SpannableString(declare);
		ClickableSpan declareClick = new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				Log.d(TAG, "start cloud declare activity");

			}
		};

		cloudDeclareString.setSpan(declareClick, 8, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		cloudDeclareTextView.setText(cloudDeclareString);
		// LinkMovementMethod is what routes taps to the ClickableSpan; without it the text renders
		// but ignores clicks.
		cloudDeclareTextView.setMovementMethod(LinkMovementMethod.getInstance());
		signupNextButton.setOnClickListener(this);

		// step 2
		ly_virifyCode = (LinearLayout) findViewById(R.id.ly_virifyCode);
		hintTextView = (TextView) findViewById(R.id.hintSend);
		notReceiveMessageView = (TextView) findViewById(R.id.notReceiveMessage);
		captchaEditText = (EditText) findViewById(R.id.signupCaptcha);
		checkCaptchaRegisterButton = (Button) findViewById(R.id.registerButton);
		sendCaptchaButton = (Button) findViewById(R.id.sendCaptchaButton);
		referrerEditText = (EditText) findViewById(R.id.referrer);

		// step 3
		ly_input_pwd = (LinearLayout) findViewById(R.id.ly_input_pwd);
		pwdView = (EditText) findViewById(R.id.activity_notel_pwd);
		confirmPwdView = (EditText) findViewById(R.id.activity_notel_PwdAgain);
		registerButton = (Button) findViewById(R.id.inputpwdRegisterButton);
		registerButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendCaptchaButton:
			requestCaptcha();
			break;
		case R.id.registerButton:
			checkCaptchaCorrect();
			break;
		case R.id.signupNextButton:
			// A blank number only shows a toast; a non-blank one must also pass
			// validationPhoneNumber, which shows its own toast when it rejects.
			phoneNumber = phoneEditText.getText().toString();
			if (TextUtils.isEmpty(phoneNumber)) {
				Toast.makeText(this, getString(R.string.empty_phone_number), Toast.LENGTH_SHORT).show();
			} else if (validationPhoneNumber(phoneNumber)) {
				bindListener();
				requestCaptcha();
			}
			break;
		case R.id.inputpwdRegisterButton:
			pwd = pwdView.getText().toString();
			confirmPwd = confirmPwdView.getText().toString();
			// Accepted lengths are 6 to 12 inclusive: "12345" fails, "123456" passes, a
			// 13-character entry fails. Each field is checked on its own so the error marks the
			// field at fault before the two are compared.
			if (TextUtils.isEmpty(pwd) || pwd.length() < 6 || pwd.length() > 12) {
				pwdView.setError(Html.fromHtml("<font color='red'>" + getString(R.string.pwdValidation) + "</font>"));
				return;
			}

			if (TextUtils.isEmpty(confirmPwd) || confirmPwd.length() < 6 || confirmPwd.length() > 12) {
				confirmPwdView
						.setError(Html.fromHtml("<font color='red'>" + getString(R.string.pwdValidation) + "</font>"));
				return;
			}

			if (!pwd.equals(confirmPwd)) {
				confirmPwdView
						.setError(Html.fromHtml("<font color='red'>" + getString(R.string.pwdDiffConfirmPwd) + "</font>"));
			} else {
				// Reached only when both fields are valid and equal, so the confirmPwd later
				// stored by clearDataAndSetPhone equals pwd.
				regist();
			}

			break;
		// 头部返回按钮
		case R.id.return_bt:
			finish();
			break;
		}
	}

	private void postHttp() {
		if (checkfast()) {
			JSONObject jsonParam = new JSONObject();
			try {
				jsonParam.put("phone", phoneNumber);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new NetConnection("http://api.service.example/treasure/user/verifyPhone", HttpMethod.Post, new SuccessCallBack() {

				@Override
				public void onSuccess(String result) {
					Log.d(TAG, result);
					Log.d(TAG, DesUtils.decrypt(result));
					Response r = JSON.parseObject(DesUtils.decrypt(result), Response.class);
					switch (r.getError().getCode()) {
					case 1:
						ly_input_phone_number.setVisibility(View.GONE);
						ly_virifyCode.setVisibility(View.VISIBLE);
						bindListener();
						requestCaptcha();
						break;
					default:
						Toast.makeText(SignUpActivity.this, r.getError().getMessage(), Toast.LENGTH_SHORT).show();
						break;
					}

				}
			}, new FailCallBack() {

				@Override
				public void onFail() {

				}
			}, jsonParam);
		}
	}

	/**
	 * Returns true only for exactly 11 digits starting with 1 whose first three digits match one
	 * of the six listed prefixes; every rejection shows a toast and returns the still-false flag.
	 * Example: "13312345678" matches "133" and passes; "13012345678" has the right shape but no
	 * listed prefix, so it gets invalid_phone_number; "12345" fails the pattern and gets
	 * invalid_phone_format.
	 */
	private boolean validationPhoneNumber(String phoneNumber) {
		boolean isValidPhoneNumber = false;
		String phoneFormatRegexp = "^1\\d{10}$";
		Pattern phoneFormatPattern = Pattern.compile(phoneFormatRegexp);
		Matcher phoneFormatMatcher = phoneFormatPattern.matcher(phoneNumber);
		String[] dianXinPhones = { "133", "153", "180", "181", "177", "189" };
		if (phoneFormatMatcher.matches()) {
			for (String pre : dianXinPhones) {
				// The pattern match guarantees 11 characters, so taking the first three cannot go
				// out of range.
				if (phoneNumber.substring(0, 3).equals(pre)) {
					return true;
				}
			}
			Toast.makeText(this, R.string.invalid_phone_number, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, R.string.invalid_phone_format, Toast.LENGTH_SHORT).show();
		}

		return isValidPhoneNumber;
	}

	/**
	 * Makes this activity the click handler for the code-step buttons and turns the not-received
	 * text into a link that opens SendMessageHelpActivity.
	 */
	public void bindListener() {
		checkCaptchaRegisterButton.setOnClickListener(this);
		sendCaptchaButton.setOnClickListener(this);
		String notReceiceMessage = getString(R.string.notReceiveMessageView);
		SpannableString cloudDeclareString = new SpannableString(notReceiceMessage);
		ClickableSpan declareClick = new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(SignUpActivity.this, SendMessageHelpActivity.class);
				startActivity(intent);
			}
		};

		cloudDeclareString.setSpan(declareClick, 0, notReceiceMessage.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		notReceiveMessageView.setText(cloudDeclareString);
		notReceiveMessageView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Clears any old code, blocks the send button until a reply or the countdown frees it, shows
	 * the prompt with the number in red, then fires the request. It reads phoneNumber.length(), so
	 * it relies on the step-one button having stored the number.
	 */
	private void requestCaptcha() {
		captchaEditText.setText("");
		sendCaptchaButton.setClickable(false);
		String string = getString(R.string.has_send_captcha);
		SpannableString hint = new SpannableString(string + phoneNumber);
		// The red span runs from the end of the prompt to the end of the number: with a
		// 5-character prompt and an 11-digit number it covers indices 5 to 16.
		hint.setSpan(new ForegroundColorSpan(Color.RED), string.length(), string.length() + phoneNumber.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		hintTextView.setText(hint);
		sendCaptchaRequest();
	}

	/**
	 * Proceeds only when the inherited checkfast() returns true, then hides the soft keyboard
	 * using the code field's window token.
	 */
	private void sendCpatchaChcekRequest() {
		if (checkfast()) {
			verifyCodeToRegist();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(captchaEditText.getWindowToken(), 0);
		}
	}

	/**
	 * An empty code marks the field with an error and sends nothing.
	 */
	private void checkCaptchaCorrect() {
		captcha = captchaEditText.getText().toString();
		if (TextUtils.isEmpty(captcha)) {
			captchaEditText
					.setError(Html.fromHtml("<font color='red'>" + getString(R.string.captcha_not_empty) + "</font>"));
		} else {
			sendCpatchaChcekRequest();
		}
	}

	/**
	 * Posts phone, type and code; a reply code of 1 swaps the code layout for the password layout,
	 * and any other code shows a fixed wrong-code toast while staying on the code step.
	 */
	private void verifyCodeToRegist() {
		loadingDialog.show();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("phone", phoneNumber);
			jsonParam.put("type", regist_type);
			jsonParam.put("code", captcha);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new NetConnection("http://api.service.example/treasure/user/verifyCode", HttpMethod.Post, new SuccessCallBack() {

			@Override
			public void onSuccess(String result) {
				loadingDialog.dismiss();
				Response r = JSON.parseObject(DesUtils.decrypt(result), Response.class);
				Message message = new Message();
				switch (r.getError().getCode()) {
				case 1:
					ly_virifyCode.setVisibility(View.GONE);
					ly_input_pwd.setVisibility(View.VISIBLE);
					break;
				default:
					Toast.makeText(SignUpActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
				}
			}
		}, new FailCallBack() {

			@Override
			public void onFail() {
				loadingDialog.dismiss();
			}
		}, jsonParam);
	}

	/**
	 * Reply code 1 moves to the code step and starts the countdown; code 0 and every other code
	 * show the server message and re-enable the send button, as does a network failure.
	 */
	private void sendCaptchaRequest() {
		loadingDialog.show();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("phone", phoneNumber);
			jsonParam.put("type", regist_type);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new NetConnection("http://api.service.example/treasure/user/sendVerifyCode", HttpMethod.Post, new SuccessCallBack() {

			@Override
			public void onSuccess(String result) {
				loadingDialog.dismiss();
				Log.d(TAG, DesUtils.decrypt(result));
				Response r = JSON.parseObject(DesUtils.decrypt(result), Response.class);
				switch (r.getError().getCode()) {
				case 0:
					AppUtils.showShortToast(SignUpActivity.this, r.getError().getMessage());
					cancleRequestCaptchaTimer(sendCaptcha);
					break;
				case 1:
					ly_input_phone_number.setVisibility(View.GONE);
					ly_virifyCode.setVisibility(View.VISIBLE);
					// Counts down 60 seconds in 1-second ticks; onTick shows whole seconds left by
					// integer division, e.g. 59400 ms shows "59", and onFinish restores the resend
					// label and clickability.
					sendCaptcha = new CountDownTimer(60 * 1000, 1000) {
						@Override
						public void onFinish() {
							sendCaptchaButton.setText(R.string.resendCaptchaRequest);
							sendCaptchaButton.setClickable(true);
						}

						@Override
						public void onTick(long millisUntilFinished) {
							sendCaptchaButton.setText(String.valueOf(millisUntilFinished / 1000));
						}
					};
					if (sendCaptcha != null) {
						sendCaptcha.start();
					}
					break;
				default:
					Log.e(TAG, "request captcha failed.");
					AppUtils.showShortToast(SignUpActivity.this, r.getError().getMessage());
					cancleRequestCaptchaTimer(sendCaptcha);
					break;
				}
			}
		}, new FailCallBack() {

			@Override
			public void onFail() {
				loadingDialog.dismiss();
				cancleRequestCaptchaTimer(sendCaptcha);
			}
		}, jsonParam);

	}

	/**
	 * Shared reset path for failed sends: the timer argument is null if no countdown has been
	 * created yet, and the button is re-enabled either way.
	 */
	private void cancleRequestCaptchaTimer(CountDownTimer m) {
		if (m != null) {
			m.cancel();
		}
		sendCaptchaButton.setText(R.string.resendCaptchaRequest);
		sendCaptchaButton.setClickable(true);
	}

	/**
	 * send register info to server
	 */

	private void regist() {
		// The password leaves only as MD5Util's hash; a reply code of 1 stores the login data,
		// records the phone on the application object, opens MainHomeActivity and finishes this
		// screen, while any other code just shows the server message.
		loadingDialog.show();

		// The referrer text is sent as typed, empty string included.
		referrer = referrerEditText.getText().toString();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("phone", phoneNumber);
			jsonParam.put("password", MD5Util.encryptPwdByMd5(pwd));
			jsonParam.put("referrer", referrer);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new NetConnection("http://api.service.example/treasure/user/regist", HttpMethod.Post, new SuccessCallBack() {

			@Override
			public void onSuccess(String result) {
				loadingDialog.dismiss();
				Log.d(TAG, DesUtils.decrypt(result));
				Response r = JSON.parseObject(DesUtils.decrypt(result), Response.class);
				switch (r.getError().getCode()) {
				case 1:
					AppUtils.showShortToast(SignUpActivity.this, r.getError().getMessage());
					// Runs before MainHomeActivity is started, so the login data is already saved
					// when the next screen opens.
					clearDataAndSetPhone(r);
					FlowgiftApplication.getInstance().setPhone(phoneNumber);

					startActivity(new Intent(SignUpActivity.this, MainHomeActivity.class));
					finish();
					break;
				default:
					AppUtils.showShortToast(SignUpActivity.this, r.getError().getMessage());
					break;
				}
			}
		}, new FailCallBack() {

			@Override
			public void onFail() {
				loadingDialog.dismiss();

			}
		}, jsonParam);
	}

	/**
	 * Persists the phone, the confirmed password, a logged-in flag, the token taken from the
	 * reply's error object and user type "0" through ConfigSpUtil.
	 */
	private void clearDataAndSetPhone(Response r) {
		ConfigSpUtil configUtil = new ConfigSpUtil(this);
		configUtil.setUserPhone(phoneNumber);
		configUtil.setUserPass(confirmPwd);
		configUtil.setIsLogin(true);
		configUtil.setToken(r.getError().getToken());
		Log.d(TAG, "token saved");
		configUtil.setUserType("0");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops pending ticks from updating the button after the screen is gone.
		if (sendCaptcha != null) {
			sendCaptcha.cancel();
		}
	}

}

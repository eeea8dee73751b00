/*
 * Walks the sign-up screen's three steps (phone number, verification code, password) against the
 * in-memory backend, then logs out and back in with the new account. Other tests check each step's
 * refusals: phone numbers rejected by the app or by the backend, the code countdown and a wrong
 * code, resending after a refused or failed send, and the password rules. askCode() starts the app
 * and puts NEW_USER through the first step, and the code typed back is read from the backend with
 * lastCode.
 */
package com.garbelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garbelio.config.ConfigSpUtil;
import com.garbelio.flowgift.SendMessageHelpActivity;
import com.garbelio.flowgift.SignUpActivity;
import com.garbelio.flowgifthenan.R;
import com.garbelio.home.MainHomeActivity;
import com.garbelio.utils.AppUtils;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class SignUpTest extends AppHelper {

	/**
	 * Must not be a seeded user, since the backend refuses a type 0 code request for a registered
	 * number with 该手机号已注册.
	 */
	private static final String NEW_USER = "18900001111";

	@Test
	public void signsUpANewNumberAndLogsIn() {
		askCode(NEW_USER);
		assertEquals(View.VISIBLE, view(R.id.ly_virifyCode).getVisibility());
		assertTrue(screen(), screen().contains("验证码已发送至" + NEW_USER));
		// Type "0" is the registration code; the backend keys codes by phone and type, so this is
		// the code just sent to NEW_USER.
		type(R.id.signupCaptcha, host.backend.lastCode(NEW_USER, "0"));
		click(R.id.registerButton);
		assertEquals(View.VISIBLE, view(R.id.ly_input_pwd).getVisibility());
		type(R.id.activity_notel_pwd, "abc123");
		type(R.id.activity_notel_PwdAgain, "abc123");
		// Registration succeeds only because the code was verified in the step before; the backend
		// uses up that verification, so it counts for a single registration.
		Activity home = click(R.id.inputpwdRegisterButton);
		assertTrue(home instanceof MainHomeActivity);
		assertEquals("注册成功", toast());
		ConfigSpUtil cf = new ConfigSpUtil(home);
		assertTrue(cf.getIsLogin());
		assertEquals(NEW_USER, cf.getUserPhone());
		// The backend gives every new account type "0".
		assertEquals("0", cf.getUserType());
		assertTrue(cf.getToken().length() > 0);
		// Logging out, following to the next screen and then logging in with the new password
		// proves the account was stored with that password.
		AppUtils.logOut(home);
		host.follow();
		assertTrue(login(NEW_USER, "abc123") instanceof MainHomeActivity);
	}

	@Test
	public void badPhoneNumbersAreRefused() {
		// The first four numbers are refused in the app: empty, ten digits, a leading 2, and a 139
		// number that is not on the telecom network.
		assertPhoneRefused("", "手机号码不能为空");
		assertPhoneRefused("1891234567", "手机号码格式不正确");
		assertPhoneRefused("28912345678", "手机号码格式不正确");
		assertPhoneRefused("13912345678", "请输入电信手机号码");
		// None of those may reach the backend; only the next number, which is already registered,
		// does, and the backend refuses it.
		assertFalse(host.backend.requests().contains("/treasure/user/sendVerifyCode"));
		assertPhoneRefused(USER, "该手机号已注册");
	}

	@Test
	public void captchaCountsDownAndIsChecked() {
		askCode(NEW_USER);
		// After 3.1 s of main-looper time the button must show a count between 55 and 57, a range
		// that allows for where the countdown's ticks fall.
		ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
		String count = ((TextView) view(R.id.sendCaptchaButton)).getText().toString();
		assertTrue(count, count.matches("5[5-7]"));
		click(R.id.registerButton);
		assertEquals("验证码不能为空", ((EditText) view(R.id.signupCaptcha)).getError().toString());
		// Picks a six-digit code sure to differ from the one sent: 111111 if the real code is
		// 000000, otherwise 000000.
		type(R.id.signupCaptcha, "000000".equals(host.backend.lastCode(NEW_USER, "0")) ? "111111" : "000000");
		click(R.id.registerButton);
		assertEquals("验证码错误", toast());
		// A wrong code keeps the user on the code step.
		assertEquals(View.VISIBLE, view(R.id.ly_virifyCode).getVisibility());
		// Another 60 s runs the countdown out, and the button offers a new send.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals("重新获取", ((TextView) view(R.id.sendCaptchaButton)).getText().toString());
	}

	@Test
	public void resendWorksAgainAfterARefusalOrAFailure() {
		askCode(NEW_USER);
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		// First a refusal with a message (code 0), then "", which the backend turns into HTTP 500;
		// in both cases the button must come back ready to send again.
		for (String refusal : new String[] {"发送太频繁", ""}) {
			host.backend.refuseNext("/treasure/user/sendVerifyCode", refusal);
			click(R.id.sendCaptchaButton);
			assertEquals("重新获取", ((TextView) view(R.id.sendCaptchaButton)).getText().toString());
			assertTrue(view(R.id.sendCaptchaButton).isClickable());
		}
		// The third send is not refused, so the button turns into a countdown of digits.
		click(R.id.sendCaptchaButton);
		assertTrue(((TextView) view(R.id.sendCaptchaButton)).getText().toString().matches("\\d+"));
	}

	@Test
	public void passwordsMustBeSixToTwelveAndEqual() {
		askCode(NEW_USER);
		type(R.id.signupCaptcha, host.backend.lastCode(NEW_USER, "0"));
		click(R.id.registerButton);
		// The cases are: the first password too short, the second too short, then both valid but
		// different; each error must appear on the named field.
		assertPasswordError("12345", "123456", R.id.activity_notel_pwd, "请输入6-12位密码");
		assertPasswordError("123456", "12345", R.id.activity_notel_PwdAgain, "请输入6-12位密码");
		assertPasswordError("123456", "1234567", R.id.activity_notel_PwdAgain, "两次输入的密码不一致");
		// Every case is caught in the app, so no registration request is sent.
		assertFalse(host.backend.requests().contains("/treasure/user/regist"));
	}

	@Test
	public void notReceivedLinkOpensTheHelp() {
		askCode(NEW_USER);
		TextView link = (TextView) view(R.id.notReceiveMessage);
		Spanned text = (Spanned) link.getText();
		// Calls the first clickable span's onClick directly, as a tap on the link text would, then
		// follows to the screen it starts.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
		Activity help = host.follow();
		assertTrue(help instanceof SendMessageHelpActivity);
		assertTrue(screen(), screen().contains("收不到验证码"));
	}

	private void askCode(String phone) {
		startApp();
		assertTrue(click(R.id.login_signup) instanceof SignUpActivity);
		type(R.id.signupPhoneNumber, phone);
		click(R.id.signupNextButton);
	}

	private void assertPhoneRefused(String phone, String message) {
		// Starts sign-up on the first call, or when an earlier step has left the sign-up screen;
		// otherwise the same screen is reused for the next number.
		if (!(host.current() instanceof SignUpActivity)) {
			startApp();
			click(R.id.login_signup);
		}
		type(R.id.signupPhoneNumber, phone);
		click(R.id.signupNextButton);
		assertEquals(message, toast());
		// A refused number keeps the phone step shown.
		assertEquals(View.VISIBLE, view(R.id.ly_input_phone_number).getVisibility());
	}

	private void assertPasswordError(String pwd, String again, int field, String error) {
		((EditText) view(R.id.activity_notel_pwd)).setError(null);
		((EditText) view(R.id.activity_notel_PwdAgain)).setError(null);
		// Errors from earlier cases were cleared just above, so the error read below can only come
		// from this click.
		type(R.id.activity_notel_pwd, pwd);
		type(R.id.activity_notel_PwdAgain, again);
		// A refused form leaves the sign-up screen on top.
		assertTrue(click(R.id.inputpwdRegisterButton) instanceof SignUpActivity);
		assertEquals(error, ((EditText) view(field)).getError().toString());
	}
}

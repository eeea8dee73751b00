/*
 * Tests both password flows: resetting a forgotten password by verification code, and changing it
 * in Settings. The reset screen shows its code and reset steps one at a time, and the tests go
 * through them in that order. Codes come from the backend's record of what it sent. refuseNext
 * fails one request, so a test can check the toast and the closed loading dialog and then retry.
 * Each flow ends by logging in, where the old password fails and the new one works.
 */
package com.garbelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garbelio.config.ConfigSpUtil;
import com.garbelio.flowgift.FindpassActivity;
import com.garbelio.flowgift.LoginActivity;
import com.garbelio.flowgift.SettingActivity;
import com.garbelio.flowgift.UpdataPsdActivity;
import com.garbelio.flowgifthenan.R;
import com.garbelio.home.MainHomeActivity;
import com.garbelio.home.MineFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PasswordTest extends AppHelper {

	/**
	 * Used as the new password in both flows, and also as the wrong password in LoginTest.
	 */
	private static final String NEW_PASSWORD = "654321";

	@Test
	public void findsThePasswordAndLogsInWithTheNewOne() {
		startApp();
		assertTrue(click(R.id.login_findpass) instanceof FindpassActivity);
		type(R.id.user_phone, USER);
		click(R.id.get_verify_code);
		assertEquals(View.VISIBLE, view(R.id.verify_code_layout).getVisibility());
		// Reads the code the test backend sent to this phone.
		type(R.id.verify_code_text, host.backend.lastCode(USER, "1"));
		click(R.id.verify_code);
		assertEquals(View.VISIBLE, view(R.id.reset_pass_layout).getVisibility());
		type(R.id.pass_new, NEW_PASSWORD);
		type(R.id.pass_renew, NEW_PASSWORD);
		Activity login = click(R.id.reset_pass);
		assertTrue(login instanceof LoginActivity);
		assertEquals("密码重置成功，请登录", toast());
		assertTrue(logIn(PASSWORD) instanceof LoginActivity);
		assertTrue(logIn(NEW_PASSWORD) instanceof MainHomeActivity);
	}

	@Test
	public void findPasswordRefusesBadInput() {
		startApp();
		click(R.id.login_findpass);
		assertToast(R.id.get_verify_code, "手机号不能为空");
		// Ten digits fails the phone format check. Then an unregistered number is refused.
		type(R.id.user_phone, "1891234567");
		assertToast(R.id.get_verify_code, "请填入正确的手机号");
		type(R.id.user_phone, "18900001111");
		assertToast(R.id.get_verify_code, "该手机号未注册");
		type(R.id.user_phone, USER);
		click(R.id.get_verify_code);
		String code = host.backend.lastCode(USER, "1");
		// Picks a code that is sure to differ from the one sent.
		type(R.id.verify_code_text, "000000".equals(code) ? "111111" : "000000");
		assertToast(R.id.verify_code, "验证码错误");
		type(R.id.verify_code_text, code);
		click(R.id.verify_code);
		// The reset checks run in this order: empty, mismatch, then length. A 5-character pair
		// gets past the first two checks and fails the 6 to 12 length rule.
		assertToast(R.id.reset_pass, "密码不能为空！");
		type(R.id.pass_new, NEW_PASSWORD);
		assertToast(R.id.reset_pass, "两次输入的密码不一致！");
		type(R.id.pass_new, "12345");
		type(R.id.pass_renew, "12345");
		assertToast(R.id.reset_pass, "请输入6-12位密码 ！");
		// None of the bad inputs sends a reset request.
		assertFalse(host.backend.requests().contains("/treasure/user/findPwd"));
		assertTrue(host.current() instanceof FindpassActivity);
	}

	@Test
	public void eachFailedStepClosesTheLoadingDialogAndSaysSo() {
		startApp();
		click(R.id.login_findpass);
		type(R.id.user_phone, USER);
		assertFailure("/treasure/user/sendVerifyCode", R.id.get_verify_code);
		click(R.id.get_verify_code);
		type(R.id.verify_code_text, host.backend.lastCode(USER, "1"));
		assertFailure("/treasure/user/verifyCode", R.id.verify_code);
		click(R.id.verify_code);
		type(R.id.pass_new, NEW_PASSWORD);
		type(R.id.pass_renew, NEW_PASSWORD);
		assertFailure("/treasure/user/findPwd", R.id.reset_pass);
		// After the three refused requests, the reset goes through on a retry.
		assertTrue(click(R.id.reset_pass) instanceof LoginActivity);
	}

	private void assertFailure(String path, int button) {
		// Refuses only the next request to this path, so the click that follows fails once and the
		// step can then be repeated.
		host.backend.refuseNext(path, "");
		assertToast(button, "网络连接失败");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void changesThePasswordFromTheSettings() {
		openChangePassword();
		assertTrue(change(PASSWORD, NEW_PASSWORD) instanceof SettingActivity);
		assertEquals("密码修改成功", toast());
		// The stored password is updated to the new one.
		assertEquals(NEW_PASSWORD, new ConfigSpUtil(host.current()).getUserPass());
		click(R.id.logout);
		assertTrue(dialogButton(DialogInterface.BUTTON_NEGATIVE) instanceof LoginActivity);
		assertTrue(logIn(PASSWORD) instanceof LoginActivity);
		assertTrue(logIn(NEW_PASSWORD) instanceof MainHomeActivity);
	}

	@Test
	public void changePasswordChecksLengthAndTheOldPassword() {
		openChangePassword();
		change(PASSWORD, "12345");
		assertEquals("请输入6-12位密码", toast());
		// The length rule also applies to the old password, so a short old password is refused
		// before it is compared.
		change("12345", NEW_PASSWORD);
		assertEquals("请输入6-12位密码", toast());
		assertTrue(change("111111", NEW_PASSWORD) instanceof UpdataPsdActivity);
		assertEquals("原密码错误", toast());
		// A wrong old password leaves the stored password as it was.
		assertEquals(PASSWORD, new ConfigSpUtil(host.current()).getUserPass());
	}

	private void openChangePassword() {
		View mine = tab(USER, R.id.id_tab_mine_image, MineFragment.class);
		assertTrue(click(mine.findViewById(R.id.title_bar_setting)) instanceof SettingActivity);
		assertTrue(click(R.id.updata_password) instanceof UpdataPsdActivity);
	}

	private Activity change(String old, String fresh) {
		type(R.id.activity_updatapsd_pwd, old);
		type(R.id.activity_updatapsd_PwdAgain, fresh);
		// The save button has no id here and is the last child of the form that holds the second
		// field.
		ViewGroup form = (ViewGroup) view(R.id.activity_updatapsd_PwdAgain).getParent();
		return click((Button) form.getChildAt(form.getChildCount() - 1));
	}

	/** Logs in on the login screen shown. */
	private Activity logIn(String password) {
		type(R.id.login_phone, USER);
		type(R.id.login_password, password);
		return click(R.id.login_button);
	}

	private void assertToast(int button, String message) {
		click(button);
		assertEquals(message, toast());
	}
}

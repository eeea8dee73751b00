/*
 * Tests login: a correct login opens home and stores the login state, token, phone and user type;
 * a wrong password stays on the login screen with a toast; and an empty field is refused before
 * any request goes out.
 */
package com.garbelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garbelio.config.ConfigSpUtil;
import com.garbelio.flowgift.LoginActivity;
import com.garbelio.flowgifthenan.R;
import com.garbelio.home.MainHomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppHelper {

	@Test
	public void logsInAndStoresTheUser() {
		Activity home = login(USER, PASSWORD);
		assertTrue(home instanceof MainHomeActivity);
		ConfigSpUtil cf = new ConfigSpUtil(home);
		assertTrue(cf.getIsLogin());
		// The test user is stored with type "0".
		assertEquals("0", cf.getUserType());
		assertEquals(USER, cf.getUserPhone());
		assertTrue(cf.getToken().length() > 0);
	}

	@Test
	public void wrongPasswordShowsTheMessageAndStays() {
		Activity screen = login(USER, "654321");
		assertTrue(screen instanceof LoginActivity);
		assertEquals("密码错误", toast());
	}

	@Test
	public void emptyPhoneOrPasswordIsRefusedWithoutAsking() {
		startApp();
		type(R.id.login_password, PASSWORD);
		click(R.id.login_button);
		assertEquals("手机号和密码不能为空", toast());
		// Clears the recorded toasts so the next assertion reads the toast from the second
		// attempt.
		ShadowToast.reset();
		type(R.id.login_phone, USER);
		type(R.id.login_password, "");
		assertTrue(click(R.id.login_button) instanceof LoginActivity);
		assertEquals("手机号和密码不能为空", toast());
		// Checks the exact login path, so any login request at all would fail this test.
		assertFalse(host.backend.requests().contains("/treasure/user/login"));
	}
}

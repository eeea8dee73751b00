package com.garbelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garbelio.config.ConfigSpUtil;
import com.garbelio.flowgift.LoginActivity;
import com.garbelio.home.MainHomeActivity;

import org.junit.Test;

public class LoginTest extends AppHelper {

	@Test
	public void logsInAndStoresTheUser() {
		Activity home = login(USER, PASSWORD);
		assertTrue(home instanceof MainHomeActivity);
		ConfigSpUtil cf = new ConfigSpUtil(home);
		assertTrue(cf.getIsLogin());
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
}

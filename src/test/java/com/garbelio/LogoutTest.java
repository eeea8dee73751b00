/*
 * Tests both ways to log out. From Settings the confirm dialog must be answered with its logout
 * button, which stops PushService, clears the stored login and opens the login screen with the
 * phone still filled in. AppUtils.logOut, called on the home screen, clears the same stored values
 * and starts the login screen. assertLoggedOut checks the shared result of both paths.
 */
package com.garbelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.garbelio.config.ConfigSpUtil;
import com.garbelio.flowgift.LoginActivity;
import com.garbelio.flowgift.SettingActivity;
import com.garbelio.flowgifthenan.R;
import com.garbelio.home.MineFragment;
import com.garbelio.service.PushService;
import com.garbelio.utils.AppUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class LogoutTest extends AppHelper {

	@Test
	public void settingsLogoutAsksThenClearsTheLogin() {
		click(tab(USER, R.id.id_tab_mine_image, MineFragment.class).findViewById(R.id.title_bar_setting));
		click(R.id.logout);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("确定退出登录吗？", shadowOf(dialog).getMessage().toString());
		// This dialog labels its positive button 取消 (cancel) and its negative button 确定 (OK).
		// Answering it through confirm() therefore keeps the login, and the logout itself takes
		// the negative button.
		assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertTrue(confirm() instanceof SettingActivity);
		assertTrue(new ConfigSpUtil(host.current()).getIsLogin());

		click(R.id.logout);
		assertEquals("确定", ((AlertDialog) ShadowAlertDialog.getLatestDialog())
				.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		Activity login = dialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(login instanceof LoginActivity);
		// Logging out stops PushService, and Robolectric records the stop as the next
		// stopped-service intent.
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertNotNull("PushService not stopped", stopped);
		assertEquals(PushService.class.getName(), stopped.getComponent().getClassName());
		assertLoggedOut(login);
		// The phone stays filled in on the login screen after logout.
		assertEquals(USER, ((EditText) view(R.id.login_phone)).getText().toString());
	}

	@Test
	public void appUtilsLogOutClearsTheLoginAndOpensTheLoginScreen() {
		// logOut is called on the home screen returned by login and starts the login screen, which
		// follow() then reaches.
		AppUtils.logOut(login(USER, PASSWORD));
		Activity login = host.follow();
		assertTrue(login instanceof LoginActivity);
		assertLoggedOut(login);
	}

	/**
	 * The login flag goes false, and the token and user type are both reset to empty strings.
	 */
	private static void assertLoggedOut(Activity activity) {
		ConfigSpUtil cf = new ConfigSpUtil(activity);
		assertFalse(cf.getIsLogin());
		assertEquals("", cf.getToken());
		assertEquals("", cf.getUserType());
	}
}

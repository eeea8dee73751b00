/*
 * Checks the settings screen reached from the Mine tab's title bar: its rows open the about,
 * password and suggestion screens, back returns to it, and the update check either offers and
 * downloads a newer app or reports a failure. Every test starts with settings(), which leaves
 * SettingActivity on top. Dialogs are read through Robolectric's shadow dialogs and downloads
 * through its shadow DownloadManager.
 */
package com.garbelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.garbelio.flowgift.AboutActivity;
import com.garbelio.flowgift.SettingActivity;
import com.garbelio.flowgift.SuggestionActivity;
import com.garbelio.flowgift.UpdataPsdActivity;
import com.garbelio.flowgifthenan.R;
import com.garbelio.home.MainHomeActivity;
import com.garbelio.home.MineFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

public class SettingsTest extends AppHelper {

	@Test
	public void rowsOpenWhatTheyNameAndBackCloses() { // logout: LogoutTest
		settings();
		assertTrue(click(R.id.about) instanceof AboutActivity);
		assertTrue(screen(), screen().contains("[关于]"));
		assertTrue(screen(), screen().contains("[版本号: 1.0]"));
		assertTrue(host.back() instanceof SettingActivity);
		assertTrue(click(R.id.updata_password) instanceof UpdataPsdActivity);
		assertTrue(host.back() instanceof SettingActivity);
		// The title bar's back arrow leaves settings altogether and lands on the home screen.
		assertTrue(click(R.id.iv_back) instanceof MainHomeActivity);
	}

	@Test
	public void suggestionNeedsTextThenIsSentAndCloses() {
		settings();
		assertTrue(click(R.id.suggest) instanceof SuggestionActivity);
		// With the field still empty the send is refused, and the suggestion screen stays on top.
		assertTrue(click(findSend()) instanceof SuggestionActivity);
		assertEquals("请填写正确内容", toast());
		type(R.id.suggestionEditText, "希望增加流量提醒");
		// With text entered, the request goes out and the screen closes back to settings.
		assertTrue(click(findSend()) instanceof SettingActivity);
		assertEquals("提交成功", toast());
		assertTrue(host.backend.requests().contains("/treasure/question/ask"));
	}

	@Test
	public void checkForUpdatesOffersTheNewerVersionAndDownloadsIt() {
		// the home screen checks at its start already
		settings();
		// The update dialog from the home screen's own start-up check is dismissed first, so the
		// dialog read after the tap can be told apart from it.
		AlertDialog atStart = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(atStart != null && atStart.isShowing());
		atStart.dismiss();

		click(R.id.detect_new);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// A different dialog object proves the tap made a new offer, rather than the start-up
		// dialog being read again.
		assertNotSame(atStart, offer);
		assertTrue(offer.isShowing());
		assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
		assertEquals("1. 新增团购功能\n2. 修复已知问题", shadowOf(offer).getMessage().toString());
		assertEquals("立即更新", offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// Accepting the offer must enqueue exactly one download, which is checked below on the
		// shadow DownloadManager.
		confirm();

		ShadowDownloadManager dm = shadowOf((DownloadManager) host.current().getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(1, dm.getRequestCount());
		DownloadManager.Request request = dm.getRequest(0); // the first download
		// The download address is the apkUrl the backend returns for the version check.
		assertEquals("http://cdn.example/apps/app-v2.apk", shadowOf(request).getUri().toString());
		assertEquals("开始下载爱流量", toast());
	}

	@Test
	public void checkForUpdatesSaysSoWhenTheServerCannotBeReached() {
		settings();
		// The earlier proxy port is saved so the finally block can put it back whether or not the
		// click throws.
		String proxyPort = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1"); // nothing listens there
		try {
			click(R.id.detect_new);
		} finally {
			System.setProperty("http.proxyPort", proxyPort);
		}
		// The toast is read after the port is restored, so the failure must already have been
		// reported while the click was handled.
		assertEquals("检查更新失败", toast());
	}

	/**
	 * Opens the Mine tab as USER and taps the settings icon in its title bar.
	 */
	private void settings() {
		View mine = tab(USER, R.id.id_tab_mine_image, MineFragment.class);
		assertTrue(click(mine.findViewById(R.id.title_bar_setting)) instanceof SettingActivity);
	}

	/** The suggestion screen's send button (android:onClick="send", no id). */
	private View findSend() {
		// The button is taken as the view right after the input inside the input's parent, so this
		// depends on that layout order.
		View input = view(R.id.suggestionEditText);
		ViewGroup row = (ViewGroup) input.getParent();
		return row.getChildAt(row.indexOfChild(input) + 1);
	}
}

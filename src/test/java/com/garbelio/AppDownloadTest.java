/*
 * Robolectric tests of downloading apps from the shopping page. Each test taps a download button,
 * then checks the requests recorded by the shadow DownloadManager, the start toast and the points
 * shown afterwards under mine. The app list and the scores come from the backend that AppHelper
 * starts.
 */
package com.garbelio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garbelio.flowgifthenan.R;
import com.garbelio.home.MineFragment;
import com.garbelio.home.ShoppingFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

public class AppDownloadTest extends AppHelper {

	/**
	 * The shadow records every enqueued request, so the tests read the count and URI without any
	 * real download.
	 */
	private static ShadowDownloadManager downloads() {
		return shadowOf((DownloadManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.DOWNLOAD_SERVICE));
	}

	private static String downloaded(int i) {
		return shadowOf(downloads().getRequest(i)).getUri().toString();
	}

	/** The apps list of the shopping page, on the given category. */
	private ListView apps(int category) {
		View shop = tab(USER, R.id.id_tab_shop_img, ShoppingFragment.class);
		click(shop.findViewById(R.id.tv_app));
		click(shop.findViewById(category));
		return shop.findViewById(R.id.app_gridView);
	}

	/** Back on the home screen, the current points shown under mine → my points. */
	private String currentScore() {
		// Goes back until a FragmentActivity, taken to be the home screen, is on top.
		while (!(host.current() instanceof FragmentActivity)) {
			host.back();
		}
		click(R.id.id_tab_mine_image);
		// Opens the score screen through the mine fragment's scores layout.
		for (Fragment f : ((FragmentActivity) host.current()).getSupportFragmentManager().getFragments()) {
			if (f instanceof MineFragment) {
				click(f.getView().findViewById(R.id.fragment_mine_scores_layout));
			}
		}
		return ((TextView) view(R.id.current_score)).getText().toString();
	}

	@Test
	public void downloadFromTheListCreditsThePointsOnce() {
		ListView apps = apps(R.id.ly_necessary);
		View row = apps.getAdapter().getView(0, null, apps);
		click(row.findViewById(R.id.app_down));
		assertEquals(1, downloads().getRequestCount());
		assertEquals("http://cdn.example/apps/weather.apk", downloaded(0));
		assertEquals("开始下载天天天气", toast());

		// A second tap enqueues another download, yet the score shown must reflect only one
		// credit.
		click(row.findViewById(R.id.app_down));
		assertEquals(2, downloads().getRequestCount());
		assertEquals("120", currentScore());
	}

	@Test
	public void downloadFromTheDetailCreditsItsPoints() {
		ListView apps = apps(R.id.ly_game);
		// Clicking the row opens the app's detail screen, whose download button is pressed next.
		click(apps.getAdapter().getView(0, null, apps));
		click(R.id.download);
		assertEquals(1, downloads().getRequestCount());
		assertEquals("http://cdn.example/apps/match.apk", downloaded(0));
		assertEquals("140", currentScore());
	}
}

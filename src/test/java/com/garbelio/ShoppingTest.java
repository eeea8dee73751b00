/*
 * Covers the shopping tab: the data-package list with its pull-to-refresh and no-data view, buying
 * a package and finding it in the purchase history, the telecom-only purchase rule, the four app
 * categories and the app detail screen. Each test opens the tab through tab() and reads rows
 * straight from the list adapters; in the package list, position 0 is a refresh header. Requests
 * are counted and refused through host.backend. The last test uses the AsyncTask pool to time a
 * back press against an answer that is still in flight.
 */
package com.garbelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garbelio.flowgift.AppDetailActivity;
import com.garbelio.flowgift.BuyHistoryActivity;
import com.garbelio.flowgift.ProductDetaliActivity;
import com.garbelio.flowgifthenan.R;
import com.garbelio.home.MineFragment;
import com.garbelio.home.ShoppingFragment;

import java.util.Collections;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ShoppingTest extends AppHelper {

	/**
	 * Counts every request for the package list so far; frequency is needed because the same path
	 * is recorded again on each load.
	 */
	private long flowRequests() {
		return Collections.frequency(host.backend.requests(), "/treasure/shopping/flow");
	}

	/** Taps data row i (after the refresh header) of the data-package list. */
	private Activity openProduct(View shop, int i) {
		ListView list = shop.findViewById(R.id.flow_listView);
		// Adapter position 0 is the refresh header, so data row i sits at position i + 1; the row
		// view built by the adapter is what gets clicked.
		return click(list.getAdapter().getView(i + 1, null, list));
	}

	@Test
	public void dataPackagesAreListedRefreshedAndOpened() {
		View shop = tab(USER, R.id.id_tab_shop_img, ShoppingFragment.class);
		ListView list = shop.findViewById(R.id.flow_listView);
		// One header row plus three packages.
		assertEquals(1 + 3, list.getAdapter().getCount());
		// Position 2 is the second package, data row 1.
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("500M全国流量包", text(row, R.id.flow_item_title));
		assertEquals("10.0元", text(row, R.id.flow_item_price));
		assertEquals("500MB", text(row, R.id.flow_item_flow));

		// A pull-down must cause exactly one more package request once host.settle() has let it
		// complete. The count staying at 1 + 3 shows the list was replaced, not appended to.
		long before = flowRequests();
		pullDown(list);
		host.settle();
		assertEquals(before + 1, flowRequests());
		assertEquals(1 + 3, list.getAdapter().getCount());

		// Data row 2 is the third package, at adapter position 3.
		Activity detail = openProduct(shop, 2);
		assertTrue(detail instanceof ProductDetaliActivity);
		assertEquals("1G全国流量包", text(detail.getWindow().getDecorView(), R.id.product_name));
		assertEquals("20.0元", text(detail.getWindow().getDecorView(), R.id.fee));
		assertEquals("1024MB", text(detail.getWindow().getDecorView(), R.id.flow));
		assertEquals("当月有效，全国通用", text(detail.getWindow().getDecorView(), R.id.data_product_description));
	}

	@Test
	public void failedRefreshShowsNoData() {
		View shop = tab(USER, R.id.id_tab_shop_img, ShoppingFragment.class);
		assertEquals(View.GONE, shop.findViewById(R.id.no_data_text).getVisibility());
		// With the backend stopped, the refresh gets no answer, so the no-data text must appear.
		host.backend.stop();
		pullDown((ListView) shop.findViewById(R.id.flow_listView));
		host.settle();
		assertEquals(View.VISIBLE, shop.findViewById(R.id.no_data_text).getVisibility());
	}

	@Test
	public void boughtPackageStandsInThePurchaseHistory() {
		View shop = tab(USER, R.id.id_tab_shop_img, ShoppingFragment.class);
		// Buys the first package; the history totals checked below, ￥5.00 and 100M, are that
		// package's price and flow.
		openProduct(shop, 0);
		click(R.id.buy);
		confirm();
		assertEquals("购买成功", toast());

		host.back();
		click(R.id.id_tab_mine_image);
		click(page(MineFragment.class).findViewById(R.id.fragment_mine_purchase_history_layout));
		assertTrue(host.current() instanceof BuyHistoryActivity);
		ListView history = (ListView) view(R.id.buy_history_lsit);
		// One order plus one extra adapter row.
		assertEquals(1 + 1, history.getAdapter().getCount());
		// The backend sums the order fees and rounds to two places half-up, so a single fee of 5
		// comes out as 5.00.
		assertEquals("总计：￥5.00", ((TextView) view(R.id.total_price)).getText().toString());
		assertEquals("累计购买流量：100M", ((TextView) view(R.id.total_size)).getText().toString());
	}

	@Test
	public void otherNetworkUserCannotBuy() {
		View shop = tab(OTHER_USER, R.id.id_tab_shop_img, ShoppingFragment.class);
		openProduct(shop, 0);
		click(R.id.buy);
		confirm();
		// The refusal comes from the app itself: the next assertion shows that no order request
		// ever reached the backend.
		assertEquals("非电信用户无法 购买", toast());
		assertFalse(host.backend.requests().contains("/treasure/shopping/order"));
	}

	@Test
	public void appCategoriesLoadTheirListsAndMarkTheChosenOne() {
		View shop = tab(USER, R.id.id_tab_shop_img, ShoppingFragment.class);
		// Switching to apps shows the grid and loads the first category, necessary, at once.
		click(shop.findViewById(R.id.tv_app));
		ListView apps = shop.findViewById(R.id.app_gridView);
		assertEquals(View.VISIBLE, apps.getVisibility());
		assertEquals("天天天气", text(apps.getAdapter().getView(0, null, apps), R.id.app_name));

		int[] tabs = {R.id.ly_necessary, R.id.ly_downgift, R.id.ly_game, R.id.ly_discovery};
		int[] labels = {R.id.tv_necessary, R.id.tv_downgift, R.id.tv_game, R.id.tv_discovery};
		String[] first = {"天天天气", "乐读小说", "消除大作战", "周边美食"};
		// The highlight colour for the chosen category label, and the plain colour for the other
		// three.
		int chosen = shop.getResources().getColor(R.color.title_bar);
		int other = shop.getResources().getColor(R.color.text_content_color);
		// Visits the categories in the order 2, 1, 3, 0, so the highlight must move between tabs
		// that are not neighbours and finally back to the first one.
		for (int i : new int[] {2, 1, 3, 0}) {
			click(shop.findViewById(tabs[i]));
			// Each category lists two apps, and its first one is named in first[i]; for i = 2 that
			// is 消除大作战.
			assertEquals(2, apps.getAdapter().getCount());
			View row = apps.getAdapter().getView(0, null, apps);
			assertEquals(first[i], text(row, R.id.app_name));
			// Only the clicked category's label may carry the highlight colour; the label id in
			// the assertion message names the one that fails.
			for (int j = 0; j < 4; j++) {
				assertEquals(labels[j] + "", j == i ? chosen : other,
						((TextView) shop.findViewById(labels[j])).getCurrentTextColor());
			}
		}
		// Every category's path must have been requested; List.of needs Java 9 or later.
		assertTrue(host.backend.requests().containsAll(java.util.List.of("/treasure/shopping/necessary",
				"/treasure/shopping/downgift", "/treasure/shopping/game", "/treasure/shopping/discovery")));
	}

	@Test
	public void appRowOpensItsDetailWithScreenshots() {
		View shop = tab(USER, R.id.id_tab_shop_img, ShoppingFragment.class);
		click(shop.findViewById(R.id.tv_app));
		click(shop.findViewById(R.id.ly_downgift));
		ListView apps = shop.findViewById(R.id.app_gridView);
		// Position 1 of the downgift list, which is its second app.
		Activity detail = click(apps.getAdapter().getView(1, null, apps));
		assertTrue(detail instanceof AppDetailActivity);
		assertEquals("快看视频", ((TextView) view(R.id.app_name)).getText().toString());
		assertEquals("下载安装送积分", ((TextView) view(R.id.rule)).getText().toString());
		assertTrue(((TextView) view(R.id.app_description)).getText().toString().contains("热门短视频"));
		// The score line is built from the app's points value, here 25.
		assertEquals("下载此应用可获得25积分", ((TextView) view(R.id.tv_show_score)).getText().toString());
		GridView shots = (GridView) view(R.id.my_gridview);
		assertEquals(2, shots.getAdapter().getCount());
	}

	@Test
	public void answerArrivingAfterTheHomeScreenClosedIsDropped() throws InterruptedException {
		View shop = tab(USER, R.id.id_tab_shop_img, ShoppingFragment.class);
		// The first necessary request is refused, so the answer the app gets is a failure carrying
		// 系统繁忙.
		host.backend.refuseNext("/treasure/shopping/necessary", "系统繁忙");
		// performClick starts the load and returns; the loop below then waits for its background
		// task.
		shop.findViewById(R.id.tv_app).performClick();
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Polls every 10 ms, up to 400 times (about 4 s), until the backend has seen the request
		// and no AsyncTask is still active. At that point the answer is waiting for the main
		// thread but has not been handled yet.
		for (int i = 0; i < 400 && (!host.backend.requests().contains("/treasure/shopping/necessary")
				|| tasks.getActiveCount() > 0); i++) {
			Thread.sleep(10);
		}
		// back twice before the answer is handled: the loading dialog goes, then the home screen
		ShadowDialog.getLatestDialog().onBackPressed();
		// The second back closes the home screen and leaves no screen at all, which host.back()
		// reports as null.
		assertEquals(null, host.back());
		// The refusal must not show up as a toast once its screen is gone.
		assertFalse("系统繁忙".equals(toast()));
	}
}

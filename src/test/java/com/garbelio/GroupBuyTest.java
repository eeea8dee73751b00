/*
 * Drives the app's group-buy screens end to end against the test backend. groupBuys opens the
 * hot-activity tab for a phone, switches it to the group-buy list and stores that list in the list
 * field. row and open depend on that field, so groupBuys (directly or through open) must run
 * before either of them. Each test opens one groupon, picked by its list position, and checks the
 * screen text, the countdown, comments, browser intents or orders. orders counts order requests in
 * the backend's request log, so a test can show that an order was sent, or was not.
 */
package com.garbelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garbelio.flowgift.GroupPurchaseBuyActivity;
import com.garbelio.flowgift.GroupPurchaseDetaliActivity;
import com.garbelio.flowgifthenan.R;
import com.garbelio.home.HotActivityFragment;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Today's group buys: the list, a groupon's detail with its countdown and comments, and ordering one. */
public class GroupBuyTest extends AppHelper {

	/**
	 * Adapter positions of the four groupons in the test backend's list, named by the state each
	 * one shows: row 1 is running and row 3 is sold out.
	 */
	private static final int NOT_STARTED = 0, RUNNING = 1, ENDED = 2, SOLD_OUT = 3;

	/**
	 * Set by groupBuys and read by row. It is null until groupBuys has run in the current test.
	 */
	private ListView list;

	/**
	 * Opens the hot-activity tab as the given phone and clicks its group-buy switch. The list is
	 * the first child of the group-buy layout, not a view with its own id, so it is reached by
	 * position.
	 */
	private ListView groupBuys(String phone) {
		View page = tab(phone, R.id.id_tab_activty_image, HotActivityFragment.class);
		click(page.findViewById(R.id.tv_home_group_purchase_list));
		return list = (ListView) ((ViewGroup) page.findViewById(R.id.home_group_purchase_list_layout)).getChildAt(0);
	}

	/**
	 * Asks the adapter for a new row with no view to recycle. Each call therefore binds a new row,
	 * and clicks on it go through that row's own listeners.
	 */
	private View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Clicks the row's item layout rather than calling performItemClick, so the row's own click
	 * listener starts the detail screen. Returns the screen that is current after the click.
	 */
	private Activity open(String phone, int position) {
		groupBuys(phone);
		return click(row(position).findViewById(R.id.home_group_purchase_header_list_item_layout));
	}

	/**
	 * Counts every request path that ends in /groupon/order across the whole test, so the count
	 * includes orders from earlier steps.
	 */
	private long orders() {
		return host.backend.requests().stream().filter(p -> p.endsWith("/groupon/order")).count();
	}

	/**
	 * Takes the next intent that Robolectric recorded as started on the application. Each call
	 * uses up one intent, so two calls in a row return two different launches.
	 */
	private static Intent browser() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void listShowsEachGrouponAndOpensItsDetail() {
		groupBuys(USER);
		assertEquals(4, list.getAdapter().getCount());
		// Fields come back in rowTexts order, so index 4 is the status line. That status line is
		// the only field that differs between the not-started, running and ended rows.
		TextView[] running = rowTexts(RUNNING);
		assertEquals("1G流量包团购", running[0].getText().toString());
		assertEquals("￥9.90", running[1].getText().toString());
		assertEquals("3人购买", running[2].getText().toString());
		assertEquals("抢购可获得10积分", running[3].getText().toString());
		assertEquals("团购进行中", running[4].getText().toString());
		assertEquals("团购未开始", rowTexts(NOT_STARTED)[4].getText().toString());
		assertEquals("团购已结束", rowTexts(ENDED)[4].getText().toString());

		Activity detail = click(row(RUNNING).findViewById(R.id.home_group_purchase_header_list_item_layout));
		assertTrue(detail instanceof GroupPurchaseDetaliActivity);
		assertEquals("1G流量包团购", text(R.id.grouppurchase_detali_header_title));
	}

	/**
	 * Returns the row's TextViews in a fixed order: name, price, buyer count, points line and
	 * status. Callers index into the array by that order.
	 */
	private TextView[] rowTexts(int position) {
		View row = row(position);
		int[] ids = {R.id.home_group_purchase_header_list_item_name, R.id.home_group_purchase_header_list_item_momey,
				R.id.home_group_purchase_header_list_item_person_count, R.id.score_text,
				R.id.home_group_purchase_header_list_item_time};
		TextView[] views = new TextView[ids.length];
		for (int i = 0; i < ids.length; i++) {
			views[i] = (TextView) row.findViewById(ids[i]);
		}
		return views;
	}

	@Test
	public void runningGrouponCountsDownToItsEndAndTakesComments() throws InterruptedException {
		open(USER, RUNNING);
		String shown = screen();
		// screen() joins the visible texts in brackets, in layout order, so this contains check
		// also tests the order in which the header fields appear.
		assertTrue(shown, shown.contains("[1G流量包团购] [团购价：￥] [9.9] [剩余5个] [立即抢购] [开始日期：] [2020-01-01 ] [距离结束还剩]"));
		assertTrue(shown, shown.contains("[火热进行中] [评论]"));
		assertEquals("138****5678 2024-05-02  价格很实惠", comment(0));
		assertSecondsTick();

		type(R.id.fragment_grouppurchase_comment_input, "抢到了");
		((ViewGroup) view(R.id.fragment_grouppurchase_comment_submit_layout)).getChildAt(1).performClick();
		// After the submit the detail is reopened. The new comment takes row 0 and the older
		// comment moves to row 1, and its date is matched by a pattern because it is the day the
		// test runs.
		host.follow();
		assertEquals("评论成功", toast());
		assertTrue(host.current() instanceof GroupPurchaseDetaliActivity);
		assertTrue(comment(0), comment(0).matches("189\\*{4}5678 \\d{4}-\\d\\d-\\d\\d  抢到了"));
		assertEquals("138****5678 2024-05-02  价格很实惠", comment(1));
	}

	/** The detail's comment row {@code position}: name, date and text. */
	private String comment(int position) {
		ListView comments = (ListView) view(R.id.grouppurchase_detali_listview);
		// Adapter row 0 is not a comment, so comment n sits at adapter row n + 1.
		View row = comments.getAdapter().getView(position + 1, null, comments);
		return ((TextView) row.findViewById(R.id.activi_comment_item_name)).getText() + " "
				+ ((TextView) row.findViewById(R.id.activi_comment_item_time)).getText() + " "
				+ ((TextView) row.findViewById(R.id.activi_comment_item_describe)).getText();
	}

	/** One second later (the screen reads the wall clock) the countdown shows a second or two less. */
	private void assertSecondsTick() throws InterruptedException {
		// Runs any pending tick first, so that before reads a value that has already settled.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		int before = Integer.parseInt(text(R.id.second));
		// A real sleep, because idling the looper moves only the scheduler and not the wall clock
		// the countdown reads.
		Thread.sleep(1000);
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		// Adding 60 before the modulo handles the minute wrap: a change from 0 to 59 gives (0 - 59
		// + 60) % 60 = 1.
		int less = (before - Integer.parseInt(text(R.id.second)) + 60) % 60;
		// Two is allowed as well as one, because the sleep and the two idles can cross a second
		// boundary.
		assertTrue("seconds went from " + before + " by " + less, less == 1 || less == 2);
	}

	@Test
	public void countdownStopsWhenTheDetailCloses() {
		open(USER, RUNNING);
		// Keeps the view, which outlives its activity, so the test can still watch it after going
		// back.
		TextView second = (TextView) view(R.id.second);
		host.back();
		// A marker value: a countdown that was still running would overwrite it within the two
		// idled seconds.
		second.setText("-");
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("-", second.getText().toString());
	}

	@Test
	public void grouponNotStartedCountsDownToItsStart() throws InterruptedException {
		open(USER, NOT_STARTED);
		assertEquals("距离开始还剩", text(R.id.time_pre_des));
		assertTrue(view(R.id.ly_time).isShown());
		assertSecondsTick();
	}

	@Test
	public void endedGrouponSaysSo() {
		open(USER, ENDED);
		assertEquals("团购已结束", text(R.id.grouppurchase_detali_header_updatatime));
		assertTrue(view(R.id.grouppurchase_detali_header_updatatime).isShown());
		// An ended groupon hides the countdown block and shows only the ended text.
		assertFalse(view(R.id.ly_time).isShown());
	}

	@Test
	public void soldOutGrouponWithRealUrlIsBoughtInTheBrowser() {
		open(USER, SOLD_OUT);
		assertEquals("已抢完", text(R.id.grouppurchase_detali_remaining_number));
		assertEquals("http://www.example/groupon/4.html", text(R.id.grouppurchase_detali_header_url));

		// Both the URL line and the buy button of a sold-out groupon send a VIEW intent for the
		// same page, and each is read from its own browser() call.
		view(R.id.grouppurchase_detali_header_url).performClick();
		Intent link = browser();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.example/groupon/4.html", link.getDataString());

		view(R.id.tv_buy).performClick();
		Intent buy = browser();
		assertEquals(Intent.ACTION_VIEW, buy.getAction());
		assertEquals("http://www.example/groupon/4.html", buy.getDataString());
		// Buying in the browser leaves the detail screen current.
		assertTrue(host.follow() instanceof GroupPurchaseDetaliActivity);
	}

	@Test
	public void orderIsConfirmedSentAndTakesOneFromTheRemaining() {
		open(USER, RUNNING);
		Activity buying = click(R.id.tv_buy);
		assertTrue(buying instanceof GroupPurchaseBuyActivity);
		assertEquals("1G流量包团购", text(R.id.grouppurchase_buying_name));
		assertEquals("￥ 9.9", text(R.id.grouppurchase_buying_momey));
		assertEquals("手机号:" + USER, text(R.id.grouppurchase_buying_phone));

		click(R.id.grouppurchase_buying_submit);
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
		// Cancelling sends no order and leaves the buying screen in place.
		dialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, orders());
		assertTrue(host.current() == buying);

		click(R.id.grouppurchase_buying_submit);
		// The confirmed order shows a success toast, returns to the detail screen, sends exactly
		// one order, and the remaining count drops from 5 to 4.
		Activity back = confirm();
		assertEquals("抢购成功", toast());
		assertTrue(back instanceof GroupPurchaseDetaliActivity);
		assertEquals(1, orders());
		assertEquals("剩余4个", text(R.id.grouppurchase_detali_remaining_number));
	}

	@Test
	public void recommendedGrouponsAreShownAndOpenTheirDetail() {
		open(USER, RUNNING);
		click(R.id.tv_buy);
		GridView grid = (GridView) view(R.id.grouppurchase_buying_gridview);
		// The buying screen recommends three groupons. The third one (index 2) is clicked below,
		// and its title confirms that the detail screen opened for it.
		assertEquals(3, grid.getAdapter().getCount());
		View first = grid.getAdapter().getView(0, null, grid);
		assertEquals("2G流量包限时团购", ((TextView) first.findViewById(R.id.other_group_purchase_title)).getText().toString());
		assertEquals("￥15.00", ((TextView) first.findViewById(R.id.other_group_purchase_price)).getText().toString());

		Activity detail = click(grid.getAdapter().getView(2, null, grid));
		assertTrue(detail instanceof GroupPurchaseDetaliActivity);
		assertEquals("3G流量包秒杀", text(R.id.grouppurchase_detali_header_title));
	}

	@Test
	public void otherNetworkUserCannotOrder() {
		open(OTHER_USER, RUNNING);
		click(R.id.tv_buy);
		// Saves the latest alert dialog so the test can later show that the refused submit opened
		// no new one.
		Object dialogBefore = ShadowAlertDialog.getLatestAlertDialog();
		// For the other-network user the submit stays on the buying screen, shows only a toast,
		// and sends no order.
		assertTrue(click(R.id.grouppurchase_buying_submit) instanceof GroupPurchaseBuyActivity);
		assertEquals("非电信用户无法购买", toast());
		assertSame(dialogBefore, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, orders());
	}
}

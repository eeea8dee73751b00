/*
 * Exercises the points feature end to end: each test opens the points index from the Mine tab
 * through points(), then checks totals, exchanges, history and error handling against the
 * in-memory backend. The first test depends on the order of its taps, because each exchange
 * changes the totals and history that later assertions read, and because the app refuses an
 * exchange tap that follows the previous one too soon.
 */
package com.garbelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garbelio.flowgift.ExchangeScoreActivity;
import com.garbelio.flowgift.MyScoreIndexActivity;
import com.garbelio.flowgift.ScoreHistoryActivity;
import com.garbelio.flowgifthenan.R;
import com.garbelio.home.MineFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ScoreTest extends AppHelper {

	@Test
	public void exchangesWhatThePointsAffordAndShowsItInTheTotalsAndTheHistory() throws Exception {
		// USER starts with 100 points to spend and 20 already exchanged; the totals checked after
		// the exchanges are derived from these.
		points(USER);
		assertEquals("100", text(R.id.current_score));
		assertEquals("20", text(R.id.exchange_score));

		assertTrue(click(R.id.to_exchange_score) instanceof ExchangeScoreActivity);
		ListView list = (ListView) view(R.id.score_list);
		ListAdapter products = rows(list);
		assertEquals(2, products.getCount());
		View cheap = products.getView(0, null, list), dear = products.getView(1, null, list);
		assertEquals("50M流量", text(cheap, R.id.tv_title));
		assertEquals("1000积分", text(dear, R.id.tv_score));

		// The cheap product costs 50 points, as its history line below shows, so this exchange
		// succeeds and leaves 50.
		click(cheap.findViewById(R.id.btn_score_exChange));
		assertEquals("兑换成功", toast());
		click(dear.findViewById(R.id.btn_score_exChange));
		// A second tap inside the app's waiting time is refused with 点击太快啦, so the dear product's
		// price is not checked yet.
		assertEquals("点击太快啦", toast());
		Thread.sleep(5001); // the app's rule counts wall-clock time
		// After more than five seconds the tap goes through, and the backend refuses it because
		// the 50 remaining points are below the 1000 the product costs.
		click(dear.findViewById(R.id.btn_score_exChange));
		assertEquals("积分不足", toast());

		assertTrue(host.back() instanceof MyScoreIndexActivity);
		// Worked through: current 100 - 50 = 50 and exchanged 20 + 50 = 70; the backend raises the
		// exchanged total only on a successful exchange.
		assertEquals("50", text(R.id.current_score));
		assertEquals("70", text(R.id.exchange_score));

		assertTrue(click(R.id.to_score_history) instanceof ScoreHistoryActivity);
		ListView history = (ListView) view(R.id.score_history_list);
		// Only one line appears, because the backend writes a history line only after the points
		// check passes, and the refused exchange never got that far.
		assertEquals(1, rows(history).getCount());
		View line = rows(history).getView(0, null, history);
		assertEquals("兑换50M流量消耗积分50", text(line, R.id.score_history_item_des));
		// The date must look like yyyy-MM-dd HH:mm:ss, the pattern the backend stamps on each
		// history line.
		assertTrue(text(line, R.id.score_history_item_date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void historyWithoutLinesShowsTheNoDataText() {
		// OTHER_USER has no points, which lets the history screen be checked with an empty list.
		points(OTHER_USER);
		assertEquals("0", text(R.id.current_score));
		assertTrue(click(R.id.to_score_history) instanceof ScoreHistoryActivity);
		assertEquals(View.VISIBLE, view(R.id.no_data_text).getVisibility());
		assertTrue(screen(), screen().contains("暂无积分记录"));
	}

	@Test
	public void refusedProductListClosesTheLoadingDialog() {
		points(USER);
		// The backend answers just this one request with code 0 and the given message, so the
		// app's failure path is the one under test.
		host.backend.refuseNext("/treasure/integral/list", "系统繁忙");
		assertTrue(click(R.id.to_exchange_score) instanceof ExchangeScoreActivity);
		assertEquals("系统繁忙", toast());
		// The screen's loading dialog must be closed again after the refusal, not left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Opens the Mine tab as phone and taps the points row; every test here starts from the points
	 * index this leaves on top.
	 */
	private void points(String phone) {
		View mine = tab(phone, R.id.id_tab_mine_image, MineFragment.class);
		assertTrue(click(mine.findViewById(R.id.fragment_mine_scores_layout)) instanceof MyScoreIndexActivity);
	}
}

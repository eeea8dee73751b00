/*
 * Covers the hot-activity tab: switching between its activity and group-buy lists, opening an
 * activity's detail from the list, posting comments, and the activity's web page with its share
 * action. page opens the tab once and stores the page view in a field. openActivity reuses that
 * view, or opens the tab itself when the view is still null, and then clicks a list row. Comment
 * tests submit through the detail's input and check what the reopened detail shows and how many
 * comment requests reached the backend.
 */
package com.garbelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.garbelio.bean.POJOActivi;
import com.garbelio.flowgift.ActiviDetaliActivity;
import com.garbelio.flowgift.ActiviWebViewActivity;
import com.garbelio.flowgifthenan.R;
import com.garbelio.home.HotActivityFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The hot activities page: its two tabs, the activity list, an activity's detail and comments, and the activity's web page. */
public class HotActivityTest extends AppHelper {

	/**
	 * Set by page(). openActivity calls page() only when this is still null.
	 */
	private View page;

	private View page() {
		return page = tab(USER, R.id.id_tab_activty_image, HotActivityFragment.class);
	}

	/**
	 * The current text color shows which of the two switch labels is highlighted.
	 */
	private int color(int id) {
		return ((TextView) page.findViewById(id)).getCurrentTextColor();
	}

	private int shown(int id) {
		return page.findViewById(id).getVisibility();
	}

	/** From the list, opens the activity in row {@code position}. */
	private Activity openActivity(int position) {
		if (page == null) {
			page();
		}
		// The list is the first child of the activity layout.
		ListView list = (ListView) ((ViewGroup) page.findViewById(R.id.home_activi_list_layout)).getChildAt(0);
		// Passes null as the view and the position as the id, so the list's item-click listener
		// gets the row index.
		list.performItemClick(null, position, position);
		// Returns the screen that the click started.
		return host.follow();
	}

	private void submitComment(String text) {
		// The submit control is the second child of the submit layout.
		type(R.id.fragment_activi_comment_input, text);
		((ViewGroup) view(R.id.fragment_activi_comment_submit_layout)).getChildAt(1).performClick();
	}

	@Test
	public void tabsSwitchBetweenActivitiesAndGroupBuys() {
		page();
		int highlighted = color(R.id.tv_home_activit_list);
		int plain = color(R.id.tv_home_group_purchase_list);
		// The two labels start out in different colors. Later checks show that the colors trade
		// places when the switch moves.
		assertFalse(highlighted == plain);
		assertEquals(View.VISIBLE, shown(R.id.home_activi_list_layout));
		assertEquals(View.GONE, shown(R.id.home_group_purchase_list_layout));

		click(page.findViewById(R.id.tv_home_group_purchase_list));
		assertEquals(View.GONE, shown(R.id.home_activi_list_layout));
		assertEquals(View.VISIBLE, shown(R.id.home_group_purchase_list_layout));
		assertEquals(highlighted, color(R.id.tv_home_group_purchase_list));
		assertEquals(plain, color(R.id.tv_home_activit_list));
		assertEquals(R.drawable.group_purchase_click,
				shadowOf(page.findViewById(R.id.tv_home_group_purchase_list).getBackground()).getCreatedFromResId());

		click(page.findViewById(R.id.tv_home_activit_list));
		assertEquals(View.VISIBLE, shown(R.id.home_activi_list_layout));
		assertEquals(View.GONE, shown(R.id.home_group_purchase_list_layout));
		assertEquals(highlighted, color(R.id.tv_home_activit_list));
		assertEquals(R.drawable.hot_activity_click,
				shadowOf(page.findViewById(R.id.tv_home_activit_list).getBackground()).getCreatedFromResId());
	}

	@Test
	public void listedActivityOpensItsDetailWithDescriptionAndComments() {
		page();
		String list = screen();
		assertTrue(list, list.contains("[新用户注册送流量] [签到赢好礼]"));

		// Row 0 is the first activity shown in the list.
		Activity detail = openActivity(0);
		assertTrue(detail instanceof ActiviDetaliActivity);
		String shown = screen();
		assertTrue(shown, shown.contains("[活动详情]"));
		assertTrue(shown, shown.contains("[活动描述:\n活动期间注册即送100M流量] [评论] [189****5678] [2024-05-01 ] [已经领到了，很好]"));
	}

	@Test
	public void postedCommentShowsOnTheReopenedDetail() {
		openActivity(1);
		submitComment("想参加");
		// A successful comment reopens the detail, and the new text then appears in the comment
		// list.
		Activity reopened = host.follow();
		assertTrue(reopened instanceof ActiviDetaliActivity);
		assertEquals("评论成功", toast());
		String shown = screen();
		assertTrue(shown, shown.contains("[活动描述:\n连续签到七天可抽奖] [评论] [189****5678]"));
		assertTrue(shown, shown.contains("[想参加]"));
	}

	@Test
	public void emptyOrTooQuickCommentsAreNotSent() {
		Activity detail = openActivity(1);
		// An empty comment is refused with a toast.
		submitComment("");
		assertEquals("请填写正确内容", toast());

		submitComment("第一条");
		// A second submit made right after the first is refused as too quick. Only the first
		// comment reaches the backend and the reopened detail, and the detail screen is replaced.
		submitComment("第二条");
		assertEquals("点击太快啦", toast());
		host.follow();
		String shown = screen();
		assertTrue(shown, shown.contains("[第一条]"));
		assertFalse(shown, shown.contains("第二条"));
		assertEquals(1, host.backend.requests().stream().filter(p -> p.endsWith("/activity/comment")).count());
		assertFalse(detail == host.current());
	}

	@Test
	public void activityPageShowsItsUrlAndSharesIt() {
		page();
		// Builds the activity by hand and launches the web screen directly, using the same bundle
		// keys the screen reads.
		POJOActivi activi = new POJOActivi();
		activi.setTitle("签到赢好礼");
		activi.setUrl("http://www.example/activity/2.html");
		Bundle bundle = new Bundle();
		bundle.putSerializable("intentid", activi);
		Activity web = host.launch(new Intent(RuntimeEnvironment.getApplication(), ActiviWebViewActivity.class)
				.putExtra("bunderid", bundle));
		assertEquals("http://www.example/activity/2.html",
				shadowOf((WebView) web.findViewById(R.id.activi_webview)).getLastLoadedUrl());
		assertEquals("签到赢好礼", ((TextView) web.findViewById(R.id.title_name)).getText().toString());

		web.findViewById(R.id.activi_share).performClick();
		// Sharing starts a chooser that wraps a SEND intent carrying the title as subject and the
		// URL in the text.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("签到赢好礼", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.example/activity/2.html"));
		assertEquals("分享成功", toast());
	}
}

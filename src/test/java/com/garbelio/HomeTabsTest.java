/*
 * Checks the home pager after login: how many pages it has, which page opens first, and which tab
 * icon is highlighted as the user switches tabs. A full user has four pages and lands on the
 * data-usage page. The other-network user has three pages, that tab is gone, and the later pages
 * move down by one index.
 */
package com.garbelio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.garbelio.flowgifthenan.R;

import org.junit.Test;

public class HomeTabsTest extends AppHelper {

	@Test
	public void fullUserGetsFourPagesAndOpensOnDataUsage() {
		login(USER, PASSWORD);
		assertEquals(4, pager().getAdapter().getCount());
		// The starting page is 2, the data-usage page, and its icon is the highlighted (click)
		// drawable.
		assertPage(2, R.id.id_tab_flow_query_image, R.drawable.home_flowquery_click);
		click(R.id.id_tab_mine_image);
		assertPage(3, R.id.id_tab_mine_image, R.drawable.home_mine_click);
		// Switching to another tab also resets the previous tab's icon to its plain drawable.
		assertIcon(R.id.id_tab_flow_query_image, R.drawable.home_flowquery);
		click(R.id.id_tab_shop_img);
		assertPage(1, R.id.id_tab_shop_img, R.drawable.home_shop_click);
		click(R.id.id_tab_activty_image);
		assertPage(0, R.id.id_tab_activty_image, R.drawable.home_group_purchase_click);
		assertIcon(R.id.id_tab_shop_img, R.drawable.home_shop);
	}

	@Test
	public void otherNetworkUserGetsThreePagesWithoutDataUsage() {
		login(OTHER_USER, PASSWORD);
		// Without the data-usage page, Mine is page 2 instead of 3.
		assertEquals(3, pager().getAdapter().getCount());
		assertEquals(View.GONE, view(R.id.id_tab_flow_query).getVisibility());
		assertPage(0, R.id.id_tab_activty_image, R.drawable.home_group_purchase_click);
		click(R.id.id_tab_mine_image);
		assertPage(2, R.id.id_tab_mine_image, R.drawable.home_mine_click);
		assertIcon(R.id.id_tab_activty_image, R.drawable.home_group_purchase);
		click(R.id.id_tab_shop_img);
		assertPage(1, R.id.id_tab_shop_img, R.drawable.home_shop_click);
	}

	private ViewPager pager() {
		return (ViewPager) view(R.id.id_viewpage);
	}

	private void assertPage(int page, int iconId, int drawable) {
		assertEquals(page, pager().getCurrentItem());
		assertIcon(iconId, drawable);
	}

	private void assertIcon(int iconId, int drawable) {
		// Compares the resource id the icon's drawable was created from, so the highlight is
		// checked by which image is shown rather than by any view state.
		assertEquals(drawable, shadowOf(((ImageView) view(iconId)).getDrawable()).getCreatedFromResId());
	}
}

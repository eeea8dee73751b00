/*
 * Tests the data-usage tab and its detail screen against backend data. They check this month's
 * used and total figures and the MyProgressbar max and progress. They also check each
 * free-resource row of the detail list, and the "暂无流量详情" message when the detail screen opens
 * directly.
 */
package com.garbelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garbelio.flowgift.FlowDetailActivity;
import com.garbelio.flowgifthenan.R;
import com.garbelio.home.FlowQueryFragment;
import com.garbelio.widget.MyProgressbar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FlowQueryTest extends AppHelper {

	@Test
	public void dataUsagePageShowsThisMonthsUsedAndTotal() {
		View page = tab(USER, R.id.id_tab_flow_query_image, FlowQueryFragment.class);
		assertEquals("300", text(page, R.id.month_use));
		assertEquals("1024", text(page, R.id.month_total));
		MyProgressbar bar = page.findViewById(R.id.myProgrssbar);
		// The total becomes max and the used amount becomes progress, so the bar's label reads
		// "300/1024MB".
		assertEquals(1024, bar.getMax());
		assertEquals(300, bar.getProgress());
	}

	@Test
	public void detailListsEachFreeResource() {
		View page = tab(USER, R.id.id_tab_flow_query_image, FlowQueryFragment.class);
		Activity detail = click(page.findViewById(R.id.tv_flow_detail));
		assertTrue(detail instanceof FlowDetailActivity);
		assertEquals(View.GONE, view(R.id.tv_no_data).getVisibility());
		ListView list = (ListView) view(R.id.fragment_flow_query_listview);
		// The count includes one header row ahead of the two resources, so the resource rows are
		// at indices 1 and 2.
		assertEquals(1 + 2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("国内通用流量", text(row, R.id.item_free_name));
		assertEquals("500", text(row, R.id.item_free_total));
		assertEquals("200", text(row, R.id.item_free_used));
		row = list.getAdapter().getView(2, null, list);
		assertEquals("省内闲时流量", text(row, R.id.item_free_name));
		assertEquals("524", text(row, R.id.item_free_total));
		assertEquals("100", text(row, R.id.item_free_used));
	}

	@Test
	public void detailWithoutFreeResourcesShowsNoData() {
		// The detail screen is opened directly with an empty intent rather than from the tab, and
		// must show the no-data text.
		host.launch(new Intent(RuntimeEnvironment.getApplication(), FlowDetailActivity.class));
		assertEquals(View.VISIBLE, view(R.id.tv_no_data).getVisibility());
		assertEquals("暂无流量详情", ((TextView) view(R.id.tv_no_data)).getText().toString());
	}
}

/*
 * Tests the Mine tab and the screens it opens: saving a nickname, the daily sign-in and its
 * points, the invite QR code and share chooser, purchase history, and the user's group buys. Most
 * tests open the tab with tab() and keep the page view, so they can check it again after other
 * screens return. Some purchases are made outside the UI, through ProductModel or by launching the
 * buying screen directly, so that the lists and totals have something new to show.
 */
package com.garbelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.garbelio.bean.POJOGroupon;
import com.garbelio.bean.POJOProduct;
import com.garbelio.config.ConfigSpUtil;
import com.garbelio.config.Constants;
import com.garbelio.flowgift.BuyHistoryActivity;
import com.garbelio.flowgift.GroupPurchaseBuyActivity;
import com.garbelio.flowgift.InviteFriendActivity;
import com.garbelio.flowgift.MineUpdataCall;
import com.garbelio.flowgift.MyGroupPurchaseActivity;
import com.garbelio.flowgift.MyScoreIndexActivity;
import com.garbelio.flowgift.ProductDetaliActivity;
import com.garbelio.flowgifthenan.R;
import com.garbelio.home.MainHomeActivity;
import com.garbelio.home.MineFragment;
import com.garbelio.home.ShoppingFragment;
import com.garbelio.models.ProductModel;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MineTest extends AppHelper {

	@Test
	public void showsThePhoneUntilANameIsSavedThenTheName() {
		View mine = tab(USER, R.id.id_tab_mine_image, MineFragment.class);
		assertEquals("用户:" + USER, text(mine, R.id.fragment_mine_name));

		assertTrue(click(mine.findViewById(R.id.fragment_mine_name_layout)) instanceof MineUpdataCall);
		// An empty nickname is refused and the edit screen stays open.
		type(R.id.updata_call_input, "");
		assertTrue(click(R.id.updata_call_save) instanceof MineUpdataCall);
		assertEquals("昵称不能为空", toast());

		type(R.id.updata_call_input, "小明");
		assertTrue(click(R.id.updata_call_save) instanceof MainHomeActivity);
		assertEquals("修改成功", toast());
		assertEquals("用户:小明", text(mine, R.id.fragment_mine_name));
		// The saved nickname is read back through getUserCallImg.
		assertEquals("小明", new ConfigSpUtil(host.current()).getUserCallImg());
	}

	@Test
	public void signsInOnceADayAndThePointsRiseOnce() {
		View mine = tab(USER, R.id.id_tab_mine_image, MineFragment.class);
		View sign = mine.findViewById(R.id.fragment_mine_sign_layout);
		assertEquals(View.VISIBLE, sign.getVisibility());
		click(sign);
		assertEquals("签到成功", toast());
		assertEquals(View.GONE, sign.getVisibility());

		// the app started again the same day keeps the row hidden
		startApp();
		click(R.id.id_tab_mine_image);
		mine = page(MineFragment.class);
		assertEquals(View.GONE, mine.findViewById(R.id.fragment_mine_sign_layout).getVisibility());

		assertTrue(click(mine.findViewById(R.id.fragment_mine_scores_layout)) instanceof MyScoreIndexActivity);
		// The score shown after one sign-in.
		assertEquals("110", text(R.id.current_score));
	}

	@Test
	public void signThatFailsKeepsTheRowForAnotherTry() {
		View mine = tab(USER, R.id.id_tab_mine_image, MineFragment.class);
		// Makes the next sign-in request fail. The row stays visible, and the second tap succeeds.
		host.backend.refuseNext("/treasure/integral/sign", "");
		click(mine.findViewById(R.id.fragment_mine_sign_layout));
		assertEquals("网络连接失败", toast());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.fragment_mine_sign_layout).getVisibility());
		click(mine.findViewById(R.id.fragment_mine_sign_layout));
		assertEquals("签到成功", toast());
	}

	@Test
	public void invitesWithTheQrCodeOfTheInvitationAndTheShareChooser() throws Exception {
		View mine = tab(USER, R.id.id_tab_mine_image, MineFragment.class);
		Activity invite = click(mine.findViewById(R.id.fragment_mine_invite_layout));
		assertTrue(invite instanceof InviteFriendActivity);
		String url = invite.getIntent().getStringExtra("url");
		// The invite URL carries an identify code made of a U and then digits or capital letters.
		assertTrue(url, url.matches("http://api\\.example/treasure/invitation/index\\.html\\?identify=U[0-9A-Z]+"));

		Bitmap qr = ((BitmapDrawable) ((ImageView) view(R.id.iv_qr_image)).getDrawable()).getBitmap();
		assertEquals(400, qr.getWidth());
		assertEquals(400, qr.getHeight());
		int[] px = new int[400 * 400];
		qr.getPixels(px, 0, 400, 0, 0, 400, 400);
		// Reads the 400 by 400 image back with ZXing, which shows that the QR code encodes exactly
		// the invite URL.
		assertEquals(url, new QRCodeReader().decode(
				new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(400, 400, px)))).getText());
		Bitmap logo = BitmapFactory.decodeResource(invite.getResources(), R.drawable.qr_center_logo);
		// The center pixel of the code equals the center pixel of the logo, so the logo is drawn
		// over the middle of the code.
		assertEquals(logo.getPixel(logo.getWidth() / 2, logo.getHeight() / 2), qr.getPixel(200, 200));

		view(R.id.btn_invite).performClick();
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(url));
	}

	@Test
	public void purchaseHistoryListsTheOrdersWithTheirTotalsAndRefreshes() {
		View shop = tab(USER, R.id.id_tab_shop_img, ShoppingFragment.class);
		ListView products = (ListView) shop.findViewById(R.id.flow_listView);
		// Buys the first product through the UI, so the history starts with one order.
		assertTrue(click(rows(products).getView(0, null, products)) instanceof ProductDetaliActivity);
		click(R.id.buy);
		confirm();
		assertEquals("购买成功", toast());
		host.back();
		click(R.id.id_tab_mine_image);

		Activity history = click(page(MineFragment.class).findViewById(R.id.fragment_mine_purchase_history_layout));
		assertTrue(history instanceof BuyHistoryActivity);
		// One order of 100M for 5.00 sets both totals.
		assertEquals("总计：￥5.00", text(R.id.total_price));
		assertEquals("累计购买流量：100M", text(R.id.total_size));
		ListView list = (ListView) view(R.id.buy_history_lsit);
		assertEquals(1, rows(list).getCount());
		View row = rows(list).getView(0, null, list);
		assertEquals("100M全国流量包", text(row, R.id.item_size));
		assertEquals("购买成功", text(row, R.id.item_state));

		// another order made meanwhile shows after a pull down
		POJOProduct p = new POJOProduct();
		p.setId(2);
		p.setProduct_id("P500");
		new ProductModel(history, p).buy();
		host.settle();
		pullDown(list);
		assertEquals("总计：￥15.00", text(R.id.total_price));
		assertEquals("累计购买流量：600M", text(R.id.total_size));
		assertEquals(2, rows(list).getCount());
		assertEquals("500M全国流量包", text(rows(list).getView(0, null, list), R.id.item_size));
	}

	@Test
	public void groupBuysShowTheNoDataTextUntilOneIsBoughtThenList() {
		View mine = tab(USER, R.id.id_tab_mine_image, MineFragment.class);
		View groupBuys = mine.findViewById(R.id.fragment_mine_group_purchase_layout);
		assertTrue(click(groupBuys) instanceof MyGroupPurchaseActivity);
		assertEquals(View.VISIBLE, view(R.id.no_data_text).getVisibility());
		assertTrue(screen(), screen().contains("暂无团购记录"));
		host.back();

		// buy group buy 2 on its order screen (reached from its detail screen in the app)
		POJOGroupon g = new POJOGroupon();
		g.setId(2);
		g.setProduct_id("G2");
		g.setTitle("1G流量包团购");
		Bundle bundle = new Bundle();
		bundle.putSerializable(Constants.INTENT_ID, g);
		host.current().startActivity(new Intent(host.current(), GroupPurchaseBuyActivity.class)
				.putExtra(Constants.INTENT_BUDLE, bundle));
		host.follow();
		click(R.id.grouppurchase_buying_submit);
		// Confirming goes back to the home screen, and the bought groupon then shows in the list.
		assertTrue(confirm() instanceof MainHomeActivity);
		assertEquals("抢购成功", toast());

		click(groupBuys);
		assertEquals(View.GONE, view(R.id.no_data_text).getVisibility());
		ListView list = (ListView) view(R.id.my_group_purchase_list);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("1G流量包团购", text(row, R.id.home_group_purchase_header_list_item_name));
		assertEquals("购买成功", text(row, R.id.home_group_purchase_header_list_item_status));
		// Only the "20" at the start of the year is fixed, because the purchase time is the moment
		// of the run.
		assertTrue(text(row, R.id.item_creat_time).startsWith("购买时间20"));
	}
}

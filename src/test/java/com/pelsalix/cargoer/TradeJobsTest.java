/*
 * Robolectric tests for the used machinery, used truck and lease markets. They cover browsing
 * lists and details, posting sales, wanted requests and lease offers, and listing, deleting and
 * editing one's own posts. Each test logs in a named user, seeds listings straight at the backend
 * with seed, and opens a market through MainActivity's menu. It then follows the screens with the
 * helpers below: pick and filter drive pickers, photo drives the gallery and crop results, and
 * toast and reload wait for answers that arrive later. Outcomes are checked on screen through row
 * and join, and at the backend through api queries read with fields.
 */
package com.pelsalix.cargoer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalix.cargoer.activitys.LoginPreference;
import com.pelsalix.cargoer.home.BigImageActivity;
import com.pelsalix.cargoer.home.ChushouDetailActivity;
import com.pelsalix.cargoer.home.ChuzuDetailActivity;
import com.pelsalix.cargoer.home.EditeBuyTruckActivity;
import com.pelsalix.cargoer.home.EditeSellMachineActivity;
import com.pelsalix.cargoer.home.IWantAskLeaseMachineActivity;
import com.pelsalix.cargoer.home.IWantBuyTruckActivity;
import com.pelsalix.cargoer.home.IWantLeaseMachineActivity;
import com.pelsalix.cargoer.home.IWantSellMachineActivity;
import com.pelsalix.cargoer.home.IWantSellTruckActivity;
import com.pelsalix.cargoer.home.LeaseMachineActivity;
import com.pelsalix.cargoer.home.MachineTradeActivity;
import com.pelsalix.cargoer.home.MainActivity;
import com.pelsalix.cargoer.home.MyPositionActivity;
import com.pelsalix.cargoer.home.MypositionMachineActivity;
import com.pelsalix.cargoer.home.QiugouDetailActivity;
import com.pelsalix.cargoer.home.QiuzuDetailActivity;
import com.pelsalix.cargoer.home.TruckTradeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The machinery, truck and lease markets, posting, and my posts with delete and edit. */
public class TradeJobsTest extends AppTestCase {

	/** 二手机械门市: ads, sale list, detail with gallery, big image and call; wanted list and detail. */
	@Test
	public void machineMarket() throws Exception {
		MainActivity main = main();
		String uid = user(main, "13800030001");
		// mtype 1 marks a machinery listing and 0 a truck one, as the N10013 queries by mtype in
		// the posting tests show. The extra pairs add a ticket flag, a remark and two image URLs.
		String sale = seed("N10011", uid, "1", "机械", "推土机", "47.5", "has_ticket", "有", "remark", "九成新", "img1", img(1), "img2", img(2));
		String wanted = seed("N10016", uid, "1", "机械", "压路机", "30-49", "has_ticket", "无");
		MachineTradeActivity mt = menu(main, MachineTradeActivity.class, R.id.square, R.id.esjxmm);
		ListView sales = mt.findViewById(R.id.listView_machine);
		// The sale list's header holds the ad carousel, so the wait needs both the seeded row and
		// all three ads loaded before anything is read.
		waitFor(() -> row(sales, "47.5万元") != null && ads(sales) == 3);
		assertEquals("推土机|河北省保定市", join(row(sales, "47.5万元"), R.id.name, R.id.procity));
		// The row view comes from the adapter, so the click on its chous_list_item reaches
		// whatever listener the adapter set there.
		await(sales, "47.5万元").findViewById(R.id.chous_list_item).performClick();
		ChushouDetailActivity d = started(mt, ChushouDetailActivity.class);
		assertEquals(sale, d.getIntent().getStringExtra("id"));
		loaded(d, "推土机");
		// The contact 赵工 is seed's default, not the user's stored name.
		assertEquals("二手机械详情|47.5万元|河北省保定市|有|赵工|九成新",
				join(d, R.id.machine_head_tv, R.id.price, R.id.place, R.id.tick, R.id.pelope, R.id.beizhu));
		Gallery g = d.findViewById(R.id.my_gallery);
		assertEquals(2, g.getAdapter().getCount());
		// Item 1 is the second image, so the big-image screen must receive img(2).
		g.performItemClick(null, 1, 0);
		assertEquals(img(2), started(d, BigImageActivity.class).getIntent().getStringExtra("strBigimage"));
		click(d, R.id.machine_dail);
		// The call button dials the mobile that the seeding user logged in with.
		assertEquals("tel:13800030001", shadowOf(d).getNextStartedActivity().getDataString());

		// machine_qg switches to the wanted tab, whose rows are in the second list.
		click(mt, R.id.machine_qg);
		ListView asks = mt.findViewById(R.id.listView_machine2);
		await(asks, "30-49万元").findViewById(R.id.chous_list_item).performClick();
		QiugouDetailActivity q = started(mt, QiugouDetailActivity.class);
		assertEquals(wanted, q.getIntent().getStringExtra("id"));
		loaded(q, "压路机");
		// A wanted price is a range and is shown with 万元 appended, as in 30-49万元.
		assertEquals("30-49万元|河北省保定市|无", join(q, R.id.price, R.id.place, R.id.tick));
	}

	/** 二手货车门市: the truck type filter, a sale's detail, a wanted request opening as a truck one. */
	@Test
	public void truckMarket() throws Exception {
		MainActivity main = main();
		String uid = user(main, "13800030002");
		// The two truck sales differ only in type and price, so the filter below must keep the 冷藏车
		// one and drop the 平板车 one.
		seed("N10011", uid, "0", "冷藏车", "7.6米", "12.5", "img00", img(1), "img1", img(2));
		seed("N10011", uid, "0", "平板车", "13米", "12.6");
		String wanted = seed("N10016", uid, "0", "冷藏车", "4.2米", "10-19");
		TruckTradeActivity tt = menu(main, TruckTradeActivity.class, R.id.square, R.id.eshcmm);
		ListView sales = tt.findViewById(R.id.listView_machine);
		// Waiting for the 12.6 row shows that the unfiltered list has loaded before the filter is
		// applied.
		await(sales, "12.6万元");
		filter(tt, R.id.type, "冷藏车", "7.6米");
		// The filter label joins type and length without a space, while the detail's typename
		// below has a space between them.
		assertEquals("冷藏车7.6米", text(tt, R.id.type_tv));
		assertNull(row(sales, "12.6万元"));
		await(sales, "12.5万元").findViewById(R.id.chous_list_item).performClick();
		ChushouDetailActivity d = started(tt, ChushouDetailActivity.class);
		loaded(d, "冷藏车 7.6米");
		assertEquals("二手货车详情", text(d, R.id.machine_head_tv));
		// Truck details hide the ticket row that machinery details show.
		assertEquals(View.GONE, d.findViewById(R.id.ll_hasticket).getVisibility());

		click(tt, R.id.machine_qg);
		ListView asks = tt.findViewById(R.id.listView_machine2);
		await(asks, "10-19万元").findViewById(R.id.chous_list_item).performClick();
		QiugouDetailActivity q = started(tt, QiugouDetailActivity.class);
		assertEquals(wanted, q.getIntent().getStringExtra("id"));
		loaded(q, "冷藏车 4.2米");
		assertEquals(View.GONE, q.findViewById(R.id.ll_hasticket).getVisibility());
	}

	/** 我要出售: two photos, the pickers, sent; the stand-in and the sale list then hold it. */
	@Test
	public void postMachineSale() throws Exception {
		MainActivity main = main();
		String uid = user(main, "13800030003");
		MachineTradeActivity mt = menu(main, MachineTradeActivity.class, R.id.square, R.id.esjxmm);
		click(mt, R.id.machine_head_rbtn);
		IWantSellMachineActivity f = started(mt, IWantSellMachineActivity.class);
		// The contact field starts with the name that user stored: 用户 plus the last four digits of
		// the mobile.
		assertEquals("用户0003", text(f, R.id.people_machine));
		// Two photos are added through the same image, and both img1 and img2 are checked as
		// stored below.
		photo(f, R.id.img_10);
		photo(f, R.id.img_10);
		pick(f, R.id.type_ll, "装载机");
		pick(f, R.id.area_ll, "河北省", "唐山市");
		pick(f, R.id.tick_ll, "有");
		set(f, R.id.price_machine, "41.3");
		// toast clears earlier toasts first, so the message read is the one the send produced.
		assertEquals("发布成功！", toast(() -> click(f, R.id.machine_send)));
		assertTrue(f.isFinishing());
		// N10013 lists the user's sales of one kind, and mtype 1 selects machinery.
		JSONObject o = ((JSONArray) api("a", "N10013", "uid", uid, "mtype", "1")).getJSONObject(0);
		assertEquals("机械|装载机|河北省|唐山市|有|41.3|用户0003", fields(o, "ftype", "stype", "province", "city", "has_ticket", "price", "contact"));
		// Both images are stored as http URLs, not as the local files that were picked.
		assertTrue(o.getString("img1").startsWith("http") && o.getString("img2").startsWith("http"));
		ListView sales = mt.findViewById(R.id.listView_machine);
		// machine_zr shows the sale tab again and requeries it, and reload waits for the adapter
		// to be replaced so the new row is there.
		reload(sales, () -> click(mt, R.id.machine_zr));
		assertEquals("装载机|河北省唐山市", join(row(sales, "41.3万元"), R.id.name, R.id.procity));
	}

	/** 我要卖车: licence photo, truck photo, truck type picker (GetCheTypeActivity2). */
	@Test
	public void postTruckSale() throws Exception {
		MainActivity main = main();
		String uid = user(main, "13800030004");
		TruckTradeActivity tt = menu(main, TruckTradeActivity.class, R.id.square, R.id.eshcmm);
		click(tt, R.id.machine_head_rbtn);
		IWantSellTruckActivity f = started(tt, IWantSellTruckActivity.class);
		// Photos on img_00 and img_10 come back as img00 and img1, as checked below.
		photo(f, R.id.img_00);
		photo(f, R.id.img_10);
		// The truck type picker takes a type, then a length; with two picks the first goes to the
		// left list.
		pick(f, R.id.type_ll, "厢式货车", "6.8米");
		assertEquals("厢式货车6.8米", text(f, R.id.type_machine));
		pick(f, R.id.area_ll, "山东省", "青岛市");
		set(f, R.id.price_machine, "9.8");
		assertEquals("发布成功！", toast(() -> click(f, R.id.machine_send)));
		JSONObject o = ((JSONArray) api("a", "N10013", "uid", uid, "mtype", "0")).getJSONObject(0);
		// For trucks, ftype holds the truck type and stype its length; for machinery, ftype is 机械
		// and stype the machine.
		assertEquals("厢式货车|6.8米|山东省|青岛市|9.8", fields(o, "ftype", "stype", "province", "city", "price"));
		assertTrue(o.getString("img00").startsWith("http") && o.getString("img1").startsWith("http"));
	}

	/** 我要求购 (truck): type, area, price picker (label → value sent); the wanted list then shows it. */
	@Test
	public void postWanted() throws Exception {
		MainActivity main = main();
		user(main, "13800030005");
		TruckTradeActivity tt = menu(main, TruckTradeActivity.class, R.id.square, R.id.eshcmm);
		click(tt, R.id.machine_qg);
		click(tt, R.id.machine_head_rbtn);
		IWantBuyTruckActivity f = started(tt, IWantBuyTruckActivity.class);
		pick(f, R.id.type_ll, "平板车", "13米");
		pick(f, R.id.area_ll, "山东省", "烟台市");
		// The price picker shows labels: 20-29万 is sent and shown as the bare range 20-29.
		pick(f, R.id.price_ll, "20-29万");
		assertEquals("20-29", text(f, R.id.price_machine));
		assertEquals("发布成功！", toast(() -> click(f, R.id.machine_send)));
		ListView asks = tt.findViewById(R.id.listView_machine2);
		// Tapping the wanted tab again requeries its list, and reload waits for the new adapter.
		reload(asks, () -> click(tt, R.id.machine_qg));
		assertEquals("平板车 13米|山东省烟台市", join(row(asks, "20-29万元"), R.id.name, R.id.procity));
	}

	/** 租赁工程机械: lease offers and requests and their details. */
	@Test
	public void leaseMarket() throws Exception {
		MainActivity main = main();
		String uid = user(main, "13800030006");
		// Lease offers are seeded with N10023 and requests with N10028. buytime is stored as
		// given, so the detail shows it unchanged.
		seed("N10023", uid, "1", "机械", "挖掘机", "1.8", "dunwei", "2", "buytime", "2019-5-1", "worktime", "800", "remark", "带司机", "img1", img(3));
		seed("N10028", uid, "1", "机械", "装载机", "0.9", "dunwei", "1", "buytime", "2021年6月", "worktime", "300");
		LeaseMachineActivity lm = menu(main, LeaseMachineActivity.class, R.id.square, R.id.zlgcjx);
		ListView offers = lm.findViewById(R.id.listView_machine);
		await(offers, "1.8万元/月").findViewById(R.id.chous_list_item).performClick();
		ChuzuDetailActivity d = started(lm, ChuzuDetailActivity.class);
		loaded(d, "挖掘机");
		assertEquals("1.8万元/月|河北省保定市|2019-5-1|800小时|赵工|带司机",
				join(d, R.id.price, R.id.place, R.id.buytime, R.id.worktime, R.id.pelope, R.id.beizhu));
		// One image was seeded, so the gallery holds one item.
		assertEquals(1, ((Gallery) d.findViewById(R.id.my_gallery)).getAdapter().getCount());

		click(lm, R.id.machine_qg);
		ListView asks = lm.findViewById(R.id.listView_machine2);
		await(asks, "0.9万元/月").findViewById(R.id.chous_list_item).performClick();
		QiuzuDetailActivity q = started(lm, QiuzuDetailActivity.class);
		loaded(q, "装载机");
		assertEquals("0.9万元/月|2021年6月|300小时", join(q, R.id.price, R.id.buytime, R.id.woketime));
	}

	/** A lease offer (photo, pickers, tonnage, date) and a lease request posted from the lease market. */
	@Test
	public void postLease() throws Exception {
		MainActivity main = main();
		String uid = user(main, "13800030007");
		LeaseMachineActivity lm = menu(main, LeaseMachineActivity.class, R.id.square, R.id.zlgcjx);
		click(lm, R.id.machine_head_rbtn);
		IWantLeaseMachineActivity f = started(lm, IWantLeaseMachineActivity.class);
		photo(f, R.id.img_10);
		pick(f, R.id.type_ll, "压路机");
		pick(f, R.id.area_ll, "河南省", "洛阳市");
		// Tonnage labels are sent as codes: 25-35吨 is stored as 3 here, and 20吨以下 as 1 below.
		pick(f, R.id.dunwei_ll, "25-35吨");
		// DatePickerDialog months count from 0, so month 2 is March: the form shows 2020年3月 and
		// sends 2020-3-7.
		date(f, 2020, 2, 7);
		assertEquals("2020年3月", text(f, R.id.tick_machine));
		set(f, R.id.time_machine, "1200");
		set(f, R.id.price_machine, "2.2");
		assertEquals("发布成功！", toast(() -> click(f, R.id.machine_send)));
		JSONObject o = ((JSONArray) api("a", "N10025", "uid", uid, "mtype", "1")).getJSONObject(0);
		assertEquals("压路机|河南省|洛阳市|3|2020-3-7|1200|2.2", fields(o, "stype", "province", "city", "dunwei", "buytime", "worktime", "price"));
		assertTrue(o.getString("img1").startsWith("http"));

		click(lm, R.id.machine_qg);
		click(lm, R.id.machine_head_rbtn);
		IWantAskLeaseMachineActivity a = started(lm, IWantAskLeaseMachineActivity.class);
		pick(a, R.id.type_ll, "平地机");
		pick(a, R.id.area_ll, "河南省", "郑州市");
		pick(a, R.id.dunwei_ll, "20吨以下");
		// Month 5 is June; this request form stores the date as the shown 2021年6月 text, not in the
		// offer's y-m-d form.
		date(a, 2021, 5, 1);
		set(a, R.id.time_machine, "500");
		set(a, R.id.price_machine, "0.7");
		assertEquals("发布成功！", toast(() -> click(a, R.id.machine_send)));
		// N10030 lists lease requests, while N10025 lists lease offers.
		o = ((JSONArray) api("a", "N10030", "uid", uid, "mtype", "1")).getJSONObject(0);
		assertEquals("平地机|郑州市|1|2021年6月|500|0.7", fields(o, "stype", "city", "dunwei", "buytime", "worktime", "price"));
	}

	/** 我的车源: truck, machinery and lease lists, both tabs, slide-to-delete on each. */
	@Test
	public void myPosts() throws Exception {
		MainActivity main = main();
		String uid = user(main, "13800030008");
		seed("N10011", uid, "0", "厢式货车", "4.2米", "5.1");
		seed("N10016", uid, "0", "高栏车", "6.8米", "20-29");
		seed("N10011", uid, "1", "机械", "挖掘机", "5.3");
		seed("N10016", uid, "1", "机械", "平地机", "50-69");
		seed("N10023", uid, "1", "机械", "推土机", "5.5");
		seed("N10028", uid, "1", "机械", "铣刨机", "5.6");
		MyPositionActivity mp = menu(main, MyPositionActivity.class, R.id.delivery);
		// These are parallel arrays: for kind i they give the menu button, the expected header,
		// the price unit, and the prices seeded for the first and second tab.
		int[] buttons = { R.id.ershouhuoche, R.id.ershoujixiemaimai, R.id.zulingcjx };
		String[] heads = { "二手货车买卖", "二手机械买卖", "租赁工程机械" }, units = { "万元", "万元", "万元/月" };
		String[][] prices = { { "5.1", "20-29" }, { "5.3", "50-69" }, { "5.5", "5.6" } };
		for (int i = 0; i < 3; i++) {
			click(mp, buttons[i]);
			// The screen is built from the Intent that MyPositionActivity started, through a
			// controller so it can be destroyed once its kind is checked.
			ActivityController<MypositionMachineActivity> c = Robolectric.buildActivity(MypositionMachineActivity.class,
					shadowOf(mp).getNextStartedActivity()).setup();
			MypositionMachineActivity m = c.get();
			assertEquals(heads[i], text(m, R.id.machine_head_tv));
			ListView lv = m.findViewById(R.id.listView_machine);
			for (int tab = 0; tab < 2; tab++) {
				String p = prices[i][tab] + units[i];
				// The first tab is on show when the screen opens; the second is reached with the
				// qiugou button.
				if (tab == 1)
					click(m, R.id.qiugou);
				View r = await(lv, p);
				// The delete runs inside reload, so the test waits for the list's new adapter
				// before checking that the row is gone.
				reload(lv, () -> assertEquals("删除成功!", toast(() -> r.findViewById(R.id.holder).performClick())));
				assertNull(row(lv, p));
			}
			c.destroy();
		}
		// After the six deletes, the backend must hold none of the user's posts, for any of the
		// four list queries and either mtype.
		for (String a : new String[] { "N10013", "N10018", "N10025", "N10030" })
			for (String t : new String[] { "0", "1" })
				assertEquals(a, 0, ((JSONArray) api("a", a, "uid", uid, "mtype", t)).length());
	}

	/** My machinery sale in edit mode (ChushouDetailActivity "bj" → EditeSellMachineActivity): photo, price, saved. */
	@Test
	public void editSale() throws Exception {
		MainActivity main = main();
		String id = seed("N10011", user(main, "13800030009"), "1", "机械", "摊铺机", "61.5", "has_ticket", "有", "img1", img(1));
		MypositionMachineActivity m = myPosts(main, R.id.ershoujixiemaimai, "61.5万元");
		ChushouDetailActivity d = started(m, ChushouDetailActivity.class);
		loaded(d, "摊铺机");
		// On one's own sale the bottom bar is hidden, and the header button opens the edit form.
		assertEquals(View.GONE, d.findViewById(R.id.machined_bottom).getVisibility());
		click(d, R.id.machine_head_rbtn);
		EditeSellMachineActivity e = started(d, EditeSellMachineActivity.class);
		// The edit form opens filled with the stored price, area, type and ticket.
		assertEquals("61.5|河北省保定市|摊铺机|有", join(e, R.id.price_machine, R.id.area_machine, R.id.type_machine, R.id.tick_machine));
		photo(e, R.id.img_10);
		set(e, R.id.price_machine, "58");
		assertEquals("修改成功！", toast(() -> click(e, R.id.machine_head_rbtn)));
		// N10014 reads one sale by id: the new price is stored, the other fields are kept, and the
		// new photo has replaced img(1).
		JSONObject o = (JSONObject) api("a", "N10014", "id", id);
		assertEquals("58|摊铺机|有|河北省|保定市", fields(o, "price", "stype", "has_ticket", "province", "city"));
		assertNotEquals(img(1), o.getString("img1"));
	}

	/** My truck wanted request (QiugouDetailActivity → EditeBuyTruckActivity): a new price picked, saved. */
	@Test
	public void editWanted() throws Exception {
		MainActivity main = main();
		String id = seed("N10016", user(main, "13800030010"), "0", "高栏车", "9.6米", "10-19");
		MypositionMachineActivity m = myPosts(main, R.id.ershouhuoche, null);
		ListView lv = m.findViewById(R.id.listView_machine);
		reload(lv, () -> click(m, R.id.qiugou));
		// The row view is passed with position 0, so the click goes to the seeded wanted request.
		lv.performItemClick(await(lv, "10-19万元"), 0, 0);
		QiugouDetailActivity d = started(m, QiugouDetailActivity.class);
		loaded(d, "高栏车 9.6米");
		click(d, R.id.machine_head_rbtn);
		EditeBuyTruckActivity e = started(d, EditeBuyTruckActivity.class);
		pick(e, R.id.price_ll, "30万及以上");
		// The label 30万及以上 is sent as the bare value 30.
		assertEquals("30", text(e, R.id.price_machine));
		assertEquals("修改成功！", toast(() -> click(e, R.id.machine_head_rbtn)));
		// N10019 reads one wanted request by id and mtype.
		assertEquals("30|高栏车|9.6米|0", fields((JSONObject) api("a", "N10019", "id", id, "mtype", "0"), "price", "ftype", "stype", "mtype"));
	}

	/** My posts of one kind from the menu; with a price, taps that (only) row of the first tab. */
	private static MypositionMachineActivity myPosts(MainActivity main, int button, String price) throws Exception {
		click(menu(main, MyPositionActivity.class, R.id.delivery), button);
		MypositionMachineActivity m = started(main, MypositionMachineActivity.class);
		ListView lv = m.findViewById(R.id.listView_machine);
		// Without a price the list is returned untouched, for callers that switch tabs first.
		if (price != null)
			lv.performItemClick(await(lv, price), 0, 0);
		return m;
	}

	// ---- helpers (also used by TradeRulesTest) ----

	interface Step {
		/**
		 * run may throw any checked exception, so lambdas passed to reload and toast can call
		 * helpers that throw.
		 */
		void run() throws Exception;
	}

	/** A logged-in user with a name (the markets ask for one before posting); returns the uid. */
	static String user(Activity a, String mobile) throws Exception {
		String uid = login(a, mobile);
		// The name is 用户 plus the mobile from index 7 on: 13800030003 gives 用户0003.
		LoginPreference.getInstance(a).storeMyname("用户" + mobile.substring(7));
		return uid;
	}

	/** A listing posted straight at the stand-in (河北省保定市, contact 赵工 unless given); returns its id. */
	static String seed(String a, String uid, String mtype, String ftype, String stype, String price, String... more) throws Exception {
		// The fixed pairs come first and the extras are appended, so every listing is in 河北省保定市
		// with contact 赵工, and more must hold key, value pairs.
		List<String> q = new ArrayList<>(Arrays.asList("a", a, "uid", uid, "mtype", mtype, "ftype", ftype, "stype", stype,
				"price", price, "province", "河北省", "city", "保定市", "contact", "赵工"));
		q.addAll(Arrays.asList(more));
		// The backend answers the post with a JSON object whose id is the new listing's id.
		return ((JSONObject) api(q.toArray(new String[0]))).getString("id");
	}

	static String img(int n) {
		// Image URLs point at the port of the test's local backend.
		return "http://127.0.0.1:" + backend.port + "/img/ad" + n + ".jpg";
	}

	static <T extends Activity> T menu(MainActivity main, Class<T> c, int... buttons) {
		// Buttons are clicked in order, so a submenu button can follow the one that opens it; then
		// the activity of type c hosted in main is returned.
		for (int b : buttons)
			click(main, b);
		return hosted(main, c);
	}

	static void set(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	static String join(Object a, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids)
			s.append(s.length() > 0 ? "|" : "").append(a instanceof Activity ? text((Activity) a, id) : text((View) a, id));
		return s.toString();
	}

	static String fields(JSONObject o, String... keys) {
		StringBuilder s = new StringBuilder();
		for (String k : keys)
			s.append(s.length() > 0 ? "|" : "").append(o.optString(k));
		return s.toString();
	}

	static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static View await(ListView lv, String p) throws InterruptedException {
		// row builds fresh views, so the match is looked up again once the wait is over.
		waitFor(() -> row(lv, p) != null);
		return row(lv, p);
	}

	static void loaded(Activity detail, String name) throws InterruptedException {
		// A detail screen counts as loaded when its typename text equals the expected name; for
		// trucks this is type and length with a space.
		waitFor(() -> text(detail, R.id.typename).equals(name));
	}

	/** The first row (as the list's adapter makes it) whose price reads p, or null. */
	static View row(ListView lv, String p) {
		ListAdapter a = lv.getAdapter();
		// Starting at the header count skips the ads header, and a null adapter simply ends the
		// loop.
		for (int i = lv.getHeaderViewsCount(); a != null && i < a.getCount(); i++)
			if (p.equals(text(a.getView(i, null, lv), R.id.price)))
				return a.getView(i, null, lv);
		return null;
	}

	/** The number of ads in the carousel (dots) of the list's header. */
	static int ads(ListView lv) {
		// Position 0 is the list header, and its viewGroup holds one dot per ad.
		return ((ViewGroup) lv.getAdapter().getView(0, null, lv).findViewById(R.id.viewGroup)).getChildCount();
	}

	/** Lets the requests under way answer, runs the action, waits for the list's new adapter (its query answered). */
	static void reload(ListView lv, Step action) throws Exception {
		// Settling first lets earlier requests replace the adapter now, so a late answer to them
		// cannot be taken for the reply to action.
		settle();
		Object old = lv.getAdapter();
		action.run();
		// The adapters are compared by identity, so any new adapter set after the action ends the
		// wait.
		waitFor(() -> lv.getAdapter() != old);
	}

	static String toast(Step action) throws Exception {
		// The toasts are reset before the action, so the count below sees only toasts the action
		// showed.
		ShadowToast.reset();
		action.run();
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		return ShadowToast.getTextOfLatestToast();
	}

	/** A market filter: one pick in the panel's list, or a first-column then a second-column pick; waits for the reload. */
	static void filter(Activity m, int button, String... picks) throws Exception {
		ListView lv = m.findViewById(R.id.listView_machine);
		// The filter reloads whichever of the two lists is visible, the sale one or the wanted
		// one.
		ListView shown = lv.getVisibility() == View.VISIBLE ? lv : m.findViewById(R.id.listView_machine2);
		reload(shown, () -> {
			click(m, button);
			settle(); // the truck types panel fills only when its own request answers
			for (int i = 0; i < picks.length; i++)
				tap(m.findViewById(i == 0 && picks.length > 1 ? R.id.address_pro_list : R.id.address_city_list), picks[i]);
		});
	}

	/** Taps id on the form, runs the picker it starts for a result, taps the picks there and hands its answer back. */
	@SuppressWarnings("unchecked")
	static void pick(Activity form, int id, String... picks) throws Exception {
		click(form, id);
		ShadowActivity.IntentForResult r = shadowOf(form).getNextStartedActivityForResult();
		// The picker is built from the very Intent the form started, so it sees the form's extras.
		Activity p = Robolectric.buildActivity((Class<Activity>) Class.forName(r.intent.getComponent().getClassName()), r.intent)
				.setup().get();
		for (int i = 0; i < picks.length; i++)
			tap(p.findViewById(i == 0 && picks.length > 1 ? R.id.address_pro_list : R.id.address_city_list), picks[i]);
		// The last pick must close the picker, or there is no result to hand back.
		assertTrue(p.isFinishing());
		// The picker's result code and intent go back under the form's own request code.
		shadowOf(form).callOnActivityResult(r.requestCode, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	/** A photo as the user adds one: the gallery's picture, then the crop's Bitmap "data". */
	static void photo(Activity form, int id) throws Exception {
		// An empty temporary .jpg file is the chosen picture. The gallery answer starts the crop,
		// whose result is delivered next.
		galleryPick(form, id, File.createTempFile("IMG_", ".jpg"));
		ShadowActivity s = shadowOf(form);
		// The crop answers RESULT_OK with a 40 by 40 bitmap under the key data.
		s.callOnActivityResult(s.getNextStartedActivityForResult().requestCode, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
	}

	/** The add image, 从相册选择 in the popup, then the gallery's answer with the picture. */
	static void galleryPick(Activity form, int id, File picture) {
		// External storage is set to mounted before the tap, so the form finds storage available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(form, id);
		// The popup is the latest one the application showed, and its pick-photo button starts the
		// gallery for a result.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo)
				.performClick();
		ShadowActivity s = shadowOf(form);
		// The gallery answers RESULT_OK with the picture's URI from gallery as the data.
		s.callOnActivityResult(s.getNextStartedActivityForResult().requestCode, Activity.RESULT_OK, new Intent().setData(gallery(picture)));
	}

	static void date(Activity form, int y, int m, int d) {
		click(form, R.id.tick_ll);
		// The tap on tick_ll opens a DatePickerDialog, which is the latest dialog shown.
		DatePickerDialog p = (DatePickerDialog) ShadowDialog.getLatestDialog();
		p.updateDate(y, m, d);
		// The positive button confirms the date set just above.
		p.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs anything the confirm posted, so the form's text is set
		// before the caller reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}
}

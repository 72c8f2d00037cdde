/*
 * Robolectric tests of the trade screens' rules, built on helpers from TradeJobsTest and
 * AppTestCase (click, waitFor, started, api). A Fill is one way to fill one form field, and form
 * uses a list of them to leave each field empty in turn and check the message that sending then
 * shows. Listings are seeded through seed, the list screens are then narrowed through filter, and
 * shows and labels read which priced rows remain. Every screen is built fresh with
 * Robolectric.buildActivity(...).setup(), so no field or filter state carries over between runs.
 */
package com.pelsalix.cargoer;

import static com.pelsalix.cargoer.TradeJobsTest.fields;
import static com.pelsalix.cargoer.TradeJobsTest.filter;
import static com.pelsalix.cargoer.TradeJobsTest.img;
import static com.pelsalix.cargoer.TradeJobsTest.menu;
import static com.pelsalix.cargoer.TradeJobsTest.reload;
import static com.pelsalix.cargoer.TradeJobsTest.row;
import static com.pelsalix.cargoer.TradeJobsTest.seed;
import static com.pelsalix.cargoer.TradeJobsTest.toast;
import static com.pelsalix.cargoer.TradeJobsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalix.cargoer.home.ChushouDetailActivity;
import com.pelsalix.cargoer.home.ChuzuDetailActivity;
import com.pelsalix.cargoer.home.EditeSellMachineActivity;
import com.pelsalix.cargoer.home.IWantAskLeaseMachineActivity;
import com.pelsalix.cargoer.home.IWantBuyMachineActivity;
import com.pelsalix.cargoer.home.IWantBuyTruckActivity;
import com.pelsalix.cargoer.home.IWantLeaseMachineActivity;
import com.pelsalix.cargoer.home.IWantSellMachineActivity;
import com.pelsalix.cargoer.home.IWantSellTruckActivity;
import com.pelsalix.cargoer.home.LeaseMachineActivity;
import com.pelsalix.cargoer.home.MachineTradeActivity;
import com.pelsalix.cargoer.home.MainActivity;
import com.pelsalix.cargoer.home.MypositionMachineActivity;
import com.pelsalix.cargoer.home.QiugouDetailActivity;
import com.pelsalix.cargoer.home.QiuzuDetailActivity;
import com.pelsalix.cargoer.home.TruckTradeActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

/** The rules the trade jobs rest on: required fields, "全部"/"不限", price and tonnage labels, the owner check, failures. */
public class TradeRulesTest extends AppTestCase {

	/**
	 * How one form field gets filled; with blank true the field is left empty, which lets form
	 * drop exactly one field per run.
	 */
	interface Fill {
		void on(Activity form, boolean blank) throws Exception;
	}

	/**
	 * A blank run writes "" rather than skipping, so any text the layout starts with is cleared as
	 * well.
	 */
	static Fill text(int id, String v) {
		return (a, blank) -> ((TextView) a.findViewById(id)).setText(blank ? "" : v);
	}

	/**
	 * A blank run adds no picture, so the slot stays as the fresh activity built it.
	 */
	static Fill photo(int id) {
		return (a, blank) -> {
			if (!blank)
				TradeJobsTest.photo(a, id);
		};
	}

	/** Taps id and answers the request it starts with a picker's result code and extras. */
	static Fill answer(int id, int code, String... extras) {
		return (a, blank) -> {
			if (blank)
				return;
			click(a, id);
			// The tap must start a request for a result; if it starts none, r is null and reading
			// r.requestCode fails the test.
			ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
			Intent d = new Intent();
			// The extras are read as key/value pairs and need an even count; ("ftype", "厢式货车",
			// "stype", "6.8米") puts two extras.
			for (int i = 0; i < extras.length; i += 2)
				d.putExtra(extras[i], extras[i + 1]);
			// The answer goes back under the tap's own request code, so the form's
			// onActivityResult takes it as the picker's reply.
			shadowOf(a).callOnActivityResult(r.requestCode, code, d);
		};
	}

	/** Each posting form: everything filled but one field, for each field in turn; sending shows that field's message. */
	@Test
	public void requiredFields() throws Exception {
		// These fills are shared by the forms below; tick and truck both answer with code 23 but
		// carry different extras.
		Fill photo = photo(R.id.img_10), type = answer(R.id.type_ll, 21, "typortic", "挖掘机"),
				truck = answer(R.id.type_ll, 23, "ftype", "厢式货车", "stype", "6.8米"),
				area = answer(R.id.area_ll, 22, "pro", "河北省", "city", "石家庄市"), tick = answer(R.id.tick_ll, 23, "typortic", "有"),
				price = answer(R.id.price_ll, 24, "typortic", "10万以下"), ton = answer(R.id.dunwei_ll, 25, "typortic", "20吨以下"),
				amount = text(R.id.price_machine, "12"), people = text(R.id.people_machine, "李四");
		// The arguments come in fill/message pairs, and fills are applied in this order on every
		// run; each message is the toast expected when its fill is the blank one.
		form(IWantSellMachineActivity.class, photo, "请最少上传一张照片", type, "请选择机械类型", area, "请选择所在地区", tick, "请选择购机发票",
				amount, "请输入转让价格", people, "请输入联系人");
		// The truck sale form has a second photo slot, img_00, with its own message, next to
		// img_10.
		form(IWantSellTruckActivity.class, photo(R.id.img_00), "请上传行驶证照片", photo, "请最少上传一张整车照片", truck, "请选择车辆类型",
				area, "请选择所在地区", amount, "请输入转让价格", people, "请输入联系人");
		form(IWantBuyMachineActivity.class, type, "请选择机械类型", price, "请选择求购价格", area, "请选择所在地区", tick, "请选择购机发票",
				people, "请输入联系人");
		form(IWantBuyTruckActivity.class, truck, "请选择货车类型", price, "请选择求购价格", area, "请选择所在地区", people, "请输入联系人");
		form(IWantLeaseMachineActivity.class, photo, "请最少上传一张照片", type, "请选择机械类型", area, "请选择所在地区", ton, "请选择吨位",
				amount, "请输入租赁价格", people, "请输入联系人");
		form(IWantAskLeaseMachineActivity.class, type, "请选择机械类型", amount, "请输入求租价格", area, "请选择所在地区", people, "请输入联系人",
				ton, "请选择吨位");
	}

	/**
	 * There is one fresh activity per pair, so an earlier run's input cannot satisfy a later
	 * check. For IWantBuyTruckActivity's five pairs, run k=2 fills all but price and expects
	 * "请选择求购价格".
	 */
	private static void form(Class<? extends Activity> c, Object... fillsAndMessages) throws Exception {
		for (int k = 0; k < fillsAndMessages.length; k += 2) {
			Activity a = Robolectric.buildActivity(c).setup().get();
			for (int j = 0; j < fillsAndMessages.length; j += 2)
				((Fill) fillsAndMessages[j]).on(a, j == k);
			// toast(...) yields the toast that the click shows, and the class name tells the forms
			// apart in a failure.
			assertEquals(c.getSimpleName(), fillsAndMessages[k + 1], toast(() -> click(a, R.id.machine_send)));
		}
	}

	/** A type or area narrows the market and lease lists; "不限" and "全部" then bring every listing back ("全部" sends nothing). */
	@Test
	public void allMeansNoFilter() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String uid = user(main, "13800031001");
		// Only the 装载机 sale carries 北京市, so the area filter below keeps 66.2 and hides 66.1; the
		// two leases differ in dunwei, 1 and 3.
		seed("N10011", uid, "1", "机械", "挖掘机", "66.1");
		seed("N10011", uid, "1", "机械", "装载机", "66.2", "province", "北京市", "city", "北京市");
		seed("N10011", uid, "0", "冷藏车", "7.6米", "16.1");
		seed("N10011", uid, "0", "平板车", "13米", "16.2");
		seed("N10023", uid, "1", "机械", "挖掘机", "6.1", "dunwei", "1");
		seed("N10023", uid, "1", "机械", "装载机", "6.2", "dunwei", "3");

		MachineTradeActivity mt = menu(main, MachineTradeActivity.class, R.id.square, R.id.esjxmm);
		ListView lv = mt.findViewById(R.id.listView_machine);
		// The first filter waits until the list has loaded, shown by the 66.2 row, so its checks
		// start from a filled list.
		waitFor(() -> row(lv, "66.2万元") != null);
		shows(mt, R.id.type, "66.1万元", "66.2万元", "挖掘机");
		// hidden is null here, so only presence is checked: 不限 must bring both sales back.
		shows(mt, R.id.type, "66.1万元|66.2万元", null, "不限");
		shows(mt, R.id.area, "66.2万元", "66.1万元", "北京市", "北京市");
		// The area picker takes two picks, province then city, and picking 全部 for both lifts the
		// filter.
		shows(mt, R.id.area, "66.1万元|66.2万元", null, "全部", "全部");
		assertEquals("不限|全部", TradeJobsTest.join(mt, R.id.type_tv, R.id.area_tv));
		// After 全部 the activity keeps null in province and city, which is how "sends nothing" is
		// checked.
		assertNull(ReflectionHelpers.getField(mt, "province"));
		assertNull(ReflectionHelpers.getField(mt, "city"));

		TruckTradeActivity tt = menu(main, TruckTradeActivity.class, R.id.eshcmm);
		shows(tt, R.id.type, "16.1万元", "16.2万元", "冷藏车", "7.6米");
		shows(tt, R.id.type, "16.1万元|16.2万元", null, "全部", "全部");
		// The truck type label joins its two picks with no separator, so 全部 twice reads "全部全部".
		assertEquals("全部全部", TradeJobsTest.text(tt, R.id.type_tv));
		assertNull(ReflectionHelpers.getField(tt, "ftype"));
		assertNull(ReflectionHelpers.getField(tt, "stype"));

		LeaseMachineActivity lm = menu(main, LeaseMachineActivity.class, R.id.zlgcjx);
		// 20吨以下 maps to dunwei "1" (see priceAndTonnageLabels), so 6.1 stays and 6.2, with dunwei
		// 3, is hidden.
		shows(lm, R.id.dunwei, "6.1万元/月", "6.2万元/月", "20吨以下");
		click(lm, R.id.machine_qg); // a tab switch resets the tonnage label, and the tonnage with it
		ListView offers = lm.findViewById(R.id.listView_machine);
		// reload wraps the switch back to the offers tab; 6.2 showing again proves the tonnage was
		// reset.
		reload(offers, () -> click(lm, R.id.machine_zr));
		assertNotNull(row(offers, "6.2万元/月"));
		// 全部 on tonnage leaves dunweistr null.
		shows(lm, R.id.dunwei, "6.1万元/月|6.2万元/月", null, "全部");
		assertNull(ReflectionHelpers.getField(lm, "dunweistr"));
		shows(lm, R.id.type, "6.2万元/月", "6.1万元/月", "装载机");
		shows(lm, R.id.type, "6.1万元/月|6.2万元/月", null, "不限");
	}

	/** Picks a filter on the market's sale list; the rows priced in shown ("|"-separated) are there, the one priced hidden is not. */
	private static void shows(Activity m, int button, String shown, String hidden, String... picks) throws Exception {
		filter(m, button, picks);
		ListView lv = m.findViewById(R.id.listView_machine);
		// The failure message names the picks and the missing price.
		for (String p : shown.split("\\|"))
			assertNotNull(String.join(",", picks) + " " + p, row(lv, p));
		if (hidden != null)
			assertNull(String.join(",", picks) + " " + hidden, row(lv, hidden));
	}

	/** The markets' price labels and the lease tonnage labels, on both tabs: label picked → value sent → the listings then shown. */
	@Test
	public void priceAndTonnageLabels() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String uid = user(main, "13800031002");
		// Each array holds triples: label, value sent, price of the matching sale listing.
		String[] machine = { "30万以下", "30", "20.5", "30-49万", "30-49", "35.5", "50-69万", "50-69", "55.5", "70-89万", "70-89", "75.5",
				"90万及以上", "90", "95.5" };
		String[] truck = { "10万以下", "10", "8.5", "10-19万", "10-19", "15.5", "20-29万", "20-29", "25.5", "30万及以上", "30", "33.5" };
		String[] tonnage = { "20吨以下", "1", "1.1", "20-25吨", "2", "1.2", "25-35吨", "3", "1.3", "35吨以上", "4", "1.4" };
		for (int i = 0; i < machine.length; i += 3)
			for (String a : new String[] { "N10011", "N10016" }) { // a wanted request holds its band's code
				// The sale gets the listing price, and the wanted request gets the value sent as
				// its price. At i=3 N10011 seeds 35.5 and N10016 seeds "30-49", which shows as
				// "30-49万元".
				int price = a.equals("N10011") ? i + 2 : i + 1;
				seed(a, uid, "1", "机械", "挖掘机", machine[price]);
				// truck and tonnage hold 12 entries against machine's 15, so the last band, at
				// i=12, seeds machines only.
				if (i < truck.length) {
					seed(a, uid, "0", "厢式货车", "4.2米", truck[price]);
					// Leases take tonnage[i+2] as their price and tonnage[i+1] as dunwei: at i=0
					// that is 1.1 with dunwei "1".
					seed(a.equals("N10011") ? "N10023" : "N10028", uid, "1", "机械", "挖掘机", tonnage[i + 2], "dunwei", tonnage[i + 1]);
				}
			}
		labels(menu(main, MachineTradeActivity.class, R.id.square, R.id.esjxmm), R.id.price, "price", R.id.price_tv, "万元", machine);
		labels(menu(main, TruckTradeActivity.class, R.id.eshcmm), R.id.price, "price", R.id.price_tv, "万元", truck);
		labels(menu(main, LeaseMachineActivity.class, R.id.zlgcjx), R.id.dunwei, "dunweistr", R.id.dunwei_tv, "万元/月", tonnage);
	}

	/** cases: label, value sent, the price of the one listing (of this test's) that the list then shows (a wanted one: the value). */
	private static void labels(Activity m, int button, String field, int label, String unit, String[] cases) throws Exception {
		// Both tabs are checked: machine_zr lists into listView_machine, machine_qg into
		// listView_machine2.
		for (int tab : new int[] { R.id.machine_zr, R.id.machine_qg }) {
			ListView lv = m.findViewById(tab == R.id.machine_zr ? R.id.listView_machine : R.id.listView_machine2);
			reload(lv, () -> click(m, tab));
			for (int i = 0; i < cases.length; i += 3) {
				filter(m, button, cases[i]);
				// The field is read by reflection and must hold the value sent; the label must
				// show the label text.
				assertEquals(cases[i], cases[i + 1], ReflectionHelpers.getField(m, field));
				assertEquals(cases[i], TradeJobsTest.text(m, label));
				for (int j = 2; j < cases.length; j += 3) {
					// On the wanted tab of the price markets, rows show the band's value, so the
					// expected price is cases[j-1]. Tonnage rows always show the lease price,
					// cases[j].
					String p = tab == R.id.machine_qg && unit.equals("万元") ? cases[j - 1] : cases[j];
					// Exactly one of this test's listings matches each band, the one at j == i+2.
					// Machine band i=3 on machine_qg must show only "30-49万元".
					assertEquals(cases[i] + " shows " + p, i + 2 == j, row(lv, p + unit) != null);
				}
			}
		}
	}

	/** Another user's sale: its update and its delete are refused at the stand-in, the screens say so, and the owner's list is unchanged. */
	@Test
	public void ownerCheck() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String owner = user(main, "13800031003");
		String id = seed("N10011", owner, "1", "机械", "铣刨机", "44.4", "img1", img(1));
		// A second number is registered after seeding, so the detail and edit below run as a uid
		// other than owner.
		user(main, "13800031004");
		ChushouDetailActivity d = Robolectric.buildActivity(ChushouDetailActivity.class,
				new Intent().putExtra("id", id).putExtra("shifoubianji", "bj")).setup().get();
		// Editing starts only once the detail has loaded the seeded 铣刨机 listing.
		waitFor(() -> TradeJobsTest.text(d, R.id.typename).equals("铣刨机"));
		click(d, R.id.machine_head_rbtn);
		EditeSellMachineActivity e = started(d, EditeSellMachineActivity.class);
		TradeJobsTest.photo(e, R.id.img_10);
		TradeJobsTest.set(e, R.id.price_machine, "1");
		// The edit changes the price to 1 and adds a photo before saving, so an unchanged listing
		// afterwards shows the save was refused.
		assertEquals("修改失败！", toast(() -> click(e, R.id.machine_head_rbtn)));
		MypositionMachineActivity m = Robolectric.buildActivity(MypositionMachineActivity.class, new Intent().putExtra("flag", 12577))
				.setup().get();
		// The delete is asked for by broadcasting the listing id to the open
		// MypositionMachineActivity.
		assertEquals("删除失败", toast(() -> m.sendBroadcast(new Intent("com.pelsalix.delete.id").putExtra("id", id))));
		// The owner's list still has one listing, with price 44.4 and its first image, so neither
		// the edit nor the delete took effect.
		JSONArray mine = (JSONArray) api("a", "N10013", "uid", owner, "mtype", "1");
		assertEquals(1, mine.length());
		assertEquals("44.4|" + img(1), fields(mine.getJSONObject(0), "price", "img1"));
	}

	/**
	 * A failed request reaches the screen's failure message: details the stand-in does not have (their edit and call
	 * buttons then say it again and open nothing), a post with no login.
	 */
	@Test
	public void failedRequests() throws Exception {
		for (Class<? extends Activity> c : Arrays.asList(ChushouDetailActivity.class, QiugouDetailActivity.class,
				ChuzuDetailActivity.class, QiuzuDetailActivity.class)) {
			// The one-slot array lets the lambda hand out the activity, because the failure toast
			// already appears during setup.
			Activity[] d = new Activity[1];
			assertEquals(c.getSimpleName(), "获取失败！", toast(() -> d[0] = Robolectric.buildActivity(c,
					new Intent().putExtra("id", "0").putExtra("shifoubianji", "bj")).setup().get()));
			assertEquals(c.getSimpleName(), "获取失败！", toast(() -> click(d[0], R.id.machine_head_rbtn)));
			// Only the sale and lease offer details have their call button checked.
			if (c == ChushouDetailActivity.class || c == ChuzuDetailActivity.class)
				assertEquals(c.getSimpleName(), "获取失败！", toast(() -> click(d[0], R.id.machine_dail)));
			// After the failures no screen was started and the detail stays open.
			assertNull(shadowOf(d[0]).getNextStartedActivity());
			assertFalse(d[0].isFinishing());
		}
		Activity f = Robolectric.buildActivity(IWantBuyTruckActivity.class).setup().get();
		// Every required field of the truck request is filled, 不限 price included, and this test
		// calls user nowhere before sending.
		for (Fill x : Arrays.asList(answer(R.id.type_ll, 23, "ftype", "厢式货车", "stype", "6.8米"),
				answer(R.id.area_ll, 22, "pro", "河北省", "city", "石家庄市"), answer(R.id.price_ll, 24, "typortic", "不限"),
				text(R.id.people_machine, "李四")))
			x.on(f, false);
		assertEquals("发布失败！", toast(() -> click(f, R.id.machine_send)));
		assertFalse(f.isFinishing());

		Activity s = Robolectric.buildActivity(IWantSellMachineActivity.class).setup().get(); // a picture gone from the gallery
		// Creating a temp file and deleting it gives a path that surely does not exist.
		File gone = File.createTempFile("IMG_", ".jpg");
		gone.delete();
		assertEquals("该文件不存在!", toast(() -> TradeJobsTest.galleryPick(s, R.id.img_10, gone)));
		// After the missing-file toast no activity for a result is started.
		assertNull(shadowOf(s).getNextStartedActivityForResult());
	}
}

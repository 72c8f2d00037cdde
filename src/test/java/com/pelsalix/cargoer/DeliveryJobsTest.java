/*
 * Drives the shipper's screens under Robolectric against the test backend: publishing and grabbing
 * goods, rating and assigning drivers, take-goods records, the profile, the freight calculator,
 * required-field prompts and failure cases. Each scenario logs in with its own phone number and
 * sets up data through api, publish and grab. It then clicks through the screens and checks texts,
 * toasts and the backend's stored data. Started activities are taken in order with next() and
 * built with open; results are handed back by hand through receiveResult. broken and serve switch
 * backend paths to failing or delayed answers inside try-with-resources blocks, so each failure is
 * confined to its block.
 */
package com.pelsalix.cargoer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelsalix.cargoer.activitys.FahuoGroupActivity;
import com.pelsalix.cargoer.activitys.GetProActivity;
import com.pelsalix.cargoer.been.QiangdanSJ;
import com.pelsalix.cargoer.config.Global;
import com.pelsalix.cargoer.home.CalculateFreightActivity;
import com.pelsalix.cargoer.home.CalculateResultActivity;
import com.pelsalix.cargoer.home.ChoseStartEndActivity;
import com.pelsalix.cargoer.home.FeedbackActivity;
import com.pelsalix.cargoer.home.GetProActivity2;
import com.pelsalix.cargoer.home.IWantCommentActivity;
import com.pelsalix.cargoer.home.InitFahuoInfoActivity;
import com.pelsalix.cargoer.home.MainActivity;
import com.pelsalix.cargoer.home.MineActivity;
import com.pelsalix.cargoer.home.MyPositionActivity;
import com.pelsalix.cargoer.home.OrderDetailsActivity;
import com.pelsalix.cargoer.home.PersonCenterActivity;
import com.pelsalix.cargoer.home.QiangdansijiActivity;
import com.pelsalix.cargoer.home.TakeEdtActivity;
import com.pelsalix.cargoer.home.TakeGoodsActivity;
import com.pelsalix.cargoer.home.YuyueActivity;
import com.pelsalix.cargoer.service.DataService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

/** My goods and drivers, take goods, the profile, the freight calculator, and the rules they rest on. */
public class DeliveryJobsTest extends AppTestCase {

	@Test
	public void myGoodsGrabbingDriversAndRating() throws Exception {
		MainActivity main = start();
		String gid = publish(login(main, "13800020001"));
		// One driver grabs the trip, so the goods row counts one grabber.
		grab(gid, "3");
		MineActivity mine = myGoods(main);
		View goods = row(mine.findViewById(R.id.listView_mine), 0);
		assertEquals("石家庄市 北京市 1人抢单", text(goods, R.id.start_cityf) + " " + text(goods, R.id.end_cityf) + " "
				+ text(goods, R.id.tv_circle));
		// Switches the same screen to its list of grabbing drivers.
		mine.findViewById(R.id.mine_qingdansiji).performClick();
		ListView drivers = mine.findViewById(R.id.listView_mine2);
		View driver = row(drivers, 0);
		assertEquals("张海涛", text(driver, R.id.qdsj_sjname));
		double before = score("3");
		driver.findViewById(R.id.btn_che).performClick();
		// The rating is chosen against the current average so that the average must move: an
		// average of 3 or more gets 1, below 3 gets 5.
		IWantCommentActivity c = open(IWantCommentActivity.class, next());
		((RatingBar) c.findViewById(R.id.ipj_ratingBar)).setRating(before >= 3 ? 1 : 5);
		((EditText) c.findViewById(R.id.comment_edt)).setText("准时送达");
		c.findViewById(R.id.submint).performClick();
		toast("评价成功！");
		assertTrue(c.isFinishing());
		assertNotEquals(before, score("3"), 0.01);
		// Once rated, the driver's rate button no longer responds, both here and in the grabbers
		// screen opened from the goods row.
		assertFalse(row(drivers, 0).findViewById(R.id.btn_che).hasOnClickListeners());
		goods.findViewById(R.id.qiangdanren).performClick();
		View d = row(open(QiangdansijiActivity.class, next()).findViewById(R.id.listView_qdsj), 0);
		assertEquals("冀F30003", text(d, R.id.qdsj_cheph));
		assertFalse(d.findViewById(R.id.btn_che).hasOnClickListeners());
	}

	@Test
	public void orderDetailSendPositionAndClose() throws Exception {
		MainActivity main = start();
		String gid = publish(login(main, "13800020002"));
		grab(gid, "1");
		// The row's body opens the order detail; its intent is kept so a second, fresh detail
		// screen can be opened later.
		row(myGoods(main).findViewById(R.id.listView_mine), 0).findViewById(R.id.delivery_list_item).performClick();
		Intent detail = next();
		OrderDetailsActivity o = open(OrderDetailsActivity.class, detail);
		// The price shows once the detail has loaded from the backend.
		waitFor(() -> text(o, R.id.price).length() > 0);
		// The start joins province, city and address with commas; the distance is the published
		// 263.0km.
		assertEquals("河北省,石家庄市,裕华区 1500元 厢式货车6.8米 263.0km", text(o, R.id.start) + " " + text(o, R.id.price) + " "
				+ text(o, R.id.chetype) + " " + text(o, R.id.detance));
		// Opens a popup of the drivers who grabbed; picking the first sends them the position.
		o.findViewById(R.id.mine_isendinfo).performClick();
		TextView first = popup().findViewById(R.id.tv_phone1);
		assertEquals("13900000001", first.getText().toString());
		first.performClick();
		toast("发送位置成功！");
		OrderDetailsActivity o2 = open(OrderDetailsActivity.class, detail);
		waitFor(() -> text(o2, R.id.price).length() > 0);
		o2.findViewById(R.id.mine_qingdansiji).performClick();
		// Confirms the close in the dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.dailog_ok).performClick();
		toast("订单成功关闭！");
		// The backend marks a closed order with status -1.
		assertEquals("-1", ((JSONObject) api("a", "H10004", "id", gid)).getString("status"));
	}

	@Test
	public void assignDriverAndShip() throws Exception {
		MainActivity main = start();
		String uid = login(main, "13800020003"), gid = publish(uid);
		grab(gid, "2");
		// The group hosts MineActivity and QiangdansijiActivity under those names; its own button
		// switches to the drivers list.
		FahuoGroupActivity group = Robolectric.buildActivity(FahuoGroupActivity.class).setup().get();
		LocalActivityManager hosts = group.getLocalActivityManager();
		assertEquals("石家庄市", text(row(hosts.getActivity("MineActivity").findViewById(R.id.listView_mine), 0), R.id.start_cityf));
		group.findViewById(R.id.mine_qingdansiji).performClick();
		assertEquals("李卫东", text(row(hosts.getActivity("QiangdansijiActivity").findViewById(R.id.listView_qdsj), 0),
				R.id.qdsj_sjname));
		// The shipping form is opened with the order fetched from the backend.
		InitFahuoInfoActivity f = open(InitFahuoInfoActivity.class,
				new Intent().putExtra("order", new DataService(main).getOrderInof(gid)));
		assertEquals("河北省,石家庄市,裕华区", text(f, R.id.tv_ssedt));
		// Each date field opens a date picker; month 0 is January, so days 5 and 7 of January 2030
		// are set.
		for (int[] p : new int[][] { { R.id.tv_gls, 5 }, { R.id.tv_cfsj, 7 } }) {
			f.findViewById(p[0]).performClick();
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			picker.updateDate(2030, 0, p[1]);
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(() -> text(f, p[0]).length() > 0);
		}
		((EditText) f.findViewById(R.id.tv_jg)).setText("13800020099");
		// tv_jg holds the receiver's phone. jiahao fetches the grabbing drivers into a popup, and
		// the first pick fills the driver's phone, plate and vehicle type.
		f.findViewById(R.id.jiahao).performClick();
		popup().findViewById(R.id.tv_phone1).performClick();
		assertEquals("13900000002 京B20002 平板车13米", text(f, R.id.tv_dw) + " " + text(f, R.id.tv_cllx) + " "
				+ text(f, R.id.EditText_nz));
		// fetched again, the list shows a driver who grabbed since; a failed fetch lists nobody
		grab(gid, "3");
		f.findViewById(R.id.jiahao).performClick();
		View list = popup();
		// The new grabber shows as the second entry.
		assertEquals("13900000003", text(list, R.id.tv_phone2));
		assertEquals(View.VISIBLE, list.findViewById(R.id.tv_phone2).getVisibility());
		list.findViewById(R.id.tv_phone1).performClick();
		// A 200 answer that is not JSON makes the fetch fail, which the screen reports as no
		// grabbing drivers.
		try (AutoCloseable c = broken(200)) {
			f.findViewById(R.id.jiahao).performClick();
			toast("没有抢单的司机");
		}
		f.findViewById(R.id.mine_isendinfo).performClick();
		toast("提交成功");
		// A successful submit opens the order detail for this trip.
		Intent detail = next();
		assertEquals(OrderDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(gid, detail.getStringExtra("id"));
		JSONObject take = ((JSONArray) api("a", "H10015", "uid", uid)).getJSONObject(0);
		// The record holds the receiver phone, the picked driver's phone and both dates as
		// 2030-1-5 and 2030-1-7, without zero padding.
		assertEquals("502 13800020099 13900000002 2030-1-5 2030-1-7", take.getString("s_uid") + " " + take.getString("s_mobile2")
				+ " " + take.getString("s_mobile") + " " + take.getString("start_date") + " " + take.getString("s_time"));
		try (AutoCloseable c = broken(200)) { // a failed submit after a successful one
			f.findViewById(R.id.mine_isendinfo).performClick();
			toast("提交失败");
		}
	}

	@Test
	public void takeGoodsListSelectAndDelete() throws Exception {
		MainActivity main = start();
		String uid = login(main, "13800020004"), gid = publish(uid);
		// Creates a take-goods record for the trip directly through the API.
		api("a", "H10013", "uid", uid, "ids", gid, "start_date", "2030-1-5", "s_uid", "504", "s_time", "2030-1-7", "s_mobile",
				"13900000004", "s_car_licence", "冀A12345", "s_ftype", "冷藏车", "s_stype", "7.6米", "s_mobile2", "13800020098");
		JSONObject take = ((JSONArray) api("a", "H10015", "uid", uid)).getJSONObject(0);
		main.findViewById(R.id.take).performClick();
		TakeGoodsActivity t = hosted(main, TakeGoodsActivity.class);
		View r = row(t.findViewById(R.id.listView_take), 0);
		assertEquals("石家庄市 北京市 冀A12345", text(r, R.id.start_city) + " " + text(r, R.id.end_city) + " "
				+ text(r, R.id.chepaihao));
		// The header's right button opens the edit list.
		t.findViewById(R.id.take_head_rbtn).performClick();
		TakeEdtActivity e = open(TakeEdtActivity.class, next());
		ListView l = e.findViewById(R.id.listView_takeedt);
		row(l, 0).findViewById(R.id.img_take_choose).performClick();
		// Counted after the click, so the check below needs a further broadcast by the time the
		// list has been laid out again.
		int sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
		row(l, 0);
		// The selection must go out in a broadcast now: a phone hands the receiver a copy of the list.
		List<Intent> b = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertTrue(b.size() > sent);
		// The latest broadcast lists the record's id under liststr.
		assertEquals(take.getString("id"), b.get(b.size() - 1).getStringArrayListExtra("liststr").get(0));
		// Runs the main looper once more before deleting.
		waitFor(() -> true);
		e.findViewById(R.id.edttake_yuyue).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dailog_ok).performClick();
		toast("成功删除");
		// After deleting, the screen starts the next activity with flag 2.
		assertEquals("2", next().getStringExtra("flag"));
		assertEquals(0, ((JSONArray) api("a", "H10015", "uid", uid)).length());
		try (AutoCloseable c = broken(200)) { // select all after the list failed to load
			// Opened with an empty intent while the API is broken, the list loads nothing.
			TakeEdtActivity failed = open(TakeEdtActivity.class, new Intent());
			toast("没有数据");
			// Cleared so the assertion below sees a toast from select-all itself.
			ShadowToast.reset();
			failed.findViewById(R.id.edttake_woyaozhaoche).performClick();
			assertEquals("没有数据", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void profileViewAndEdit() throws Exception {
		MainActivity main = start();
		String uid = login(main, "13800020005");
		main.findViewById(R.id.person_center).performClick();
		PersonCenterActivity p = hosted(main, PersonCenterActivity.class);
		// The phone field fills once the profile has loaded.
		waitFor(() -> "13800020005".equals(text(p, R.id.edtphone)));
		// The header button is pressed once before editing and again to save, as at the later
		// presses.
		p.findViewById(R.id.percon_head_rbtn).performClick();
		((EditText) p.findViewById(R.id.edtname)).setText("赵六");
		((EditText) p.findViewById(R.id.edthuowubj)).setText("建材");
		p.findViewById(R.id.ry_shengshi).performClick();
		Intent ask = next();
		GetProActivity g = open(GetProActivity.class, ask);
		tap(g.findViewById(R.id.address_pro_list), "广东省");
		tap(g.findViewById(R.id.address_city_list), "深圳市");
		// A hosted screen's result goes through its group to the screen (ActivityGroup.dispatchActivityResult).
		shadowOf(p).receiveResult(ask, shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
		// The chosen province and city show joined by a space.
		assertEquals("广东省 深圳市", text(p, R.id.tv_procity));
		// Mounted storage lets the photo step go ahead and lets the file be created.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		p.findViewById(R.id.rphonton).performClick();
		popup().findViewById(R.id.btn_pick_photo).performClick();
		File photo = new File(Environment.getExternalStorageDirectory(), "p.jpg");
		photo.createNewFile();
		// The pick returns a gallery Uri; the screen then asks to crop it.
		shadowOf(p).receiveResult(next(), Activity.RESULT_OK, new Intent().setData(gallery(photo)));
		Intent crop = next();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries a 320 by 320 bitmap as data.
		shadowOf(p).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
		p.findViewById(R.id.percon_head_rbtn).performClick();
		toast("修改成功！");
		JSONObject me = (JSONObject) api("a", "H10018", "uid", uid);
		assertEquals("赵六 建材 广东省 深圳市", me.getString("realname") + " " + me.getString("remark") + " "
				+ me.getString("province") + " " + me.getString("city"));
		// The uploaded avatar is now served from the test backend's host.
		assertTrue(me.getString("avatar2").startsWith("http://127.0.0.1:"));
		waitFor(() -> "赵六".equals(text(p, R.id.tv_name)));
		// Enters editing again so the next press saves.
		p.findViewById(R.id.percon_head_rbtn).performClick();
		try (AutoCloseable c = broken(200)) { // a later save fails: not shown as saved
			p.findViewById(R.id.percon_head_rbtn).performClick();
			toast("修改失败！");
		}
	}

	@Test
	public void freightCalculator() throws Exception {
		MainActivity main = start();
		// Opens the square tab, then its freight calculator entry.
		main.findViewById(R.id.square).performClick();
		main.findViewById(R.id.yfjs).performClick();
		CalculateFreightActivity calc = hosted(main, CalculateFreightActivity.class);
		place(calc, R.id.ry_ss, "河北省", "石家庄市");
		place(calc, R.id.ry_typc, "北京市", "北京市");
		// Province and city are followed by a space, since the address part is empty.
		assertEquals("河北省 石家庄市 ", text(calc, R.id.tv_ssedt));
		// The route distance is fetched after both places are set.
		waitFor(() -> text(calc, R.id.EditTextgls).length() > 0);
		assertEquals("263.839km", text(calc, R.id.EditTextgls)); // the stand-in's 263839 m, not whole kilometres
		((EditText) calc.findViewById(R.id.tv_dw)).setText("20");
		// 20 t falls in the 15 to 24.9 tier at rate 18, so the total is 18 × 263.839 = 4749.102.
		calc.findViewById(R.id.yfjs_js).performClick();
		ActivityController<CalculateResultActivity> shown;
		try (AutoCloseable slow = serve("/api.php", x -> { // the ads come after the carousel's first tick
			LockSupport.parkNanos(1500000000L);
			// After the delay the backend answers as usual.
			backend.handle(x);
		})) {
			shown = Robolectric.buildActivity(CalculateResultActivity.class, next()).setup();
			// Waits, still inside the block, until the carousel's adapter is set.
			waitFor(() -> ((ViewPager) shown.get().findViewById(R.id.vp)).getAdapter() != null);
		}
		CalculateResultActivity result = shown.get();
		assertEquals("18.0 4749.102", text(result, R.id.tv_eachprice) + " " + text(result, R.id.tv_totalprice));
		waitFor(() -> ((ViewPager) result.findViewById(R.id.vp)).getCurrentItem() == 1); // it scrolls
		shown.pause().stop(); // and stops scrolling with the screen
		// a new end whose route can't be had: the old distance is neither shown nor used
		try (AutoCloseable down = broken("/direction", 500)) {
			// The route service answers 500 for the new end.
			place(calc, R.id.ry_typc, "天津市", "天津市");
			waitFor(() -> text(calc, R.id.EditTextgls).isEmpty());
		}
		ShadowToast.reset();
		calc.findViewById(R.id.yfjs_js).performClick();
		// Without a distance the calculator asks for the start and end again.
		assertEquals("请输入起点和终点", ShadowToast.getTextOfLatestToast());
		// the map opens at the phone's place, and 确定 takes it: a province of four characters
		Global.map_lat = 45.803;
		// These globals set where the map opens; finally resets them to 0 so other tests start
		// from the default.
		Global.map_lng = 126.535;
		try {
			calc.findViewById(R.id.ry_ss).performClick();
			Intent ask = next();
			ChoseStartEndActivity map = open(ChoseStartEndActivity.class, ask);
			waitFor(() -> text(map, R.id.map_bubbleText).equals("黑龙江省哈尔滨市"));
			map.findViewById(R.id.home_head_rbtn).performClick();
			Intent back = shadowOf(map).getResultIntent();
			// The map returns province and city in separate extras.
			assertEquals("黑龙江省 哈尔滨市", back.getStringExtra("pros") + " " + back.getStringExtra("citys"));
			shadowOf(calc).receiveResult(ask, shadowOf(map).getResultCode(), back);
			assertEquals("黑龙江省 哈尔滨市 ", text(calc, R.id.tv_ssedt));
		} finally {
			Global.map_lat = Global.map_lng = 0;
		}
	}

	/** Picks a place as a user does: the map screen, its province/city list, then 确定. */
	private static void place(Activity screen, int button, String province, String city) throws Exception {
		screen.findViewById(button).performClick();
		Intent ask = next();
		ChoseStartEndActivity map = open(ChoseStartEndActivity.class, ask);
		TextView bubble = map.findViewById(R.id.map_bubbleText);
		// Waits until the bubble has text other than the loading tip, meaning the map's own lookup
		// is done.
		waitFor(() -> bubble.length() > 0 && !bubble.getText().toString().equals(map.getString(R.string.load_tips)));
		// Opens the province and city list.
		map.findViewById(R.id.home_woyaozhaoche).performClick();
		Intent ask2 = next();
		GetProActivity2 g = open(GetProActivity2.class, ask2);
		tap(g.findViewById(R.id.address_pro_list), province);
		tap(g.findViewById(R.id.address_city_list), city);
		// Results are handed back by hand, first from the list to the map, then from the map to
		// the screen.
		shadowOf(map).receiveResult(ask2, shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
		// Once the list result is applied, the bubble shows province and city joined by a space.
		waitFor(() -> bubble.getText().toString().equals(province + " " + city));
		map.findViewById(R.id.home_head_rbtn).performClick();
		shadowOf(screen).receiveResult(ask, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
	}

	@Test
	public void requiredFields() throws Exception {
		MainActivity main = start();
		String gid = publish(login(main, "13800020006"));
		InitFahuoInfoActivity f = open(InitFahuoInfoActivity.class,
				new Intent().putExtra("order", new DataService(main).getOrderInof(gid)));
		// Fields in the order the form checks them; messages[i] is the prompt shown when only
		// field i is blank.
		int[] ids = { R.id.tv_ssedt, R.id.tv_cheleix, R.id.tv_gls, R.id.tv_cfsj, R.id.tv_jg, R.id.tv_dw, R.id.tv_cllx,
				R.id.EditText_nz };
		String[] messages = { "请选择起点", "请选择终点", "请输入出货时间", "请输入收货时间", "请输入收货人手机", "请输入司机手机号码",
				"没有选择司机，不可发货", "没有选择司机，不可发货" };
		// Both buttons run the same checks.
		for (int button : new int[] { R.id.mine_isendinfo, R.id.mine_qingdansiji })
			for (int i = 0; i < ids.length; i++) {
				// Every field gets "1" except field i, which is emptied, so only one check can
				// fail.
				for (int j = 0; j < ids.length; j++)
					((TextView) f.findViewById(ids[j])).setText(i == j ? "" : "1");
				ShadowToast.reset();
				f.findViewById(button).performClick();
				assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
			}
		// A driver object with only an id is enough to open the rating screen.
		QiangdanSJ driver = new QiangdanSJ();
		driver.setId("1");
		IWantCommentActivity c = open(IWantCommentActivity.class, new Intent().putExtra("qdsjpj", driver).putExtra("id", gid));
		((RatingBar) c.findViewById(R.id.ipj_ratingBar)).setRating(4);
		// A rating with no text asks for the comment; below, text with no rating asks for a score.
		c.findViewById(R.id.submint).performClick();
		assertEquals("请输入评价的内容！", ShadowToast.getTextOfLatestToast());
		((RatingBar) c.findViewById(R.id.ipj_ratingBar)).setRating(0);
		((EditText) c.findViewById(R.id.comment_edt)).setText("好");
		c.findViewById(R.id.submint).performClick();
		assertEquals("请给司机打分!", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.feedback).performClick();
		FeedbackActivity fb = hosted(main, FeedbackActivity.class);
		// Empty and spaces-only feedback are both refused.
		for (String blank : new String[] { "", "  " }) {
			ShadowToast.reset();
			((EditText) fb.findViewById(R.id.feedback_edt)).setText(blank);
			fb.findViewById(R.id.feedback_head_rbtn).performClick();
			assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void freightRateByTonnage() {
		// Pairs of weight and expected rate: under 15 gives 13, 15 to under 25 gives 18, 25 to
		// under 33 gives 24, and 33 or more gives 30. Each boundary is checked on both sides.
		double[][] tiers = { { 0, 13 }, { 14.9, 13 }, { 15, 18 }, { 24.9, 18 }, { 25, 24 }, { 32.9, 24 }, { 33, 30 }, { 45, 30 } };
		for (double[] t : tiers) {
			CalculateResultActivity r = open(CalculateResultActivity.class,
					new Intent().putExtra("distance", 10.0).putExtra("weight", t[0]));
			// With distance 10 the total is rate × 10, and both are printed as doubles, such as
			// 13.0 130.0.
			assertEquals("weight " + t[0], t[1] + " " + t[1] * 10, text(r, R.id.tv_eachprice) + " " + text(r, R.id.tv_totalprice));
		}
	}

	/** Closing another user's order: the stand-in refuses it, the screen shows its failure message. */
	@Test
	public void closingAnotherUsersOrderFails() throws Exception {
		MainActivity main = start();
		String gid = publish(login(main, "13800020007"));
		// The second login replaces the stored user, so the close comes from someone other than
		// the owner.
		login(main, "13800020008");
		OrderDetailsActivity o = open(OrderDetailsActivity.class, new Intent().putExtra("id", gid));
		waitFor(() -> text(o, R.id.price).length() > 0);
		o.findViewById(R.id.mine_qingdansiji).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dailog_ok).performClick();
		toast("订单关闭失败！");
		assertFalse(o.isFinishing());
		// The order keeps status 0.
		assertEquals("0", ((JSONObject) api("a", "H10004", "id", gid)).getString("status"));
	}

	/** Publishing a trip: a place whose lookup fails leaves no distance, not the one of other points. */
	@Test
	public void tripDistanceAfterAFailedLookup() throws Exception {
		YuyueActivity y = open(YuyueActivity.class, new Intent());
		SearchJobsTest.pick(y, R.id.qidianp, "河北省", "石家庄市");
		// The end's geocoding fails, so no distance appears.
		try (AutoCloseable c = broken("/geocoder", 200)) {
			SearchJobsTest.pick(y, R.id.zhongdianp, "北京市", "北京市");
		}
		assertEquals("", text(y, R.id.tv_gls));
		SearchJobsTest.pick(y, R.id.zhongdianp, "北京市", "北京市");
		waitFor(() -> text(y, R.id.tv_gls).length() > 0);
		// The route lookup fails for a new end, which clears the earlier distance.
		try (AutoCloseable c = broken("/direction", 200)) {
			SearchJobsTest.pick(y, R.id.zhongdianp, "天津市", "天津市");
		}
		assertEquals("", text(y, R.id.tv_gls));
	}

	// ---- helpers ----

	static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The oldest activity intent the app started and no test has taken yet. */
	static Intent next() {
		// Each call removes the intent it returns, so calls must follow the order in which the app
		// started activities.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the toast the screen shows last. */
	static void toast(String s) throws Exception {
		try {
			// Waits up to 10 s for the toast; on timeout the assertion reports the expected and
			// the last toast text instead of a bare timeout.
			waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
		} catch (AssertionError e) {
			assertEquals(s, ShadowToast.getTextOfLatestToast());
		}
	}

	/** Row i of a list once its adapter is set, laid out as the screen shows it. */
	static View row(View list, int i) throws Exception {
		ListView l = (ListView) list;
		waitFor(() -> l.getAdapter() != null);
		// An unspecified measure and a 480 × 4000 layout make the list create its row views; i
		// indexes the laid-out rows from the top.
		l.measure(0, 0);
		l.layout(0, 0, 480, 4000);
		return l.getChildAt(i);
	}

	/** The content of the popup the screen shows once its worker is done. */
	static View popup() throws Exception {
		// Waits until the latest popup exists and is showing.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p.getContentView();
	}

	static MineActivity myGoods(MainActivity main) {
		main.findViewById(R.id.delivery).performClick();
		// The delivery tab's hosted position screen starts My Goods, which is then opened from
		// that intent.
		hosted(main, MyPositionActivity.class).findViewById(R.id.myposition).performClick();
		return open(MineActivity.class, next());
	}

	/** Publishes a trip 石家庄市 → 北京市 at the stand-in and returns its id. */
	static String publish(String uid) throws Exception {
		// The first entry of the user's list is taken as this trip; each test publishes under its
		// own phone number.
		api("a", "H10002", "uid", uid, "distance", "263.0km", "map_lng", "114.515", "map_lat", "38.042", "end_map_lng", "116.407",
				"end_map_lat", "39.904", "start_province", "河北省", "start_city", "石家庄市", "start_address", "裕华区",
				"end_province", "北京市", "end_city", "北京市", "end_address", "朝阳区", "ftype", "厢式货车", "stype", "6.8米",
				"car_volume", "0", "price", "1500", "start_date", "2030-01-05 08:00", "subscribe", "1", "remark", "易碎");
		return ((JSONArray) api("a", "H10003", "uid", uid)).getJSONObject(0).getString("id");
	}

	/** A driver grabs the goods (the operator call standing in for the driver's app). */
	static void grab(String goods, String driver) throws Exception {
		// Opening and closing the stream sends the request; its answer is ignored.
		new URL("http://127.0.0.1:" + backend.port + "/grab?id=" + goods + "&driver=" + driver).openStream().close();
	}

	private static double score(String driver) throws Exception {
		// The backend returns the average as text.
		return Double.parseDouble(((JSONObject) api("a", "H10007", "id", driver)).getString("avgscore"));
	}
}

/*
 * Robolectric tests that drive the search and publish screens and check what each one refuses and
 * why. Each test builds an activity from an Intent, fills its fields with set or pick, and taps a
 * button. It then compares the toast text that tap returns with the expected message. Where a job
 * reaches the backend, api queries it afterwards to confirm what was or was not stored, and
 * waitFor covers the answers that arrive later. The form and login steps reuse helpers from
 * SearchJobsTest, while tap, blankEach and place are defined here.
 */
package com.pelsalix.cargoer;

import static com.pelsalix.cargoer.SearchJobsTest.build;
import static com.pelsalix.cargoer.SearchJobsTest.fillTrip;
import static com.pelsalix.cargoer.SearchJobsTest.next;
import static com.pelsalix.cargoer.SearchJobsTest.pick;
import static com.pelsalix.cargoer.SearchJobsTest.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalix.cargoer.activitys.LoginPreference;
import com.pelsalix.cargoer.been.ProAndCity;
import com.pelsalix.cargoer.home.AdverceDetailsActivity;
import com.pelsalix.cargoer.home.ChoseStartEndActivity;
import com.pelsalix.cargoer.home.HomeActivity;
import com.pelsalix.cargoer.home.IWantFindCarActivity;
import com.pelsalix.cargoer.home.LoginActivity;
import com.pelsalix.cargoer.home.MainActivity;
import com.pelsalix.cargoer.home.ResultEmptyActivity;
import com.pelsalix.cargoer.home.SearchEmptyActivity;
import com.pelsalix.cargoer.home.SearchHomeActivity;
import com.pelsalix.cargoer.home.SijiInofActivity;
import com.pelsalix.cargoer.home.YuyueActivity;
import com.pelsalix.cargoer.util.PullParseUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The rules the search and publish jobs rest on: login checks, required fields, "全部", the area files, refusals. */
public class SearchRulesTest extends AppTestCase {

	@Test
	public void loginRefusesMissingOrWrongMobileAndCode() throws Exception {
		LoginActivity login = build(LoginActivity.class, intent(LoginActivity.class));
		String m = "13800010002";
		// An empty mobile and a ten-digit one are refused before any code is requested; only the
		// eleven-digit m gets a code sent.
		assertEquals("请输入手机号！", tap(login, R.id.btn_yanzhengma, "", ""));
		assertEquals("请输入正确的手机号！", tap(login, R.id.btn_yanzhengma, "1380001000", ""));
		tap(login, R.id.btn_yanzhengma, m, "");
		// The activity keeps the code it was sent in its private field code, which is read by
		// reflection once the request has answered.
		waitFor(() -> ReflectionHelpers.getField(login, "code") != null);
		String code = ReflectionHelpers.getField(login, "code");
		// Each row holds a mobile, a code and the expected toast. The wrong code is chosen so it
		// can never equal the real one: if the real code is 000000 the test sends 111111,
		// otherwise 000000. The last row pairs the real code with a mobile it was not sent to.
		String[][] cases = { { m, "", "请输入验证码！" }, { m, code.equals("000000") ? "111111" : "000000", "请输入正确的手机号和验证码！" },
				{ "13800010009", code, "请输入正确的手机号和验证码！" } };
		for (String[] c : cases)
			assertEquals(c[1], c[2], tap(login, R.id.login, c[0], c[1]));
		// a newer code was sent since: the stand-in's refusal reaches the screen
		api("a", "H10000", "mobile", m);
		tap(login, R.id.login, m, code);
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		try (AutoCloseable broken = broken(500)) { // no answer at all: a message too
			tap(login, R.id.login, m, code);
			waitFor(() -> "登陆失败，请重新登陆！".equals(ShadowToast.getTextOfLatestToast()));
		}
		// None of the attempts logged the user in, so the stored status stays 0 and the login
		// screen stays open.
		assertEquals(0, LoginPreference.getInstance(login).getStatus());
		assertFalse(login.isFinishing());
	}

	@Test
	public void tripFormAsksForEachMissingField() throws Exception {
		YuyueActivity y = build(YuyueActivity.class, intent(YuyueActivity.class));
		// With neither point picked, the start message comes first; the end message appears only
		// once the start is set.
		assertEquals("请点击起点选择起点省市", tap(y, R.id.home_head_rbtn));
		pick(y, R.id.qidianp, "河北省", "石家庄市");
		assertEquals("请点击终点选择终点省市", tap(y, R.id.home_head_rbtn));
		fillTrip(y);
		// With the trip filled, each field is blanked in turn, and ids and messages pair by index.
		blankEach(y, new int[] { R.id.tv_gls, R.id.tv_cfsj, R.id.tv_jg, R.id.tv_cllx },
				"请输入公里数", "请选择出发时间", "请输入价格", "请选择车辆类型");
	}

	@Test
	public void findCarFormAsksForEachMissingFieldThenPublishesForALoggedInUser() throws Exception {
		IWantFindCarActivity f = build(IWantFindCarActivity.class, intent(IWantFindCarActivity.class));
		place(f, R.id.ry_ss, "河北省", "石家庄市", "38.042", "114.515");
		place(f, R.id.ry_typc, "北京市", "北京市", "39.904", "116.407");
		// Once both places carry coordinates, the form fills the kilometre field itself, and the
		// wait holds until that text appears.
		waitFor(() -> text(f, R.id.EditTextgls).length() > 0);
		pick(f, R.id.ry_cllx, "冷藏车", "4.2米");
		set(f, R.id.tv_jg, "1500");
		blankEach(f, new int[] { R.id.tv_ssedt, R.id.tv_zd, R.id.EditTextgls, R.id.tv_jg, R.id.tv_cllx },
				"请选择起点", "请选择终点", "请输入公里数", "请输入价格", "请选择车辆类型");
		tap(f, R.id.home_head_rbtn); // nobody logged in: the stand-in refuses
		waitFor(() -> "找车信息发布失败，请检查后重新发送".equals(ShadowToast.getTextOfLatestToast()));
		// login returns the uid of the now logged-in user, which is used below to query that
		// user's trips.
		String uid = login(f, "13800010005");
		tap(f, R.id.home_head_rbtn);
		waitFor(f::isFinishing);
		assertEquals("找车信息发布成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", next(f, MainActivity.class).getStringExtra("flag"));
		// H10003 lists the user's trips, and the one just published is the first.
		JSONObject trip = ((JSONArray) api("a", "H10003", "uid", uid)).getJSONObject(0);
		// The stored distance is the value the form put in the kilometre field after the two
		// places were chosen.
		assertEquals("263.839", trip.getString("distance"));
		assertEquals("石家庄市", trip.getString("start_city"));
		assertEquals("冷藏车", trip.getString("ftype"));
		assertEquals("0", trip.getString("subscribe"));
	}

	@Test
	public void allMeansNoFilterInTruckSearches() throws Exception {
		// The empty-truck search is a tab hosted inside MainActivity, so it is reached through the
		// host rather than built alone.
		SearchEmptyActivity tab = hosted(Robolectric.buildActivity(MainActivity.class).setup().get(), SearchEmptyActivity.class);
		pick(tab, R.id.ry_start, "全部", "全部");
		pick(tab, R.id.ry_end, "全部", "全部");
		pick(tab, R.id.ry_typc, "高栏车", "9.6米");
		click(tab, R.id.searchempty_search);
		ResultEmptyActivity result = build(ResultEmptyActivity.class, next(tab, ResultEmptyActivity.class));
		ListView lv = result.findViewById(R.id.listView_searchresult);
		// Position 0 is the ads row, so more than one item means the search results have arrived.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
		assertEquals(2, lv.getAdapter().getCount()); // the ads and the one route of that type, from anywhere to anywhere
		assertEquals("河北省保定市竞秀区", text(lv.getAdapter().getView(1, null, lv), R.id.qd));
		click(tab, R.id.home_sousuo);
		SearchHomeActivity search = build(SearchHomeActivity.class, next(tab, SearchHomeActivity.class));
		// A province with 全部 as its city, and 全部 for the type, should return every truck of 河北省
		// whatever its type.
		pick(search, R.id.ry_ss, "河北省", "全部");
		pick(search, R.id.ry_typc, "全部", "全部");
		click(search, R.id.homes_sousuo);
		HomeActivity home = build(HomeActivity.class, next(search, HomeActivity.class));
		ListView hl = home.findViewById(R.id.listView_home);
		waitFor(() -> hl.getAdapter() != null && hl.getAdapter().getCount() > 0);
		Set<String> cities = new HashSet<>();
		for (int i = 0; i < hl.getAdapter().getCount(); i++)
			cities.add(text(hl.getAdapter().getView(i, null, hl), R.id.qdsj_city));
		assertEquals(new HashSet<>(Arrays.asList("石家庄市", "保定市")), cities); // every truck of the province, any type
	}

	@Test
	public void areaFilesHaveAllOnlyInThePickerForSearches() throws Exception {
		AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
		// Both area files are parsed by the same PullParseUtil, so any difference between the
		// results comes from the files alone.
		List<ProAndCity> all = new PullParseUtil().parseXmlByPull(assets.open("aa/area.xml"));
		List<ProAndCity> plain = new PullParseUtil().parseXmlByPull(assets.open("aa/area2.xml"));
		assertEquals("全部", all.get(0).getProvice());
		assertEquals(Arrays.asList("全部"), all.get(0).getCitys());
		// area.xml adds one leading 全部 province, so it is exactly one entry longer, and its entry
		// i+1 matches entry i of area2.xml.
		assertEquals(all.size() - 1, plain.size());
		for (int i = 0; i < plain.size(); i++) {
			ProAndCity a = all.get(i + 1), p = plain.get(i);
			assertEquals(p.getProvice(), a.getProvice());
			assertEquals(a.getProvice(), "全部", a.getCitys().get(0));
			// Apart from its leading 全部, each province's city list must match the plain file in
			// the same order.
			assertEquals(p.getCitys(), a.getCitys().subList(1, a.getCitys().size()));
			assertFalse(p.getCitys().isEmpty() || p.getCitys().contains("全部"));
		}
	}

	@Test
	public void refusedRequestReachesTheScreensFailureMessage() throws Exception {
		// Id 999999 names an ad the backend does not have, so the load fails with a toast.
		build(AdverceDetailsActivity.class, intent(AdverceDetailsActivity.class).putExtra("id", "999999")); // an ad taken down
		waitFor(() -> "加载失败!".equals(ShadowToast.getTextOfLatestToast()));
		// a driver the stand-in doesn't have: his page's taps say there is no data
		SijiInofActivity driver = build(SijiInofActivity.class, intent(SijiInofActivity.class).putExtra("id", "0"));
		login(driver, "13800010006");
		waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); // the load failed
		// With no driver loaded, the car, phone and header buttons each show the same no-data
		// toast instead of acting.
		for (int id : new int[] { R.id.img_che_sjif, R.id.img_phone_sjif, R.id.home_head_rbtn })
			assertEquals("没有数据！", tap(driver, id));
	}

	private static Intent intent(Class<? extends Activity> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	/** Taps view id and returns the toast it showed at once (null: none). */
	private static String tap(Activity a, int id) {
		// The toasts are cleared first, so a null result means this tap showed no toast rather
		// than some earlier one.
		ShadowToast.reset();
		click(a, id);
		return ShadowToast.getTextOfLatestToast();
	}

	/** LoginActivity: enters the mobile and the code, then taps. */
	private static String tap(LoginActivity login, int id, String mobile, String code) {
		set(login, R.id.mobile, mobile);
		set(login, R.id.edt_yanzhengma, code);
		return tap(login, id);
	}

	/** With the form filled: blanks one field at a time, publishes, expects that field's message. */
	private static void blankEach(Activity form, int[] ids, String... messages) {
		// Precondition: every field already holds valid text. The original text is put back after
		// each tap, so only one field is blank at a time and an earlier message cannot mask a
		// later one.
		for (int i = 0; i < ids.length; i++) {
			TextView v = form.findViewById(ids[i]);
			String t = v.getText().toString();
			v.setText("");
			assertEquals(messages[i], tap(form, R.id.home_head_rbtn));
			v.setText(t);
		}
	}

	/** Taps view id of f and answers as ChoseStartEndActivity does: "省 市", the street, the parts, the coordinates. */
	private static void place(Activity f, int id, String pro, String city, String lat, String lon) {
		// The tap must start ChoseStartEndActivity for a result. The answer is then delivered
		// directly: pro holds the province and city joined by a space, city is empty, and pros,
		// citys, lat and lon are separate extras.
		click(f, id);
		IntentForResult r = shadowOf(f).getNextStartedActivityForResult();
		assertEquals(ChoseStartEndActivity.class.getName(), r.intent.getComponent().getClassName());
		shadowOf(f).receiveResult(r.intent, ChoseStartEndActivity.BACK_ADDR_RESPONSE, new Intent().putExtra("pro", pro + " " + city)
				.putExtra("city", "").putExtra("pros", pro).putExtra("citys", city).putExtra("lat", lat).putExtra("lon", lon));
	}
}

/*
 * Robolectric tests drive the app's screens end to end against a local backend on backend.port,
 * using helpers inherited from AppTestCase (api, waitFor, click, hosted and others) plus the
 * static helpers at the bottom of this class. Each test builds an activity, performs clicks or
 * picker choices, and follows the chain of started intents with next, building each target from
 * the intent it received. Results are checked against the screen's views and against data read
 * back from the backend. Static state in HomeActivity and Global is reset around every test,
 * because a value left behind by one test would change the mode or position that the next test
 * starts from.
 */
package com.pelsalix.cargoer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.pelsalix.cargoer.activitys.LoginPreference;
import com.pelsalix.cargoer.config.Global;
import com.pelsalix.cargoer.home.AdverceDetailsActivity;
import com.pelsalix.cargoer.home.HomeActivity;
import com.pelsalix.cargoer.home.LoginActivity;
import com.pelsalix.cargoer.home.MainActivity;
import com.pelsalix.cargoer.home.MineActivity;
import com.pelsalix.cargoer.home.ResultEmptyActivity;
import com.pelsalix.cargoer.home.SearchEmptyActivity;
import com.pelsalix.cargoer.home.SearchHomeActivity;
import com.pelsalix.cargoer.home.SearchLineActivity;
import com.pelsalix.cargoer.home.SijiInofActivity;
import com.pelsalix.cargoer.home.YuyueActivity;
import com.pelsalix.cargoer.service.PushService;
import com.pelsalix.cargoer.util.AsyncImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Start, login, truck searches, a goods trip, the route and a pushed position. */
public class SearchJobsTest extends AppTestCase {

	/** HomeActivity's mode and the phone's last fix are statics that outlive a test. */
	@Before
	@After
	public void resetStatics() {
		// Runs both before and after each test, so a test starts from these values even if an
		// earlier test failed midway.
		HomeActivity.DOL = 1;
		// A zero position stands for "no fix yet", so the map and route tests only see coordinates
		// they set themselves or receive from a simulated fix.
		Global.map_lat = Global.map_lng = 0;
	}

	@Test
	public void startShowsMenuDefaultTabAdsAndAdDetail() throws Exception {
		// setup() takes MainActivity through create, start and resume, so its default tab is
		// already hosted in sliding_body.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SearchEmptyActivity tab = hosted(main, SearchEmptyActivity.class);
		ViewGroup body = main.findViewById(R.id.sliding_body);
		assertEquals(main.findViewById(R.id.sliding_menu_view), MainActivity.slidingMenuView);
		assertEquals(tab.getWindow().getDecorView(), body.getChildAt(0));
		ViewPager vp = tab.findViewById(R.id.vp);
		waitFor(() -> vp.getAdapter() != null && vp.getChildCount() > 0);
		// Expects one pager page per element of the array the backend returns for this request
		// with province and city both "0".
		assertEquals(((JSONArray) api("a", "N10021", "province", "0", "city", "0")).length(), vp.getAdapter().getCount());
		vp.getChildAt(0).performClick();
		Intent i = next(tab, AdverceDetailsActivity.class);
		WebView wv = build(AdverceDetailsActivity.class, i).findViewById(R.id.wv);
		// Polls until the WebView has received loadDataWithBaseURL, because the ad text arrives
		// from a background request.
		waitFor(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null);
		assertEquals(((JSONObject) api("a", "N10022", "id", i.getStringExtra("id"))).getString("ad_desc"),
				shadowOf(wv).getLastLoadDataWithBaseURL().data);
	}

	/** Opened on 我的货源 by its "flag" (as after publishing): the user's own pick stays when the screen comes back. */
	@Test
	public void startedOnAFlagsTabKeepsTheUsersPick() {
		// The "flag" extra picks the first tab shown; pause and resume then check that the screen
		// does not re-apply it after the user chooses another tab.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("flag", "1")).setup();
		MainActivity main = c.get();
		ViewGroup body = main.findViewById(R.id.sliding_body);
		assertEquals(hosted(main, MineActivity.class).getWindow().getDecorView(), body.getChildAt(0));
		click(main, R.id.home);
		// Without this round trip the test would only prove the click worked, not that the choice
		// survives onResume.
		c.pause().resume();
		assertEquals(hosted(main, SearchEmptyActivity.class).getWindow().getDecorView(), body.getChildAt(0));
	}

	/** A picture that can't be fetched is answered with none, and the same view's next load of it is fetched again. */
	@Test
	public void failedPictureIsAnsweredAndFetchedAgain() {
		// A bare ImageView is enough, because the loader only needs a target view and a callback.
		ImageView v = new ImageView(RuntimeEnvironment.getApplication());
		List<Bitmap> answers = new ArrayList<>();
		String gone = "http://127.0.0.1:" + backend.port + "/img/gone.jpg";
		// The same URL is requested twice on the same view: on the first pass the test waits for
		// one answer, on the second for two, so the second request must run again instead of being
		// dropped.
		for (int i = 1; i <= 2; i++) {
			AsyncImageLoader.getInstance().loadBitmap(v, gone, (view, b) -> answers.add(b), 1);
			// Copy of i because the lambda may only capture an effectively final variable.
			int n = i;
			waitFor(() -> answers.size() == n);
		}
		assertEquals(Arrays.asList(null, null), answers);
	}

	@Test
	public void loginBySmsCodeStoresLoginAndFetchesProfile() throws Exception {
		// The user is registered on the backend first, so the SMS login below can resolve the uid.
		String mobile = "13800010001", uid = user(mobile);
		api("a", "H10019", "uid", uid, "realname", "周建军");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.person_center);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你还未登录，请登录", shadowOf(d).getMessage());
		// Confirming the "not logged in" dialog is what starts LoginActivity.
		press(d, DialogInterface.BUTTON_POSITIVE);
		LoginActivity login = build(LoginActivity.class, next(main, LoginActivity.class));
		set(login, R.id.mobile, mobile);
		click(login, R.id.btn_yanzhengma);
		waitFor(() -> "获得验证码成功，请查收短信验证码！".equals(ShadowToast.getTextOfLatestToast())); // the handler's, after the worker set code
		assertEquals("获得验证码成功，请查收短信验证码！", ShadowToast.getTextOfLatestToast());
		set(login, R.id.edt_yanzhengma, ReflectionHelpers.getField(login, "code")); // the SMS
		click(login, R.id.login);
		// The activity finishes only after the profile call returns, so the preference checks
		// below see the name fetched from the backend.
		waitFor(login::isFinishing); // only after the profile came
		LoginPreference p = LoginPreference.getInstance(login);
		assertEquals(1, p.getStatus());
		assertEquals(uid, p.getUid());
		assertEquals(mobile, p.getUsername());
		assertEquals("周建军", p.getMyname());
	}

	@Test
	public void searchEmptyTrucksOnRouteAndOpenDriver() throws Exception {
		// Seeds one comment for driver "1", so the driver page's comment list has a known first
		// row.
		comment("1", "准时到达，服务好");
		SearchEmptyActivity tab = hosted(Robolectric.buildActivity(MainActivity.class).setup().get(), SearchEmptyActivity.class);
		pick(tab, R.id.ry_start, "河北省", "石家庄市");
		pick(tab, R.id.ry_end, "北京市", "北京市");
		pick(tab, R.id.ry_typc, "厢式货车", "6.8米");
		// Shows how a picker choice is rendered: province and city joined by two spaces.
		assertEquals("河北省  石家庄市", text(tab, R.id.tv_startedt));
		click(tab, R.id.searchempty_search);
		ResultEmptyActivity result = build(ResultEmptyActivity.class, next(tab, ResultEmptyActivity.class));
		ListView lv = result.findViewById(R.id.listView_searchresult);
		// Row 1 is read below, so the adapter must hold at least two items before the test
		// proceeds.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
		assertEquals("搜索出有1条线路的顺风车在等返程货", text(result, R.id.totals));
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("河北省石家庄市裕华区", text(row, R.id.qd));
		assertEquals("北京市北京市朝阳区", text(row, R.id.zd));
		// The click lands on the row's inner home_list_item view, which is the view that starts
		// the driver screen.
		row.findViewById(R.id.home_list_item).performClick();
		SijiInofActivity driver = build(SijiInofActivity.class, next(result, SijiInofActivity.class));
		ListView comments = driver.findViewById(R.id.listView_sjif);
		waitFor(() -> comments.getAdapter() != null);
		assertEquals("王建国", text(driver, R.id.qdsj_sjname));
		assertEquals("冀A10001", text(driver, R.id.sjif_cheph));
		assertEquals("厢式货车6.8米", text(driver, R.id.sjif_type));
		assertEquals("准时到达，服务好", text(comments.getAdapter().getView(0, null, comments), R.id.comment_content));
	}

	@Test
	public void browseTrucksByAreaOnListThenMap() throws Exception {
		SearchEmptyActivity tab = hosted(Robolectric.buildActivity(MainActivity.class).setup().get(), SearchEmptyActivity.class);
		// Search by area opens SearchHomeActivity, which in turn starts HomeActivity with the
		// chosen area and truck type.
		click(tab, R.id.home_sousuo);
		SearchHomeActivity search = build(SearchHomeActivity.class, next(tab, SearchHomeActivity.class));
		pick(search, R.id.ry_ss, "北京市", "北京市");
		pick(search, R.id.ry_typc, "平板车", "13米");
		click(search, R.id.homes_sousuo);
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, next(search, HomeActivity.class)).setup();
		HomeActivity home = c.get();
		ListView lv = home.findViewById(R.id.listView_home);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		// Only one truck matches Beijing with a 13-metre flatbed, so exactly one row is expected.
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("李卫东", text(lv.getAdapter().getView(0, null, lv), R.id.qdsj_sjname));
		// the map, once the list has loaded (its answer stops the updates in map mode): the user switches, comes back to
		// the screen (the fix is asked for on resume) and the phone finds itself
		settle();
		// Switches HomeActivity to its map mode; the pause/resume that follows triggers the
		// location request made on resume.
		click(home, R.id.home_head_rbtn);
		c.pause().resume();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.95);
		fix.setLongitude(116.30);
		fix.setTime(System.currentTimeMillis());
		// The simulated GPS fix is delivered through the shadow LocationManager, so the app's
		// listener receives it as if it came from the phone.
		shadowOf((LocationManager) home.getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(fix);
		MapView map = home.findViewById(R.id.bmapView);
		// Waits for an ItemizedOverlay holding exactly one marker, one for each truck in the list.
		waitFor(() -> map.getOverlays().stream().anyMatch(o -> o instanceof ItemizedOverlay && ((ItemizedOverlay<?>) o).size() == 1));
		// The fix must also be copied into Global, which the route screen later uses as the
		// starting point.
		assertEquals(39.95, Global.map_lat, 1e-9);
		tap(map, "京B");
		// Tapping the marker opens the driver page for the truck with id "2".
		assertEquals("2", next(home, SijiInofActivity.class).getStringExtra("id"));
	}

	@Test
	public void publishGoodsTripWithGeocodedPlacesAndDistance() throws Exception {
		SearchEmptyActivity tab = hosted(Robolectric.buildActivity(MainActivity.class).setup().get(), SearchEmptyActivity.class);
		// Publishing requires a login, and login returns the uid used below to read back the
		// stored trip.
		String uid = login(tab, "13800010003");
		click(tab, R.id.home_yuyue);
		YuyueActivity y = build(YuyueActivity.class, next(tab, YuyueActivity.class));
		fillTrip(y);
		// Shows the distance computed from the geocoded start and end, with three decimals and a
		// "km" suffix.
		assertEquals("263.839km", text(y, R.id.tv_gls));
		click(y, R.id.home_head_rbtn);
		waitFor(y::isFinishing);
		assertEquals("货源信息发布成功", ShadowToast.getTextOfLatestToast());
		// After publishing, MainActivity is started with flag "1", the same extra the flag test
		// uses to open on that tab.
		assertEquals("1", next(y, MainActivity.class).getStringExtra("flag"));
		JSONObject trip = ((JSONArray) api("a", "H10003", "uid", uid)).getJSONObject(0);
		// Key/value pairs checked against the first stored trip; the start date is taken from the
		// form itself, because it depends on the day the test runs.
		String[] kv = { "start_province", "河北省", "start_city", "石家庄市", "start_address", "裕华区", "end_city", "北京市",
				"end_address", "朝阳区", "map_lat", "38.042", "map_lng", "114.515", "end_map_lat", "39.904", "end_map_lng", "116.407",
				"distance", "263.839", "ftype", "平板车", "stype", "13米", "price", "2600", "remark", "易碎品", "subscribe", "1",
				"start_date", text(y, R.id.tv_cfsj) };
		// Steps by two; the key is passed as the assertion message, so a failure names the field
		// that differs.
		for (int i = 0; i < kv.length; i += 2)
			assertEquals(kv[i], kv[i + 1], trip.getString(kv[i]));
	}

	@Test
	public void viewRouteFromMyPlaceToDriver() throws Exception {
		// A preset position of 39.0, 115.0 becomes the route's start point.
		Global.map_lat = 39.0;
		Global.map_lng = 115.0;
		SijiInofActivity driver = build(SijiInofActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SijiInofActivity.class).putExtra("id", "1"));
		// Waits for the driver's name, which shows that the details the route button needs have
		// arrived.
		waitFor(() -> text(driver, R.id.qdsj_sjname).length() > 0);
		click(driver, R.id.home_head_rbtn);
		Intent i = next(driver, SearchLineActivity.class);
		// Positions are passed as strings: the end comes from the backend's driver record, the
		// start from Global's double printed as "39.0".
		assertEquals("38.0500", i.getStringExtra("emap_lat"));
		assertEquals("39.0", i.getStringExtra("smap_lat"));
		MapView map = build(SearchLineActivity.class, i).findViewById(R.id.bmapViewsl);
		assertNotNull(find(map, "起点"));
		assertNotNull(find(map, "终点"));
		// Reads the geographic point under the view's centre pixel, which checks how the route
		// screen centred the map.
		GeoPoint centre = map.getProjection().fromPixels(map.getWidth() / 2, map.getHeight() / 2);
		// The map should be centred on the midpoint of both ends: (39000000 + 38050000) / 2 =
		// 38525000 microdegrees latitude, and (115000000 + 114520000) / 2 = 114760000 longitude.
		assertEquals((39000000 + 38050000) / 2, centre.getLatitudeE6());
		assertEquals((115000000 + 114520000) / 2, centre.getLongitudeE6());
	}

	@Test
	public void pushedDriverPositionOpensRouteDialog() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A fixed ANDROID_ID makes the device id the app stores predictable, so the push request
		// below can address this device.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "t1-device");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SearchEmptyActivity tab = hosted(main, SearchEmptyActivity.class);
		String device = main.getSharedPreferences("DemoPushService", 0).getString("deviceID", null);
		assertEquals("t1-device", device);
		// Builds the service MainActivity asked to start, using that same intent, and runs
		// onStartCommand with flags 0 and start id 1.
		ServiceController<PushService> push = Robolectric.buildService(PushService.class, shadowOf(app).getNextStartedService())
				.create().startCommand(0, 1);
		try {
			// A one-element array, so the counter can be changed inside the lambda.
			int[] n = { 0 }; // until the service has subscribed
			// On polls 0, 25, 50 and so on, the position is pushed again, until the subscription
			// has come up and a dialog appears; on every other poll the first operand is true and
			// the request is skipped.
			waitFor(() -> (n[0]++ % 25 != 0 || call("/push?device=" + device + "&map_lat=39.91&map_lng=116.40") != null)
					&& routeDialog() != null);
			Dialog d = routeDialog();
			assertEquals("车主给你发送了他的位置", text(d.findViewById(R.id.dailog_tv), 0));
			d.findViewById(R.id.dailog_ok).performClick();
			Intent i = next(tab, SearchLineActivity.class);
			assertEquals("39.91", i.getStringExtra("emap_lat"));
			assertEquals("116.40", i.getStringExtra("emap_lng"));
		} finally {
			// Destroyed in finally, so the service is stopped even when an assertion fails.
			push.destroy();
		}
	}

	/**
	 * Returns the latest dialog only if it is showing and contains dailog_tv; any other dialog
	 * gives null, so waiting on this keeps polling.
	 */
	private static Dialog routeDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() && d.findViewById(R.id.dailog_tv) != null ? d : null;
	}

	// ---- helpers (also used by SearchRulesTest) ----

	/** Fills YuyueActivity: 河北省 石家庄市 裕华区 to 北京市 北京市 朝阳区 (waits for the distance), 平板车 13米, today, 2600, 易碎品. */
	static void fillTrip(YuyueActivity y) throws Exception {
		// The distance field is filled only after both ends are chosen, so the test waits for it
		// before moving on.
		pick(y, R.id.qidianp, "河北省", "石家庄市");
		pick(y, R.id.zhongdianp, "北京市", "北京市");
		waitFor(() -> text(y, R.id.tv_gls).length() > 0);
		pick(y, R.id.ry_cllx, "平板车", "13米");
		click(y, R.id.tv_cfsj);
		press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE); // the date picker: today
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL); // the time
		set(y, R.id.qidiana, "裕华区");
		set(y, R.id.zhongdiana, "朝阳区");
		set(y, R.id.tv_jg, "2600");
		set(y, R.id.EditText_nz, "易碎品");
	}

	/** Taps view id of a, opens the picker it starts, taps the first- then the second-level row, hands the answer back. */
	static void pick(Activity a, int id, String first, String second) throws Exception {
		// The click is expected to call startActivityForResult, which the shadow records for the
		// next step.
		click(a, id);
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		// The picker's class is loaded from the intent's component name, so any picker the screen
		// launches can be driven the same way.
		Activity p = Robolectric.buildActivity(Class.forName(r.intent.getComponent().getClassName()).asSubclass(Activity.class),
				r.intent).setup().get();
		// Ids are kept as strings, so each level's list id and row text fit in one String[][] row;
		// they are parsed back on the next line.
		for (String[] row : new String[][] { { "" + R.id.address_pro_list, first }, { "" + R.id.address_city_list, second } }) {
			View list = p.findViewById(Integer.parseInt(row[0]));
			waitFor(() -> find(list, row[1]) != null);
			tap(list, row[1]);
		}
		// The picker must have finished itself after the second tap, or there is no result to
		// return.
		assertTrue(p.isFinishing());
		// Hands the picker's result code and data back under the original request intent, which
		// lets the shadow match it to the pending request.
		shadowOf(a).receiveResult(r.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		// Waits until no dialog is left showing, in case the result starts a dialog that must
		// close before the next step.
		waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	static void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		// Runs the work the click posted to the main looper, so the dialog's result has taken
		// effect when the method returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T build(Class<T> c, Intent i) {
		// The activity is built with the given intent and fully set up, so its onCreate can read
		// the intent's extras.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The next activity started (by any screen), checked to be c. */
	static Intent next(Activity from, Class<?> c) {
		// Returns null, and so fails on the next line, if no activity has been started since the
		// last call.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * Casting to String makes any non-String argument throw ClassCastException; passing Object
	 * lets a value read by reflection be passed in directly.
	 */
	static void set(Activity a, int id, Object text) {
		((EditText) a.findViewById(id)).setText((String) text);
	}

	/** A user of the stand-in (logged in there, not on the phone): the uid. */
	static String user(String mobile) throws Exception {
		// The first request's reply, used as the code, is passed to the second request, whose
		// reply carries the new uid.
		String code = (String) api("a", "H10000", "mobile", mobile);
		return ((JSONObject) api("a", "H10001", "username", mobile, "code", code)).getString("uid");
	}

	/** A shipper had driver d grab a trip and rated him: the comment his page lists. */
	static void comment(String d, String text) throws Exception {
		// Every call registers the same mobile number as the shipper, who publishes one trip
		// between the two cities.
		String uid = user("13800010004");
		api("a", "H10002", "uid", uid, "start_city", "石家庄市", "end_city", "北京市");
		String goods = ((JSONArray) api("a", "H10003", "uid", uid)).getJSONObject(0).getString("id");
		// The trip must be grabbed by the driver before the rating request can attach the comment
		// to it.
		call("/grab?id=" + goods + "&driver=" + d);
		api("a", "H10009", "uid", uid, "id", d, "aid", goods, "content", text, "score", "5");
	}

	/** An operator call on the stand-in. */
	static String call(String path) {
		// try-with-resources closes the stream, and the body is decoded as UTF-8.
		try (InputStream in = new URL("http://127.0.0.1:" + backend.port + path).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		} catch (Exception e) {
			// Wraps every failure unchecked, so call can be used as an expression inside the push
			// test's polling condition.
			throw new RuntimeException(e);
		}
	}
}

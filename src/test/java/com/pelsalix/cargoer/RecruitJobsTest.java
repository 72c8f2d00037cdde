/*
 * Exercises the driver recruitment screens end to end against the test backend: browsing positions
 * and resumes, publishing, editing and deleting one's own posts, required-field messages, list
 * filters, refusal of another user's edits and deletes, and error messages. Records are written
 * straight to the backend through add and read back through api with the screens' action codes,
 * while the screens are driven by clicks. Pickers and photo choices are completed by hand: the
 * started-for-result intent is built into its activity and the answer is fed back. The ids set in
 * seed are shared by all tests, and as stores a login in LoginPreference that the screens then act
 * under.
 */
package com.pelsalix.cargoer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.pelsalix.cargoer.activitys.LoginPreference;
import com.pelsalix.cargoer.home.CommonChooseActivity;
import com.pelsalix.cargoer.home.CompanyDetailsActivity;
import com.pelsalix.cargoer.home.CompanyLocationActivity;
import com.pelsalix.cargoer.home.DriverChooseActivity;
import com.pelsalix.cargoer.home.DriverRecruitActivity;
import com.pelsalix.cargoer.home.EditeNoteActivity;
import com.pelsalix.cargoer.home.EditePostionActivity;
import com.pelsalix.cargoer.home.GetMutiProActivity;
import com.pelsalix.cargoer.home.GetProActivity2;
import com.pelsalix.cargoer.home.MainActivity;
import com.pelsalix.cargoer.home.MyPositionActivity;
import com.pelsalix.cargoer.home.MyRecruitActivity;
import com.pelsalix.cargoer.home.MypositionMachineActivity;
import com.pelsalix.cargoer.home.NoteDetailsActivity;
import com.pelsalix.cargoer.home.PositionDetailActivity;
import com.pelsalix.cargoer.home.PublishNoteActivity;
import com.pelsalix.cargoer.home.PublishPostionActivity;
import com.pelsalix.cargoer.util.ImageUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Driver recruitment, publishing a position or a resume, my recruitment posts, and the rules they rest on. */
public class RecruitJobsTest extends AppTestCase {

	/**
	 * One phone number per role: A owns the seeded posts, B tries to change them, C owns the posts
	 * edited and deleted in the my-recruitment test, and D publishes new ones.
	 */
	private static final String A = "13800040001", B = "13800040002", C = "13800040003", D = "13800040004";
	/** A's truck position, truck resume and machinery resume. */
	private static String pos, res, mres;

	/**
	 * Runs once for the class, so the three records are visible to every test. The truck records
	 * keep the job in ftype with mtype 0, while the machinery resume keeps it in stype with mtype
	 * 1, which the filter test relies on. Both resumes are stored with an empty province.
	 */
	@BeforeClass
	public static void seed() throws Exception {
		String uid = uid(A);
		pos = add("N10006", uid, "ftype", "吊车驾驶员", "mtype", "0", "number", "3", "requires", "持A2证", "salary", "6000-7999",
				"benefits", "五险一金", "duty", "吊装", "mobile", A, "province", "湖北省", "city", "武汉市", "com_name", "t4吊装公司",
				"com_type", "民营企业", "com_address", "湖北省武汉市洪山区珞瑜路1号", "com_mobile", "02788880001", "com_desc", "吊装服务");
		res = add("N10001", uid, "ftype", "吊车驾驶员", "mtype", "0", "realname", "张三", "mobile", A, "salary", "6000-7999",
				"comment", "十年驾龄", "province", "", "city", "武汉市");
		mres = add("N10001", uid, "ftype", "机械", "stype", "挖掘机驾驶员", "mtype", "1", "realname", "李四", "mobile", A,
				"salary", "4500-5999", "comment", "熟练", "province", "", "city", "武汉市");
	}

	/**
	 * Reports external storage as mounted before every test, because Robolectric resets shadow
	 * state between tests; the publish and photo flows run with a card present.
	 */
	@Before
	public void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Walks from the square menu to the trucker list, opens the seeded position, then its company
	 * and the company's map, and afterwards switches to the resume list and opens the seeded
	 * resume.
	 */
	@Test
	public void browsePositionsAndResumesWithCompanyAndMap() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.square).performClick();
		main.findViewById(R.id.jsyzp).performClick();
		DriverChooseActivity choose = hosted(main, DriverChooseActivity.class);
		choose.findViewById(R.id.btn_trucker).performClick();
		DriverRecruitActivity dr = started(choose, DriverRecruitActivity.class);
		assertEquals("运输业职位", text(dr, R.id.machine_head_tv));
		ListView l = dr.findViewById(R.id.listView_machine), l2 = dr.findViewById(R.id.listView_machine2);
		// The list is filled after its request returns, so the test polls until the row tagged
		// with pos appears.
		waitFor(() -> row(l, pos) != null);

		row(l, pos).findViewById(R.id.chous_list_item).performClick();
		PositionDetailActivity pd = started(dr, PositionDetailActivity.class);
		waitFor(() -> text(pd, R.id.typename).length() > 0);
		// The price field adds a per-month suffix to the stored salary 6000-7999, and tick puts
		// the head count of 3 and the requirements on two lines.
		assertEquals("吊车驾驶员|t4吊装公司|6000-7999元/月|招3人\n持A2证|五险一金", text(pd, R.id.typename) + "|"
				+ text(pd, R.id.company_name) + "|" + text(pd, R.id.price) + "|" + text(pd, R.id.tick) + "|" + text(pd, R.id.pelope));
		pd.findViewById(R.id.rl_company).performClick();
		CompanyDetailsActivity cd = started(pd, CompanyDetailsActivity.class);
		assertEquals("t4吊装公司|民营企业|吊装服务", text(cd, R.id.typename) + "|" + text(cd, R.id.attr) + "|" + text(cd, R.id.beizhu));
		cd.findViewById(R.id.place).performClick();
		CompanyLocationActivity cl = started(cd, CompanyLocationActivity.class);
		MapView map = cl.findViewById(R.id.bmapViewca);
		// Overlays are added only after the company address has been looked up, so the test waits
		// for the first one.
		waitFor(() -> !map.getOverlays().isEmpty());
		assertEquals("OverItemT", map.getOverlays().get(0).getClass().getSimpleName());
		View pop = map.findViewById(R.id.namecommpany);
		assertEquals("t4吊装公司", ((TextView) pop).getText().toString());
		// Climbs from the name label to the map's direct child, the popup container whose
		// visibility the map toggles.
		while (pop.getParent() != map)
			pop = (View) pop.getParent();
		assertEquals(View.GONE, pop.getVisibility());
		// The popup stays GONE until the map is drawn once, and the draw makes it VISIBLE.
		map.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		assertEquals(View.VISIBLE, pop.getVisibility());
		GeoPoint at = ReflectionHelpers.getField(pop.getLayoutParams(), "point"); // 武汉市 in the geocoder's table
		// Coordinates are in millionths of a degree, so 30593000 is 30.593 degrees of latitude.
		assertEquals("30593000,114305000", at.getLatitudeE6() + "," + at.getLongitudeE6());

		dr.findViewById(R.id.machine_qg).performClick();
		waitFor(() -> row(l2, res) != null);
		// Switching to the resume tab fills the second list and hides the first.
		assertEquals(View.GONE, l.getVisibility());
		row(l2, res).findViewById(R.id.chous_list_item).performClick();
		NoteDetailsActivity nd = started(dr, NoteDetailsActivity.class);
		waitFor(() -> text(nd, R.id.name).length() > 0);
		// The stored province is blank, yet the detail screen must show it in front of the city.
		assertEquals("张三|吊车驾驶员|湖北省 武汉市|6000-7999|十年驾龄", text(nd, R.id.name) + "|" + text(nd, R.id.qwzw) + "|"
				+ text(nd, R.id.qwdq) + "|" + text(nd, R.id.qwxz) + "|" + text(nd, R.id.zwpj));
	}

	/**
	 * As D, publishes a machinery position and then a machinery resume through the forms, checks
	 * each stored record through its list action, and then checks that the filters find each one.
	 */
	@Test
	public void publishPositionAndResumeThenListed() throws Exception {
		String uid = as(D);
		DriverRecruitActivity dr = recruit(DriverRecruitActivity.MECHANICAL_RECRUIT);
		dr.findViewById(R.id.machine_head_rbtn).performClick();
		PublishPostionActivity pp = started(dr, PublishPostionActivity.class);
		pick(pp, R.id.ll_zpzw, CommonChooseActivity.class, "挖掘机驾驶员");
		pick(pp, R.id.ll_dq, GetProActivity2.class, "湖北省", "武汉市");
		pick(pp, R.id.ll_xzfw, CommonChooseActivity.class, "2000-2999"); // the band between 1500-1999 and 3000-4499
		// The confirm button ends a multiple choice; the stored benefits are the two picks joined
		// by a pipe, which is why the expected line has one more segment than it has fields.
		pick(pp, R.id.ll_fltj, CommonChooseActivity.class, "五险一金", "年假", "确定");
		pick(pp, R.id.ll_gsxz, CommonChooseActivity.class, "国企");
		fill(pp, new int[] { R.id.zprs, R.id.qtyq, R.id.gsmc, R.id.gsdz, R.id.lxdh }, "2", "三年经验", "t4路桥公司", "武汉市汉阳区", "02788880004");
		pp.findViewById(R.id.machine_send).performClick();
		waitFor(pp::isFinishing);
		assertEquals("发布成功!", ShadowToast.getTextOfLatestToast());
		// N10008 lists this user's positions of the given mtype, and D has no other machinery
		// position, so index 0 is the one just sent.
		JSONObject p = ((JSONArray) api("a", "N10008", "uid", uid, "mtype", "1")).getJSONObject(0);
		assertEquals("机械|挖掘机驾驶员|湖北省 武汉市|2000-2999|五险一金|年假|国企", p.getString("ftype") + "|" + p.getString("stype") + "|"
				+ p.getString("province") + " " + p.getString("city") + "|" + p.getString("salary") + "|" + p.getString("benefits")
				+ "|" + p.getString("com_type"));

		ListView l = dr.findViewById(R.id.listView_machine), l2 = dr.findViewById(R.id.listView_machine2);
		// Once the resume tab is shown, the same head button opens the resume form instead of the
		// position form.
		reload(l2, () -> dr.findViewById(R.id.machine_qg).performClick());
		dr.findViewById(R.id.machine_head_rbtn).performClick();
		PublishNoteActivity pn = started(dr, PublishNoteActivity.class);
		// The resume form prefills the name from the stored profile name t4 and the phone from the
		// stored username.
		assertEquals("t4|" + D, text(pn, R.id.name) + "|" + text(pn, R.id.tv_phone));
		photo(pn, R.id.btn_img_00);
		photo(pn, R.id.btn_img_01);
		pick(pn, R.id.ll_expectcar, CommonChooseActivity.class, "挖掘机驾驶员");
		GetMutiProActivity area = Robolectric.buildActivity(GetMutiProActivity.class).setup().get();
		for (String t : new String[] { "湖北省", "武汉市", "湖南省", "湖北省" }) // a chosen city stays marked chosen
			tap(area.getWindow().getDecorView(), t);
		// Drawables are compared by constant state; index 2 of the compound drawables is the
		// right-hand one that marks a chosen city.
		assertEquals(area.getDrawable(R.drawable.btn_have_chosen).getConstantState(),
				((TextView) find(area.getWindow().getDecorView(), "武汉市")).getCompoundDrawables()[2].getConstantState());
		// Two cities are chosen and confirmed; the stored city joins them with a slash, as in the
		// expected value below.
		pick(pn, R.id.expect_area, GetMutiProActivity.class, "湖北省", "武汉市", "宜昌市", "确定");
		pick(pn, R.id.ll_salary, CommonChooseActivity.class, "面议");
		((TextView) pn.findViewById(R.id.tv_self_say)).setText("能吃苦");
		pn.findViewById(R.id.machine_send).performClick();
		waitFor(pn::isFinishing);
		assertEquals("发布成功!", ShadowToast.getTextOfLatestToast());
		JSONObject n = ((JSONArray) api("a", "N10003", "uid", uid, "mtype", "1")).getJSONObject(0);
		assertEquals("挖掘机驾驶员|湖北省|武汉市/宜昌市|面议|能吃苦", n.getString("stype") + "|" + n.getString("province") + "|"
				+ n.getString("city") + "|" + n.getString("salary") + "|" + n.getString("comment"));
		// Both photos are uploaded and stored as URLs under the local server's img path.
		for (String k : new String[] { "my_img", "driv_img" })
			assertTrue(k, n.getString(k).matches("http://127\\.0\\.0\\.1:\\d+/img/\\d+\\.jpg"));

		// The resume is found by the second chosen city, and the position by its stype alone.
		filter(dr, l2, n.getString("id"), "type 湖北省 宜昌市 1", "price 挖掘机驾驶员 1");
		// The first list is shown again before filtering, so the filter acts on the positions.
		reload(l, () -> dr.findViewById(R.id.machine_zr).performClick());
		filter(dr, l, p.getString("id"), "price 挖掘机驾驶员 1", "type 湖北省 武汉市 1");
	}

	@Test
	public void myRecruitPostsEditDeleteAndEdit() throws Exception {
		String uid = uid(C);
		String m1 = add("N10006", uid, "ftype", "机械", "stype", "装载机驾驶员", "mtype", "1", "number", "1", "requires", "无",
				"salary", "面议", "benefits", "年假", "province", "湖北省", "city", "武汉市", "com_name", "甲", "com_type", "国企",
				"com_address", "武汉市", "com_mobile", C);
		String m2 = add("N10006", uid, "ftype", "机械", "stype", "压路机驾驶员", "mtype", "1", "number", "1", "requires", "无",
				"salary", "面议", "benefits", "年假", "province", "湖北省", "city", "武汉市", "com_name", "乙", "com_type", "国企",
				"com_address", "武汉市", "com_mobile", C);
		String img = ImageUtils.bitmap2String(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
		String n1 = add("N10001", uid, "ftype", "机械", "stype", "推土机驾驶员", "mtype", "1", "realname", "王五", "mobile", C,
				"salary", "面议", "comment", "会修车", "province", "", "city", "武汉市", "my_img", img, "driv_img", img);
		// The licence image URL is kept from before the edit so it can be compared afterwards.
		String driv = ((JSONObject) api("a", "N10004", "id", n1)).getString("driv_img");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		login(main, C);
		main.findViewById(R.id.delivery).performClick();
		MyPositionActivity mp = hosted(main, MyPositionActivity.class);
		mp.findViewById(R.id.renyuanzhaopin).performClick();
		MyRecruitActivity mr = started(mp, MyRecruitActivity.class);
		ListView l = mr.findViewById(R.id.listView_machine);
		// C owns two positions, so the list has two rows once loaded.
		waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == 2);
		// The static classlist reads 6 while this list shows positions, and 8 after switching to
		// machinery resumes.
		assertEquals(6, MypositionMachineActivity.classlist);
		// Row 0 is m2, the later one added; its title is a fixed prefix followed by stype, so the
		// stype of m2 gives the text expected here.
		assertEquals("诚招压路机驾驶员", text(l.getAdapter().getView(0, null, l), R.id.name));

		l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
		PositionDetailActivity pd = started(mr, PositionDetailActivity.class);
		waitFor(() -> text(pd, R.id.typename).length() > 0);
		// The edit button is visible because the position was opened from the owner's own list.
		assertEquals(View.VISIBLE, pd.findViewById(R.id.machine_head_rbtn).getVisibility());
		pd.findViewById(R.id.machine_head_rbtn).performClick();
		EditePostionActivity ep = started(pd, EditePostionActivity.class);
		assertEquals("压路机驾驶员|湖北省 武汉市", text(ep, R.id.zpzw) + "|" + text(ep, R.id.dq));
		((TextView) ep.findViewById(R.id.zprs)).setText("5");
		pick(ep, R.id.ll_xzfw, CommonChooseActivity.class, "2000-2999");
		ep.findViewById(R.id.machine_head_rbtn).performClick();
		waitFor(ep::isFinishing);
		assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
		JSONObject p = (JSONObject) api("a", "N10009", "id", m2);
		// Only the count and the salary change; stype and mtype must keep their stored values.
		assertEquals("5|压路机驾驶员|1|2000-2999", p.getString("number") + "|" + p.getString("stype") + "|" + p.getString("mtype")
				+ "|" + p.getString("salary"));

		// a delete on the first list deletes the position and reloads the positions
		reload(l, () -> l.getAdapter().getView(0, null, l).findViewById(R.id.holder).performClick());
		assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
		// api returns null for an id that is no longer stored, and m1 must still exist afterwards.
		assertNull(api("a", "N10009", "id", m2));
		assertEquals(6, MypositionMachineActivity.classlist);
		assertEquals(1, l.getAdapter().getCount());
		assertEquals("诚招装载机驾驶员", text(l.getAdapter().getView(0, null, l), R.id.name));
		assertNotNull(api("a", "N10009", "id", m1));

		// Choosing the machinery resume type reloads the same list view with C's resume.
		reload(l, () -> {
			mr.findViewById(R.id.type).performClick();
			tap(mr.findViewById(R.id.address_city_list), "机械业简历");
		});
		assertEquals(8, MypositionMachineActivity.classlist);
		l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
		NoteDetailsActivity nd = started(mr, NoteDetailsActivity.class);
		waitFor(() -> text(nd, R.id.name).length() > 0);
		nd.findViewById(R.id.machine_head_rbtn).performClick();
		EditeNoteActivity en = started(nd, EditeNoteActivity.class);
		assertEquals("王五|推土机驾驶员|会修车", text(en, R.id.name) + "|" + text(en, R.id.tv_expect_type) + "|" + text(en, R.id.tv_self_say));
		photo(en, R.id.btn_img_00); // the licence photo is kept as loaded
		((TextView) en.findViewById(R.id.tv_self_say)).setText("会修车也会开车");
		en.findViewById(R.id.machine_head_rbtn).performClick();
		waitFor(en::isFinishing);
		assertEquals("发布成功!", ShadowToast.getTextOfLatestToast());
		JSONObject n = (JSONObject) api("a", "N10004", "id", n1);
		assertEquals("会修车也会开车|推土机驾驶员|1", n.getString("comment") + "|" + n.getString("stype") + "|" + n.getString("mtype"));
		assertTrue(n.getString("my_img").contains("/img/"));
		// Only the personal photo was replaced, so driv_img must still equal the URL read before
		// the edit.
		assertEquals(driv, n.getString("driv_img"));
	}

	@Test
	public void requiredFieldsOfPositionAndResume() throws Exception {
		PublishPostionActivity pp = Robolectric.buildActivity(PublishPostionActivity.class).setup().get();
		int[] ids = { R.id.zpzw, R.id.zprs, R.id.dq, R.id.qtyq, R.id.xzfw, R.id.fltj, R.id.gsmc, R.id.gsxz, R.id.gsdz, R.id.lxdh };
		String[] msgs = { "请选择招聘职位", "请输入招聘人数", "请选择地区", "请输入其他要求", "请选择薪资范围", "请选择福利条件", "请输入公司名称",
				"请选择公司性质", "请输入公司地址", "请输入联系电话" };
		// The ten fields are listed in the order the form checks them, each with its message.
		blankEach(pp, ids, msgs);

		PublishNoteActivity pn = Robolectric.buildActivity(PublishNoteActivity.class).setup().get();
		// The resume form checks the personal photo and then the licence photo before any text
		// field.
		pn.findViewById(R.id.machine_send).performClick();
		assertEquals("请添加个人照片", ShadowToast.getTextOfLatestToast());
		photo(pn, R.id.btn_img_00);
		pn.findViewById(R.id.machine_send).performClick();
		assertEquals("请添加证照相片", ShadowToast.getTextOfLatestToast());
		photo(pn, R.id.btn_img_01);
		blankEach(pn, new int[] { R.id.name, R.id.tv_phone, R.id.tv_expect_type, R.id.tv_place, R.id.tv_salary, R.id.tv_self_say },
				new String[] { "请输入姓名", "请输入手机号码", "请选择期望职位", "请选择期望地区", "请选择期望薪资", "请输入自我评价" });
	}

	/**
	 * Each case both narrows and clears a filter: a truck job other than the seeded one's hides
	 * pos, and the no-limit choice brings it back, while a province with all of its cities still
	 * matches.
	 */
	@Test
	public void filtersAllAndNoLimitAreNoFilterAndTheJobMatchesEitherKey() throws Exception {
		DriverRecruitActivity dr = recruit(DriverRecruitActivity.TRUCK_RECRUIT); // truck: the job is in "ftype"
		ListView l = dr.findViewById(R.id.listView_machine);
		waitFor(() -> row(l, pos) != null);
		filter(dr, l, pos, "price 客车驾驶员 0", "price 不限 1", "price 吊车驾驶员 1", "area 8000-9999 0", "area 不限 1",
				"area 6000-7999 1", "type 北京市 北京市 0", "type 湖北省 全部 1", "type 北京市 北京市 0", "type 全部 全部 1",
				"type 湖北省 武汉市 1");
		// After the last cases, the header labels show the chosen city, job and salary.
		assertEquals("武汉市|吊车驾驶员|6000-7999", text(dr, R.id.type_tv) + "|" + text(dr, R.id.price_tv) + "|" + text(dr, R.id.area_tv));

		DriverRecruitActivity mr = recruit(DriverRecruitActivity.MECHANICAL_RECRUIT); // machinery: the job is in "stype"
		ListView m2 = mr.findViewById(R.id.listView_machine2);
		mr.findViewById(R.id.machine_qg).performClick();
		waitFor(() -> row(m2, mres) != null);
		// For machinery the job filter compares stype, so the seeded machinery resume matches only
		// its own job and the salary band it was stored with.
		filter(mr, m2, mres, "price 装载机驾驶员 0", "price 挖掘机驾驶员 1", "area 3000-4499 0", "area 4500-5999 1", "price 不限 1");
	}

	/**
	 * As B, opens A's position and resume in edit mode and tries to save and delete them; every
	 * attempt must leave A's records as seeded.
	 */
	@Test
	public void editsAndDeletesOfAnotherUsersPostsAreRefused() throws Exception {
		as(B);
		PositionDetailActivity pd = Robolectric.buildActivity(PositionDetailActivity.class,
				new Intent().putExtra("id", pos).putExtra("shifoubianji", "bj")).setup().get();
		waitFor(() -> text(pd, R.id.typename).length() > 0);
		pd.findViewById(R.id.machine_head_rbtn).performClick();
		EditePostionActivity ep = started(pd, EditePostionActivity.class);
		((TextView) ep.findViewById(R.id.zprs)).setText("9");
		ep.findViewById(R.id.machine_head_rbtn).performClick();
		waitFor(() -> "修改失败!".equals(ShadowToast.getTextOfLatestToast()));
		// The count stays at the seeded 3 after the refused edit.
		assertEquals("3", ((JSONObject) api("a", "N10009", "id", pos)).getString("number"));

		NoteDetailsActivity nd = Robolectric.buildActivity(NoteDetailsActivity.class,
				new Intent().putExtra("id", res).putExtra("shifoubianji", "bj")).setup().get();
		waitFor(() -> text(nd, R.id.name).length() > 0);
		nd.findViewById(R.id.machine_head_rbtn).performClick();
		EditeNoteActivity en = started(nd, EditeNoteActivity.class);
		photo(en, R.id.btn_img_00);
		photo(en, R.id.btn_img_01);
		((TextView) en.findViewById(R.id.tv_self_say)).setText("改");
		en.findViewById(R.id.machine_head_rbtn).performClick();
		waitFor(() -> "发布失败!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("十年驾龄", ((JSONObject) api("a", "N10004", "id", res)).getString("comment"));

		MyRecruitActivity mr = Robolectric.buildActivity(MyRecruitActivity.class).setup().get();
		ListView l = mr.findViewById(R.id.listView_machine);
		waitFor(() -> l.getAdapter() != null);
		for (String id : new String[] { pos, res }) {
			if (id.equals(res)) { // the resumes list: a delete there is a resume delete
				reload(l, () -> {
					mr.findViewById(R.id.area).performClick();
					tap(mr.findViewById(R.id.address_city_list), "运输业简历");
				});
			}
			// The last toast is cleared so the wait sees only the answer to this delete.
			ShadowToast.reset();
			mr.sendBroadcast(new Intent("com.pelsalix.delete.id").putExtra("id", id));
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
		}
		assertNotNull(api("a", "N10009", "id", pos));
		assertNotNull(api("a", "N10004", "id", res));
	}

	@Test
	public void failedRequestsReachTheScreensMessages() throws Exception {
		// The id 0 matches no record, so each detail screen must report that its data could not be
		// loaded.
		for (Class<? extends Activity> c : new Class[] { PositionDetailActivity.class, NoteDetailsActivity.class }) {
			ShadowToast.reset();
			Robolectric.buildActivity(c, new Intent().putExtra("id", "0")).setup();
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
		}
		// An address that cannot be found must produce the not-found message on the map screen.
		Robolectric.buildActivity(CompanyLocationActivity.class, new Intent().putExtra("name", "x").putExtra("address", "无此地址")
				.putExtra("phone", "1")).setup();
		waitFor(() -> "抱歉，未找到地址".equals(ShadowToast.getTextOfLatestToast()));

		PublishPostionActivity pp = Robolectric.buildActivity(PublishPostionActivity.class).setup().get(); // not logged in
		fill(pp, new int[] { R.id.zpzw, R.id.zprs, R.id.dq, R.id.qtyq, R.id.xzfw, R.id.fltj, R.id.gsmc, R.id.gsxz, R.id.gsdz,
				R.id.lxdh }, "电工", "1", "湖北省  武汉市", "无", "面议", "年假", "丙", "国企", "武汉市", "1");
		pp.findViewById(R.id.machine_send).performClick();
		waitFor(() -> "发布失败!".equals(ShadowToast.getTextOfLatestToast()));
		// A failed publish keeps the form open so the user can send it again.
		assertFalse(pp.isFinishing());

		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null); // no network: the details load nothing, and their edit says so
		for (Class<? extends Activity> c : new Class[] { PositionDetailActivity.class, NoteDetailsActivity.class }) {
			ShadowToast.reset();
			Activity d = Robolectric.buildActivity(c, new Intent().putExtra("id", pos).putExtra("shifoubianji", "bj")).setup().get();
			d.findViewById(R.id.machine_head_rbtn).performClick();
			// With no network the edit button gives the message at once, without a request, and
			// the detail stays open.
			assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
			assertFalse(d.isFinishing());
		}
	}

	// ---- helpers ----

	/** Sets the fields, then blanks one at a time: the form's send shows that field's message. */
	private static void blankEach(Activity a, int[] ids, String[] msgs) {
		// Every field is set to "1" on each round, so only field i is blank; the message checked
		// is the latest toast, so a form that stopped at another field fails the assertion.
		for (int i = 0; i < ids.length; i++) {
			for (int id : ids)
				((TextView) a.findViewById(id)).setText("1");
			((TextView) a.findViewById(ids[i])).setText("");
			a.findViewById(R.id.machine_send).performClick();
			assertEquals(msgs[i], ShadowToast.getTextOfLatestToast());
		}
	}

	/** Each case "button label [city] 1|0": picks the filter and checks whether the record is then listed. */
	private static void filter(Activity dr, ListView l, String id, String... cases) throws Exception {
		// For "type 湖北省 宜昌市 1" the split gives four parts: the view with id name type is clicked,
		// the province is tapped in the province list, the city in the city list, and the record
		// must be listed. "price 不限 1" has three parts, so only the city list is tapped.
		for (String c : cases) {
			String[] f = c.split(" ");
			reload(l, () -> {
				dr.findViewById(dr.getResources().getIdentifier(f[0], "id", dr.getPackageName())).performClick();
				if (f.length == 4)
					tap(dr.findViewById(R.id.address_pro_list), f[1]);
				tap(dr.findViewById(R.id.address_city_list), f[f.length - 2]);
			});
			// The case text is the assertion message, so a failure names the case that broke.
			assertEquals(c, f[f.length - 1].equals("1"), row(l, id) != null);
		}
	}

	/** Does the action and waits until the list's adapter is replaced (each load sets a new one). */
	private static void reload(ListView l, Runnable action) throws Exception {
		// The adapter is captured before the action so the wait compares by identity; an action
		// that never sets a new adapter leaves the wait unsatisfied.
		ListAdapter old = l.getAdapter();
		action.run();
		waitFor(() -> l.getAdapter() != old);
	}

	/** The row of a recruitment list that shows the record with this id (rows carry it as their tag), or null. */
	private static View row(ListView l, String id) {
		// Counting starts after the header views, which the adapter also counts; getView is called
		// without a view to reuse, so each row is built fresh.
		for (int i = l.getHeaderViewsCount(); l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
			View v = l.getAdapter().getView(i, null, l);
			if (id.equals(v.getTag()))
				return v;
		}
		return null;
	}

	/** Opens the picker behind the field, taps the texts in it ("确定" is its confirm button) and hands its answer back. */
	private static void pick(Activity from, int field, Class<? extends Activity> c, String... taps) {
		from.findViewById(field).performClick();
		// The field must start the picker for a result, and the intent must name the expected
		// picker class.
		Intent i = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(c.getName(), i.getComponent().getClassName());
		// The picker is built from the same intent, so it receives the extras the form sent.
		Activity p = Robolectric.buildActivity(c, i).setup().get();
		for (String t : taps)
			if (t.equals("确定"))
				p.findViewById(R.id.btn_yes).performClick();
			else
				tap(p.getWindow().getDecorView(), t);
		// Each pick must end with the picker finishing; its result code and intent are then handed
		// to the form as its answer.
		assertTrue(p.isFinishing());
		shadowOf(from).receiveResult(i, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	/** A photo as a user picks it: the popup's gallery item, a picture file as the gallery's answer, then the crop's. */
	private static void photo(Activity a, int button) throws Exception {
		a.findViewById(button).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo)
				.performClick();
		Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// The gallery answer is a URI made from a new temporary picture file.
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(gallery(File.createTempFile("img", ".jpg"))));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop answer carries its bitmap in the data extra.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
	}

	private static void fill(Activity a, int[] ids, String... values) {
		// ids and values pair by index, so values must have at least as many entries as ids.
		for (int i = 0; i < ids.length; i++)
			((TextView) a.findViewById(ids[i])).setText(values[i]);
	}

	/** DriverRecruitActivity as DriverChooseActivity opens it, with its first list loaded. */
	private static DriverRecruitActivity recruit(int flag) throws Exception {
		// The flag chooses the truck or machinery list; the wait ends when the header-wrapped
		// adapter holds a real adapter, that is, once the first load is done.
		DriverRecruitActivity dr = Robolectric.buildActivity(DriverRecruitActivity.class,
				new Intent().putExtra("flag", flag)).setup().get();
		ListView l = dr.findViewById(R.id.listView_machine);
		waitFor(() -> l.getAdapter() instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter() != null);
		return dr;
	}

	/** Logs the user in on the phone with a profile name, as the login and the profile fetch leave it. */
	private static String as(String mobile) throws Exception {
		// Stores the uid, the phone as username, status 1 and the profile name t4, so screens that
		// read the stored login act as this user.
		String uid = uid(mobile);
		LoginPreference p = LoginPreference.getInstance(RuntimeEnvironment.getApplication());
		p.storeUid(uid);
		p.storeUsername(mobile);
		p.storeStatus(1);
		p.storeMyname("t4");
		return uid;
	}

	private static String uid(String mobile) throws Exception {
		// H10000 returns a code for the phone, and H10001 logs in with that code and yields the
		// uid.
		String code = (String) api("a", "H10000", "mobile", mobile);
		return ((JSONObject) api("a", "H10001", "username", mobile, "code", code)).getString("uid");
	}

	/** A record added at the stand-in for the user (the seed data has none); returns its id. */
	private static String add(String a, String uid, String... kv) throws Exception {
		// Builds the argument list "a", the action, "uid" and the uid, followed by the caller's
		// name and value pairs; for example add("N10006", uid, "ftype", "x") sends a, N10006, uid,
		// the uid, ftype, x.
		String[] q = new String[kv.length + 4];
		q[0] = "a";
		q[1] = a;
		q[2] = "uid";
		q[3] = uid;
		System.arraycopy(kv, 0, q, 4, kv.length);
		return ((JSONObject) api(q)).getString("id");
	}
}

/*
 * Drives the app's menu pages under Robolectric from a started MainActivity: each test clicks a
 * menu entry, takes the page hosted inside the main screen or the next started intent, and checks
 * what it shows or sends. Expected texts are read from the test backend through api with the
 * action codes the screens use, so they follow the data rather than being copied into the test.
 * The feedback check also reads the backend's in-memory db by reflection, and inside the try block
 * opened by broken(200) the submission fails.
 */
package com.pelsalix.cargoer;

import static com.pelsalix.cargoer.DeliveryJobsTest.next;
import static com.pelsalix.cargoer.DeliveryJobsTest.open;
import static com.pelsalix.cargoer.DeliveryJobsTest.start;
import static com.pelsalix.cargoer.DeliveryJobsTest.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelsalix.cargoer.home.AboutActivity;
import com.pelsalix.cargoer.home.AideActivity;
import com.pelsalix.cargoer.home.FeedbackActivity;
import com.pelsalix.cargoer.home.LevelActivity;
import com.pelsalix.cargoer.home.MainActivity;
import com.pelsalix.cargoer.home.ShareActivity;
import com.pelsalix.cargoer.home.SuccessActivity;
import com.pelsalix.cargoer.home.UseActivity;
import com.pelsalix.cargoer.home.VersionActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** Feedback and about, version check, share, the menu's pages. */
public class PagesJobsTest extends AppTestCase {

	/**
	 * A sent feedback clears the field and is stored in the backend; a failed one leaves the typed
	 * text in place so it can be sent again. The about page must then show the summary returned
	 * for action H10020, and its website button must open that record's link.
	 */
	@Test
	public void feedbackAndAbout() throws Exception {
		MainActivity main = start();
		main.findViewById(R.id.feedback).performClick();
		FeedbackActivity f = hosted(main, FeedbackActivity.class);
		TextView content = f.findViewById(R.id.feedback_edt);
		content.setText("希望增加夜间配送");
		f.findViewById(R.id.feedback_head_rbtn).performClick();
		toast("反馈意见提交成功！");
		assertEquals("", content.getText().toString());
		// The assertion takes index 0 of the feedback list, so it relies on no earlier feedback
		// being stored when this test runs.
		Map<String, List<JSONObject>> db = ReflectionHelpers.getField(backend, "db");
		assertEquals("希望增加夜间配送", db.get("feedback").get(0).getString("content"));
		content.setText("再提一条");
		try (AutoCloseable broken = broken(200)) { // a later one fails: not shown as sent, the text stays
			f.findViewById(R.id.feedback_head_rbtn).performClick();
			toast("反馈意见提交失败！");
		}
		assertEquals("再提一条", content.getText().toString());
		main.findViewById(R.id.about).performClick();
		AboutActivity a = hosted(main, AboutActivity.class);
		JSONObject about = (JSONObject) api("a", "H10020");
		WebView web = a.findViewById(R.id.webView_about);
		// The web view is filled after the page's request returns, so the test polls until data
		// has been loaded before comparing it.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertEquals(about.getString("summary"), shadowOf(web).getLastLoadDataWithBaseURL().data);
		a.findViewById(R.id.official_website).performClick();
		Intent link = next();
		assertEquals(Intent.ACTION_VIEW + " " + about.getString("link"), link.getAction() + " " + link.getDataString());
		// The linked page is fetched as UTF-8 to confirm that it carries the same summary the
		// about page shows.
		try (InputStream in = new URL(link.getDataString()).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains(about.getString("summary")));
		}
	}

	/**
	 * Clicking the version entry shows a progress dialog and then an alert with the update notes
	 * from action N10066; confirming it downloads the package and starts an install intent whose
	 * file must match, byte for byte, the one served at the record's download URL.
	 */
	@Test
	public void versionCheckDownloadsAndInstalls() throws Exception {
		MainActivity main = start();
		main.findViewById(R.id.version).performClick();
		// ProgressDialog is itself an AlertDialog, so the wait skips it and ends only when the
		// notes dialog is the latest one.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		JSONObject v = (JSONObject) api("a", "N10066");
		assertEquals(v.getString("an_huo_content"), shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download finishes off the main thread, so the install intent is awaited before it is
		// taken.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = next();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("cargoer-2.apk", apk.getName());
		try (InputStream in = new URL(v.getString("an_huo")).openStream()) {
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(apk.toPath()));
		}
	}

	@Test
	public void shareWithFriends() throws Exception {
		MainActivity main = start();
		main.findViewById(R.id.share).performClick();
		ShareActivity s = hosted(main, ShareActivity.class);
		// Both share buttons must open a chooser that wraps an ACTION_SEND whose text carries the
		// download link.
		for (int button : new int[] { R.id.share_sinaweibo, R.id.share_weixin }) {
			s.findViewById(button).performClick();
			Intent chooser = next();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.download-site.example/down.php"));
		}
		toast("分享成功");
	}

	@Test
	public void pages() throws Exception {
		MainActivity main = start();
		// Each row holds the menu view id, the page class it must host, and a text fragment that
		// must be visible somewhere in that page.
		Object[][] pages = { { R.id.use, UseActivity.class, "1. 搜索空车" }, { R.id.level, LevelActivity.class, "货主等级" },
				{ R.id.success, SuccessActivity.class, "成功率 = " } };
		for (Object[] p : pages) {
			main.findViewById((Integer) p[0]).performClick();
			assertTrue((String) p[2], shows(hosted(main, (Class<? extends Activity>) p[1]).getWindow().getDecorView(), (String) p[2]));
		}
		// VersionActivity is opened on its own, with no intent extras, rather than through a menu
		// entry.
		assertTrue(shows(open(VersionActivity.class, null).getWindow().getDecorView(), "当前版本"));
		main.findViewById(R.id.square).performClick();
		main.findViewById(R.id.sskcxx).performClick();
		AideActivity aide = hosted(main, AideActivity.class);
		// The aide page's three buttons each open a view intent for the address at the same index
		// in links.
		String[] links = { "http://www.ejoy365.com", "http://www.95504.net", "http://www.epicc.com.cn/xgbx/cxsy" };
		int[] buttons = { R.id.btn_shihua, R.id.btn_shiyou, R.id.btn_rencb };
		for (int i = 0; i < links.length; i++) {
			aide.findViewById(buttons[i]).performClick();
			Intent view = next();
			assertEquals(Intent.ACTION_VIEW + " " + links[i], view.getAction() + " " + view.getDataString());
		}
	}

	/**
	 * Searches the view tree depth first and stops at the first visible TextView whose text
	 * contains the fragment. isShown also needs every ancestor to be visible, so text inside a
	 * hidden section does not count.
	 */
	private static boolean shows(View v, String text) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text))
			return true;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (shows(((ViewGroup) v).getChildAt(i), text))
				return true;
		return false;
	}
}

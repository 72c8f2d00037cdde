package com.pelsalix.cargoer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.pelsalix.cargoer.activitys.LoginPreference;
import com.pelsalix.cargoer.util.Md5;
import com.pelsalix.cargoer.util.NetAide;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import stub.Backend;

/** Starts the backend stand-in once, points the app's settings at it and does the host's part for ActivityGroups. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		if (backend == null) {
			backend = Backend.start(0);
			String base = "http://127.0.0.1:" + backend.port;
			System.setProperty("cargoer.api", base + "/api.php");
			System.setProperty("cargoer.geocoder", base + "/geocoder/v2/");
			System.setProperty("cargoer.direction", base + "/direction/v1");
			System.setProperty("cargoer.push", "tcp://127.0.0.1:" + backend.mqttPort);
		}
		FakeFeatureFlagsImpl f = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		f.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", f);
	}

	/** LoginPreference keeps its first Context in a static: each test starts with a fresh one. */
	@Before
	public void resetLogin() {
		ReflectionHelpers.setStaticField(LoginPreference.class, "pre", null);
	}

	/** The app's request workers end within their test: a late answer would reach the next test's main looper. */
	@After
	public void settleWorkers() throws InterruptedException {
		settle();
	}

	/** Waits until the app's request workers (NetAide's pool) are idle and their answers handled. */
	protected static void settle() throws InterruptedException {
		ThreadPoolExecutor p = ReflectionHelpers.getStaticField(NetAide.class, "pool");
		for (int quiet = 0; quiet < 2; quiet++) {
			waitFor(() -> p.getActiveCount() == 0 && p.getQueue().isEmpty());
			Thread.sleep(20);
		}
		waitFor(() -> true);
	}

	/** Runs the main looper until the condition holds (the app's workers answer through it), at most 10 s. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met in 10 s");
			LockSupport.parkNanos(20000000);
		}
	}

	/** Calls the backend as the app does and returns its "data". */
	protected static Object api(String... keyValues) throws Exception {
		String t = "" + System.currentTimeMillis();
		StringBuilder u = new StringBuilder("http://127.0.0.1:" + backend.port + "/api.php?m=Api&time=" + t + "&skey=" + Md5.getMD5Str(t));
		for (int i = 0; i < keyValues.length; i += 2)
			u.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		try (InputStream in = new URL(u.toString()).openStream()) {
			JSONObject o = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
			return o.getInt("status") == 1 ? o.opt("data") : null;
		}
	}

	/**
	 * Until closed, the backend's API address answers as a broken server does: with this HTTP status and a page that is
	 * not JSON (500: the app's request gets no answer; 200: reading the answer throws).
	 */
	protected static AutoCloseable broken(int status) {
		return broken("/api.php", status);
	}

	/** The same for the stand-in's addresses under path (such as the map services' "/geocoder" and "/direction"). */
	protected static AutoCloseable broken(String path, int status) {
		return serve(path, x -> {
			x.sendResponseHeaders(status, 0);
			x.getResponseBody().write("<html>error</html>".getBytes());
			x.close();
		});
	}

	/** Until closed, the stand-in answers requests under path through h. */
	protected static AutoCloseable serve(String path, HttpHandler h) {
		HttpServer http = ReflectionHelpers.getField(backend, "http");
		HttpContext c = http.createContext(path, h);
		return () -> http.removeContext(c);
	}

	/** A picture as the gallery hands it over: a content Uri of a provider that, like the media store, answers with the columns asked for. */
	protected static Uri gallery(File picture) {
		Robolectric.setupContentProvider(GalleryProvider.class, "gallery");
		return Uri.parse("content://gallery/images").buildUpon().appendQueryParameter("file", picture.getPath()).build();
	}

	/** Its row, while the picture is there: its path and name under their media store names; unasked, its own columns in its own order. */
	public static class GalleryProvider extends ContentProvider {
		@Override
		public Cursor query(Uri u, String[] columns, String selection, String[] args, String order) {
			File f = new File(u.getQueryParameter("file"));
			MatrixCursor c = new MatrixCursor(columns != null ? columns : new String[] { "_id", "_display_name", "mime_type", "_data" });
			if (f.exists()) {
				MatrixCursor.RowBuilder row = c.newRow();
				for (String k : c.getColumnNames())
					row.add(k.equals("_data") ? f.getPath() : k.equals("_display_name") ? f.getName() : null);
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri u) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** Logs a user in at the backend and stores the login on the phone, as LoginActivity does; returns the uid. */
	protected static String login(Activity context, String mobile) throws Exception {
		String code = (String) api("a", "H10000", "mobile", mobile);
		JSONObject user = (JSONObject) api("a", "H10001", "username", mobile, "code", code);
		LoginPreference p = LoginPreference.getInstance(context);
		p.storeUid(user.getString("uid"));
		p.storeUsername(mobile);
		p.storeStatus(1);
		return user.getString("uid");
	}

	/** The activity that an ActivityGroup hosts under the given class's name. */
	@SuppressWarnings({ "deprecation", "unchecked" })
	protected static <T extends Activity> T hosted(ActivityGroup group, Class<T> c) {
		return (T) group.getLocalActivityManager().getActivity(c.getName());
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** The activity that `from` started, checked to be of the class and created with its intent. */
	protected static <T extends Activity> T started(Activity from, Class<T> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The text of view id under v (0: v itself). */
	protected static String text(View v, int id) {
		return ((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The view showing the text under v; a list's rows through its adapter. */
	protected static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ListView) {
			ListView l = (ListView) v;
			for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
				View f = find(l.getAdapter().getView(i, null, l), text);
				if (f != null)
					return f;
			}
		} else
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	/** Taps the view showing the text through its nearest parent with a click listener, once it is there. */
	protected static void tap(View root, String text) {
		waitFor(() -> find(root, text) != null);
		View v = find(root, text);
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
	}
}

package com.pelsalix.cargoer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsalix.cargoer.home.MainActivity;
import com.pelsalix.cargoer.home.SearchEmptyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start: the backend stand-in on 127.0.0.1, the settings pointed at it, MainActivity launched in its
 * host (Robolectric), then the texts that the first screen shows: the menu and the hosted "搜索空车" tab.
 */
public class StartExample extends AppTestCase {

	@Test
	public void start() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("== menu");
		print(main.getWindow().getDecorView());
		SearchEmptyActivity tab = hosted(main, SearchEmptyActivity.class);
		waitFor(() -> true);
		System.out.println("== 搜索空车");
		print(tab.getWindow().getDecorView());
	}

	private static void print(View v) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0)
			System.out.println(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}

/*
 * Collects search criteria, a place and a vehicle type, into public static fields that stay set
 * after this screen closes. onCreate saves the current values and clears them, so the form starts
 * empty. Back and the header button restore the saved values and finish, and the search button
 * opens HomeActivity with the new values kept. The reset and booking buttons clear the values
 * instead.
 */
package com.pelsalix.cargoer.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.GetCheTypeActivity;
import com.pelsalix.cargoer.activitys.GetProActivity;
import com.pelsalix.cargoer.util.MUtils;

public class SearchHomeActivity extends Activity {
	private static final int REQUEST_SORT_ADDR = 20;
	private static final int REQUEST_SORT_TYPE = 22;
	private Context context = this;

	private TextView tv_ss, tv_typec;
	/**
	 * Static, so the values outlive this activity and are shared by all its instances.
	 */
	public static String pros, citys, ftypes, stypes;
	private String savedPro, savedCity, savedFtype, savedStype;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_home);

		tv_ss = (TextView) findViewById(R.id.tv_ssedt);
		tv_typec = (TextView) findViewById(R.id.tv_cheleix);
		saveLastInfo();
	}
	/**
	 * Puts back the values saved when the screen opened, undoing any picks made here.
	 */
	private final void resumeLastInfo(){
		pros = savedPro;
		citys = savedCity;
		ftypes = savedFtype;
		stypes = savedStype;
	}
	/**
	 * Must run before any picker result arrives, because it clears the values the pickers fill.
	 */
	private final void saveLastInfo(){
		savedPro = pros;
		savedCity = citys;
		savedFtype = ftypes;
		savedStype = stypes;
		pros = null;
		citys = null;
		ftypes = null;
		stypes = null;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SORT_ADDR && resultCode == 21) {
			if (data != null) {
				pros = data.getStringExtra("pro");
				citys = data.getStringExtra("city");
				tv_ss.setText(pros + "  " + citys);

			}
		}
		if (requestCode == REQUEST_SORT_TYPE && resultCode == 23) {
			if (data != null) {
				ftypes = data.getStringExtra("ftype");
				stypes = data.getStringExtra("stype");
				// Without this, a missing second type would show as "null" in the label, because
				// string concatenation turns null into that text.
				if (stypes == null) {
					stypes = "";
				}
				tv_typec.setText(ftypes + "  " + stypes);

			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.homes_head_lbtn:
			resumeLastInfo();
			finish();
			break;
		case R.id.ry_ss:
			MUtils.startActivityForResult(this, GetProActivity.class,
					REQUEST_SORT_ADDR);
			break;
		case R.id.ry_typc:
			MUtils.startActivityForResult(this, GetCheTypeActivity.class,
					REQUEST_SORT_TYPE);
			break;
		case R.id.homes_woyaozhaoche:
			// Clears the values and labels but keeps the saved values, so Back still restores
			// them.
			pros = null;
			citys = null;
			ftypes=null;
			stypes =null;
			tv_ss.setText("");
			tv_typec.setText("");
			break;
			
		case R.id.homes_yuyue:
			// Finishes with the values cleared, unlike Back, which restores them.
			pros = null;
			citys = null;
			ftypes=null;
			stypes =null;
			finish();
			break;

		case R.id.homes_sousuo:
			// Search is refused only when both place fields are empty and the type is incomplete.
			// Example: province set and everything else null lets the search go ahead; ftypes set
			// with stypes "" counts as no type.
			if (TextUtils.isEmpty(pros) && TextUtils.isEmpty(citys)
					&& (TextUtils.isEmpty(ftypes) || TextUtils.isEmpty(stypes))) {
				MUtils.toast(context, "至少输入一项才能搜索");
				return;
			}
			startActivity(new Intent(context, HomeActivity.class));
			finish();
			break;

		default:
			break;
		}
	}
	public boolean dispatchKeyEvent(KeyEvent event) {  
        // Acting only on ACTION_UP handles each key press once, not on both down and up; returning
        // true consumes the event.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK
        		&& event.getAction()==KeyEvent.ACTION_UP) {//确保只有一次有效按键 
            resumeLastInfo();
            finish();
            return true;  
        }   
        return super.dispatchKeyEvent(event);  
    } 
}

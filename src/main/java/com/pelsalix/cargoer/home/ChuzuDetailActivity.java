/*
 * Shows one rental listing fetched by the id extra. initView binds the views and starts
 * getDetailData, whose worker thread stores the result in chushoudetail and posts message 0. The
 * handler then runs initData on the UI thread to fill the gallery, the page dots and the text
 * fields. When the shifoubianji extra is "bj", the edit button is shown and the bottom bar is
 * hidden. doClick can run before the fetch finishes or after it fails, so its edit and dial
 * branches check chushoudetail for null first.
 */
package com.pelsalix.cargoer.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.BaseActivity;
import com.pelsalix.cargoer.adapter.GalleryAdapter;
import com.pelsalix.cargoer.been.ChushouDetailbeen;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.NetAide;
import com.pelsalix.cargoer.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ChuzuDetailActivity extends BaseActivity {
	private Context context = this;
	private TextView tv_name, tv_time, tv_price, tv_addr, tv_buytime, tv_worktime, tv_people, tv_remark;
	private String id;
	private String sfbj=null;
	private Button machine_head_rbtn;
	private LinearLayout machined_bottom;
	private Gallery machine_iv;
	private List<String> list;
	private LinearLayout group;
	private ImageView imageView;
	private ImageView[] imageViews;
	private ChushouDetailbeen chushoudetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chuzu_detail);
		initView();
	}

	private void initView() {
		id = getIntent().getStringExtra("id");
		// Either extra may be absent; a null sfbj keeps the default layout, because
		// "bj".equals(null) is false.
		sfbj=getIntent().getStringExtra("shifoubianji");
		machine_iv = (Gallery) findViewById(R.id.my_gallery);
		group = (LinearLayout) findViewById(R.id.viewGroupm);
		tv_name = (TextView) findViewById(R.id.typename);
		tv_time = (TextView) findViewById(R.id.time);
		tv_price = (TextView) findViewById(R.id.price);
		tv_addr = (TextView) findViewById(R.id.place);
		tv_buytime = (TextView) findViewById(R.id.buytime);
		tv_worktime = (TextView) findViewById(R.id.worktime);
		tv_people = (TextView) findViewById(R.id.pelope);
		tv_remark = (TextView) findViewById(R.id.beizhu);
		machine_head_rbtn = (Button) findViewById(R.id.machine_head_rbtn);
		machined_bottom=(LinearLayout) findViewById(R.id.machined_bottom);
		if("bj".equals(sfbj)){
			machined_bottom.setVisibility(View.GONE);
			machine_head_rbtn.setVisibility(View.VISIBLE);
		}
		// The fetch starts only after every view is bound, because initData writes to these views
		// when the result arrives.
		getDetailData(id);
	}

	/**
	 * Runs only after chushoudetail is non-null, which the handler checks. It collects up to ten
	 * image URLs in order and skips nulls, so with only img1 and img3 set the list is [img1, img3]
	 * and gallery position 1 maps to img3.
	 */
	public void initData() {

		list = new ArrayList<String>();
		if (chushoudetail.getImg1() != null) {
			list.add(chushoudetail.getImg1());
		}
		if (chushoudetail.getImg2() != null) {
			list.add(chushoudetail.getImg2());
		}
		if (chushoudetail.getImg3() != null) {
			list.add(chushoudetail.getImg3());
		}
		if (chushoudetail.getImg4() != null) {
			list.add(chushoudetail.getImg4());
		}
		if (chushoudetail.getImg5() != null) {
			list.add(chushoudetail.getImg5());
		}
		if (chushoudetail.getImg6() != null) {
			list.add(chushoudetail.getImg6());
		}
		if (chushoudetail.getImg7() != null) {
			list.add(chushoudetail.getImg7());
		}
		if (chushoudetail.getImg8() != null) {
			list.add(chushoudetail.getImg8());
		}
		if (chushoudetail.getImg9() != null) {
			list.add(chushoudetail.getImg9());
		}
		if (chushoudetail.getImg10() != null) {
			list.add(chushoudetail.getImg10());
		}

		// One indicator ImageView per image is added to group, with index 0 highlighted and the
		// rest plain, so three images give current, other, other.
		if (list.size() > 0) {

			machine_iv.setAdapter(new GalleryAdapter(context, list));
			imageViews = new ImageView[list.size()];
			for (int i = 0; i < list.size(); i++) {
				imageView = new ImageView(this);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				imageView.setPadding(5, 4, 5, 0);
				imageViews[i] = imageView;
				if (i == 0) {
					imageViews[i].setImageDrawable(getResources().getDrawable(
							R.drawable.switch_current_icon));
				} else {
					imageViews[i].setImageDrawable(getResources().getDrawable(
							R.drawable.switch_other_icon2));
				}
				group.addView(imageViews[i]);
			}
		}
		// On each selection the dot at position gets the current icon and every other dot gets the
		// other icon, so one dot stays highlighted; selecting position 2 of 3 yields other, other,
		// current.
		machine_iv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long rowId) {
				for (int i = 0; i < imageViews.length; i++) {
					imageViews[position].setImageDrawable(getResources()
							.getDrawable(R.drawable.switch_current_icon));
					if (position != i) {
						imageViews[i].setImageDrawable(getResources()
								.getDrawable(R.drawable.switch_other_icon2));
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// The tapped position indexes the same list the adapter was built from, so the full-size
		// viewer gets the URL of the image that was shown.
		machine_iv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				Bundle bundle = new Bundle();
				bundle.putString("strBigimage", list.get(position));
				MUtils.startActivity(context, BigImageActivity.class, bundle);
			}
		});

		tv_name.setText(chushoudetail.getName());
		tv_time.setText(chushoudetail.getDateline());
		tv_buytime.setText(chushoudetail.getBuytime());
		// Units are appended as literal text: hours after the work time and ten-thousand yuan per
		// month after the price. Province and city are joined with no separator.
		tv_worktime.setText(chushoudetail.getWorktime() + "小时");
		tv_price.setText(chushoudetail.getPrice() + "万元/月");
		tv_addr.setText(chushoudetail.getProvince()+ chushoudetail.getCity());
		tv_people.setText(chushoudetail.getContact());
		tv_remark.setText(chushoudetail.getRemark());
	}

	/**
	 * The handler is created with the activity on the UI thread, so handleMessage runs there even
	 * though the worker posts from a background thread. Message 0 means the fetch ended, whether
	 * it succeeded or not.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (chushoudetail != null) {
					initData();
				} else {
					MUtils.toast(context, "获取失败！");
				}
				break;
			}
		}

	};

	/**
	 * With no network it only shows a dialog and never posts message 0, so initData never runs.
	 * Otherwise it shows a progress dialog and fetches through service, which this class inherits
	 * from BaseActivity.
	 */
	private void getDetailData(final String ids) {
		if (Utils.isNetworkAvailable(this)) {
			Utils.showProgressDialog(this, R.string.please_wait,
					R.string.loading_data);
			NetAide.execute(new Runnable() {
				public void run() {
					try {
						chushoudetail = service.getChuzuDetail(ids);
					} catch (Exception e) {
						Log.e("ChushouDetailActivity", e.getMessage(), e);
					}
					handler.sendEmptyMessage(0);
					Utils.dismissProgressDialog();
				}
			});
		} else {
			Utils.showDialog2(this, "您的网络无链接", "提示");
		}
	}

	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.machined_head_lbtn:
			finish();
			break;
		case R.id.machine_head_rbtn:
			if (chushoudetail == null) {
				MUtils.toast(context, "获取失败！");
				break;
			}
			// The whole loaded object is handed to the edit screen. This activity then finishes,
			// so Back from the editor does not return here.
			Intent editIntent=new Intent(context, EditeChuZuActivity.class);
			editIntent.putExtra("sizble", chushoudetail);
			startActivity(editIntent);
			finish();
			break;
		case R.id.machine_dail:// 打电话
			if (chushoudetail == null) {
				MUtils.toast(context, "获取失败！");
			} else if (chushoudetail.getMobile() != null) {
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call itself.
				Intent intent = new Intent(
						Intent.ACTION_DIAL,
						Uri.parse("tel:"
								+ chushoudetail.getMobile()));
				context.startActivity(intent);
			} else {
				MUtils.toast(context, "没有数据！");
			}
			break;
		default:
			break;
		}
	}
}

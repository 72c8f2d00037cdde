/*
 * Shows the detail of one second-hand truck or machine listing, whose id arrives in the intent.
 * The detail is fetched through service.getChushouDetail on a worker thread. A handler then fills
 * the views, builds an image gallery with a row of dot indicators, and shows the ticket row only
 * for mtype "1". When "shifoubianji" is "bj", the bottom bar is hidden and an edit button is shown
 * that passes the loaded detail to the truck or machine edit screen. The dial button opens the
 * dialer with the listing's mobile number.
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

/**
 * 出售，二手车和机械详情
 */
public class ChushouDetailActivity extends BaseActivity{
	private Context context=this;
	private String id;
	/**
	 * Edit-mode flag from the intent; only the value "bj" changes the layout.
	 */
	private String sfbj=null;
	private ChushouDetailbeen chushoudetail;
	private ImageView imageView;
	private Button machine_head_rbtn;
	private TextView machine_head_tv;//二手车二手机械标题
	private TextView tv_name,tv_time,tv_price,tv_addr,tv_ticke,tv_people,tv_remark;
	private Gallery machine_iv;
	private LinearLayout group;
	private LinearLayout ll_hasticket;//二手是否有票
	private LinearLayout machined_bottom;//底部
	/**
	 * One dot per gallery image, in the same order as list.
	 */
	private ImageView[] imageViews;
	/**
	 * Image paths that are not null, kept in slot order; gallery positions index into this list.
	 */
	private List<String> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_machine_trade_detail);
		initView();
	}
	private void initView() {
		// A missing extra gives a null id, which is passed to the fetch unchanged.
		id=getIntent().getStringExtra("id");
		sfbj=getIntent().getStringExtra("shifoubianji");//是否编辑

		machine_iv=(Gallery)findViewById(R.id.my_gallery);
		machine_head_rbtn=(Button)findViewById(R.id.machine_head_rbtn);
		group=(LinearLayout)findViewById(R.id.viewGroupm);
		machined_bottom=(LinearLayout)findViewById(R.id.machined_bottom);
		tv_name=(TextView)findViewById(R.id.typename);
		tv_time=(TextView)findViewById(R.id.time);
		tv_price=(TextView)findViewById(R.id.price);
		tv_addr=(TextView)findViewById(R.id.place);
		tv_ticke=(TextView)findViewById(R.id.tick);
		tv_people=(TextView)findViewById(R.id.pelope);
		tv_remark=(TextView)findViewById(R.id.beizhu);
		machine_head_tv=(TextView)findViewById(R.id.machine_head_tv);
		ll_hasticket=(LinearLayout)findViewById(R.id.ll_hasticket);
		if("bj".equals(sfbj)){
			machined_bottom.setVisibility(View.GONE);
			machine_head_rbtn.setVisibility(View.VISIBLE);
		}
		// initData runs later, from the handler, once the fetch has finished.
		getDetailData(id);
	}
	
	/**
	 * Requires chushoudetail to be non-null, which the handler's message 0 checks before calling.
	 */
	public void initData(){
		list = new ArrayList<>();
		// Null slots are skipped, so positions close up: with only img1 and img3 set, the list has
		// two entries and gallery position 1 is img3.
		if(chushoudetail.getImg1()!=null){
			list.add(chushoudetail.getImg1());
		}
		if(chushoudetail.getImg2()!=null){
			list.add(chushoudetail.getImg2());
		}
		if(chushoudetail.getImg3()!=null){
			list.add(chushoudetail.getImg3());	
		}
		if(chushoudetail.getImg4()!=null){
			list.add(chushoudetail.getImg4());	
		}
		if(chushoudetail.getImg5()!=null){
			list.add(chushoudetail.getImg5());	
		}
		if(chushoudetail.getImg6()!=null){
			list.add(chushoudetail.getImg6());	
		}
		if(chushoudetail.getImg7()!=null){
			list.add(chushoudetail.getImg7());	
		}
		if(chushoudetail.getImg8()!=null){
			list.add(chushoudetail.getImg8());	
		}
		if(chushoudetail.getImg9()!=null){
			list.add(chushoudetail.getImg9());	
		}
		if(chushoudetail.getImg10()!=null){
			list.add(chushoudetail.getImg10());	
		}

		// With no images, no adapter or dots are set and imageViews stays null.
		if (list.size() > 0) {
			machine_iv.setAdapter(new GalleryAdapter(context, list));
			imageViews = new ImageView[list.size()];
			for (int j = 0; j < list.size(); j++) {
				imageView = new ImageView(this);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				imageView.setPadding(5, 4, 5, 0);
				imageViews[j] = imageView;

				// The first dot starts as current, matching the gallery's initial position 0.
				if (j == 0) {
					imageViews[j]
							.setImageDrawable(getResources().getDrawable(
									R.drawable.switch_current_icon));
				} else {
					imageViews[j]
							.setImageDrawable(getResources().getDrawable(
									R.drawable.switch_other_icon2));
				}
				group.addView(imageViews[j]);
			}


		}
		machine_iv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Marks the selected dot current and resets the rest; for example, position 2 of 4
				// leaves dots 0, 1 and 3 with switch_other_icon2.
				for (int i = 0; i < imageViews.length; i++) {
					imageViews[position]
							.setImageDrawable(getResources()
									.getDrawable(
											R.drawable.switch_current_icon));
					if (position != i) {
						imageViews[i]
								.setImageDrawable(getResources()
										.getDrawable(
												R.drawable.switch_other_icon2));
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		machine_iv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The clicked image's path is passed to BigImageActivity under "strBigimage".
				bundle.putString("strBigimage", list.get(position));
				MUtils.startActivity(context, BigImageActivity.class, bundle);
			}
		});
		
		tv_name.setText(chushoudetail.getName());
		tv_time.setText(chushoudetail.getDateline());
		// The price is shown as received, with 万元 appended.
		tv_price.setText(chushoudetail.getPrice()+"万元");
		tv_addr.setText(chushoudetail.getProvince()+chushoudetail.getCity());
		// For any mtype other than "0" or "1", the title and ticket row stay as the layout defines
		// them.
		if("0".equals(chushoudetail.getMtype())){//二手车
			ll_hasticket.setVisibility(View.GONE);
			machine_head_tv.setText("二手货车详情");
		}else if("1".equals(chushoudetail.getMtype())){//二手机械
			tv_ticke.setText(chushoudetail.getHas_ticket());
			machine_head_tv.setText("二手机械详情");
			ll_hasticket.setVisibility(View.VISIBLE);
		}
		tv_people.setText(chushoudetail.getContact());
		tv_remark.setText(chushoudetail.getRemark());
	}

	
	/**
	 * Without a network connection only a dialog is shown, nothing is fetched and the views stay
	 * empty.
	 */
	private void getDetailData(final String ids){
		if (Utils.isNetworkAvailable(this)) {// 有网
			Utils.showProgressDialog(this, R.string.please_wait,
				R.string.loading_data);
		NetAide.execute(new Runnable() {
			@Override
			public void run() {
				try {
					chushoudetail =service.getChushouDetail(ids);
					
				} catch (Exception e) {
					Log.e("ChushouDetailActivity", e.getMessage(), e);
				}
				// Posted even when the service threw, so the handler can show the failure toast.
				handler.sendEmptyMessage(0);
				Utils.dismissProgressDialog();
			}
		});
		} else {// 无网络连接
			Utils.showDialog2(this, "您的网络无链接", "提示");
		}
	}
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(chushoudetail!=null){
					initData();
				}else{
					MUtils.toast(context, "获取失败！");
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 事件处理方法
	 * @param view
	 */
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.machined_head_lbtn:
			finish();
			break;
		case R.id.machine_head_rbtn://修改
			// The detail is passed under "sizble" to the matching edit screen. Once the detail is
			// loaded, this screen finishes in every case, including an unknown mtype.
			if(chushoudetail==null){
				MUtils.toast(context, "获取失败！");
				break;
			}
			if("0".equals(chushoudetail.getMtype())){//车
				Intent intent=new Intent(context,EditeSellTruckActivity.class);
				intent.putExtra("sizble", chushoudetail);
				startActivity(intent);
			}else if("1".equals(chushoudetail.getMtype())){//机
				Intent intent=new Intent(context,EditeSellMachineActivity.class);
				intent.putExtra("sizble", chushoudetail);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.machine_dail:		//详情联系TA
			if(chushoudetail==null){
				MUtils.toast(context, "获取失败！");
			}else if(chushoudetail.getMobile()!=null){
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ chushoudetail.getMobile()));
				context.startActivity(intent);
			}else{
				MUtils.toast(context, "没有数据！");
			}
			
			break;
		default:
			break;
		}
	}
}

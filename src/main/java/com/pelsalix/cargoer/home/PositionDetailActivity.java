/*
 * Shows the details of one job position. `initViews` reads the "id" and "shifoubianji" extras, and
 * `getInfo` requests action N10009 on a background thread, filling `item` from the "data" object.
 * The message payload comes from a second `getJSONByPara` call with the same arguments, and
 * handler message 0 passes it to `doJson`. `doJson` fills the labels and sets `phone` and
 * `companyDetail`. `doClick` then uses `item` for editing, `phone` for dialing and `companyDetail`
 * for the company page.
 */
package com.pelsalix.cargoer.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.LoginPreference;
import com.pelsalix.cargoer.been.PositionDetailbeen;
import com.pelsalix.cargoer.config.Global;
import com.pelsalix.cargoer.util.MJsonUtils;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.Md5;
import com.pelsalix.cargoer.util.NetAide;

import org.json.JSONObject;

public class PositionDetailActivity extends Activity {
	
	private TextView time,beizhu,pelope,tick,price,place,company_name,typename;
	
	private String id,sfbj;
	
	private final Activity context = PositionDetailActivity.this;
	
	/**
	 * Created at the start of the loading thread, so it is non-null even when the request fails,
	 * possibly with only some fields set.
	 */
	private PositionDetailbeen item;
	
	private String phone;
	
	/**
	 * Null until `doJson` parses the response; until then the company row only shows a toast.
	 */
	private CompanyDetailsActivity.CompanyDetail companyDetail;
	
	//申请编辑
	private LinearLayout machined_bottom;
	private Button machine_head_rbtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_position_detail);
		initViews();
	}

	private final void initViews() {
		id=getIntent().getStringExtra("id");
		sfbj=getIntent().getStringExtra("shifoubianji");
		typename = (TextView) findViewById(R.id.typename);
		company_name = (TextView) findViewById(R.id.company_name);
		price= (TextView) findViewById(R.id.price);
		place= (TextView) findViewById(R.id.place);
		tick= (TextView) findViewById(R.id.tick);
		pelope= (TextView) findViewById(R.id.pelope);
		beizhu = (TextView) findViewById(R.id.beizhu);
		time = (TextView) findViewById(R.id.time);
		machined_bottom = (LinearLayout) findViewById(R.id.machined_bottom);
		machine_head_rbtn = (Button) findViewById(R.id.machine_head_rbtn);
		// With "shifoubianji" equal to "bj" the bottom bar is hidden and the edit button shown.
		if("bj".equals(sfbj)){
			machined_bottom.setVisibility(View.GONE);
			machine_head_rbtn.setVisibility(View.VISIBLE);
		}
		getInfo();
		
	}
	/**
	 * What 0 means is success with the raw JSON in `obj`, and 1 means failure; both dismiss the
	 * progress dialog.
	 */
	private final Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				doJson(msg.obj.toString());
				MUtils.dismissProgressDialog();
				break;
			case 1:
				MUtils.dismissProgressDialog();
				MUtils.toast(context, "获取数据失败");
				break;
			}
		};
	};
	
	//获取招聘详情
	private final void getInfo() {
		// Without a network nothing is requested and no message is shown.
		if (NetAide.isNetworkAvailable(context)) {
			MUtils.showPd(context);
			new Thread() {
				@Override
				public void run() {
					String currenttime;
					item = new PositionDetailbeen();
					try {
						// The request key is the MD5 of the current time in milliseconds as a
						// decimal string, sent together with that time.
						currenttime = System.currentTimeMillis() + "";
						NetAide.HttpArgs ha = new NetAide.HttpArgs();
						ha.put("m", Global.API);
						ha.put("a", "N10009");
						ha.put("time", currenttime);
						ha.put("skey", Md5.getMD5Str(currenttime));
						ha.put("uid", LoginPreference.getInstance(context).getUid());
						ha.put("id", id);
						// Any missing key throws and lands in the catch, which reports failure
						// through message 1.
						JSONObject data = new JSONObject(NetAide.getJSONByPara(ha))
								.getJSONObject("data");
						item.setCity(data.getString("city"));
						item.setBenefits(data.getString("benefits"));
						item.setCat_name(data.getString("cat_name"));
						item.setCom_address(data.getString("com_address"));
						item.setCom_desc(data.getString("com_desc"));
						item.setCom_industry(data.getString("com_industry"));
						item.setCom_type(data.getString("com_type"));
						item.setCom_mobile(data.getString("com_mobile"));
						item.setCom_name(data.getString("com_name"));
						item.setDateline(data.getString("dateline"));
						item.setDuty(data.getString("duty"));
						item.setFtype(data.getString("ftype"));
						item.setId(data.getString("id"));
						item.setName(data.getString("name"));
						item.setNumber(data.getString("number"));
						item.setProvince(data.getString("province"));
						item.setRequires(data.getString("requires"));
						item.setSalary(data.getString("salary"));
						item.setStype(data.getString("stype"));
						item.setUid(data.getString("uid"));
						item.setMtype(data.getString("mtype"));
						handler.obtainMessage(0, NetAide.getJSONByPara(ha))
								.sendToTarget();
					} catch (Exception e) {
						handler.sendEmptyMessage(1);
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
	private final void doJson(String json) {
		try {
			JSONObject data = new JSONObject(json).getJSONObject("data");
			typename.setText(data.getString("name"));
			company_name.setText(data.getString("com_name"));
			place.setText(data.getString("com_address"));
			// An empty "number" shows only the requirements; "3" gives "招3人" followed by a newline
			// and the requirements.
			if(TextUtils.isEmpty(data.getString("number"))){
				tick.setText(data.getString("requires"));
			}else{
				tick.setText("招"+data.getString("number")+"人\n"+data.getString("requires"));
			}
			pelope.setText(data.getString("benefits"));
			price.setText(data.getString("salary")+"元/月");
			beizhu.setText(data.getString("duty"));
			this.phone = data.getString("com_mobile");
			time.setText(data.getString("dateline"));
			companyDetail = MJsonUtils.getJsonBean(CompanyDetailsActivity.CompanyDetail.class, data);
		} catch (Exception e) {
			// A parse failure also shows the failure toast; the progress dialog is dismissed by
			// the caller in case 0.
			handler.sendEmptyMessage(1);
			e.printStackTrace();
		}
	}
	public void doClick(View v){
		switch (v.getId()) {
		case R.id.btn_rtn:
			this.finish();
			break;
		case R.id.machine_head_rbtn://编辑
			if(item==null){
				MUtils.toast(context, "获取数据失败");
				break;
			}
			// The value "0" opens the position editor and "1" opens it with "isMechine" set; any
			// other value opens nothing, but this screen still finishes.
			if("0".equals(item.getMtype())){
				Intent intent = new Intent(context, EditePostionActivity.class);
				intent.putExtra("sizble", item);
				startActivity(intent);
			}else if("1".equals(item.getMtype())){
				Intent intent = new Intent(context, EditePostionActivity.class);
				intent.putExtra("sizble", item);
				intent.putExtra("isMechine",true);
				startActivity(intent);
			}
			this.finish();
			break;
		case R.id.machine_dail:
			// Dials only after `doJson` has set a non-empty phone number.
			if(!TextUtils.isEmpty(this.phone))
				MUtils.toCall(context, this.phone);
			break;
		case R.id.rl_company:
			if(companyDetail!=null){
				Intent intent = new Intent(this, CompanyDetailsActivity.class);
				intent.putExtra("cd", companyDetail);
				startActivity(intent);
			}else
				MUtils.toast(context, "暂无公司信息");
			break;
		}
	}
}

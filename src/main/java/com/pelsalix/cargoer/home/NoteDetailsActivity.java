/*
 * Shows one detail record fetched by id, with action "N10004", on a worker thread. The response's
 * "data" object first fills item, and then a response string is posted to the handler, where
 * doJson fills the text and image views and stores the phone number for dialing. When the
 * "shifoubianji" extra is "bj", the bottom bar is hidden and the edit button is shown. Edit passes
 * item to EditeNoteActivity, adding isMechine for mtype "1", and then finishes.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.LoginPreference;
import com.pelsalix.cargoer.been.NoteDetailbeen;
import com.pelsalix.cargoer.config.Global;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.Md5;
import com.pelsalix.cargoer.util.NetAide;

import org.json.JSONObject;

public class NoteDetailsActivity extends Activity{
	 private TextView name,qwzw,qwdq,qwxz,zwpj;
	  private String id,phone;
	  private NoteDetailbeen item;
	  private  ImageView img1,img2;
	  private LinearLayout machined_bottom;
	  private Button machine_head_rbtn;
	  private final Activity context=this;
	  private String sfbj=null;
	  
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_note_details);
			initViews();
		}
		/**
		 * id must be read before getInfo runs, because the worker thread sends it.
		 */
		private final void initViews() {
			id=getIntent().getStringExtra("id");
			sfbj=getIntent().getStringExtra("shifoubianji");
			name=(TextView) findViewById(R.id.name);
			qwzw=(TextView) findViewById(R.id.qwzw);
			qwdq=(TextView) findViewById(R.id.qwdq);
			qwxz=(TextView) findViewById(R.id.qwxz);
			zwpj=(TextView) findViewById(R.id.zwpj);
			img1=(ImageView) findViewById(R.id.img1);
			img2=(ImageView) findViewById(R.id.img2);
			machined_bottom=(LinearLayout) findViewById(R.id.machined_bottom);
			 machine_head_rbtn=(Button) findViewById(R.id.machine_head_rbtn);
			 if("bj".equals(sfbj)){
				 machined_bottom.setVisibility(View.GONE);
				 machine_head_rbtn.setVisibility(View.VISIBLE);
			 }
			getInfo();
		}
		public void doClick(View v) {
			switch (v.getId()) {
			case R.id.machined_head_lbtn://返回
				finish();
				break;
			case R.id.machine_head_rbtn://编辑
				// item is created before the request is made, so after a failed fetch it is
				// non-null. Its mtype is then neither "0" nor "1", so no editor opens, but the
				// activity still finishes.
				if(item==null){
					MUtils.toast(context, "\u83b7\u53d6\u6570\u636e\u5931\u8d25");
					break;
				}
				if("0".equals(item.getMtype())){//按照货运处理
					Intent intent=new Intent(context,EditeNoteActivity.class);
					intent.putExtra("sizble", item);
					startActivity(intent);
				}else if("1".equals(item.getMtype())){//按照机械处理
					Intent intent=new Intent(context,EditeNoteActivity.class);
					intent.putExtra("sizble", item);
					intent.putExtra("isMechine", true);
					startActivity(intent);
				}
				finish();
				break;
			case R.id.machine_dail:
				// phone is set only after doJson succeeds, so earlier taps do nothing.
				if (!TextUtils.isEmpty(phone)) {
					MUtils.toCall(context, phone);
				}
				break;
			}
		}
		
		
		
		   /**
		    * Both codes dismiss the progress dialog. Code 0 carries the response string, and code
		    * 1 marks a failure.
		    */
		   private final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						doJson(msg.obj.toString());
						MUtils.dismissProgressDialog();
						break;
					case 1:
						MUtils.dismissProgressDialog();
						MUtils.toast(context, "\u83b7\u53d6\u6570\u636e\u5931\u8d25");
						break;
					}
				};
			};

		   /**
		    * 获得详情的数据
		    */
			private final void getInfo() {
				// Without a network no request is made, no progress dialog is shown and no message
				// is posted.
				if (NetAide.isNetworkAvailable(context)) {
					MUtils.showPd(context);
					new Thread() {
						@Override
						public void run() {
							item=new NoteDetailbeen();
							try {
								String currenttime = System
										.currentTimeMillis() + "";
								NetAide.HttpArgs ha = new NetAide.HttpArgs();
								ha.put("a", "N10004");
								ha.put("m", Global.API);
								ha.put("time", currenttime);
								// skey is produced by Md5.getMD5Str from the same timestamp string
								// sent as "time".
								ha.put("skey", Md5.getMD5Str(currenttime));
								ha.put("uid", LoginPreference.getInstance(context)
										.getUid());
								ha.put("id", id);
								// A missing "data" object or field throws, which posts code 1.
								JSONObject data = new JSONObject(NetAide
										.getJSONByPara(ha)).getJSONObject("data");
								item.setRealname(data.getString("realname"));
								item.setMy_img(data.getString("my_img"));
								item.setDriv_img(data.getString("driv_img"));
								item.setMobile(data.getString("mobile"));
								item.setCity(data.getString("city"));
								item.setFtype(data.getString("ftype"));
								item.setId(data.getString("id"));
								item.setName(data.getString("name"));
								item.setProvince(data.getString("province"));
								item.setSalary(data.getString("salary"));
								item.setStype(data.getString("stype"));
								item.setUid(data.getString("uid"));
								item.setMtype(data.getString("mtype"));
								item.setComment(data.getString("comment"));
								// The posted string comes from a second getJSONByPara call with
								// the same arguments, and doJson parses that string.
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
			/**
			 * Any missing field makes doJson post code 1, so the failure toast is shown even if
			 * some views were already filled.
			 */
			private final void doJson(String json) {
				try {
					JSONObject data = new JSONObject(json).getJSONObject("data");
					name.setText(data.getString("realname"));
					qwzw.setText(data.getString("name"));
					// Province and city are joined by one space.
					qwdq.setText(data.getString("province")+" "+data.getString("city"));
					qwxz.setText(data.getString("salary"));
					zwpj.setText(data.getString("comment"));
					phone=data.getString("mobile");
					NetAide.setAsyncImage(img1, data.getString("my_img"));
					NetAide.setAsyncImage(img2, data.getString("driv_img"));
				} catch (Exception e) {
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				}
			}
	  
}

/*
 * Collects a job posting form, fills its choice fields through chooser screens, checks it and
 * submits it to the server on a background thread. Tapping a row in doClick opens
 * CommonChooseActivity with one of the static option arrays, or GetProActivity2 for the region.
 * onActivityResult then writes the returned value into the matching TextView, or into province and
 * city. publish checks the required fields in order and builds the request from the views' current
 * text plus province and city. It reports the outcome through handler, which closes the progress
 * dialog and, on success, finishes the screen.
 */
package com.pelsalix.cargoer.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.LoginPreference;
import com.pelsalix.cargoer.config.Global;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.Md5;
import com.pelsalix.cargoer.util.NetAide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 发布招聘界面
 */
public class PublishPostionActivity extends Activity {

	private final Context context = this;

	/**
	 * Read from the launching intent's "isMechine" extra. It picks the position list shown in the
	 * chooser and decides how publish sends the position fields ftype, stype and mtype.
	 */
	private boolean isMechine;

	private TextView zpzw;// 招聘职位
	private TextView zprs;// 招聘人数
	private TextView dq;// 地区
	private TextView qtyq;// 其他要求
	private TextView xzfw;// 薪资范围
	private TextView fltj;// 福利条件
	private TextView gwzz;// 岗位职责
	private TextView gsmc;// 公司名称
	private TextView gsxz;// 公司性质
	private TextView gsdz;// 公司地址
	private TextView lxdh;// 联系电话
	private TextView gsjs;// 公司介绍

	private List<TextView> NOT_NULL_TV;

	/**
	 * Option lists are passed to CommonChooseActivity as an ArrayList under "strs". The chosen
	 * entry comes back as the "value" extra and is shown as is, so this text itself is what gets
	 * submitted.
	 */
	public static final String[] TRUCK_POSITIONS = new String[] { "货车驾驶员", "客车驾驶员",
			"吊车驾驶员", "油车驾驶员", "自卸车驾驶员", "施救车驾驶员", "重械半挂驾驶员", "重械平板驾驶员",
			"机修工 ", "钣金工", "喷漆工", "电工", "其他" };

	public static final String[] MECAINE_POSITIONS = new String[] { "挖掘机驾驶员",
			"装载机驾驶员", "推土机驾驶员", "压路机驾驶员", "摊铺机驾驶员", "平地机驾驶员", "铣刨机驾驶员",
			"旋挖机驾驶员", "机修工 ", "钣金工", "喷漆工", "电工", "钳工", "液压工", "其他" };

	public static final String[] SALARY = new String[] { "面议", "1500-1999",
			"2000-2999", "3000-4499", "4500-5999", "6000-7999", "8000-9999", "10000-14999",
			"15000-29999", "30000以上" };

	public static final String[] CONDITIONS = new String[] { "面议", "五险一金",
			"年假", "节日奖金", "交通补贴", "住房补贴", "高温补贴", "年底双薪" };
	public static final String[] COMPANY_ATTR = new String[] { "外资(欧美)",
			"外资(非欧美)", "合资(欧美)", "合资(非欧美)", "国企", "民营企业", "外企代表处", "政府机关",
			"事业单位", "非营利机构", "其他性质" };

	/**
	 * Request codes are given to startActivityForResult and matched in onActivityResult to route
	 * each chooser's "value" into its own field.
	 */
	private final int TP_REQUEST_CODE = 205586;// 招聘职位
	private final int DT_REQUEST_CODE = 3281697;
	private final int SA_REQUEST_CODE = 74257;// 薪资选择
	private final int CD_REQUEST_CODE = 18949172;// 福利条件
	private final int CA_REQUEST_CODE = 74529;// 公司性质
	private final int BT_REQUEST_CODE = 423233;
	private final int DQ_REQUEST_CODE = 423233;// 地区

	/**
	 * Region picked on GetProActivity2. Both stay empty strings until a result arrives, and
	 * publish sends them as they are.
	 */
	private String province = "";
	private String city = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MUtils.hideTitle(this);
		setContentView(R.layout.activity_public_postion);
		NetAide.hideKeyboard(this);
		initViews();
	}

	private final void initViews() {
		// Falls back to truck mode when the extra is absent.
		isMechine = getIntent().getBooleanExtra("isMechine", false);

		zpzw = (TextView) findViewById(R.id.zpzw);
		zprs = (TextView) findViewById(R.id.zprs);
		qtyq = (TextView) findViewById(R.id.qtyq);
		xzfw = (TextView) findViewById(R.id.xzfw);
		fltj = (TextView) findViewById(R.id.fltj);
		gwzz = (TextView) findViewById(R.id.gwzz);
		gsmc = (TextView) findViewById(R.id.gsmc);
		gsxz = (TextView) findViewById(R.id.gsxz);
		gsdz = (TextView) findViewById(R.id.gsdz);
		lxdh = (TextView) findViewById(R.id.lxdh);
		gsjs = (TextView) findViewById(R.id.gsjs);
		dq = (TextView) findViewById(R.id.dq);
	}

	/**
	 * Dispatches taps by view id: the back button finishes, the chooser rows open selection
	 * screens and the send button runs publish.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.machined_head_lbtn:
			finish();
			break;
		case R.id.ll_zpzw:// 招聘职位
			Intent zpzwintent = new Intent(this, CommonChooseActivity.class);
			zpzwintent.putExtra("strs", PublishPostionActivity
					.arrayToArrayList(isMechine ? MECAINE_POSITIONS
							: TRUCK_POSITIONS));
			zpzwintent.putExtra("title", "招聘职位");
			startActivityForResult(zpzwintent, TP_REQUEST_CODE);
			break;
		case R.id.ll_dq:// 地区
			startActivityForResult(new Intent(this, GetProActivity2.class), DQ_REQUEST_CODE);
			break;
		case R.id.ll_xzfw:// 薪资范围
			Intent intent = new Intent(this, CommonChooseActivity.class);
			intent.putExtra("strs", PublishPostionActivity
					.arrayToArrayList(SALARY));
			intent.putExtra("title", "薪资范围");
			startActivityForResult(intent, SA_REQUEST_CODE);
			break;
		case R.id.ll_fltj:// 福利条件
			Intent conditionIntent = new Intent(this, CommonChooseActivity.class);
			conditionIntent.putExtra("strs", PublishPostionActivity
					.arrayToArrayList(CONDITIONS));
			// Welfare conditions are the only list opened with "isMuti" set, so only this chooser
			// receives the flag for picking several entries.
			conditionIntent.putExtra("isMuti", true);
			conditionIntent.putExtra("title", "福利条件");
			startActivityForResult(conditionIntent, CD_REQUEST_CODE);
			break;
		case R.id.ll_gsxz:// 公司性质
			Intent gszxintent = new Intent(this, CommonChooseActivity.class);
			gszxintent.putExtra("strs", PublishPostionActivity
					.arrayToArrayList(COMPANY_ATTR));
			gszxintent.putExtra("title", "公司性质");
			startActivityForResult(gszxintent, CA_REQUEST_CODE);
			break;
		case R.id.machine_send:
			publish();
			break;
		}
	}

	/**
	 * Created as a field on the main thread, so handleMessage runs there and may touch views. The
	 * worker in publish sends 0 for success and -1 for any failure.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				MUtils.dismissProgressDialog();
				MUtils.toast(context, "发布失败!");
				break;
			case 0:
				MUtils.dismissProgressDialog();
				MUtils.toast(context, "发布成功!");
				finish();
				break;
			}
		};
	};

	/**
	 * Checks ten fields in a fixed order and toasts only the first empty one. Job duties (gwzz)
	 * and company introduction (gsjs) may be left blank.
	 */
	private final void publish() {
		if (TextUtils.isEmpty(zpzw.getText().toString())) {
			MUtils.toast(context, "请选择招聘职位");
		} else if (TextUtils.isEmpty(zprs.getText().toString())) {
			MUtils.toast(context, "请输入招聘人数");
		} else if (TextUtils.isEmpty(dq.getText().toString())) {
			MUtils.toast(context, "请选择地区");
		} else if (TextUtils.isEmpty(qtyq.getText().toString())) {
			MUtils.toast(context, "请输入其他要求");
		} else if (TextUtils.isEmpty(xzfw.getText().toString())) {
			MUtils.toast(context, "请选择薪资范围");
		} else if (TextUtils.isEmpty(fltj.getText().toString())) {
			MUtils.toast(context, "请选择福利条件");
		} else if (TextUtils.isEmpty(gsmc.getText().toString())) {
			MUtils.toast(context, "请输入公司名称");
		} else if (TextUtils.isEmpty(gsxz.getText().toString())) {
			MUtils.toast(context, "请选择公司性质");
		} else if (TextUtils.isEmpty(gsdz.getText().toString())) {
			MUtils.toast(context, "请输入公司地址");
		} else if (TextUtils.isEmpty(lxdh.getText().toString())) {
			MUtils.toast(context, "请输入联系电话");
		} else {
			// Without a network the method returns silently, before any progress dialog is shown.
			if (!NetAide.isNetworkAvailable(context)) {
				return;
			}
			MUtils.showPd(context);
			new Thread() {
				public void run() {
					try {
						// One millisecond timestamp feeds both "time" and "skey", the MD5 of that
						// same string, so both must come from this single value.
						String currenttime = System.currentTimeMillis() + "";
						NetAide.HttpArgs ha = new NetAide.HttpArgs();
						ha.put("a", "N10006");
						ha.put("m", Global.API);
						ha.put("time", currenttime);
						ha.put("skey", Md5.getMD5Str(currenttime));
						ha.put("uid", LoginPreference.getInstance(context)
								.getUid());// *用户id
						// In machine mode the fixed category goes in ftype and the chosen position
						// in stype. In truck mode the position itself is ftype and no stype is
						// sent.
						if (isMechine) {
							ha.put("ftype", "机械");
							ha
									.put("stype", zpzw.getText().toString());// *职位类型
							ha.put("mtype", "1");// *发件类型:1机械,0工程车
						} else {
							ha.put("ftype", zpzw.getText().toString());// *职位类型
							ha.put("mtype", "0");// *发件类型:1机械,0工程车
						}
						ha.put("number", zprs.getText().toString());// *招聘人数
						ha
								.put("requires", qtyq.getText().toString());// *其他要求
						ha.put("salary", xzfw.getText().toString());// *工资范围
						ha.put("benefits", fltj.getText().toString());// *福利条件
						ha.put("duty", gwzz.getText().toString());// *工作职责
						// The single phone field fills both "mobile" and "com_mobile".
						ha.put("mobile", lxdh.getText().toString());// *联系电话

						ha.put("province", province);// *联系人所在省
						ha.put("city", city);// *联系人所在城市

						ha.put("com_name", gsmc.getText().toString());// *公司名称
						ha.put("com_type", gsxz.getText().toString());// *公司性质
						ha.put("com_address", gsdz.getText().toString());// *公司地址
						ha.put("com_mobile", lxdh.getText().toString());// *公司电话
						ha.put("com_desc", gsjs.getText().toString());// *公司介绍

						JSONObject jn = new JSONObject(NetAide
								.getJSONByPara(ha));
						// Only a status of 1 counts as success. Any other status goes to -1, and
						// so does a non-JSON reply or a missing status key, because they throw
						// into the catch.
						if (jn.getInt("status") == 1) {
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(-1);
						}
					} catch (Exception e) {
						handler.sendEmptyMessage(-1);
						e.printStackTrace();
					}
				};
			}.start();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Chooser results need RESULT_OK. The region screen instead answers with result code 21,
		// which the branch below handles whatever the request code was.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case TP_REQUEST_CODE:
				this.zpzw.setText(data.getStringExtra("value"));
				break;
			case SA_REQUEST_CODE:
				this.xzfw.setText(data.getStringExtra("value"));
				break;
			case CD_REQUEST_CODE:
				this.fltj.setText(data.getStringExtra("value"));
				break;
			case CA_REQUEST_CODE:
				this.gsxz.setText(data.getStringExtra("value"));
				break;
			default:
				break;
			}
		} else if (resultCode == 21 && data != null) {
			province = data.getStringExtra("pro");
			city = data.getStringExtra("city");

			// For example, pro "广东" and city "深圳" show as "广东  深圳" with two spaces. The parts stay
			// stored separately for the request.
			dq.setText(province + "  " + city);
		}

	}

	/**
	 * 数组转换成ArrayList
	 * 
	 * @param array
	 * @return ArrayList<T>
	 */
	public static <T> ArrayList<T> arrayToArrayList(T... array) {
		// Copies the elements in their order. A null varargs array would throw a
		// NullPointerException in the loop.
		ArrayList<T> al = new ArrayList<T>();
		for (T t : array) {
			al.add(t);
		}
		return al;
	}
}

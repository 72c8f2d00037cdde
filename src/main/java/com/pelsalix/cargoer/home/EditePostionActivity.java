/*
 * Lets the user edit an existing job posting that arrives as a PositionDetailbeen in the launching
 * Intent, then sends the edited fields to the server. initViews fills the TextViews from that
 * object. doClick opens chooser screens for job title, region, salary, benefits and company type,
 * and onActivityResult writes each pick back into its TextView, or into the province and city
 * fields for the region. publish checks the required fields and sends the request on a background
 * thread. It reports the outcome through the handler, which runs on the main thread and closes the
 * screen on success.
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
import com.pelsalix.cargoer.been.PositionDetailbeen;
import com.pelsalix.cargoer.config.Global;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.Md5;
import com.pelsalix.cargoer.util.NetAide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EditePostionActivity extends Activity {
	private final Context context = this;
	/**
	 * Job titles offered by the chooser when the posting is not for machinery; when isMechine is
	 * true, MECAINE_POSITIONS is offered instead.
	 */
	public static final String[] TRUCK_POSITIONS = { "货车驾驶员", "客车驾驶员",
			"吊车驾驶员", "油车驾驶员", "自卸车驾驶员", "施救车驾驶员", "重械半挂驾驶员", "重械平板驾驶员",
			"机修工 ", "钣金工", "喷漆工", "电工" };
	public static final String[] MECAINE_POSITIONS = { "挖掘机驾驶员",
			"装载机驾驶员", "推土机驾驶员", "压路机驾驶员", "摊铺机驾驶员", "平地机驾驶员", "铣刨机驾驶员",
			"旋挖机驾驶员", "机修工 ", "钣金工", "喷漆工", "电工", "钳工", "液压工", "其他" };
	/**
	 * Fixed choice lists that arrayToArrayList turns into ArrayLists and passes to
	 * CommonChooseActivity under the extra "strs". The chosen text comes back as it is and is sent
	 * to the server unchanged.
	 */
	public static final String[] SALARY = { "面议", "1500-1999", "2000-2999", "3000-4499",
			"4500-5999", "6000-7999", "8000-9999", "10000-14999", "15000-29999",
			"30000以上" };
	public static final String[] CONDITIONS = { "面议", "五险一金", "年假", "节日奖金",
			"交通补贴", "住房补贴", "高温补贴", "年底双薪" };
	public static final String[] COMPANY_ATTR = { "外资(欧美)", "外资(非欧美)",
			"合资(欧美)", "合资(非欧美)", "国企", "民营企业", "外企代表处", "政府机关", "事业单位",
			"非营利机构", "其他性质" };

	/**
	 * Request codes tie each chooser launch to its result. onActivityResult switches on the SA,
	 * TP, CD and CA codes, while region results are matched by result code 21 rather than by
	 * DQ_REQUEST_CODE.
	 */
	private final int TP_REQUEST_CODE = 205586,
			DT_REQUEST_CODE = 3281697, SA_REQUEST_CODE = 74257,
			CD_REQUEST_CODE = 18949172, CA_REQUEST_CODE = 74529,
			BT_REQUEST_CODE = 423233, DQ_REQUEST_CODE = 423233;

	private List<TextView> NOT_NULL_TV;
	private TextView zpzw;
	private TextView zprs;
	private TextView qtyq;
	private TextView xzfw;
	private TextView fltj;
	private TextView gwzz;
	private TextView gsmc;
	private TextView gsxz;
	private TextView gsdz;
	private TextView lxdh;
	private TextView gsjs;
	private TextView dq;
	/**
	 * True for a machinery posting. It changes which title list is offered and how ftype, stype
	 * and mtype are sent.
	 */
	private boolean isMechine;
	/**
	 * Posting being edited, read from the "sizble" extra; its id is sent with every update.
	 */
	private PositionDetailbeen positiondetail;

	/**
	 * Region parts are kept apart from the dq text so they can be sent as separate fields. They
	 * start empty and are replaced from the posting or from the region chooser.
	 */
	private String province = "", city = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MUtils.hideTitle(this);
		setContentView(R.layout.activity_edite_postion);
		NetAide.hideKeyboard(this);
		initViews();
	}

	private final void initViews() {
		// Both extras are read before any view is filled. With no posting in the Intent, every
		// field stays empty and the user must fill them all.
		isMechine = getIntent().getBooleanExtra("isMechine", false);
		positiondetail = (PositionDetailbeen) getIntent()
				.getSerializableExtra("sizble");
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

		if (positiondetail != null) {
			province = positiondetail.getProvince();
			city = positiondetail.getCity();
			zpzw.setText(positiondetail.getName());
			zprs.setText(positiondetail.getNumber());
			// Region is shown as province and city joined by one space; publish only checks that
			// this text is non-empty.
			dq.setText(province + " " + city);
			qtyq.setText(positiondetail.getRequires());
			xzfw.setText(positiondetail.getSalary());
			fltj.setText(positiondetail.getBenefits());
			gwzz.setText(positiondetail.getDuty());
			gsmc.setText(positiondetail.getCom_name());
			gsxz.setText(positiondetail.getCom_type());
			lxdh.setText(positiondetail.getCom_mobile());
			gsdz.setText(positiondetail.getCom_address());
			gsjs.setText(positiondetail.getCom_desc());
		}
	}

	/**
	 * Click handler for the header buttons and the choice rows. Each chooser launch passes a list
	 * and a title, and the returned value is applied in onActivityResult.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.machined_head_lbtn:
			finish();
			break;
		case R.id.machine_head_rbtn:
			publish();
			break;
		case R.id.ll_zpzw:
			Intent zpzwintent = new Intent(this, CommonChooseActivity.class);
			zpzwintent.putExtra("strs",
					arrayToArrayList(isMechine ? MECAINE_POSITIONS
							: TRUCK_POSITIONS));
			zpzwintent.putExtra("title", "招聘职位");
			startActivityForResult(zpzwintent, TP_REQUEST_CODE);
			break;
		case R.id.ll_dq:
			Intent dqintent = new Intent(this, GetProActivity2.class);
			startActivityForResult(dqintent, DQ_REQUEST_CODE);
			break;
		case R.id.ll_xzfw:
			Intent intent = new Intent(this, CommonChooseActivity.class);
			intent.putExtra("strs", arrayToArrayList(SALARY));
			intent.putExtra("title", "薪资范围");
			startActivityForResult(intent, SA_REQUEST_CODE);
			break;
		case R.id.ll_fltj:
			Intent fltjintent = new Intent(this, CommonChooseActivity.class);
			fltjintent.putExtra("strs", arrayToArrayList(CONDITIONS));
			// Benefits allow several picks; the chooser returns them as one string in "value",
			// which is stored whole in fltj.
			fltjintent.putExtra("isMuti", true);
			fltjintent.putExtra("title", "福利条件");
			startActivityForResult(fltjintent, CD_REQUEST_CODE);
			break;
		case R.id.ll_gsxz:
			Intent gszxintent = new Intent(this, CommonChooseActivity.class);
			gszxintent.putExtra("strs", arrayToArrayList(COMPANY_ATTR));
			gszxintent.putExtra("title", "公司性质");
			startActivityForResult(gszxintent, CA_REQUEST_CODE);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the required fields in order and toasts only the first empty one; gwzz and gsjs are
	 * optional. When all are filled but no network is available, nothing is sent and no message
	 * appears.
	 */
	private final void publish() {
		if (TextUtils.isEmpty(zpzw.getText().toString()))
			MUtils.toast(context, "请选择招聘职位");
		else if (TextUtils.isEmpty(zprs.getText().toString()))
			MUtils.toast(context, "请输入招聘人数");
		else if (TextUtils.isEmpty(dq.getText().toString()))
			MUtils.toast(context, "请选择地区");
		else if (TextUtils.isEmpty(qtyq.getText().toString()))
			MUtils.toast(context, "请输入其他要求");
		else if (TextUtils.isEmpty(xzfw.getText().toString()))
			MUtils.toast(context, "请选择薪资范围");
		else if (TextUtils.isEmpty(fltj.getText().toString()))
			MUtils.toast(context, "请选择福利条件");
		else if (TextUtils.isEmpty(gsmc.getText().toString()))
			MUtils.toast(context, "请输入公司名称");
		else if (TextUtils.isEmpty(gsxz.getText().toString()))
			MUtils.toast(context, "请选择公司性质");
		else if (TextUtils.isEmpty(gsdz.getText().toString()))
			MUtils.toast(context, "请输入公司地址");
		else if (TextUtils.isEmpty(lxdh.getText().toString()))
			MUtils.toast(context, "请输入联系电话");
		else {
			if (NetAide.isNetworkAvailable(context)) {
				// The handler closes this progress dialog on either outcome.
				MUtils.showPd(context);
				new Thread() {
					public void run() {
						try {
							// The same millisecond timestamp goes out as time and, passed through
							// Md5.getMD5Str, as skey, so both values must come from this one
							// string.
							String currenttime = System
									.currentTimeMillis() + "";
							NetAide.HttpArgs args = new NetAide.HttpArgs();
							args.put("m", Global.API);
							args.put("a", "N10035");
							args.put("time", currenttime);
							args.put("skey", Md5.getMD5Str(currenttime));
							args.put("uid",
									LoginPreference.getInstance(context)
											.getUid());
							// If no posting was passed in, positiondetail is null here; the
							// resulting exception is caught below and reported as failure.
							args.put("id", positiondetail.getId());
							// Machinery postings send a fixed ftype, the chosen title as stype,
							// and mtype 1. Other postings send the title as ftype with mtype 0 and
							// no stype.
							if (isMechine) {
								args.put("ftype", "机械");
								args.put("stype", zpzw.getText().toString());
								args.put("mtype", "1");
							} else {
								args.put("ftype", zpzw.getText().toString());
								args.put("mtype", "0");
							}
							args.put("number", zprs.getText().toString());
							args.put("requires", qtyq.getText().toString());
							args.put("salary", xzfw.getText().toString());
							args.put("benefits", fltj.getText().toString());
							args.put("duty", gwzz.getText().toString());
							// lxdh feeds both mobile and com_mobile.
							args.put("mobile", lxdh.getText().toString());
							args.put("province", province);
							args.put("city", city);
							args.put("com_name", gsmc.getText().toString());
							args.put("com_type", gsxz.getText().toString());
							args.put("com_address", gsdz.getText().toString());
							args.put("com_mobile", lxdh.getText().toString());
							args.put("com_desc", gsjs.getText().toString());
							// Only a JSON reply whose status is 1 counts as success. Any other
							// status, a parse error or a network exception ends in message -1.
							String result = NetAide.getJSONByPara(args);
							JSONObject resultJson = new JSONObject(result);
							if (resultJson.getInt("status") == 1)
								handler.sendEmptyMessage(0);
							else
								handler.sendEmptyMessage(-1);
						} catch (Exception e) {
							handler.sendEmptyMessage(-1);
							e.printStackTrace();
						}
					};
				}.start();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Chooser picks need RESULT_OK and non-null data; a missing "value" extra gives null,
		// which clears the TextView.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case SA_REQUEST_CODE:
				xzfw.setText(data.getStringExtra("value"));
				break;
			case TP_REQUEST_CODE:
				zpzw.setText(data.getStringExtra("value"));
				break;
			case CD_REQUEST_CODE:
				fltj.setText(data.getStringExtra("value"));
				break;
			case CA_REQUEST_CODE:
				gsxz.setText(data.getStringExtra("value"));
				break;
			}
		} else if (resultCode == 21) {// 省 市
			if (data != null) {
				province = data.getStringExtra("pro");
				city = data.getStringExtra("city");
				dq.setText(province + "  " + city);
			}
		}

	}

	/**
	 * Created while the Activity is constructed on the main thread, so messages from the worker
	 * are handled there. Message 0 toasts success and finishes; -1 toasts failure and keeps the
	 * form open for another try.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				MUtils.dismissProgressDialog();
				MUtils.toast(context, "修改成功!");
				finish();
				break;
			case -1:
				MUtils.dismissProgressDialog();
				MUtils.toast(context, "修改失败!");
				break;
			}
		}
	};

	/**
	 * Copies the elements in order into a new ArrayList, which can go into an Intent as a
	 * Serializable; for example, SALARY with 10 entries yields a 10-element list. A null array
	 * throws NullPointerException, and an empty one gives an empty list.
	 */
	public static <T> ArrayList<T> arrayToArrayList(T... array) {
		ArrayList<T> list = new ArrayList<T>();
		for (T t : array) {
			list.add(t);
		}
		return list;
	}
}

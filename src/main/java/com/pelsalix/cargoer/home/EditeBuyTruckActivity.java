/*
 * Edits an existing truck purchase request. Fields are filled from the intent record, pickers
 * return values through onActivityResult, and saving calls upQgData on a worker thread. The
 * handler then checks the reply stored in YON. The vehicle type has two parts, both read from the
 * record and both set by GetCheTypeActivity2. There is no ticket field, so null is sent in its
 * place.
 */
package com.pelsalix.cargoer.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.BaseActivity;
import com.pelsalix.cargoer.activitys.LoginPreference;
import com.pelsalix.cargoer.been.QiugouDetailbeen;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.NetAide;
import com.pelsalix.cargoer.util.Utils;

import java.util.ArrayList;

public class EditeBuyTruckActivity extends BaseActivity {

    private Context context;
    private EditText beiz_edt;
    private EditText people_machine;
    private TextView type_machine;
    private TextView area_machine;
    private TextView price_machine;
    private String prostr;
    private String citystr;
    private ArrayList<String> strlist = null;
    /**
     * Each request code is applied only together with its matching result code in
     * onActivityResult.
     */
    private static final int REQUEST_SORT_TYPE = 4;
    private static final int REQUEST_SORT_PROC = 5;
    private static final int REQUEST_SORT_RRICE = 7;
    private String YON;
    /**
     * First-level type, loaded from the record and replaceable by the type picker.
     */
    private String ftypestr;
    private String stypestr;
    private String price_str;
    private QiugouDetailbeen qiufoudetail = null;

    public EditeBuyTruckActivity() {
        context = this;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edite_buy_truck);
        initView();
    }

    private void initView() {
        // Record stored under the extra "sizble". Without it, every field stays null and the form
        // stays empty.
        qiufoudetail = (QiugouDetailbeen) getIntent().getSerializableExtra("sizble");
        this.price_machine = (TextView) this.findViewById(R.id.price_machine);
        this.people_machine = (EditText) this.findViewById(R.id.people_machine);
        this.beiz_edt = (EditText) this.findViewById(R.id.beiz_edt);
        this.type_machine = (TextView) this.findViewById(R.id.type_machine);
        this.area_machine = (TextView) this.findViewById(R.id.area_machine);
        if (qiufoudetail != null) {
            this.prostr = qiufoudetail.getProvince();
            this.citystr = qiufoudetail.getCity();
            this.ftypestr = qiufoudetail.getFtype();
            this.stypestr = qiufoudetail.getStype();
            this.price_str = qiufoudetail.getPrice();
            people_machine.setText(qiufoudetail.getContact());
            beiz_edt.setText(qiufoudetail.getRemark());
            price_machine.setText(price_str);
            // The two type parts are shown joined with no separator, and the area below is joined
            // the same way.
            this.type_machine.setText(ftypestr + stypestr);
            this.area_machine.setText(prostr + citystr);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Here result code 23 belongs to the type picker with REQUEST_SORT_TYPE, 22 to the area
        // and 24 to the price. A mismatched pair or a cancellation changes nothing.
        if (resultCode == 22) {
            if (requestCode == REQUEST_SORT_PROC) {
                if (data != null) {
                    prostr = data.getStringExtra("pro");
                    citystr = data.getStringExtra("city");
                    area_machine.setText(prostr + " " + citystr);
                }
            }
        } else if (resultCode == 23) {
            if (requestCode == REQUEST_SORT_TYPE) {
                if (data != null) {
                    // The picker returns both parts in separate extras, and each replaces the
                    // earlier value.
                    ftypestr = data.getStringExtra("ftype");
                    stypestr = data.getStringExtra("stype");
                    type_machine.setText(ftypestr + stypestr);
                }
            }
        } else if (resultCode == 24) {
            if (requestCode == REQUEST_SORT_RRICE) {
                if (data != null) {
                    String typeString = data.getStringExtra("typortic");
                    // "10万以下" gives "10", "10-19万" gives "10-19", "20-29万" gives "20-29" and
                    // "30万及以上" gives "30". "不限" and any other label pass through unchanged.
                    if ("10万以下".equals(typeString)) {
                        price_str = "10";
                    } else if ("30万及以上".equals(typeString)) {
                        price_str = "30";
                    } else if ("10-19万".equals(typeString)) {
                        price_str = "10-19";
                    } else if ("20-29万".equals(typeString)) {
                        price_str = "20-29";
                    } else {
                        price_str = typeString;
                    }
                    price_machine.setText(price_str);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs only when a network is available. The final arguments are read later by the Runnable on
     * the NetAide executor.
     */
    private void getSendQGData(final String id, final String prostrs, final String citystrs,
            final String ftypestrs, final String stypestrs,
            final String price_machines, final String people_machines,
            final String beiz_edts, final String uid) {
        if (Utils.isNetworkAvailable(this)) {
            Utils.showProgressDialog(this, R.string.please_wait,
                    R.string.loading_data);
            NetAide.execute(new Runnable() {
                public void run() {
                    try {
                        // null fills the ticket slot, and the final "0" is what this truck screen
                        // sends.
                        YON = service.upQgData(id, prostrs, citystrs, ftypestrs, stypestrs, null,
                                              price_machines, people_machines, beiz_edts, uid, "0");
                    } catch (Exception e) {
                        // After an exception YON keeps its earlier value, null at first, which the
                        // handler treats as failure.
                        Log.e("EditeBuyTruckActivity", e.getMessage(), e);
                    }
                    // Sent after YON is written, so the handler sees this attempt's reply.
                    handler.sendEmptyMessage(0);
                    Utils.dismissProgressDialog();
                }
            });
        } else {
            Utils.showDialog2(this, "您的网络无链接", "提示");
        }
    }

    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // Only "1" closes the screen. Anything else shows the failure toast and keeps
                    // the edits.
                    if ("1".equals(YON)) {
                        MUtils.toast(context, "修改成功！");
                        EditeBuyTruckActivity.this.finish();
                    } else {
                        MUtils.toast(context, "修改失败！");
                    }
                    break;
                }
            }
        }
    };

    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.machined_head_lbtn: {
                finish();
                break;
            }
            case R.id.machine_head_rbtn: {
                // Sends the stored selections plus the current contact and remark text, the
                // record's id and the logged-in uid.
                getSendQGData(qiufoudetail.getId(), prostr, citystr, ftypestr, stypestr, price_str,
                        people_machine.getText().toString(),
                        beiz_edt.getText().toString(),
                        LoginPreference.getInstance(context).getUid());
                break;
            }
            case R.id.type_ll: {
                // Opens the type picker with no bundle; its reply comes back with result code 23.
                MUtils.startActivityForResult(this, GetCheTypeActivity2.class, REQUEST_SORT_TYPE);
                break;
            }
            case R.id.area_ll: {
                Bundle areaBundle = new Bundle();
                areaBundle.putString("str", "area");
                MUtils
                        .startActivityForResult(this, ChooseMachineActivity.class, areaBundle,
                                REQUEST_SORT_PROC);
                break;
            }
            case R.id.price_ll: {
                // These labels must match those tested in onActivityResult, or the raw label
                // becomes price_str.
                strlist = new ArrayList<String>();
                strlist.add("不限");
                strlist.add("10万以下");
                strlist.add("10-19万");
                strlist.add("20-29万");
                strlist.add("30万及以上");
                Bundle priceBundle = new Bundle();
                priceBundle.putString("str", "price");
                priceBundle.putStringArrayList("list", strlist);
                MUtils.startActivityForResult(this, ChooseMachineActivity.class, priceBundle,
                        REQUEST_SORT_RRICE);
                break;
            }
        }
    }
}

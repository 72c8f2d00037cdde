/*
 * Edits an existing machinery purchase request. The record passed in the launching intent fills
 * the form, and each selector row opens ChooseMachineActivity for a result. The save button sends
 * the edited fields to the service on a worker thread. Chosen values live in the string fields,
 * which onActivityResult updates and doClick reads at save time, so the text views only display
 * them. The worker stores the reply in YON and then posts message 0, and the handler reads YON on
 * the main thread.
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

public class EditeBuyMachineActivity extends BaseActivity {

    private Context context;
    private EditText beiz_edt;
    private EditText people_machine;
    private TextView type_machine;
    private TextView area_machine;
    private TextView price_machine;
    private TextView tick_machine;
    private String prostr;
    private String citystr;
    /**
     * Rebuilt on every selector click and handed to the chooser under the key "list".
     */
    private ArrayList<String> strlist = null;
    /**
     * Each request code is accepted in onActivityResult only together with its own result code.
     */
    private static final int REQUEST_SORT_TYPE = 4;
    private static final int REQUEST_SORT_PROC = 5;
    private static final int REQUEST_SORT_TICK = 6;
    private static final int REQUEST_SORT_RRICE = 7;
    private String YON;
    private String stypestr;
    private String price_str;
    private String tick_str;
    /**
     * Fixed first-level category sent with every save. Nothing on this screen changes it, whereas
     * the type chooser sets stypestr.
     */
    private String ftypestr = "机械";
    private QiugouDetailbeen qiufoudetail = null;

    public EditeBuyMachineActivity() {
        // Held so the handler's toasts and the login lookup have a Context.
        context = this;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edite_buy_machine);
        initView();
    }

    private void initView() {
        // Record stored under the extra "sizble". When it is absent, the form stays empty and
        // every selection field stays null.
        qiufoudetail = (QiugouDetailbeen) getIntent().getSerializableExtra("sizble");
        this.price_machine = (TextView) this.findViewById(R.id.price_machine);
        this.people_machine = (EditText) this.findViewById(R.id.people_machine);
        this.beiz_edt = (EditText) this.findViewById(R.id.beiz_edt);
        this.type_machine = (TextView) this.findViewById(R.id.type_machine);
        this.area_machine = (TextView) this.findViewById(R.id.area_machine);
        this.tick_machine = (TextView) this.findViewById(R.id.tick_machine);
        if (qiufoudetail != null) {
            this.prostr = qiufoudetail.getProvince();
            this.citystr = qiufoudetail.getCity();
            this.stypestr = qiufoudetail.getStype();
            this.price_str = qiufoudetail.getPrice();
            this.tick_str = qiufoudetail.getHas_ticket();
            people_machine.setText(qiufoudetail.getContact());
            beiz_edt.setText(qiufoudetail.getRemark());
            tick_machine.setText(tick_str);
            price_machine.setText(price_str);
            this.type_machine.setText(stypestr);
            // Province and city are joined without a separator here, while a chooser result joins
            // them with a space. Only prostr and citystr are sent, so this display format never
            // reaches the service.
            this.area_machine.setText(prostr + citystr);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result is applied only when both codes match: 22 with REQUEST_SORT_PROC, 21 with
        // REQUEST_SORT_TYPE, 23 with REQUEST_SORT_TICK and 24 with REQUEST_SORT_RRICE. Any other
        // pair, including a cancelled chooser, leaves the fields unchanged.
        if (resultCode == 22) {
            if (requestCode == REQUEST_SORT_PROC) {
                if (data != null) {
                    // Both parts of the area are replaced together, and a missing extra sets that
                    // part to null.
                    prostr = data.getStringExtra("pro");
                    citystr = data.getStringExtra("city");
                    area_machine.setText(prostr + " " + citystr);
                }
            }
        } else if (resultCode == 21) {
            if (requestCode == REQUEST_SORT_TYPE) {
                if (data != null) {
                    stypestr = data.getStringExtra("typortic");
                    type_machine.setText(stypestr);
                }
            }
        } else if (resultCode == 23) {
            if (requestCode == REQUEST_SORT_TICK) {
                if (data != null) {
                    tick_str = data.getStringExtra("typortic");
                    tick_machine.setText(tick_str);
                }
            }
        } else if (resultCode == 24) {
            if (requestCode == REQUEST_SORT_RRICE) {
                if (data != null) {
                    String typeString = data.getStringExtra("typortic");
                    // Turns the price labels offered in doClick into bare range strings. "30万以下"
                    // gives "30", "30-49万" gives "30-49" and "90万及以上" gives "90". Any other label,
                    // such as "不限", is stored as it is. The view then shows the converted value,
                    // not the label.
                    if ("30万以下".equals(typeString)) {
                        price_str = "30";
                    } else if ("90万及以上".equals(typeString)) {
                        price_str = "90";
                    } else if ("30-49万".equals(typeString)) {
                        price_str = "30-49";
                    } else if ("50-69万".equals(typeString)) {
                        price_str = "50-69";
                    } else if ("70-89万".equals(typeString)) {
                        price_str = "70-89";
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
     * Posts the edit only when a network is available; otherwise it shows a dialog and does
     * nothing else. The arguments are final because the Runnable reads them later on the NetAide
     * executor.
     */
    private void getSendQGData(final String id, final String prostrs, final String citystrs,
            final String ftypestrs, final String stypestrs, final String tick_strs,
            final String price_machines, final String people_machines,
            final String beiz_edts, final String uid) {
        if (Utils.isNetworkAvailable(this)) {
            Utils.showProgressDialog(this, R.string.please_wait,
                    R.string.loading_data);
            NetAide.execute(new Runnable() {
                public void run() {
                    try {
                        // The final "1" is what this machine screen sends. The truck screen sends
                        // "0", with null for the ticket.
                        YON = service.upQgData(id, prostrs, citystrs, ftypestrs, stypestrs, tick_strs,
                                              price_machines, people_machines, beiz_edts, uid, "1");
                    } catch (Exception e) {
                        // After an exception YON keeps its previous value, which is null on the
                        // first attempt, so the handler reports failure.
                        Log.e("EditeBuyMachineActivity", e.getMessage(), e);
                    }
                    // Posted only after YON is assigned, so the handler reads this attempt's
                    // reply.
                    handler.sendEmptyMessage(0);
                    Utils.dismissProgressDialog();
                }
            });
        } else {
            Utils.showDialog2(this, "您的网络无链接", "提示");
        }
    }

    /**
     * getSendQGData sends only message 0, so this is the single case handled.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // Only the reply "1" counts as success and closes the screen. Any other value,
                    // including null, leaves the form open for another try.
                    if ("1".equals(YON)) {
                        MUtils.toast(context, "修改成功！");
                        EditeBuyMachineActivity.this.finish();
                    } else {
                        MUtils.toast(context, "修改失败！");
                    }
                    break;
                }
            }
        }
    };

    /**
     * Dispatches clicks by view id; ids that are not listed are ignored.
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.machined_head_lbtn: {
                finish();
                break;
            }
            case R.id.machine_head_rbtn: {
                // Sends the stored selection fields together with the live text of the contact and
                // remark boxes, the record's id and the logged-in uid.
                getSendQGData(qiufoudetail.getId(), prostr, citystr, ftypestr, stypestr, tick_str,
                        price_str, people_machine.getText().toString(),
                        beiz_edt.getText().toString(),
                        LoginPreference.getInstance(context).getUid());
                break;
            }
            case R.id.type_ll: {
                // Each selector builds a fresh option list and tags the bundle with "str", so the
                // shared chooser knows which choice to offer.
                strlist = new ArrayList<String>();
                strlist.add("挖掘机");
                strlist.add("装载机");
                strlist.add("推土机");
                strlist.add("压路机");
                strlist.add("摊铺机");
                strlist.add("平地机");
                strlist.add("铣刨机");
                strlist.add("旋挖钻");
                strlist.add("其他");
                Bundle typeBundle = new Bundle();
                typeBundle.putString("str", "type");
                typeBundle.putStringArrayList("list", strlist);
                MUtils
                        .startActivityForResult(this, ChooseMachineActivity.class, typeBundle,
                                REQUEST_SORT_TYPE);
                break;
            }
            case R.id.area_ll: {
                // The area chooser gets no list and answers with the "pro" and "city" extras.
                Bundle areaBundle = new Bundle();
                areaBundle.putString("str", "area");
                MUtils
                        .startActivityForResult(this, ChooseMachineActivity.class, areaBundle,
                                REQUEST_SORT_PROC);
                break;
            }
            case R.id.price_ll: {
                // These labels must match the ones tested in onActivityResult; an unmatched label
                // is stored as price_str unchanged.
                strlist = new ArrayList<String>();
                strlist.add("不限");
                strlist.add("30万以下");
                strlist.add("30-49万");
                strlist.add("50-69万");
                strlist.add("70-89万");
                strlist.add("90万及以上");
                Bundle priceBundle = new Bundle();
                priceBundle.putString("str", "price");
                priceBundle.putStringArrayList("list", strlist);
                MUtils.startActivityForResult(this, ChooseMachineActivity.class, priceBundle,
                        REQUEST_SORT_RRICE);
                break;
            }
            case R.id.tick_ll: {
                // The chosen ticket label is stored as is, with no mapping.
                strlist = new ArrayList<String>();
                strlist.add("不限");
                strlist.add("有");
                strlist.add("无");
                Bundle tickBundle = new Bundle();
                tickBundle.putString("str", "tick");
                tickBundle.putStringArrayList("list", strlist);
                MUtils.startActivityForResult(this, ChooseMachineActivity.class, tickBundle,
                        REQUEST_SORT_TICK);
                break;
            }
        }
    }
}

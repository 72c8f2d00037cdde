/*
 * Screen for picking a vehicle type in two levels and returning it to the caller. onCreate starts
 * getAllCheTypes, which loads the list through DataService inside a Runnable handed to
 * NetAide.execute and then posts message 0 to myhandler. The handler builds the first-level list
 * with initPro, or shows a toast when nothing came back. Clicking a first-level entry records
 * proStr and rebuilds the second-level list with initCity. Clicking a second-level entry sends
 * both names back under result code 23 and closes the screen.
 */
package com.pelsalix.cargoer.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.been.CheType;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.NetAide;
import com.pelsalix.cargoer.util.Utils;

import java.util.ArrayList;

public class GetCheTypeActivity extends BaseActivity {

    private LinearLayout pro_list;
    private LinearLayout city_list;
    private Context context = this;
    /**
     * Result code given to setResult along with the chosen "ftype" and "stype" extras.
     */
    public static final int BACK_ADDR_RESPONSE = 23;
    /**
     * Set when a first-level entry is clicked and sent back as "ftype"; cityStr likewise becomes
     * "stype".
     */
    public String proStr; //一级车型

    public String cityStr;  //二级车型
    private ArrayList<CheType> cheTypeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_che_type);
        pro_list = (LinearLayout) findViewById(R.id.address_pro_list);
        city_list = (LinearLayout) findViewById(R.id.address_city_list);
        getAllCheTypes();
    }

    /**
     * Builds one row per cheTypeList entry in the same order, so a row's position j is also its
     * index in cheTypeList, which initCity relies on. Rows are appended to pro_list without
     * clearing it first.
     */
    protected void initPro() {
        final ArrayList<LinearLayout> pro_checks = new ArrayList<LinearLayout>();
        ArrayList<String> ftypes = new ArrayList<String>();

        /**
         * 动态添加 一级车型 前 直接取得所有一级车型
         */
        for (int i = 0; i < cheTypeList.size(); i++) {
            ftypes.add(i, cheTypeList.get(i).getFtype());
        }
        for (int j = 0; j < ftypes.size(); j++) {
            View pro_item = View.inflate(this, R.layout.address_list_pro_item,
                    null);
            TextView pro_item_tv = (TextView) pro_item
                    .findViewById(R.id.pro_item_tv);
            pro_item_tv.setText(ftypes.get(j));
            final LinearLayout pro_item_ll = (LinearLayout) pro_item
                    .findViewById(R.id.pro_item_ll);
            pro_checks.add(pro_item_ll);
            final int position = j;
            // Highlights only the clicked row: with three rows and a click on row 1, row 1 gets
            // btn_van_type_after while rows 0 and 2 are reset to btn_van_type.
            pro_item_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < pro_checks.size(); i++) {
                        LinearLayout checkItem = pro_checks.get(i);
                        if (i == position) {
                            checkItem.setBackgroundResource(R.drawable.btn_van_type_after);
                        } else {
                            checkItem.setBackgroundResource(R.drawable.btn_van_type);
                        }
                    }
                    proStr = pro_item_tv.getText().toString();
                    initCity(position);
                }
            });
            pro_list.addView(pro_item);
        }
    }

    /**
     * 动态添加 二级车型 根据 选中的一级车型
     *
     * @param ftypeIndex 选中的一级车型位置
     */
    public void initCity(final int ftypeIndex) {
        // ftypeIndex must be a valid index into cheTypeList. If that entry has no second-level types,
        // the list is only cleared and the screen stays open with no result set.
        final ArrayList<LinearLayout> city_checks = new ArrayList<LinearLayout>();
        ArrayList<String> stypes = new ArrayList<String>();
        if ((cheTypeList.get(ftypeIndex).getStype()) != null
                && (cheTypeList.get(ftypeIndex).getStype().length > 0)) {
            for (int i = 0; i < cheTypeList.get(ftypeIndex).getStype().length; i++) {
                stypes.add(i, cheTypeList.get(ftypeIndex).getStype()[i]);

            }
            // Clearing before adding makes a new first-level pick replace the previous
            // second-level rows instead of appending to them.
            city_list.removeAllViews();
            for (int j = 0; j < stypes.size(); j++) {
                View city_item = View.inflate(this,
                        R.layout.address_list_city_item, null);
                TextView city_item_tv = (TextView) city_item
                        .findViewById(R.id.city_item_tv);
                city_item_tv.setText(stypes.get(j));
                final LinearLayout city_item_ll = (LinearLayout) city_item
                        .findViewById(R.id.city_item_ll);
                city_checks.add(city_item_ll);
                final int position = j;
                city_item_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same single-selection highlight as the first level, using colours
                        // instead of drawables.
                        for (int i = 0; i < city_checks.size(); i++) {
                            LinearLayout checkItem = city_checks.get(i);
                            if (i == position) {
                                checkItem.setBackgroundColor(getResources().getColor(
                                        R.color.绿黄色));
                            } else {
                                checkItem.setBackgroundColor(getResources().getColor(
                                        R.color.backgroup));
                            }
                        }
                        cityStr = city_item_tv.getText().toString();
                        Intent intent = new Intent();
                        intent.putExtra("ftype", proStr);
                        intent.putExtra("stype", cityStr);
                        // proStr is already set here, because the second-level rows only exist
                        // after a first-level click.
                        setResult(BACK_ADDR_RESPONSE, intent);
                        finish();
                    }
                });
                city_list.addView(city_item);
            }
        } else {
            city_list.removeAllViews();
        }

    }

    /**
     * Created in a field initializer, so it is bound to the looper of the main thread constructing
     * the activity; that lets handleMessage build views after the background load.
     */
    private Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Covers both a failed first load (list still null) and an empty result.
                    if (cheTypeList == null || cheTypeList.size() <= 0) {
                        MUtils.toast(context, "暂时没数据！");
                    } else {
                        initPro();
                    }
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * 获取全部的车型
     */
    private void getAllCheTypes() {
        // Without a network the list is never requested; only a dialog is shown and the screen
        // stays empty.
        if (Utils.isNetworkAvailable(this)) {

            MUtils.showPd(this, R.string.please_wait, R.string.loading_data);
            NetAide.execute(new Runnable() {
                @Override
                public void run() {

                    try {
                        // Runs on a worker thread. If the call throws, cheTypeList keeps its
                        // earlier value, which is null on the first load.
                        cheTypeList = service.getCheTypeList();
                    } catch (Exception e) {
                        Log.e(GetCheTypeActivity.class.getSimpleName(),
                                e.getMessage(), e);
                    }
                    // Message 0 is sent whether or not the call succeeded, so the handler decides
                    // between building the list and showing the toast.
                    myhandler.sendEmptyMessage(0);

                    MUtils.dismissProgressDialog();
                }
            });
        } else {
            MUtils.showDialog(this, "您的网络无链接", "提示");
        }

    }

    public void doClick(View view) {
        switch (view.getId()) {
            // Back button: closes without setting a result.
            case R.id.homesx_head_lbtn:
                finish();
                break;

            default:
                break;
        }

    }

}

/*
 * Loads a list of type entries from a backend service on a worker thread and shows each entry's
 * ftype as a row in the left-hand list. Tapping a row highlights it, stores its text in proStr and
 * fills the right-hand list with that entry's stype values. Tapping one of those rows returns both
 * strings to the caller and closes the screen. The worker reports back through myhandler, which
 * builds the first list only when data arrived.
 */
package com.pelsalix.cargoer.home;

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
import com.pelsalix.cargoer.activitys.BaseActivity;
import com.pelsalix.cargoer.been.CheType;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.NetAide;
import com.pelsalix.cargoer.util.Utils;

import java.util.ArrayList;

public class GetCheTypeActivity2 extends BaseActivity {
    private LinearLayout pro_list;
    private LinearLayout city_list;
    private Context context = this;
    /**
     * Written by the background task in getAllCheTypes and read on the UI thread by the handler
     * and the click listeners. It stays null if the first fetch throws.
     */
    private ArrayList<CheType> cheTypeList;//拿到车型
    public String proStr;
    public String cityStr;
    /**
     * Result code passed to setResult when a second-level row is tapped. The caller reads the
     * extras "ftype" and "stype" alongside it.
     */
    public static final int BACK_ADDR_RESPONSE = 0x17;
    /**
     * Created without a Looper argument while the activity is constructed, so it binds to the main
     * thread's looper. handleMessage therefore runs on the UI thread, even though the message is
     * sent from the NetAide worker.
     */
    private Handler myhandler = new Handler(){
            public void handleMessage(Message msg) {
                    switch (msg.what) {
                    case 0:
                           // Covers both a failed fetch, where the list is still null, and an
                           // empty result. Either way the user gets a toast and no rows are built.
                           if(cheTypeList!=null&&cheTypeList.size()>0){
                                initPro();
                            }else{
                                    MUtils.toast(context, "暂时没数据！");
                            }

                        break;
                default:
                    break;
            }
         }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_che_type);

        pro_list = (LinearLayout) findViewById(R.id.address_pro_list);
        city_list = (LinearLayout) findViewById(R.id.address_city_list);
        // Starts the load. Rows appear only later, when the handler receives message 0.
        getAllCheTypes();
    }

    // 显示省
    protected void initPro() {
        // Rows are added in index order, so a row's index here equals its position in
        // cheTypeList.
        final ArrayList<LinearLayout> pro_checks = new ArrayList<LinearLayout>();
        ArrayList<String>  ftypes = new ArrayList<String>();
        // Copies each entry's ftype in list order, so ftypes.get(i) labels the row for
        // cheTypeList.get(i).
        for(int i =0;i<cheTypeList.size();i++){
            ftypes.add(i, cheTypeList.get(i).getFtype());
        }
        for (int i = 0; i < ftypes.size(); i++) {
            View pro_item = View.inflate(this, R.layout.address_list_pro_item, null);
            final TextView pro_item_tv = (TextView) pro_item.findViewById(R.id.pro_item_tv);
            pro_item_tv.setText(ftypes.get(i));
            final LinearLayout pro_item_ll = (LinearLayout) pro_item.findViewById(R.id.pro_item_ll);
            pro_checks.add(pro_item_ll);
            final int position = i;
            pro_item_ll.setOnClickListener(new View.OnClickListener() {//点击事件
                @Override
                public void onClick(View v) {
                    //点击选中后换背景
                    for (int i = 0; i < pro_checks.size(); i++) {
                        LinearLayout checkItem = pro_checks.get(i);
                            // Only one row is highlighted at a time: the tapped row gets the
                            // selected drawable and every other row is reset.
                            if (i == position) {
                                checkItem.setBackgroundResource(R.drawable.btn_van_type_after);//选中背景
                            } else {
                                checkItem.setBackgroundResource(R.drawable.btn_van_type);//未选中背景
                            }

                    }
                    proStr = pro_item_tv.getText().toString();//设置当前省市
                    // proStr must be set before this call, because the later second-level click
                    // puts it into the result.
                    initCity(position);
                }
            });
            pro_list.addView(pro_item);
        }
    }

    // 根据选中的省，显示城市
    public void initCity(int position) {
        final ArrayList<LinearLayout> city_checks = new ArrayList<LinearLayout>();
        final ArrayList<String> stypes = new ArrayList<String>();
        // A null or empty stype array only clears the right-hand list, leaving the user on this
        // screen with nothing to pick.
        if(cheTypeList.get(position).getStype()==null||cheTypeList.get(position).getStype().length<=0){
            city_list.removeAllViews();
        }else{
            for(int i=0;i<cheTypeList.get(position).getStype().length;i++){
                stypes.add(i, cheTypeList.get(position).getStype()[i]);
            }
            // Clearing before adding drops the rows of the previously tapped entry; without it,
            // rows from several entries would pile up.
            city_list.removeAllViews();
            for (int i = 0; i < stypes.size(); i++) {
                View city_item = View.inflate(this, R.layout.address_list_city_item, null);
                final TextView city_item_tv = (TextView) city_item.findViewById(R.id.city_item_tv);
                city_item_tv.setText(stypes.get(i));
                LinearLayout city_item_ll = (LinearLayout) city_item.findViewById(R.id.city_item_ll);
                city_checks.add(city_item_ll);
                final int cityPosition = i;
                city_item_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < city_checks.size(); i++) {
                            LinearLayout checkItem = city_checks.get(i);
                            if (i == cityPosition) {
                                checkItem.setBackgroundColor(getResources().getColor(R.color.绿黄色));
                            } else {
                                checkItem.setBackgroundColor(getResources().getColor(R.color.backgroup));
                            }
                        }
                        cityStr = city_item_tv.getText().toString();//设置当前市
                        Intent intent = new Intent();
                        intent.putExtra("ftype", proStr);
                        intent.putExtra("stype", cityStr);
                        // Example: tapping entry X and then row Y returns code 0x17 with ftype X
                        // and stype Y, then closes the screen.
                        GetCheTypeActivity2.this.setResult(BACK_ADDR_RESPONSE, intent);
                        GetCheTypeActivity2.this.finish();
                    }
                });

                city_list.addView(city_item);
            }
        }

    }

    private void getAllCheTypes(){
        // Without a network nothing is fetched and no message is sent, so both lists stay empty.
        if(!Utils.isNetworkAvailable(this)){
            MUtils.showDialog(this, "您的网络无链接", "提示");
        }else{
            MUtils.showPd(this, R.string.please_wait, R.string.loading_data);
            NetAide.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Any exception is only logged, so cheTypeList keeps its previous value,
                        // which is null on the first load.
                        cheTypeList = service.getCheType2List();
                    } catch (Exception e) {
                        Log.e("GetCheTypeActivity", e.getMessage(), e);
                    }
                    //必须操作handler去发送消息更新UI
                    myhandler.sendEmptyMessage(0);
                    // Called from the worker thread on both the success and the failure path, so
                    // the dialog is dismissed either way.
                    MUtils.dismissProgressDialog();
                }
            });
        }
    }

    public void doClick(View v){
        switch (v.getId()){
            // The header back button finishes without calling setResult, so the caller gets the
            // default cancelled result.
            case R.id.homesx_head_lbtn:
                GetCheTypeActivity2.this.finish();
                break;
        }
    }
}

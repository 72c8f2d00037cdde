/*
 * Reads provinces and their cities from a bundled XML asset and lets the user pick one province
 * and one city. Tapping a province highlights it, stores its name in proStr and lists its cities.
 * Tapping a city stores it in cityStr, returns both with code 0x15 and closes the screen. A
 * province without cities returns at once, with proStr only.
 */
package com.pelsalix.cargoer.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.been.ProAndCity;
import com.pelsalix.cargoer.util.PullParseUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GetProActivity2 extends Activity {
    private LinearLayout pro_list;
    private LinearLayout city_list;
    private Context context = this;
    private List<ProAndCity> proAndCitiesList;//拿到省份和市
    public String proStr;
    public String cityStr;
    /**
     * Used for both exits in initCity. The caller reads the extras "pro" and "city".
     */
    public static final int BACK_ADDR_RESPONSE = 0x15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_pro);

        pro_list = (LinearLayout) findViewById(R.id.address_pro_list);
        city_list = (LinearLayout) findViewById(R.id.address_city_list);
        // Runs synchronously in onCreate, so the province rows are built before the screen is
        // first drawn.
        getAllPro();
    }

    // 显示省
    protected void initPro() {
        final ArrayList<LinearLayout> pro_checks = new ArrayList<LinearLayout>();
        ArrayList<String>  provins = new ArrayList<String>();
        // Copies the provinces in list order, so row i stands for proAndCitiesList.get(i).
        for(int i =0;i<proAndCitiesList.size();i++){
            provins.add(i, proAndCitiesList.get(i).getProvice());
        }
        for (int i = 0; i < provins.size(); i++) {
            View pro_item = View.inflate(this, R.layout.address_list_pro_item, null);
            final TextView pro_item_tv = (TextView) pro_item.findViewById(R.id.pro_item_tv);
            pro_item_tv.setText(provins.get(i));
            final LinearLayout pro_item_ll = (LinearLayout) pro_item.findViewById(R.id.pro_item_ll);
            pro_checks.add(pro_item_ll);
            final int position = i;
            pro_item_ll.setOnClickListener(new View.OnClickListener() {//点击事件
                @Override
                public void onClick(View v) {
                    //点击选中后换背景
                    for (int i = 0; i < pro_checks.size(); i++) {
                        LinearLayout checkItem = pro_checks.get(i);
                            // Exactly one province row carries the selected drawable after each
                            // tap.
                            if (i == position) {
                                checkItem.setBackgroundResource(R.drawable.btn_van_type_after);//选中背景
                            } else {
                                checkItem.setBackgroundResource(R.drawable.btn_van_type);//未选中背景
                            }

                    }
                    proStr = pro_item_tv.getText().toString();//设置当前省市
                    // proStr must be set before this call, because both result paths in initCity
                    // read it.
                    initCity(position);
                }
            });
            pro_list.addView(pro_item);
        }
    }

    // 根据选中的省，显示城市
    public void initCity(int position) {
        final ArrayList<LinearLayout> city_checks = new ArrayList<LinearLayout>();
        final ArrayList<String> cits = new ArrayList<String>();
        // cityStr is assigned only in a city-row click, so on this path the city extra carries
        // whatever that field holds, not a city chosen for this province.
        if (proAndCitiesList.get(position).getCitys() == null || proAndCitiesList.get(position).getCitys().size() <= 0) {
            city_list.removeAllViews();
            Intent intent = new Intent();
            intent.putExtra("pro", proStr);
            intent.putExtra("city", cityStr);
            setResult(BACK_ADDR_RESPONSE, intent);
            this.finish();
        } else {
            for (int i = 0; i < proAndCitiesList.get(position).getCitys().size(); i++) {
                cits.add(i, proAndCitiesList.get(position).getCitys().get(i));
            }
            // Clearing first drops the previous province's rows; without it, cities from several
            // provinces would pile up.
            city_list.removeAllViews();
            for (int i = 0; i < cits.size(); i++) {
                View city_item = View.inflate(this, R.layout.address_list_city_item, null);
                final TextView city_item_tv = (TextView) city_item.findViewById(R.id.city_item_tv);
                city_item_tv.setText(cits.get(i));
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
                        intent.putExtra("pro", proStr);
                        intent.putExtra("city", cityStr);
                        GetProActivity2.this.setResult(BACK_ADDR_RESPONSE, intent);
                        // Example: tapping province P and then city C returns code 0x15 with pro P
                        // and city C, and closes the screen.
                        GetProActivity2.this.finish();
                    }
                });

                city_list.addView(city_item);
            }
        }
    }

    private void getAllPro(){
        InputStream inputStream = null;
        try {
            // If opening fails, the stream stays null and the parse below is still attempted; both
            // failures are only printed.
            inputStream = getResources().getAssets().open("aa/area2.xml");
        } catch (IOException e) {
            e.printStackTrace();
        }
        PullParseUtil parseUtil = new PullParseUtil();
        try {
            proAndCitiesList = parseUtil.parseXmlByPull(inputStream);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        initPro();
    }

    public void doClick(View v){
        switch (v.getId()){
            case R.id.homesx_head_lbtn:
                // Finishes without setResult, so the caller gets the default cancelled result.
                GetProActivity2.this.finish();
                break;
        }
    }
}

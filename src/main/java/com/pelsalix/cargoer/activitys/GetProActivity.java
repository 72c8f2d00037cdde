/*
 * Screen for picking a province and city and returning them to the caller. onCreate calls
 * getAllPro, which parses the bundled asset aa/area.xml with PullParseUtil on the calling thread
 * and hands the result to initPro to list the provinces. Clicking a province records proStr and
 * shows its cities through initCity. Picking a city, or picking a province that has no cities,
 * sends "pro" and "city" back under result code 21 and closes the screen.
 */
package com.pelsalix.cargoer.activitys;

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

public class GetProActivity extends BaseActivity {

    private LinearLayout pro_list;
    private LinearLayout city_list;
    private Context context = this;
    /**
     * Result code returned with the "pro" and "city" extras.
     */
    public static final int BACK_ADDR_RESPONSE = 21;
    public String proStr; //省份

    public String cityStr;  //城市
    private List<ProAndCity> proAndCitiesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_pro);
        pro_list = (LinearLayout) findViewById(R.id.address_pro_list);
        city_list = (LinearLayout) findViewById(R.id.address_city_list);
        getAllPro();
    }

    /**
     * Row position j equals the index in proAndCitiesList, because provins copies province names
     * in list order; initCity uses that index to find the cities.
     */
    protected void initPro() {
        final ArrayList<LinearLayout> pro_checks = new ArrayList<LinearLayout>();
        ArrayList<String> provins = new ArrayList<String>();

        /**
         * 动态添加 省份 前 直接取得所有省份
         */
        for (int i = 0; i < proAndCitiesList.size(); i++) {
            provins.add(i, proAndCitiesList.get(i).getProvice());
        }
        // Rows are appended to pro_list without clearing it, so each call to initPro adds a full
        // set.
        for (int j = 0; j < provins.size(); j++) {
            View pro_item = View.inflate(this, R.layout.address_list_pro_item,
                    null);
            TextView pro_item_tv = (TextView) pro_item
                    .findViewById(R.id.pro_item_tv);
            pro_item_tv.setText(provins.get(j));
            final LinearLayout pro_item_ll = (LinearLayout) pro_item
                    .findViewById(R.id.pro_item_ll);
            pro_checks.add(pro_item_ll);
            final int position = j;
            // Marks only the clicked province with btn_van_type_after, resets every other row,
            // then replaces the city rows.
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
     * 动态添加 城市 根据 选中的省份
     *
     * @param provinceIndex 选中的省份位置
     */
    public void initCity(final int provinceIndex) {
        final ArrayList<LinearLayout> city_checks = new ArrayList<LinearLayout>();
        ArrayList<String> cits = new ArrayList<String>();
        if ((proAndCitiesList.get(provinceIndex).getCitys()) != null
                && (proAndCitiesList.get(provinceIndex).getCitys().size() > 0)) {
            for (int i = 0; i < proAndCitiesList.get(provinceIndex).getCitys().size(); i++) {
                cits.add(i, proAndCitiesList.get(provinceIndex).getCitys().get(i));

            }
            // Removing old rows first keeps only the current province's cities on screen.
            city_list.removeAllViews();
            for (int j = 0; j < cits.size(); j++) {
                View city_item = View.inflate(this,
                        R.layout.address_list_city_item, null);
                TextView city_item_tv = (TextView) city_item
                        .findViewById(R.id.city_item_tv);
                city_item_tv.setText(cits.get(j));
                final LinearLayout city_item_ll = (LinearLayout) city_item
                        .findViewById(R.id.city_item_ll);
                city_checks.add(city_item_ll);
                final int position = j;
                city_item_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
                        // cityStr is assigned only here, right before finish().
                        cityStr = city_item_tv.getText().toString();
                        Intent intent = new Intent();
                        intent.putExtra("pro", proStr);
                        intent.putExtra("city", cityStr);
                        setResult(BACK_ADDR_RESPONSE, intent);
                        finish();
                    }
                });
                city_list.addView(city_item);
            }
        } else {
            // A province whose city list is null or empty closes the screen at once; clicking such
            // a province returns "pro" set to its name and "city" as null, since no city was ever
            // assigned.
            city_list.removeAllViews();
            Intent intent = new Intent();
            intent.putExtra("pro", proStr);
            intent.putExtra("city", cityStr);
            setResult(BACK_ADDR_RESPONSE, intent);
            finish();
        }

    }

    /**
     * 获取全部的省份 和 城市
     */
    private void getAllPro() {
        // A failure opening or parsing the asset is only printed; initPro is called in either
        // case.
        InputStream is = null;
        try {
            is = getResources().getAssets().open("aa/area.xml");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // The parser turns the XML into ProAndCity entries, each read through getProvice for the
        // name and getCitys for its city list.
        PullParseUtil parseUtil = new PullParseUtil();
        try {
            proAndCitiesList = parseUtil.parseXmlByPull(is);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initPro();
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

/*
 * Reads provinces and their cities from a bundled XML asset and lets the user pick several cities,
 * possibly across provinces. Tapping a province highlights it and lists its cities. Tapping a city
 * toggles that city's membership in the shared chooced list and its icon. The btn_yes button joins
 * chooced with "/" and returns it with RESULT_OK. A province with no cities instead ends the
 * screen at once with code 0x15.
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

public class GetMutiProActivity extends Activity {
    private LinearLayout pro_list;
    private LinearLayout city_list;
    private Context context = this;
    private List<ProAndCity> proAndCitiesList;//拿到省份和市
    public String proStr;
    public String cityStr;
    /**
     * Used only on the no-city exit in initCity; the btn_yes confirmation returns RESULT_OK
     * instead.
     */
    public static final int BACK_ADDR_RESPONSE = 0x15;
    /**
     * City names picked so far, in tap order. The list is kept across province switches, so picks
     * from several provinces add up. Two provinces that share a city name share one entry, because
     * only the string is stored.
     */
    private List<String> chooced;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_pro);

        pro_list = (LinearLayout) findViewById(R.id.address_pro_list);
        city_list = (LinearLayout) findViewById(R.id.address_city_list);
        // Must exist before any city row is built or btn_yes is pressed, since both read it.
        chooced = new ArrayList<>();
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
                            if (i == position) {
                                checkItem.setBackgroundResource(R.drawable.btn_van_type_after);//选中背景
                            } else {
                                checkItem.setBackgroundResource(R.drawable.btn_van_type);//未选中背景
                            }

                    }
                    proStr = pro_item_tv.getText().toString();//设置当前省市
                    // proStr is set first because the no-city exit in initCity puts it into the
                    // result.
                    initCity(position);
                }
            });
            pro_list.addView(pro_item);
        }
    }

    // 根据选中的省，显示城市
    public void initCity(final int position) {
        final ArrayList<LinearLayout> city_checks = new ArrayList<LinearLayout>();
        final ArrayList<String> cits = new ArrayList<String>();
        // A null or empty city list clears the right-hand list and finishes right away with extras
        // pro and city, skipping btn_yes.
        if(proAndCitiesList.get(position).getCitys()==null||proAndCitiesList.get(position).getCitys().size()<=0){
            city_list.removeAllViews();
            Intent intent = new Intent();
            intent.putExtra("pro", proStr);
            intent.putExtra("city", cityStr);
            setResult(BACK_ADDR_RESPONSE,intent);
            this.finish();
        }else{
            for(int i=0;i<proAndCitiesList.get(position).getCitys().size();i++){
                cits.add(i, proAndCitiesList.get(position).getCitys().get(i));
            }
            // Clears the previous province's rows. The chosen state survives because it lives in
            // chooced, not in the rows.
            city_list.removeAllViews();
            for (int i = 0; i < cits.size(); i++) {
                View city_item = View.inflate(this, R.layout.address_list_city_item, null);
                final TextView city_item_tv = (TextView) city_item.findViewById(R.id.city_item_tv);
                // Each row starts with the icon of its state in chooced, which decides what
                // btn_yes returns.
                city_item_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(chooced.contains(cits.get(i)) ? R.drawable.btn_have_chosen : R.drawable.btn_not_selected1), null);
                city_item_tv.setText(cits.get(i));
                LinearLayout city_item_ll = (LinearLayout) city_item.findViewById(R.id.city_item_ll);
                city_checks.add(city_item_ll);
                final int cityPosition = i;
                city_item_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < city_checks.size(); i++) {
                            LinearLayout checkItem = city_checks.get(i);
                            // Highlights only the last tapped row. The highlight is separate from
                            // the chosen icon, which toggles below.
                            if (i == cityPosition) {
                                checkItem.setBackgroundColor(getResources().getColor(R.color.绿黄色));
                            } else {
                                checkItem.setBackgroundColor(getResources().getColor(R.color.backgroup));
                            }
                        }
                        // First tap adds the name and shows the chosen icon; a second tap removes
                        // it. The contains check keeps each name in chooced at most once, so
                        // remove clears it fully.
                        if (!chooced.contains(cits.get(cityPosition))) {
                            city_item_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.btn_have_chosen), null);
                            chooced.add(cits.get(cityPosition));
                        } else {
                            city_item_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.btn_not_selected1), null);
                            chooced.remove(cits.get(cityPosition));
                        }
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
        // Runs synchronously during onCreate, so the province rows exist before the screen is
        // first drawn.
        initPro();
    }

    public void doClick(View v){
        switch (v.getId()){
            case R.id.homesx_head_lbtn:
                // Finishes without setResult, so the caller gets the default cancelled result and
                // chooced is discarded.
                GetMutiProActivity.this.finish();
                break;
            case R.id.btn_yes:
                // Example: chooced [A, B] builds "A/B/", which becomes "A/B". Empty gives "".
                String data = "";
                for (String city : chooced) {
                    data += (city + "/");
                }
                if (data.length() > 0) {
                    data = data.substring(0, data.length() - 1);
                }
                Intent intent = new Intent();
                // trim strips only the whitespace around the whole joined string, not around each
                // name.
                intent.putExtra("value", data.trim());
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }
}

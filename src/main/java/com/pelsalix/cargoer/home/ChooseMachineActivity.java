/*
 * Shows a selection screen whose content depends on the "str" extra, and returns the tapped entry
 * to the caller through setResult and finish. For "area" it parses a province and city list from
 * the asset aa/area2.xml and fills the left column with provinces; a province tap fills the right
 * column with that province's cities, and a city tap returns "pro" and "city". For "type", "tick",
 * "price" and "dunwei" it shows the strings from the "list" extra in the right column. The tapped
 * entry is returned as "typortic" under a result code chosen by initList's num. Any other "str"
 * value sets up neither column nor the header text.
 */
package com.pelsalix.cargoer.home;

import android.app.Activity;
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

public class ChooseMachineActivity extends Activity {
	private ArrayList<String> strlist=null;
	private String          proStr,cityStr;
	private LinearLayout	   leftlayout,rightlayout;
	private List<ProAndCity> proAndCitiesList;
	private String str;
	private TextView head_tv;
	/**
	 * These are result codes handed to setResult, not request codes: 22 marks a province and city
	 * pair, and 21, 23, 24 and 25 mark the four flat lists.
	 */
	private int    BACK_TYPE_RESPONSE=21;
	private int    BACK_ADDR_RESPONSE=22;
	private int    BACK_TICK_RESPONSE=23;
	private int    BACK_PRICE_RESPONSE=24;
	private int    BACK_DUNWEI_RESPONSE=25;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_machine);
		initView();
	}


	private void initView() {
		// str selects the mode; strlist is read only by the four flat-list modes.
		str=getIntent().getStringExtra("str");
		strlist=getIntent().getStringArrayListExtra("list");
		leftlayout=(LinearLayout) findViewById(R.id.address_pro_list);
		rightlayout=(LinearLayout) findViewById(R.id.address_city_list);
		head_tv=(TextView) findViewById(R.id.machinechoose_head_tv);
		if ("area".equals(str)) {
			head_tv.setText("选择省市");
			getAllPro();
		}else if("type".equals(str)){
			head_tv.setText("机械类型");
			initList(strlist,1);
		}else if("tick".equals(str)){
			head_tv.setText("购机发票");
			initList(strlist,2);
		}
		else if("price".equals(str)){
			head_tv.setText("价格");
			initList(strlist,3);
		}
		else if("dunwei".equals(str)){
			head_tv.setText("选择吨位");
			initList(strlist,4);
		}

	}	
	/**
	 * 左侧列表显示所有的省份数据
	 */
	private void getAllPro() {
		// Open and parse errors are only printed, and initPro then runs with whatever
		// proAndCitiesList holds.
		InputStream is = null;
		try {
			is = getResources().getAssets().open("aa/area2.xml");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		PullParseUtil parseUtil = new PullParseUtil();
		try {
			proAndCitiesList = parseUtil.parseXmlByPull(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initPro();	
	}

	protected void initPro() {

		// Collects every province row so that each click listener created in this call can reset
		// the others.
		final ArrayList<LinearLayout> pro_checks=new ArrayList<LinearLayout>();

		ArrayList<String> provins = new ArrayList<String>();
		for (int i = 0; i < proAndCitiesList.size(); i++) {
			provins.add(i, proAndCitiesList.get(i).getProvice());
		}

		// Both columns are cleared so that cities from an earlier province are not left in the
		// right column.
		leftlayout.removeAllViews();
		rightlayout.removeAllViews();
		for (int j = 0; j < provins.size(); j++) {
			View pro_item = View.inflate(this, R.layout.address_list_pro_item, null);
			final TextView pro_item_tv = (TextView) pro_item.findViewById(R.id.pro_item_tv);
			pro_item_tv.setText(provins.get(j));
			final LinearLayout pro_item_ll=(LinearLayout) pro_item.findViewById(R.id.pro_item_ll);
			pro_checks.add(pro_item_ll);
			// Copied into a final local so the anonymous listener captures this row's index.
			final int position=j;
			pro_item_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for(int i=0;i<pro_checks.size();i++){
						LinearLayout checkItem = pro_checks.get(i);
						if(i==position){
							checkItem.setBackgroundResource(R.drawable.btn_van_type_after);

						}else{
							checkItem.setBackgroundResource(R.drawable.btn_van_type);	
						}		
					}
					// proStr is stored before initCity because a later city tap returns it
					// together with the city name.
					proStr=pro_item_tv.getText().toString();
					initCity(position);
				}
			});
			leftlayout.addView(pro_item);
		}
	}


	/**
	 * provinceIndex is a position in proAndCitiesList, which has the same order as the rows in the
	 * left column.
	 */
	public void initCity(int provinceIndex) {
		final ArrayList<LinearLayout> city_checks=new ArrayList<LinearLayout>();

		ArrayList<String> cits = new ArrayList<String>();
		// A null or empty city list empties the right column, so nothing can be returned for that
		// province.
		if (proAndCitiesList.get(provinceIndex).getCitys() != null
				&& proAndCitiesList.get(provinceIndex).getCitys().size() > 0) {
			for (int i = 0; i < proAndCitiesList.get(provinceIndex).getCitys().size(); i++) {
				cits.add(i, proAndCitiesList.get(provinceIndex).getCitys().get(i));
			}
		} else {
			rightlayout.removeAllViews();
			return;
		}
		rightlayout.removeAllViews();
		for (int j = 0; j < cits.size(); j++) {
			View city_item = View.inflate(this, R.layout.address_list_city_item, null);
			final TextView city_item_tv = (TextView) city_item.findViewById(R.id.city_item_tv);
			city_item_tv.setText(cits.get(j));
			final LinearLayout city_item_ll=(LinearLayout) city_item.findViewById(R.id.city_item_ll);
			city_checks.add(city_item_ll);
			final int position=j;
			city_item_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for(int i=0;i<city_checks.size();i++){
						LinearLayout checkItem = city_checks.get(i);
						if(i==position){
							checkItem.setBackgroundColor(getResources().getColor(R.color.绿黄色));
						}else{
							checkItem.setBackgroundColor(getResources().getColor(R.color.backgroup));	
						}		
					}
					// The first city tap ends the screen and the caller gets code 22 with both
					// names, e.g. a province tap followed by a city tap returns that province's
					// text as "pro" and the city's text as "city".
					cityStr=city_item_tv.getText().toString();
					Intent intent = new Intent();
					intent.putExtra("pro", proStr);
					intent.putExtra("city", cityStr);
					setResult(BACK_ADDR_RESPONSE, intent); 
					finish();
				}
			});
			rightlayout.addView(city_item);
		}	
	}

	/**
	 * Unlike the area mode, the left column stays empty; num values 1 to 4 map to result codes 21,
	 * 23, 24 and 25.
	 */
	public void initList(ArrayList<String> cits,final int num) {
		final ArrayList<LinearLayout> city_checks=new ArrayList<LinearLayout>();

		leftlayout.removeAllViews();
		rightlayout.removeAllViews();
		for (int j = 0; j < cits.size(); j++) {
			View city_item = View.inflate(this, R.layout.address_list_city_item, null);
			final TextView city_item_tv = (TextView) city_item.findViewById(R.id.city_item_tv);
			city_item_tv.setText(cits.get(j));
			final LinearLayout city_item_ll=(LinearLayout) city_item.findViewById(R.id.city_item_ll);
			city_checks.add(city_item_ll);
			final int position=j;
			city_item_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for(int i=0;i<city_checks.size();i++){
						LinearLayout checkItem = city_checks.get(i);
						if(i==position){
							checkItem.setBackgroundColor(getResources().getColor(R.color.绿黄色));
						}else{
							checkItem.setBackgroundColor(getResources().getColor(R.color.backgroup));	
						}		
					}
					cityStr=city_item_tv.getText().toString();
					
					// All branches use the same "typortic" key, so only the result code tells the
					// caller which list the value came from; a num outside 1 to 4 finishes without
					// calling setResult.
					if(num==1){
						Intent intent = new Intent();
						intent.putExtra("typortic", cityStr);
						setResult(BACK_TYPE_RESPONSE, intent); 
					}else if(num==2){
						Intent intent = new Intent();
						intent.putExtra("typortic", cityStr);
						setResult(BACK_TICK_RESPONSE, intent); 
					}else if(num==3){
						Intent intent = new Intent();
						intent.putExtra("typortic", cityStr);
						setResult(BACK_PRICE_RESPONSE, intent); 
					}else if(num==4){
						Intent intent = new Intent();
						intent.putExtra("typortic", cityStr);
						setResult(BACK_DUNWEI_RESPONSE, intent); 
					}
					finish();
				}
			});
			rightlayout.addView(city_item);
		}	
	}

	public void doClick(View view) {
		switch (view.getId()) {

		case R.id.machinechoose_head_lbtn:   //                            返回

			// The back button closes the screen without calling setResult.
			finish();

			break;
		
		default:
			break;
		}
	}
}

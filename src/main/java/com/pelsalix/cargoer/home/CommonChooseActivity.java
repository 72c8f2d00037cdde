/*
 * Shows a titled list of the strings passed in the strs extra. In multi-select mode it returns the
 * chosen strings to the caller, joined with "|", under the value result extra.
 */
package com.pelsalix.cargoer.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.adapter.CommonChooseAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommonChooseActivity extends Activity {
	private TextView title;
	private ListView lv;
	/**
	 * Non-null only when isMuti is true; it is public so code outside this class can add the
	 * picks.
	 */
	public List<String> mutiChooseStr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_choose);
		initViews();
	}

	private final void initViews() {
		title=(TextView) findViewById(R.id.title);
		lv=(ListView) findViewById(R.id.lv);
		title.setText(getIntent().getStringExtra("title"));
		CommonChooseAdapter adapter = new CommonChooseAdapter(this, getIntent().getStringArrayListExtra("strs"));
		boolean isMuti=getIntent().getBooleanExtra("isMuti", false);
		if(isMuti){
			findViewById(R.id.machined_bottom).setVisibility(View.VISIBLE);
			mutiChooseStr=new ArrayList<String>();
		}
		adapter.setMuti(isMuti);
		lv.setAdapter(adapter);
	}
 public  void doClick(View v){
	 switch (v.getId()) {
	case R.id.btn_rtn:
		finish();
		break;
	case R.id.btn_yes:
		String value="";
		// Joins the picks with "|": for [a, b] the loop builds "a|b|", and the step below cuts it
		// to "a|b". With no picks the result is an empty string.
		for(String str:mutiChooseStr){
			value+=str+"|";
		}
		// drop the trailing separator
		if(value.length()>0){
			value=value.substring(0,value.length()-1);
		}
		Intent result=new Intent();
		result.putExtra("value", value.trim());
		setResult(RESULT_OK, result);
		finish();
		break;
	default:
		break;
	}
 }
}

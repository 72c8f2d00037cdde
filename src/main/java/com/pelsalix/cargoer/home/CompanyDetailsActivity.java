/*
 * Displays a company record passed as the serializable cd extra and offers back, call and map
 * actions. The nested CompanyDetail is a plain serializable holder. Its fields fill the text views
 * and the extras sent to CompanyLocationActivity.
 */
package com.pelsalix.cargoer.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.util.MUtils;

import java.io.Serializable;

public class CompanyDetailsActivity extends Activity {
	private TextView typename, mode,attr,place,beizhu,hangye;
	private CompanyDetail cd;
	private final Context context = this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_details);
		initViews();
	}

	private final void initViews() {
		typename = (TextView) findViewById(R.id.typename);
		mode = (TextView) findViewById(R.id.mode);
		attr=(TextView) findViewById(R.id.attr);
		place=(TextView) findViewById(R.id.place);
		beizhu=(TextView) findViewById(R.id.beizhu);
		// The cd extra is required, because every later read of cd assumes it was supplied.
		cd = (CompanyDetail) getIntent().getSerializableExtra("cd");
		typename.setText(cd.getCom_name());
		mode.setText(cd.getMode());
		attr.setText(cd.getCom_type());
		place.setText(cd.getCom_address());
		beizhu.setText(cd.getCom_desc());
	}

public void doClick(View v){
	switch (v.getId()) {
	case R.id.machined_head_lbtn:
		finish();
		break;
	case R.id.machine_dail:
		// A null or empty number is ignored and the user gets no feedback.
		if (!TextUtils.isEmpty(cd.getCom_mobile())) {
			MUtils.toCall(this,cd.getCom_mobile());
		}
		break;
	// Tapping the address text opens the map screen, which geocodes the address extra and uses
	// name and phone for its popup and its call button.
	case R.id.place:
		Intent intent=new Intent(context, CompanyLocationActivity.class);
		intent.putExtra("name", cd.getCom_name());
		intent.putExtra("address", cd.getCom_address());
		intent.putExtra("phone", cd.getCom_mobile());
		startActivity(intent);
		break;

	default:
		break;
	}
}
	/**
	 * The fixed serialVersionUID keeps the cd extra deserializable across builds as long as the
	 * field set stays compatible.
	 */
	public static class CompanyDetail implements Serializable {
		private static final long serialVersionUID = -2982658744884280192L;
		private String com_name;
		private String com_type;
		private String com_industry;
		/**
		 * Unlike the other fields, mode starts as an empty string, so if it is never set setText
		 * shows nothing instead of receiving null.
		 */
		private String mode="";
		public String getMode() {
			return mode;
		}

		public void setMode(String mode) {
			this.mode = mode;
		}

		private String com_address;
		private String com_desc;
		private String com_mobile;

		public String getCom_name() {
			return com_name;
		}

		public void setCom_name(String com_name) {
			this.com_name = com_name;
		}

		public String getCom_type() {
			return com_type;
		}

		public void setCom_type(String com_type) {
			this.com_type = com_type;
		}

		public String getCom_industry() {
			return com_industry;
		}

		public void setCom_industry(String com_industry) {
			this.com_industry = com_industry;
		}

		public String getCom_address() {
			return com_address;
		}

		public void setCom_address(String com_address) {
			this.com_address = com_address;
		}

		public String getCom_desc() {
			return com_desc;
		}

		public void setCom_desc(String com_desc) {
			this.com_desc = com_desc;
		}

		public String getCom_mobile() {
			return com_mobile;
		}

		public void setCom_mobile(String com_mobile) {
			this.com_mobile = com_mobile;
		}

		

	}
}

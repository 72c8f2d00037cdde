/*
 * Base activity giving each subclass a DataService built with itself, and calling the overridable
 * setContentView() hook from onCreate.
 */
package com.pelsalix.cargoer.activitys;

import android.app.Activity;
import android.os.Bundle;

import com.pelsalix.cargoer.service.DataService;

public class BaseActivity extends Activity {

	public DataService service = new DataService(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();
	}
	
	protected void setContentView() {		
	}
}

/*
 * Debug screen that shows the last known location as longitude,latitude and lets a tester type
 * coordinates. Pressing OK writes them into AbCustomBusSetting.MockLoc and turns on its isMock
 * flag.
 */
package com.draronia.other;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.draronia.abcustombus.AbCustomBusSetting;
import com.draronia.abcustombus.R;
import com.draronia.abcustombus.utils.LocationUtils;
import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.utils.UIUtils;
import com.draronia.ablib.utils.Utils;

public class TestActivity extends BaseActivity implements View.OnClickListener {

	private EditText lngEdit;
	private EditText latEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		setLastLocationView();
		findViewById(R.id.ok).setOnClickListener(this);
		lngEdit = (EditText) findViewById(R.id.lng);
		latEdit = (EditText) findViewById(R.id.lat);
	}

	private void setLastLocationView() {
		TextView lastLocationView = findView(R.id.lastLocation);
		Location location = LocationUtils.getLastLocation();
		// With no last location, the label keeps whatever text the layout gives it.
		if (null != location) {
			lastLocationView.setText(location.getLongitude() + ","
					+ location.getLatitude());
		}
	}

	@Override
	public void onClick(View v) {
		// Both coordinates are written before isMock is set to true; nothing here turns the flag
		// off again.
		AbCustomBusSetting.MockLoc.lng = Utils.parseDouble(lngEdit.getText()
				.toString(), 0);
		AbCustomBusSetting.MockLoc.lat = Utils.parseDouble(latEdit.getText()
				.toString(), 0);
		AbCustomBusSetting.MockLoc.isMock = true;
		UIUtils.showShortToastInCenter(this, "设置成功");
	}
}

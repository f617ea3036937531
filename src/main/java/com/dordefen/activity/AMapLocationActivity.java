/*
 * Starts AMap location updates through LocationManagerProxy and fills the address box with the
 * first non-null address from a result with error code 0. It does this only while the box is
 * empty, so nothing typed by the user is overwritten. Confirm returns the box text as extra
 * "Address" with result code 101, and close finishes without a result. The proxy is destroyed in
 * onDestroy.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.cynetia.scalendar.R;

/**
 * Picks an address: fills in the current location's address, which can be edited; "确定" returns
 * it as extra "Address" with result code 101.
 */
public class AMapLocationActivity extends Activity implements AMapLocationListener {
	private LocationManagerProxy proxy;
	private EditText address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amap_location);
		((TextView) findViewById(R.id.header_textview)).setText("选择地址");
		address = (EditText) findViewById(R.id.amap_address);
		findViewById(R.id.close_imageview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.amap_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(101, new Intent().putExtra("Address", address.getText().toString()));
				finish();
			}
		});
		proxy = LocationManagerProxy.getInstance(this);
		// This activity is passed as the listener, so results arrive through
		// onLocationChanged(AMapLocation).
		proxy.requestLocationData("lbs", -1, 15, this);
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// The empty-text check makes the fill happen once. Later updates, and anything the user
		// types, leave the box alone.
		if (location.getAMapException().getErrorCode() == 0 && location.getAddress() != null
				&& address.getText().length() == 0) {
			address.setText(location.getAddress());
		}
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	protected void onDestroy() {
		proxy.destroy();
		super.onDestroy();
	}
}

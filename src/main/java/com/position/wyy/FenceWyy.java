package com.position.wyy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.uchatting.Mypeekadd;
import com.lanbelio.diedie.R;
import com.lanbelio.zuobiao.getzuobiao;

/**
 * Picks a place ("longitude,latitude", the device's own to start with) and peeks at it in
 * Mypeekadd. fence_map is a plain stand-in for the map the place would be chosen on.
 */
public class FenceWyy extends Activity {
	EditText fence_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fence_wyy);
		fence_text = (EditText) findViewById(R.id.fence_text);
		fence_text.setText(getzuobiao.zuobiao);
		findViewById(R.id.fence_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.fence_toukui).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FenceWyy.this, Mypeekadd.class);
				Bundle bundle = new Bundle();
				bundle.putString("area", fence_text.getText().toString().trim());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
}

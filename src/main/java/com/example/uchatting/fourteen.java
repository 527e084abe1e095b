/*
 * Shows the fourteen layout as a fixed screen. Tapping the fh block finishes the activity and
 * closes it.
 */
package com.example.uchatting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lanbelio.diedie.R;

public class fourteen extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fourteen);
		LinearLayout fwtk=(LinearLayout) findViewById(R.id.fh);
		fwtk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
}

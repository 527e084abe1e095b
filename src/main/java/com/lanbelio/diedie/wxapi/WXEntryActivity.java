package com.lanbelio.diedie.wxapi;

import android.app.Activity;
import android.os.Bundle;

/**
 * The activity WeChat returns to after a share; it closes itself.
 */
public class WXEntryActivity extends Activity {
	/** The app's WeChat id (a placeholder). */
	public static final String WX_APP_ID = "wx0000000000000000";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}

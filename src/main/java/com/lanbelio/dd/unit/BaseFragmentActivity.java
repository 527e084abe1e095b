/*
 * Keeps at most one ProgressDialog open: showLoading closes any open one before opening a new one
 * with an empty title, and hideLoading does nothing when none is shown.
 */
package com.lanbelio.dd.unit;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;

/**
 * A FragmentActivity with a loading dialog.
 */
public class BaseFragmentActivity extends FragmentActivity {
	private ProgressDialog progressDialog;

	public void showLoading(String message) {
		hideLoading();
		progressDialog = ProgressDialog.show(this, "", message);
	}

	public void hideLoading() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}

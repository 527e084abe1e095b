/*
 * Shows one post and its replies, and lets the device add a reply. onCreate reads the post id from
 * the "num" extra and gets the device id. load() then posts both to the details endpoint, and
 * show() fills the views from the JSON reply. Submitting posts the reply text with the same ids.
 * Any answer that passes CheckDataNetwork calls load() again, so the count and the list come from
 * the server rather than from local state.
 */
package com.position.wyy;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbelio.diedie.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.position.wyy.GetImeiWyy;
import util.position.wyy.HttpUtils;

/**
 * Shows one post (the "num" extra) with its replies, and sends a reply to it.
 */
public class DetailsWyy extends Activity {
	private String num;
	private String reimei;
	private EditText text_details;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_wyy);
		num = getIntent().getStringExtra("num");
		reimei = GetImeiWyy.getImei(this);
		text_details = (EditText) findViewById(R.id.text_details);
		findViewById(R.id.details_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.submit_details).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String bftxt = text_details.getText().toString();
				// Text made only of whitespace is rejected, but the untrimmed text is what gets
				// sent.
				if ("".equals(bftxt.trim())) {
					Toast toast = Toast.makeText(getApplicationContext(), "内容不能为空！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
				List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
				// Did carries the post id and Mimei the device id, the same pair that load()
				// sends.
				param.add(new BasicNameValuePair("Did", num));
				param.add(new BasicNameValuePair("Mimei", reimei));
				param.add(new BasicNameValuePair("bftxt", bftxt));
				HttpUtils.postRequest(GetImeiWyy.Tdomain + "/xydd/hf_do.jsp", param, true, new HttpUtils.Reply() {
					@Override
					public void onReply(String msg) {
						if (GetImeiWyy.CheckDataNetwork(DetailsWyy.this, msg)) {
							if (msg.indexOf("do_ok") != -1) {
								text_details.setText("");
							}
							// Shows the new reply and count, or closes on "err_no".
							load();
						}
					}
				});
			}
		});
		load();
	}

	/**
	 * Reads the post and its replies off the UI thread; "err_no" (no such post) closes the screen.
	 */
	void load() {
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		param.add(new BasicNameValuePair("Did", num));
		param.add(new BasicNameValuePair("Mimei", reimei));
		HttpUtils.postRequest(GetImeiWyy.Tdomain + "/xydd/wyy_get_details.jsp", param, true, new HttpUtils.Reply() {
			@Override
			public void onReply(String msg) {
				show(msg);
			}
		});
	}

	void show(String msg) {
		// Leaves the views untouched when the reply is null or empty or there is no network, which
		// is how OfflineTest shows CheckDataNetwork behaving.
		if (!GetImeiWyy.CheckDataNetwork(this, msg)) {
			return;
		}
		// Checked before parsing because this marker is not JSON; the screen closes instead of
		// showing an empty post.
		if (msg.equals("err_no")) {
			finish();
			return;
		}
		try {
			// fpcz holds the post's score and fnum its reply count, as DetailsTest checks with a
			// score of 2 and counts of 0 and 1.
			JSONObject jo = new JSONObject(msg);
			TextView show_name = (TextView) findViewById(R.id.show_name);
			show_name.setText(jo.getString("fname"));
			// An unsigned post shows no name line, as in the lists.
			show_name.setVisibility(jo.getString("fname").length() == 0 ? View.GONE : View.VISIBLE);
			((TextView) findViewById(R.id.show_neirong)).setText(jo.getString("fneirong").replace("<br>", "\n"));
			((TextView) findViewById(R.id.details_day)).setText(jo.getString("fday"));
			((TextView) findViewById(R.id.details_num)).setText(jo.getString("fpcz"));
			((TextView) findViewById(R.id.details_replies)).setText(jo.getString("fnum"));
			// The reply list is rebuilt from scratch on each load, and a new adapter replaces the
			// old rows.
			List<Map<String, String>> replies = new ArrayList<Map<String, String>>();
			JSONArray jsonArray = jo.getJSONArray("replies");
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("dneirong", jsonArray.getJSONObject(i).getString("dneirong"));
				map.put("dday", jsonArray.getJSONObject(i).getString("dday"));
				replies.add(map);
			}
			((ListView) findViewById(R.id.details_list)).setAdapter(new SimpleAdapter(this, replies,
					R.layout.details_list_wyy, new String[] { "dneirong", "dday" },
					new int[] { R.id.d_neirong, R.id.d_day }));
		} catch (JSONException e) {
			// A malformed reply stops at the failing field: views set before it keep their new
			// values, and the rest keep their old ones.
			e.printStackTrace();
		}
	}
}

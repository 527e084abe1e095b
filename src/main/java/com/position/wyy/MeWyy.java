/*
 * Shows the device's points and opens the three personal lists. onCreateView wires each of the
 * three rows to a ToSeventh listener carrying its TheMe code. onResume starts a GetData task that
 * posts the device id to the points endpoint and writes the "integral" field into me_jifen on the
 * UI thread.
 */
package com.position.wyy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.uchatting.SeventhActivity;
import com.lanbelio.dd.unit.BaseFragment;
import com.lanbelio.diedie.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import util.position.wyy.GetImeiWyy;
import util.position.wyy.HttpUtils;

/**
 * The me tab: the device's points, and its posts, replies and votes in SeventhActivity.
 */
public class MeWyy extends BaseFragment {
	TextView me_jifen = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.me_wyy, null);
		me_jifen = (TextView) view.findViewById(R.id.me_jifen);
		// TheMe "1" my posts, "2" the posts I replied to, "3" the posts I voted on.
		view.findViewById(R.id.me_first).setOnClickListener(new ToSeventh("1"));
		view.findViewById(R.id.me_second).setOnClickListener(new ToSeventh("2"));
		view.findViewById(R.id.me_third).setOnClickListener(new ToSeventh("3"));
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so points changed on other screens show when the tab returns; a
		// new task is needed each time because an AsyncTask runs only once.
		new GetData().execute();
	}

	/**
	 * Holds the list code, so one listener class serves all three rows.
	 */
	class ToSeventh implements View.OnClickListener {
		String theMe;

		ToSeventh(String theMe) {
			this.theMe = theMe;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), SeventhActivity.class);
			intent.putExtra("TheMe", theMe);
			startActivity(intent);
		}
	}

	class GetData extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
			param.add(new BasicNameValuePair("Mimei", GetImeiWyy.getImei(getActivity())));
			return HttpUtils.postRequest(GetImeiWyy.Tdomain + "/xydd/wyy_me_integral.jsp", param, true);
		}

		@Override
		protected void onPostExecute(String result) {
			// A null or empty result, or no network, leaves the last shown points in place.
			if (GetImeiWyy.CheckDataNetwork(getActivity(), result)) {
				try {
					me_jifen.setText(new JSONObject(result).getString("integral"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}

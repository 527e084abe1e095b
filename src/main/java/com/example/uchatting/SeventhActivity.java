/*
 * Shows a list of entries chosen by the TheMe extra, with two tabs that reload it in a different
 * order ("1" for new, "2" for hot). GetData posts sort, TheMe and the device id to seventh.jsp in
 * the background, rebuilds the shared list of maps and installs a fresh ListAdapter. Tapping a row
 * opens DetailsWyy and remembers the row in TheCid; onResume then refreshes only that entry
 * through UpdataItem. Up and down votes go through UpData, which posts to first_cz.jsp and then
 * updates both the clicked row's views and the matching list entry. The adapter, UpdataItem and
 * UpData all read and change the same list field, which GetData replaces on each load.
 */
package com.example.uchatting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelio.diedie.R;
import com.position.wyy.DetailsWyy;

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

public class SeventhActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {
	private ProgressDialog progressDialog;
	/**
	 * Each map holds ntxt, nname, ntim, bnid, pcz, jg and nid. Until the first GetData result
	 * arrives the field is null, and each later load replaces it with a new list.
	 */
	List<Map<String, String>> list;
	String reimei;
	private LinearLayout seventh_zwnr;
	private TextView seventh_zwnr_txt;
	XListView layout = null;
	TextView new_tv = null;
	TextView hot_tv = null;
	String sort = "1";

	ImageView fabu_to = null;// 发布按钮
	public String TheMe = null;
	/**
	 * A list-view position, which runs one ahead of the list index: row position 1 is list.get(0).
	 * 0 means no row is waiting to be refreshed.
	 */
	public int TheCid = 0;// 当前选择项

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seventh);
		reimei = GetImeiWyy.getImei(this);
		TheMe = getIntent().getStringExtra("TheMe");
		new_tv = (TextView) findViewById(R.id.seventh_new_tv);
		hot_tv = (TextView) findViewById(R.id.seventh_hot_tv);

		// TheMe "3" opens on the hot tab with sort "2". The tab listeners below change sort and
		// reload.
		if (TheMe.equals("3")) {
			new_tv.setBackgroundResource(R.drawable.corners_lh);
			new_tv.setTextColor(getResources().getColor(R.color.white));
			hot_tv.setBackgroundResource(R.drawable.corners_rh_ing);
			hot_tv.setTextColor(getResources().getColor(R.color.green));
			sort = "2";
		}

		initView();
	}

	void initView() {
		seventh_zwnr = (LinearLayout) findViewById(R.id.seventh_zwnr);
		seventh_zwnr_txt = (TextView) findViewById(R.id.seventh_zwnr_txt);
		if (TheMe.equals("2")) {
			seventh_zwnr_txt.setText("还没有回复的内容");
		} else {
			seventh_zwnr_txt.setText("还没有发布的内容");
		}

		new_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new_tv.setBackgroundResource(R.drawable.corners_lh_ing);
				new_tv.setTextColor(getResources().getColor(R.color.green));
				hot_tv.setBackgroundResource(R.drawable.corners_rh);
				hot_tv.setTextColor(getResources().getColor(R.color.white));
				sort = "1";
				new GetData().execute();
			}
		});

		hot_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new_tv.setBackgroundResource(R.drawable.corners_lh);
				new_tv.setTextColor(getResources().getColor(R.color.white));
				hot_tv.setBackgroundResource(R.drawable.corners_rh_ing);
				hot_tv.setTextColor(getResources().getColor(R.color.green));
				sort = "2";
				new GetData().execute();
			}
		});

		ImageView back = (ImageView) findViewById(R.id.seventh_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SeventhActivity.this.finish();
			}
		});

		layout = (XListView) findViewById(R.id.seventh_first_info);
		layout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position,
					long id) {
				Intent intent = new Intent(SeventhActivity.this, DetailsWyy.class);
				// The position is shifted by one to reach the list index, so tapping position 1
				// opens the entry at index 0.
				intent.putExtra("num", list.get(position - 1).get("nid"));
				TheCid = position;
				startActivity(intent);
			}
		});

		layout.setXListViewListener(this);
		new GetData().execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		// TheCid is checked first, so the first resume, before list exists, never reads list. The
		// position must still be inside the list, and TheCid is reset so later resumes do not
		// fetch the entry again.
		if (TheCid > 0 && list.size() >= TheCid) {
			UpdataItem(TheCid - 1);
			TheCid = 0;
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onRefresh() {
		new GetData().execute();
	}

	/**
	 * A back press closes the dialog. Returning false leaves the key unconsumed, so the dialog's
	 * own handling still runs.
	 */
	public void showLoading(String title, String message) {
		progressDialog = ProgressDialog.show(this, title, message);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(android.content.DialogInterface dialog,
					int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					hideLoading();
				}
				return false;
			}
		});
	}

	public void hideLoading() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Fetches one entry again and maps the reply's f-prefixed fields onto the list's keys in place
	 * of index j. If the reply is not JSON and equals err_no, the entry is removed instead. The
	 * adapter is notified in both cases. j is assumed still valid when the reply arrives.
	 */
	public void UpdataItem(int j) {
		String did = list.get(j).get("nid");
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		param.add(new BasicNameValuePair("Did", did)); // 内容id
		param.add(new BasicNameValuePair("Mimei", reimei)); // 手机imei码
		HttpUtils.postRequest(GetImeiWyy.Tdomain + "/xydd/wyy_get_details.jsp", param, true, new HttpUtils.Reply() {
		@Override
		public void onReply(String msg1) {
		if (GetImeiWyy.CheckDataNetwork(SeventhActivity.this, msg1)) {
			try {
				JSONObject jo = new JSONObject(msg1);
				Map<String, String> map = new HashMap<String, String>();
				map.put("ntxt", jo.getString("fneirong"));
				map.put("nname", jo.getString("fname"));
				map.put("ntim", jo.getString("fday"));
				map.put("bnid", jo.getString("fnum"));
				map.put("pcz", jo.getString("fpcz"));
				map.put("jg", jo.getString("fclicked"));
				map.put("nid", jo.getString("fid"));
				list.set(j, map);

			} catch (JSONException e) {
				if (msg1.equals("err_no")) {
					list.remove(j);
				}
				e.printStackTrace();
			}
			adapter.notifyDataSetChanged();
		}
		}
		});
	}

	/**
	 * The constructor runs on the calling UI thread and replaces any open loading dialog, so loads
	 * that overlap show one dialog. The request in doInBackground blocks that worker thread until
	 * the reply arrives.
	 */
	class GetData extends AsyncTask<String, Integer, String> {

		public GetData() {
			hideLoading();
			showLoading("", "载入数据...");
		}

		@Override
		protected String doInBackground(String... params) {
			List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
			param.add(new BasicNameValuePair("sort", sort));
			param.add(new BasicNameValuePair("TheMe", TheMe));
			param.add(new BasicNameValuePair("iname", reimei)); // 当前用户标识
			String msg1 = HttpUtils.postRequest(GetImeiWyy.Tdomain  + "/xydd/seventh.jsp", param, true);
			return msg1;
		}

		@Override
		protected void onPostExecute(String result) {
			JSONArray jsonArray;
			JSONObject jsonObject;
			// The list is replaced before the reply is checked, so a failed or unparsable reply
			// leaves an empty list behind the placeholder.
			list = new ArrayList<Map<String, String>>();
			if (GetImeiWyy.CheckDataNetwork(SeventhActivity.this, result)) {
				try {
					jsonArray = new JSONObject(result).getJSONArray("topic");
					if (jsonArray.length() == 0) {
						// No entries: the placeholder shows and the adapter below gets the empty list.
						seventh_zwnr.setVisibility(View.VISIBLE);
					} else {
						for (int i = 0; i < jsonArray.length(); i++) {
							Map<String, String> map = new HashMap<String, String>();
							jsonObject = jsonArray.getJSONObject(i);
							map.put("ntxt", jsonObject.getString("ntxt"));
							map.put("nname", jsonObject.getString("nname"));
							map.put("ntim", jsonObject.getString("ntim"));
							map.put("bnid", jsonObject.getString("bnid"));
							map.put("pcz", jsonObject.getString("pcz"));
							map.put("jg", jsonObject.getString("jg"));
							map.put("nid", jsonObject.getString("nid"));
							list.add(map);
							
						}
						seventh_zwnr.setVisibility(View.GONE);
					}

				} catch (JSONException e) {
					
					seventh_zwnr.setVisibility(View.VISIBLE);
					e.printStackTrace();
				} finally {
					// Runs whether parsing succeeds or fails, so the pull-to-refresh state and the
					// dialog are always cleared on this path; the else branch below does the same.
					layout.stopRefresh();
					hideLoading();
				}
			} else {
				seventh_zwnr.setVisibility(View.VISIBLE);
				layout.stopRefresh();
				hideLoading();

			}
			// A new adapter is built for each load and bound to the list that has just been
			// filled.
			adapter = new ListAdapter(SeventhActivity.this);
			layout.setAdapter(adapter);
			layout.setFooterDividersEnabled(true);
		}
	}

	public ListAdapter adapter;

	public class ListAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;

		public ListAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);
		}
		@Override
		public int getCount() {
			return list.size(); // 返回数组的长度
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup parent) {

			// Recycled rows are reused, so every field and state below is set again on each bind.
			if (view == null) {// 判断是否已经被各实例化
				view = inflater.inflate(R.layout.first_info, null);
			}

			TextView ntxt = (TextView) view.findViewById(R.id.ntxt);// 内容
			ntxt.setText(list.get(i).get("ntxt"));

			LinearLayout yhm = (LinearLayout) view.findViewById(R.id.yhm);// 用户名
			TextView nname = (TextView) view.findViewById(R.id.nname);// 用户名
			String namestr = list.get(i).get("nname");
			if (namestr.equals("")) {
				yhm.setVisibility(View.GONE);
			} else {
				// a recycled row may have hidden the name row
				yhm.setVisibility(View.VISIBLE);
				nname.setText(namestr);
			}

			TextView ntim = (TextView) view.findViewById(R.id.ntim);// 时间
			ntim.setText(list.get(i).get("ntim"));

			TextView bnid = (TextView) view.findViewById(R.id.bnid);// 评论
			bnid.setText(list.get(i).get("bnid"));

			TextView pcz = (TextView) view.findViewById(R.id.pcz); // 顶
			pcz.setText(list.get(i).get("pcz"));

			view.setTag(i);

			LinearLayout zan = (LinearLayout) view.findViewById(R.id.zan);// 点赞
			LinearLayout cai = (LinearLayout) view.findViewById(R.id.cai);// 点彩
			ImageView zan_img = (ImageView) view.findViewById(R.id.zan_img);
			ImageView cai_img = (ImageView) view.findViewById(R.id.cai_img);

			// The tag carries the entry id, so a click reads the id of whichever entry is
			// currently bound to the row, not of the entry it was first created for.
			zan.setTag(list.get(i).get("nid"));
			cai.setTag(list.get(i).get("nid"));

			// Setting a click listener makes a view clickable again, so a row left disabled by an
			// earlier vote is enabled before the jg check below disables it again.
			zan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String[] params = new String[] { v.getTag().toString(), "1" };
					// "1" is sent as an up vote and "2" as a down vote; UpData reads the same
					// codes.
					new UpData(zan_img, cai_img, pcz, zan, cai).execute(params);
				}
			});

			cai.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String[] params = new String[] { v.getTag().toString(), "2" };
					new UpData(zan_img, cai_img, pcz, zan, cai).execute(params);
				}
			});

			// "jg" holds the user's earlier vote. Either value disables both buttons, allowing one
			// vote per item; a recycled row first loses the icons of its earlier entry.
			zan_img.setImageResource(R.drawable.upvote_unselected);
			cai_img.setImageResource(R.drawable.downvote_unselected);
			if (list.get(i).get("jg").equals("zan")) {
				zan.setClickable(false);
				cai.setClickable(false);
				zan_img.setImageResource(R.drawable.upvote_selected);
			} else if (list.get(i).get("jg").equals("cai")) {
				zan.setClickable(false);
				cai.setClickable(false);
				cai_img.setImageResource(R.drawable.downvote_selected);
			}

			return view;

		}

	}

	/**
	 * Keeps the views of the row that was clicked, so onPostExecute, on the UI thread, can mark
	 * the vote there without searching the list view.
	 */
	class UpData extends AsyncTask<String, Integer, String> {
		ImageView zan_img;
		ImageView cai_img;
		TextView pcz_tv;
		LinearLayout zan;
		LinearLayout cai;
		String nid;
		String pcz;

		public UpData(ImageView zan_img, ImageView cai_img, TextView pcz, LinearLayout zan, LinearLayout cai) {
			this.zan_img = zan_img;
			this.cai_img = cai_img;
			this.zan = zan;
			this.cai = cai;
			this.pcz_tv = pcz;
		}

		@Override
		protected String doInBackground(String... params) {
			List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
			this.nid = params[0];
			this.pcz = params[1];
			param.add(new BasicNameValuePair("iname", reimei));
			param.add(new BasicNameValuePair("pnid", nid));
			param.add(new BasicNameValuePair("pcz", pcz));
			String url1 = GetImeiWyy.Tdomain + "/xydd/first_cz.jsp";
			String msg1 = HttpUtils.postRequest(url1, param, true);
			return msg1;
		}

		@Override
		protected void onPostExecute(String result) {
			// When the network check fails, nothing changes and both buttons stay clickable for
			// another try.
			if (GetImeiWyy.CheckDataNetwork(SeventhActivity.this, result)) {
				if (pcz.equals("1")) {
					zan_img.setImageResource(R.drawable.upvote_selected);
					// The shown count is parsed and shifted by one: "5" becomes "6" for an up vote
					// and "4" for a down vote.
					pcz_tv.setText((Integer.parseInt(pcz_tv.getText().toString()) + 1) + "");
					zan.setClickable(false);
					cai.setClickable(false);
				} else if (pcz.equals("2")) {
					cai_img.setImageResource(R.drawable.downvote_selected);
					pcz_tv.setText((Integer.parseInt(pcz_tv.getText().toString()) - 1) + "");
					zan.setClickable(false);
					cai.setClickable(false);
				}
				// The entry keeps the vote, so a redrawn row shows it; rows recycled meanwhile
				// show their own entries again.
				for (Map<String, String> row : list) {
					if (row.get("nid").equals(nid)) {
						row.put("pcz", String.valueOf(Integer.parseInt(row.get("pcz")) + (pcz.equals("1") ? 1 : -1)));
						row.put("jg", pcz.equals("1") ? "zan" : "cai");
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
}

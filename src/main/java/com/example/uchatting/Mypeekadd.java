/*
 * Shows a list of entries for one area, saves that area under a name the user types, and sends up
 * or down votes on entries. onCreate reads the area, device id and coordinate, wires the save
 * panel and calls initView, which starts a GetData load. Each load posts the sort code and area,
 * rebuilds the shared list field and sets a new ListAdapter on it. Votes first post a location
 * check, then run UpData, which updates the tapped row's views and its list entry. After a return
 * from the details screen, onResume calls UpdataItem to fetch that entry again and replace it in
 * place.
 */
package com.example.uchatting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.uchatting.XListView.IXListViewListener;
import com.lanbelio.diedie.R;
import com.lanbelio.zuobiao.getzuobiao;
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

public class Mypeekadd extends Activity implements OnClickListener,
	IXListViewListener {
	
	/**
	 * The list view's positions run one ahead of indexes in list: item clicks read
	 * list.get(position - 1).
	 */
	XListView layout = null;
	TextView new_tv = null;
	TextView hot_tv = null;

	public ListAdapter adapter;

	/**
	 * Sent as "sort" to first.jsp; the two tab views set it to "1" or "2" before they reload.
	 */
	String sort = "1";
	/**
	 * Replaced by a new ArrayList at the end of every GetData load, and changed in place by
	 * UpdataItem and UpData. ListAdapter reads this field directly, so it always sees the current
	 * list. It stays null until the first load finishes.
	 */
	List<Map<String, String>> list;
	View v = null;
	ImageView fabu_to = null;
	String htid = "1";
	
    ImageView fanhui;
	EditText pkname;
	private LinearLayout pksbj;
	private LinearLayout pksave;
	private TextView pkscl;
	private TextView pksok;
	private String rename="";
	/**
	 * Taken from the "area" intent extra and posted as "area" when loading and as "didian" when
	 * saving; it stays null if the intent has no extras.
	 */
	String areas;
	LinearLayout peekadd_info;
	/**
	 * Device id from GetImeiWyy, posted as "imeis", "Mimei" and "iname" by the save, refresh and
	 * vote requests.
	 */
	String reimei;

	/**
	 * Copied once in onCreate from the static getzuobiao.zuobiao, so later changes to that static
	 * are not seen here; it is sent as "weizhi" in each location check.
	 */
	String rezuobiao = "";
	

	// 返回时要刷新的列表项位置（列表位置，0 表示无）
	public int TheCid = 0;
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.peekadd);
	    Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
      	  
      	  areas = bundle.getString("area");
      	  
        }
        // Both values must be set before initView starts the first load and before any vote or
        // save request reads them.
        reimei = GetImeiWyy.getImei(this);
		rezuobiao = getzuobiao.zuobiao;
		fanhui = (ImageView) findViewById(R.id.fanhui4);
        fanhui.setOnClickListener(new ToClickListener());
        pksbj = (LinearLayout) findViewById(R.id.pkbj);
        pksave = (LinearLayout) findViewById(R.id.saveadd);
        // The save panel pkbj opens from saveadd and closes from pkcl; pkok below sends the name.
        pksave.setOnClickListener(new OnClickListener(){
        	@Override
    		public void  onClick(View v) {
        		pksbj.setVisibility(View.VISIBLE);
        	}
        });

        pkscl = (TextView) findViewById(R.id.pkcl);
        pkscl.setOnClickListener(new OnClickListener(){
        	@Override
    		public void  onClick(View v) {
        		pksbj.setVisibility(View.GONE);
        	}
        });
        
        pksok = (TextView) findViewById(R.id.pkok);
        pksok.setOnClickListener(new OnClickListener(){
        	@Override
    		public void  onClick(View v) {
        		// The input is looked up and read on every tap, so the text is current at send
        		// time.
        		pkname = (EditText) findViewById(R.id.inputpks);
        		rename = pkname.getText().toString();
        		// The name is trimmed before the check, so a name of only spaces is rejected with
        		// a toast and nothing is posted.
        		if ("".equals(rename.trim())){

		        	Toast toast = Toast.makeText(getApplicationContext(), "命名不能为空！",
		        			Toast.LENGTH_SHORT);
		        	toast.setGravity(Gravity.CENTER, 0, 0);
		        	toast.show();
        		}else{
	        		List<BasicNameValuePair> param1 = new ArrayList<BasicNameValuePair>();
	        		param1.add(new BasicNameValuePair("imeis", reimei));
	        	    param1.add(new BasicNameValuePair("didian", areas));
	        	    param1.add(new BasicNameValuePair("pname", rename.trim()));
	        	    String url1 = GetImeiWyy.Tdomain + "/xydd/peek_do.jsp";
	        	     // The reply comes back to onReply, so this click handler does not wait for it.
	        	     HttpUtils.postRequest(url1, param1, true, new HttpUtils.Reply() {
	        	     @Override
	        	     public void onReply(String msg2) {
	        		 // A null reply becomes "" so the indexOf calls below cannot throw.
	        		 if (msg2 == null) {
	        			msg2 = "";
	        			
	        			}
	        	    	if (GetImeiWyy.CheckDataNetwork(Mypeekadd.this,msg2)) {
	        	    		 // Any reply that does not contain "do_ok" counts as a failed save,
	        	    		 // and the screen stays open.
	        	    		 if (msg2.indexOf("do_ok") == -1) {        		        		
	     		        	Toast toast = Toast.makeText(getApplicationContext(), "保存失败",
	     		        			Toast.LENGTH_SHORT);
	     		        	toast.setGravity(Gravity.CENTER, 0, 0);
	     		        	toast.show();
	        		 }else{
       		        		
       		        	Toast toast = Toast.makeText(getApplicationContext(), "保存成功",
       		        			Toast.LENGTH_SHORT);
       		        	toast.setGravity(Gravity.CENTER, 0, 0);
       		        	toast.show();
       		        
       		        	// The static flag is set before finish(), so other code that reads
       		        	// getzuobiao.shuaxin sees it once this screen closes.
       		        	getzuobiao.shuaxin = "2";
  		        		
  		        		Mypeekadd.this.finish();	        		
       		        	
	        		 }
	        	      }
	        	     }
	        	     });
        	    
        		}
        	}
        });

	    initView(v);

    }


	/**
	 * Wires both tabs, item clicks and pull-to-refresh, then starts the first load. It finds its
	 * views by id on the activity.
	 */
	void initView(View v) {
		new_tv = (TextView) findViewById(R.id.new_tvpeek);
		hot_tv = (TextView) findViewById(R.id.hot_tvpeek);
		// Each tab swaps the highlighted background and text colour between the two tabs, then
		// reloads with its own sort code.
		new_tv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				new_tv.setBackgroundResource(R.drawable.corners_lh_ing);
				new_tv.setTextColor(getResources().getColor(R.color.green));
				hot_tv.setBackgroundResource(R.drawable.corners_rh);
				hot_tv.setTextColor(getResources().getColor(R.color.white));
				sort = "1";
				new GetData().execute();
			}
		});
		hot_tv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				new_tv.setBackgroundResource(R.drawable.corners_lh);
				new_tv.setTextColor(getResources().getColor(R.color.white));
				hot_tv.setBackgroundResource(R.drawable.corners_rh_ing);
				hot_tv.setTextColor(getResources().getColor(R.color.green));
				sort = "2";
				new GetData().execute();
			}
		});

		layout = (XListView) findViewById(R.id.peekadd_info);
		layout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(Mypeekadd.this, DetailsWyy.class);
				// The minus one skips the list view's leading row. For example, tapping position 3
				// opens the entry at list index 2.
				intent.putExtra("num", list.get(position - 1).get("nid"));
				
				// Stores the list-view position, not the list index; onResume subtracts one again.
				TheCid = position;
				
				startActivity(intent);
			}
		});
		layout.setXListViewListener(this);
		new GetData().execute();
	}
	
	// 从详情页返回后刷新对应的列表项
	public void onResume() {
	    super.onResume();
	    // TheCid is tested first, so list is not touched while it may still be null. The size test
	    // keeps TheCid - 1 a valid index. For example, with TheCid 3 and 2 rows, no refresh runs.
	    if (TheCid > 0 && list.size() >= TheCid) {
	       
	    	UpdataItem(TheCid - 1);
	    	
	    	// Reset so that later resumes, which did not come from an item click, do not fetch
	    	// again.
	    	TheCid = 0;
	    }
	}
	
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads with the current sort code; GetData's onPostExecute ends the
		// refresh animation.
		new GetData().execute();
	}

	private ProgressDialog progressDialog;
	/**
	 * Back closes only the dialog. onKey returns false, so the event is not consumed, and the
	 * running load still finishes and calls hideLoading.
	 */
	public void showLoading(String title, String message) {
		progressDialog= ProgressDialog.show(Mypeekadd.this, title, message);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
	
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
					hideLoading();
				}
				return false;
			}
			
		 }
	    );
	  }
	/**
	 * Safe to call when no dialog is showing; clearing the field makes repeat calls do nothing.
	 */
	public void hideLoading(){
		if (progressDialog != null) {
	      progressDialog.dismiss();
	      progressDialog = null;
	    }
	  }

	class GetData extends AsyncTask<String, Integer, String> {

		protected LinearLayout null_pk;
		@Override
		protected void onPreExecute() {
			// The dialog shows while the list loads; an earlier load's dialog closes first.
			hideLoading();
			showLoading("", "载入数据...");
		}
		@Override
		protected String doInBackground(String... params) {

			// The sort code and area are read when the background work runs, not when the task was
			// created.
			List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
			param.add(new BasicNameValuePair("sort", sort));
			param.add(new BasicNameValuePair("area", areas));
			String url = GetImeiWyy.Tdomain + "/xydd/first.jsp";
			
			// The three-argument postRequest returns its reply directly, so it blocks here on the
			// background thread.
			String msg = HttpUtils.postRequest(url, param, true);

			// The empty-list view is stored on the task for onPostExecute to show or hide.
			null_pk =  (LinearLayout) findViewById(R.id.null_pk);
			return msg;
		}

		@Override
		protected void onPostExecute(String jieg) {
			// The empty view starts hidden; only a "thisnulls" reply or an empty "topic" array
			// shows it again.
			null_pk.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			// A fresh list is made before the reply is checked, so a failed network check leaves
			// an empty list.
			list = new ArrayList<Map<String, String>>();
			if (GetImeiWyy.CheckDataNetwork(Mypeekadd.this,jieg))
			{
			if (jieg.indexOf("thisnulls") == -1) {
				try {
					JSONObject jo = new JSONObject(jieg);
					JSONArray resultArrays = jo.getJSONArray("topic");
					if (resultArrays.length() == 0) {
						// 如果没有数据
						null_pk.setVisibility(View.VISIBLE);
					}
					for (int i = 0; i < resultArrays.length(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						JSONObject jsonObject = resultArrays.getJSONObject(i);
						// getString throws JSONException if a key is missing, and the loop stops
						// there. For example, if the third topic has no "pcz", list keeps the
						// first two rows.
						map.put("ntxt", jsonObject.getString("ntxt"));
						map.put("nname", jsonObject.getString("nname"));
						map.put("ntim", jsonObject.getString("ntim"));
						map.put("bnid", jsonObject.getString("bnid"));
						map.put("pcz", jsonObject.getString("pcz"));
						map.put("jg", jsonObject.getString("jg"));
						map.put("nid", jsonObject.getString("nid"));
						list.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}finally {
					// finally ends the refresh and closes the dialog whether parsing finishes or
					// throws.
					layout.stopRefresh();
					hideLoading();
				}
				
			} else {
				null_pk.setVisibility(View.VISIBLE);
				layout.stopRefresh();
				hideLoading();
			}
			}else{
				// The network check failed, so only the refresh and dialog are ended here; the
				// empty view stays hidden.
				layout.stopRefresh();
				hideLoading();
			}
			// In every path the adapter is rebuilt over the new list, even after a failed parse or
			// a "thisnulls" reply.
			adapter = new ListAdapter(Mypeekadd.this);
		    layout.setAdapter(adapter);
		    layout.setFooterDividersEnabled(true);
		}
	}


	/**
	 * j is a list index, not a list-view position. The reply's f-prefixed keys are copied into the
	 * same seven keys a GetData row uses. The whole map is then swapped in at j.
	 */
	public void UpdataItem(int j) {
		// 根据相应的下标来修改对应的数据
		String did = list.get(j).get("nid");
		
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		param.add(new BasicNameValuePair("Did", did));
		param.add(new BasicNameValuePair("Mimei", reimei));
		// Returns at once; the reply comes back to onReply.
		String url = GetImeiWyy.Tdomain + "/xydd/wyy_get_details.jsp";
		
		// This runs from onResume and returns at once; the reply comes back to onReply.
		HttpUtils.postRequest(url, param, true, new HttpUtils.Reply() {
		@Override
		public void onReply(String msg) {
    	if (GetImeiWyy.CheckDataNetwork(Mypeekadd.this,msg)) {
			try {
				// 解析json数据
				JSONObject jo = new JSONObject(msg);
				// 将解析出来的数据放进map中
				Map<String, String> map = new HashMap<String, String>();
				map.put("ntxt", jo.getString("fneirong"));
				map.put("nname", jo.getString("fname"));
				map.put("ntim", jo.getString("fday"));
				map.put("bnid", jo.getString("fnum"));
				map.put("pcz", jo.getString("fpcz"));
				map.put("jg", jo.getString("fclicked"));
				map.put("nid", jo.getString("fid"));

				// 将对应下标的map替换成新的map
				list.set(j, map);
			} catch (JSONException e) {
				// A reply of "err_no" is not JSON, so parsing fails and lands here, and the row at
				// j is then removed.
				if (msg.equals("err_no"))
					list.remove(j);
				e.printStackTrace();
			}
			// 刷新数据
			adapter.notifyDataSetChanged();
		}
		}
		});
	}

	/**
	 * Shows list rows in the first_info layout and sends votes for them. Each row view's vote
	 * buttons carry that row's nid in their tags.
	 */
	public class ListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;

		public ListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			// Reads the outer list field, so the count follows each reload and each removal by
			// UpdataItem.
			return list.size();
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
		public View getView(final int i, View view, ViewGroup parent) {
			// Recycled views are reused, so every field below is set again for the new row.
			if (view == null) {
				view = inflater.inflate(R.layout.first_info, null);
			}

			TextView ntxt = (TextView) view.findViewById(R.id.ntxt);
			ntxt.setText(list.get(i).get("ntxt"));

			TextView ntim = (TextView) view.findViewById(R.id.ntim);
			ntim.setText(list.get(i).get("ntim"));
			TextView bnid = (TextView) view.findViewById(R.id.bnid);
			bnid.setText(list.get(i).get("bnid"));

			TextView nic = (TextView) view.findViewById(R.id.nname);
			nic.setText(list.get(i).get("nname"));

			final TextView pcz = (TextView) view.findViewById(R.id.pcz);
			pcz.setText(list.get(i).get("pcz"));
			LinearLayout yhm = (LinearLayout) view.findViewById(R.id.yhm);
			// Rows with a blank name hide the name area; it must be made visible again for
			// recycled views.
			if (list.get(i).get("nname").trim().equals("")) {
				yhm.setVisibility(View.GONE);
			} else {
				yhm.setVisibility(View.VISIBLE);
			}

			final LinearLayout zan = (LinearLayout) view.findViewById(R.id.zan);
			final LinearLayout cai = (LinearLayout) view.findViewById(R.id.cai);
			final ImageView zan_img = (ImageView) view
					.findViewById(R.id.zan_img);
			final ImageView cai_img = (ImageView) view
					.findViewById(R.id.cai_img);
			// The tags carry the row's nid, so the click handlers read the id from the tapped view
			// rather than from the index i.
			zan.setTag(list.get(i).get("nid"));
			cai.setTag(list.get(i).get("nid"));
			zan.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The "1" becomes UpData's pcz code; the vote is sent only if the location
					// check passes.
					String[] params = {v.getTag().toString(), "1"};
					//判断位置 
					List<BasicNameValuePair> param11 = new ArrayList<BasicNameValuePair>();
					param11.add(new BasicNameValuePair("weizhi", rezuobiao));
					param11.add(new BasicNameValuePair("nid", params[0]));
					String url_zan = GetImeiWyy.Tdomain
							+ "/xydd/getweizhi.jsp";
					HttpUtils.postRequest(url_zan, param11, true, new HttpUtils.Reply() {
					@Override
					public void onReply(String msg_zan) {
					if (GetImeiWyy.CheckDataNetwork(Mypeekadd.this,msg_zan)) {
						// A reply containing "isnotin" means the location check failed: a toast
						// shows and no vote is sent.
						if (msg_zan.indexOf("isnotin") == -1) {
								new UpData(zan, cai, pcz, zan_img, cai_img).execute(params);
						}else{
							
				        	Toast toast = Toast.makeText(getApplicationContext(), "不在区域内",
				        			Toast.LENGTH_SHORT);
				        	toast.setGravity(Gravity.CENTER, 0, 0);
				        	toast.show();
						}
					}
					}
					});
				}
			});
			cai.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Same flow as the upvote, with code "2".
					String[] params = {v.getTag().toString(), "2"};
					//判断位置 
					List<BasicNameValuePair> param22 = new ArrayList<BasicNameValuePair>();
					param22.add(new BasicNameValuePair("weizhi", rezuobiao));
					param22.add(new BasicNameValuePair("nid", params[0]));
					String url_cai = GetImeiWyy.Tdomain
							+ "/xydd/getweizhi.jsp";
					HttpUtils.postRequest(url_cai, param22, true, new HttpUtils.Reply() {
					@Override
					public void onReply(String msg_cai) {
					if (GetImeiWyy.CheckDataNetwork(Mypeekadd.this,msg_cai)) {
						if (msg_cai.indexOf("isnotin") == -1) {
								new UpData(zan, cai, pcz, zan_img, cai_img).execute(params);
						}else{
				        	Toast toast = Toast.makeText(getApplicationContext(), "不在区域内",
				        			Toast.LENGTH_SHORT);
				        	toast.setGravity(Gravity.CENTER, 0, 0);
				        	toast.show();
						}
					}
					}
					});
				}
			});
			// A "jg" of "zan" or "cai" means this row already has a vote, so both buttons are
			// disabled and the chosen icon is shown; a recycled row first loses the icons of its
			// earlier row.
			zan_img.setImageResource(R.drawable.upvote_unselected);
			cai_img.setImageResource(R.drawable.downvote_unselected);
			// Setting the click listeners above also makes both views clickable again on Android.
			// A recycled, disabled view is therefore enabled, unless this row's "jg" turns it off
			// again.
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
	 * Sends one vote for a row and then updates that row's views and its entry in list.
	 */
	class UpData extends AsyncTask<String, Integer, String> {

		LinearLayout zan;
		LinearLayout cai;
		ImageView zan_img;
		ImageView cai_img;
		TextView pcz_tv;
		/**
		 * The nid of the voted row, kept to find its entry in list after the request.
		 */
		String nid;
		/**
		 * The vote code "1" or "2" taken from params, not the counter text, which pcz_tv holds.
		 */
		String pcz;

		public UpData(LinearLayout zan, LinearLayout cai, TextView pcz,
				ImageView zan_img, ImageView cai_img) {
			super();
			this.zan = zan;
			this.cai = cai;
			this.zan_img = zan_img;
			this.cai_img = cai_img;
			this.pcz_tv = pcz;
		}

		protected String doInBackground(String... params) {
			List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
			// params is {nid, code} as built by the row click handlers.
			nid = params[0];
			pcz = params[1];
			param.add(new BasicNameValuePair("iname", reimei));
			param.add(new BasicNameValuePair("pnid", nid));
			param.add(new BasicNameValuePair("pcz", pcz));
			String url1 = GetImeiWyy.Tdomain + "/xydd/first_cz.jsp";
			// Blocking post on the background thread; the reply is only passed to the network
			// check.
			String msg1 = HttpUtils.postRequest(url1, param, true);
			return msg1;
		}

		@Override
		protected void onPostExecute(String result) {
			// A vote that did not go through changes nothing; otherwise the counter and buttons
			// change for pcz "1" or "2".
			if (!GetImeiWyy.CheckDataNetwork(Mypeekadd.this, result)) {
				return;
			}
			if (pcz.equals("1")) {
				zan_img.setImageResource(R.drawable.upvote_selected);
				// The counter is read back from the view. For example, "5" becomes "6" for code
				// "1" and "4" for code "2".
				pcz_tv.setText((Integer.parseInt(pcz_tv.getText().toString()) + 1) + "");
				zan.setClickable(false);
				cai.setClickable(false);
			} else if (pcz.equals("2")) {
				cai_img.setImageResource(R.drawable.downvote_selected);
				pcz_tv.setText((Integer.parseInt(pcz_tv.getText().toString()) - 1) + "");
				zan.setClickable(false);
				cai.setClickable(false);
			}
			// The row keeps the vote, so a redrawn row shows it; rows recycled meanwhile show
			// their own rows again.
			for (Map<String, String> row : list) {
				if (row.get("nid").equals(nid)) {
					// Each entry with a matching nid is changed too. For example, a stored pcz of
					// "5" with code "2" becomes "4", and jg becomes "cai", so a redrawn row shows
					// both buttons disabled.
					row.put("pcz", String.valueOf(Integer.parseInt(row.get("pcz")) + (pcz.equals("1") ? 1 : -1)));
					row.put("jg", pcz.equals("1") ? "zan" : "cai");
				}
			}
			// Redraws the visible rows from list, which now holds the new counter and vote.
			adapter.notifyDataSetChanged();
		}

	}

    /**
     * Used by the back arrow; it closes the screen without saving.
     */
    private class ToClickListener implements OnClickListener {
        public void onClick(View v) {
        	Mypeekadd.this.finish();
        }
    }
	
}

/*
 * Shows the entries of one topic in an XListView, loaded by POSTing sort, htid and reimei to
 * secend.jsp and parsed into the shared list of string maps that ListAdapter draws. Tapping new_tv
 * or hot_tv changes sort and reloads, and pull to refresh also reloads. Each row's zan and cai
 * buttons first POST the row's nid with rezuobiao to getweizhi.jsp, and only run UpData if the
 * reply lacks "isnotin". Opening an entry records its position in TheCid, so the next onResume
 * refreshes just that entry through UpdataItem. GetData swaps in a fresh list and adapter, while
 * UpdataItem and UpData change maps inside list and call notifyDataSetChanged.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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

public class Topic extends Activity implements View.OnClickListener,XListView.IXListViewListener{
	XListView layout = null;
	TextView new_tv = null;
	TextView hot_tv = null;
	/**
	 * Sent as the sort parameter: tapping new_tv sets "1" and tapping hot_tv sets "2".
	 */
	String sort = "1";
	View v = null;
	public ListAdapter adapter;
    ImageView fanhui,edtopic;
    List<Map<String, String>> list;
    String reimei;
    ImageView fabu_to = null;
    String schid;
    /**
     * Stays "1" when the intent carries no extras.
     */
    String htid = "1";
    String htname="";
    
    private ProgressDialog progressDialog;
    String rezuobiao = "";
    String fw = "1"; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic);
		// The topic arrives as "shtid" and "htname" and is passed on to Edittopic as "rhtid" and
		// "rhtna".
		Bundle bundle = this.getIntent().getExtras();  
        if(bundle!=null){  
        	htid = bundle.getString("shtid");  
        	htname = bundle.getString("htname");  
        }
        
        RadioGroup tabs_rg_topic = (RadioGroup) findViewById(R.id.tabs_rg_topic);
        tabs_rg_topic.setOnCheckedChangeListener(tabsChange);
		
	    // Copies the static value once at creation, so a later reassignment of getzuobiao.zuobiao
	    // is not seen by this screen's vote requests.
	    rezuobiao = getzuobiao.zuobiao;
	    fanhui = (ImageView) findViewById(R.id.fanhui2);
	    fanhui.setOnClickListener(new ToClickListener());
	    edtopic = (ImageView) findViewById(R.id.fabu2);
	    edtopic.setOnClickListener(new ToClickListeneredit());
	    
	    // Sent as imei, iname or Mimei by the three kinds of request.
	    reimei = GetImeiWyy.getImei(this);
	    
		initView(v);
	}

	public void init() {
		
	}
	
	
	
	void initView(View v) {

		new_tv = (TextView) findViewById(R.id.new_tvtop);
		hot_tv = (TextView) findViewById(R.id.hot_tvtop);
		new_tv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The tapped label gets the "_ing" background and green text and the other
						// gets the plain background and white text, so the pair shows which sort
						// is active.
						new_tv.setBackgroundResource(R.drawable.corners_lh_ing);
						new_tv.setTextColor(getResources().getColor(R.color.green));
						hot_tv.setBackgroundResource(R.drawable.corners_rh);
						hot_tv.setTextColor(getResources().getColor(R.color.white));
						sort = "1";
						new GetData().execute();
					}
				});
		hot_tv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						new_tv.setBackgroundResource(R.drawable.corners_lh);
						new_tv.setTextColor(getResources().getColor(R.color.white));
						hot_tv.setBackgroundResource(R.drawable.corners_rh_ing);
						hot_tv.setTextColor(getResources().getColor(R.color.green));
						sort = "2";
						new GetData().execute();
					}
				});

		layout = (XListView)findViewById(R.id.first_infotop);
		layout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> adapterView, View v, int i,long l) {
					Intent intent = new Intent(Topic.this,DetailsWyy.class);
					// The click position is taken as one past the list index, so i-1 picks the
					// map; TheCid keeps the position itself, which lets 0 mean that no entry is
					// waiting to be refreshed.
					intent.putExtra("num", list.get(i-1).get("nid"));
					TheCid = i;
					startActivity(intent);
				}

			});
		// Registers this activity for onRefresh.
		layout.setXListViewListener(this);

		new GetData().execute();

	}
	
	/**
	 * Position of the last opened entry, or 0 when none is waiting.
	 */
	public int TheCid=0;
	
	public void onResume(){
		super.onResume();
		// The guards keep index TheCid-1 valid, e.g. TheCid 3 needs at least three entries and
		// refreshes index 2. While TheCid is 0, list is never read, which covers the first
		// onResume before GetData has filled it.
		if (TheCid > 0)
		{
			if (list.size() >= TheCid)
			{
				// Reset right away so a later resume does not fetch the same entry again.
				UpdataItem(TheCid-1); TheCid = 0;
			}
		}
		
	}
	
	
	public void onPause() {
		super.onPause();
	}

	class GetData extends AsyncTask<String, Integer, String> {

		/**
		 * Built on the UI thread, so the dialog opens before the request starts; any earlier
		 * dialog is hidden first so progressDialog refers to only one.
		 */
		public GetData() {
			hideLoading();
			showLoading("", "载入数据...");
		}

		protected String doInBackground(String... params) {
			List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
			param.add(new BasicNameValuePair("sort", sort));
			param.add(new BasicNameValuePair("htid", htid));
			param.add(new BasicNameValuePair("imei", reimei));
			
			String url1 = GetImeiWyy.Tdomain+"/xydd/secend.jsp";
			
			// The three-argument call is used synchronously here, and its reply string becomes
			// onPostExecute's result.
			String msg1 = HttpUtils.postRequest(url1, param, true);
			
			return msg1;
			
		}

		protected void onPostExecute(String result) {
			JSONArray jsonArray;
			// Replaced before the check, so a failed load leaves an empty list and an empty
			// adapter rather than the old entries.
			list = new ArrayList<Map<String, String>>();
			
			if(GetImeiWyy.CheckDataNetwork(Topic.this, result))
			{
			
				try {
					JSONObject json = new JSONObject(result);
					// A JSONException partway through keeps the maps parsed before it.
					jsonArray = json.getJSONArray("topic");
					// An empty topic array leaves list empty, and the adapter below is rebuilt with it.
					for (int i = 0; i < jsonArray.length(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						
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
				}  finally {
					// Both branches stop the pull-to-refresh header and close the loading dialog.
					layout.stopRefresh();
					hideLoading();
				}
			}else {
				layout.stopRefresh();
				hideLoading();
			}

			// A new adapter is built on each load; it reads the list field on every call and holds
			// no copy.
			adapter = new ListAdapter(Topic.this);
			layout.setAdapter(adapter);
			layout.setFooterDividersEnabled(true);
		}
	}

	public class ListAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;

		public ListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(this.context);

		}

		public int getCount() {
			// Counts whatever list holds now, so swaps or edits of list show on the next redraw.
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		public View getView(int i, View view, ViewGroup parent) {
			// Recycled rows are reused, so every text, visibility, tag and icon below is set again
			// for each call.
			if (view == null) {
				view = inflater.inflate(R.layout.first_info, null);
			}
			
			TextView ntxt = (TextView) view.findViewById(R.id.ntxt);
			ntxt.setText(list.get(i).get("ntxt"));

			TextView ntim = (TextView) view.findViewById(R.id.ntim);
			ntim.setText(list.get(i).get("ntim"));

			TextView bnid = (TextView) view.findViewById(R.id.bnid);
			bnid.setText(list.get(i).get("bnid"));

			TextView pcz = (TextView) view.findViewById(R.id.pcz);
			pcz.setText(list.get(i).get("pcz"));

			TextView nic = (TextView) view.findViewById(R.id.nname);
			nic.setText(list.get(i).get("nname"));
			
			LinearLayout yhm = (LinearLayout) view.findViewById(R.id.yhm);
			// Hides yhm when nname is blank or only whitespace.
			if (list.get(i).get("nname").trim().equals(""))
			{
			    yhm.setVisibility(View.GONE);
			} else {
			    yhm.setVisibility(View.VISIBLE);
			}

			LinearLayout zan = (LinearLayout) view.findViewById(R.id.zan);
			LinearLayout cai = (LinearLayout) view.findViewById(R.id.cai);
			
			ImageView zan_img = (ImageView) view.findViewById(R.id.zan_img);
			ImageView cai_img = (ImageView) view.findViewById(R.id.cai_img);
			
			// The nid travels as the view tag, so the click handlers read it from the clicked view
			// instead of from i.
			zan.setTag(list.get(i).get("nid"));
			cai.setTag(list.get(i).get("nid"));

			zan.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// params holds the nid and the vote kind "1", which UpData reads as params[0]
					// and params[1].
					String[] params = {v.getTag().toString(),"1"};

						List<BasicNameValuePair> param11 = new ArrayList<BasicNameValuePair>();
						
						param11.add(new BasicNameValuePair("weizhi", rezuobiao));
						param11.add(new BasicNameValuePair("nid", params[0]));
						
						String url_zan = GetImeiWyy.Tdomain+"/xydd/getweizhi.jsp";
						HttpUtils.postRequest(url_zan, param11, true, new HttpUtils.Reply() {
						public void onReply(String msg_zan) {

						if (GetImeiWyy.CheckDataNetwork(Topic.this, msg_zan)) {
							// Only a reply without "isnotin" sends the vote; otherwise a short
							// toast is shown centred and nothing is posted.
							if (msg_zan.indexOf("isnotin") == -1){
								// The captured zan, cai, pcz, zan_img and cai_img are this row's
								// views, so UpData updates the same row.
								new UpData(zan,cai,pcz,zan_img,cai_img).execute(params);
							}else{
								Toast toast1 = Toast.makeText(getApplicationContext(), "超出范围无法投票哦", Toast.LENGTH_SHORT);
								toast1.setGravity(Gravity.CENTER, 0, 0);toast1.show();
							}
						}
						}
						});

				}
			});
			

			cai.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					// The same as the zan handler, but it sends vote kind "2".
					String[] params = {v.getTag().toString(),"2"};
					
					List<BasicNameValuePair> param22 = new ArrayList<BasicNameValuePair>();
					
					param22.add(new BasicNameValuePair("weizhi", rezuobiao));
					param22.add(new BasicNameValuePair("nid", params[0]));					
					String url_cai = GetImeiWyy.Tdomain+"/xydd/getweizhi.jsp";
				
					HttpUtils.postRequest(url_cai, param22, true, new HttpUtils.Reply() {
					public void onReply(String msg_cai) {

					if (GetImeiWyy.CheckDataNetwork(Topic.this, msg_cai)) {
						if (msg_cai.indexOf("isnotin") == -1){
							new UpData(zan,cai,pcz,zan_img,cai_img).execute(params);
						}else{
							Toast toast2 = Toast.makeText(getApplicationContext(), "超出范围无法投票哦", Toast.LENGTH_SHORT);
							toast2.setGravity(Gravity.CENTER, 0, 0);toast2.show();
						}
					}
					}
					});
					
				}
			});
			
			// jg marks an earlier vote by this device: "zan" or "cai" disables both buttons and
			// highlights the matching icon; a recycled row first loses the icons of its earlier entry.
			zan_img.setImageResource(R.drawable.upvote_unselected);
			cai_img.setImageResource(R.drawable.downvote_unselected);
			if(list.get(i).get("jg").equals("zan")){
				zan.setClickable(false);
				cai.setClickable(false);
				zan_img.setImageResource(R.drawable.upvote_selected);
			}else if(list.get(i).get("jg").equals("cai"))
			{
				zan.setClickable(false);
				cai.setClickable(false);
				cai_img.setImageResource(R.drawable.downvote_selected);
			}
			return view;
		}
	}

	class UpData extends AsyncTask<String, Integer, String> {

		/**
		 * nid and pcz are set in doInBackground and read in onPostExecute; here pcz is the vote
		 * kind "1" or "2", not the count held by pcz_tv.
		 */
		String nid;
		String pcz;

		LinearLayout zan;
		LinearLayout cai;

		ImageView zan_img;
		ImageView cai_img;

		TextView pcz_tv;

		public UpData(LinearLayout zan, LinearLayout cai, TextView pcz,
				ImageView zan_img, ImageView cai_img) {
			this.zan = zan;
			this.cai = cai;
			this.zan_img = zan_img;
			this.cai_img = cai_img;
			this.pcz_tv = pcz;
		}

		protected String doInBackground(String... params) {

			List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
			nid = params[0];
			pcz = params[1];

			param.add(new BasicNameValuePair("iname", reimei));
			param.add(new BasicNameValuePair("pnid", nid));
			param.add(new BasicNameValuePair("pcz", pcz));
			param.add(new BasicNameValuePair("weizhi", rezuobiao));

			String url1 = GetImeiWyy.Tdomain+"/xydd/first_cz.jsp";
			// The reply is only checked with CheckDataNetwork; its content is not parsed.
			String msg1 = HttpUtils.postRequest(url1, param, true);
			return msg1;
		}

		protected void onPostExecute(String result) {

			// Adjusts the shown count locally instead of reloading, once the vote went through.
			// pcz_tv must hold an integer text, e.g. "5" becomes "6" for an up vote and "4" for a
			// down vote.
			if (!GetImeiWyy.CheckDataNetwork(Topic.this, result)) {
				return;
			}
			// A vote kind other than "1" or "2" leaves the row's views as they are.
			if (pcz.equals("1")) {
				zan_img.setImageResource(R.drawable.upvote_selected);

				pcz_tv.setText(String.valueOf((Integer.parseInt(pcz_tv.getText()
						.toString()) + 1)));

				zan.setClickable(false);
				cai.setClickable(false);

			} else if (pcz.equals("2")) {

				cai_img.setImageResource(R.drawable.downvote_selected);

				pcz_tv.setText(String.valueOf((Integer.parseInt(pcz_tv.getText()
						.toString()) - 1)));

				zan.setClickable(false);
				cai.setClickable(false);
			}
			// The entry keeps the vote, so a redrawn row shows it; rows recycled meanwhile show
			// their own entries again.
			for (Map<String, String> row : list) {
				if (row.get("nid").equals(nid)) {
					// Each entry with a matching nid is changed, e.g. pcz "5" with an up vote
					// becomes "6" and jg becomes "zan".
					row.put("pcz", String.valueOf(Integer.parseInt(row.get("pcz")) + (pcz.equals("1") ? 1 : -1)));
					row.put("jg", pcz.equals("1") ? "zan" : "cai");
				}
			}
			// Redraws from list, which now agrees with the text set directly on pcz_tv above.
			adapter.notifyDataSetChanged();
		}
	}

	private class ToClickListener implements View.OnClickListener{
		public void onClick(View v) {
			// Closes this screen and returns to the one below it.
			finish();
	   }
    }	
	private class ToClickListeneredit implements View.OnClickListener{
		public void onClick(View v) {

		    Intent intent = new Intent();
		    intent.setClass(Topic.this, Edittopic.class);
		    Bundle bundle = new Bundle(); 
		    bundle.putString("rhtid", htid);
		    bundle.putString("rhtna", htname);
		    intent.putExtras(bundle);  
	        startActivity(intent);
	        
	   }
   }
	
	public void showLoading(String title, String message) {
		// Replaces the progressDialog reference, so callers use hideLoading first to close any
		// older dialog.
		progressDialog = ProgressDialog.show(this, title, message);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				// A first back press closes the dialog; the listener returns false, so the dialog
				// still handles the key itself.
				if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
					hideLoading();
				}
				return false;
			}
		});
	}

	public void hideLoading() {
		if (progressDialog != null) {
			// Clearing the reference makes repeated calls harmless.
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void onClick(View v) {
		
	}


	public void onRefresh() {
		// Reloads the whole list with the current sort; GetData's onPostExecute ends the refresh
		// through stopRefresh.
		new GetData().execute();
		
	}
	
	// Reloads a single entry (e.g. after returning from its details page); drops it if the server answers "err_no"
	public void UpdataItem(int j)
	{
			// j is captured by the callback below and used later as the index for set or remove.
			String did = list.get(j).get("nid");
			List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
			param.add(new BasicNameValuePair("Did", did));
			param.add(new BasicNameValuePair("Mimei", reimei));
			String url1 = GetImeiWyy.Tdomain+"/xydd/wyy_get_details.jsp";
			HttpUtils.postRequest(url1, param, true, new HttpUtils.Reply() {
			public void onReply(String msg1) {
			if(GetImeiWyy.CheckDataNetwork(Topic.this, msg1))
			{
				try {
					JSONObject json = new JSONObject(msg1);
					Map<String, String> map = new HashMap<String, String>();					
					// The reply's f-prefixed fields are renamed to the keys used in list, so
					// ListAdapter can draw the map unchanged.
					map.put("ntxt", json.getString("fneirong"));
					map.put("nname", json.getString("fname"));
					map.put("ntim", json.getString("fday"));
					map.put("bnid", json.getString("fnum"));
					map.put("pcz", json.getString("fpcz"));
					map.put("jg", json.getString("fclicked"));
					map.put("nid", json.getString("fid"));
					list.set(j, map);
				} catch (JSONException e) {
					// Only the exact reply "err_no" removes the entry; any other parse failure
					// keeps the old map.
					if (msg1.equals("err_no")) {
						list.remove(j);
					}
					e.printStackTrace();
				} 
				// Runs after an update, a removal or a failed parse.
				adapter.notifyDataSetChanged();					
			}
			}
			});
	}

    public RadioGroup.OnCheckedChangeListener tabsChange = new RadioGroup.OnCheckedChangeListener()
    {
    	public void onCheckedChanged(RadioGroup group, int checkedId)
    	{
    	   String Tnumber = "";
		   RadioButton tab_rb_a_topic = (RadioButton) findViewById(R.id.tab_rb_a_topic);
    	   RadioButton tab_rb_b_topic = (RadioButton) findViewById(R.id.tab_rb_b_topic);
    	   RadioButton tab_rb_c_topic = (RadioButton) findViewById(R.id.tab_rb_c_topic);
    	   RadioButton tab_rb_d_topic = (RadioButton) findViewById(R.id.tab_rb_d_topic);
           // The four tabs map to "0" through "3", which are passed to MainActivity as "TheShow".
           if (checkedId == tab_rb_a_topic.getId()) {
        	   Tnumber = "0";
           } else if (checkedId == tab_rb_b_topic.getId()) {
        	   Tnumber = "1";
           } else if (checkedId == tab_rb_c_topic.getId()) {
        	   Tnumber = "2";
           } else if (checkedId == tab_rb_d_topic.getId()) {
        	   Tnumber = "3";
           }   
           // An id that matches none of the four tabs leaves Tnumber empty, and no activity is
           // started.
           if (!Tnumber.equals(""))
           {
   		       Intent intent = new Intent(Topic.this, MainActivity.class);
		       intent.putExtra("TheShow", Tnumber);
		       startActivity(intent);
           }
	   }
    };
    
}

/*
 * Shows a list of topics for one school and lets the user vote each one up or down. GetData posts
 * the sort mode, school id and device id, then fills the shared list field that ListAdapter reads
 * for every row. Pull-to-refresh and the new/hot toggles each start a fresh GetData. A vote first
 * posts the stored location to a range check, and only after that passes does UpData send the vote
 * and mark both the row views and the matching list entry. Opening a topic saves its position in
 * TheCid, so onResume can refetch just that entry through UpdataItem.
 */
package com.example.uchatting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class Unives extends Activity implements OnClickListener, IXListViewListener {
	XListView layout = null;
	TextView new_tv = null;
	TextView hot_tv = null;
	/**
	 * Sort mode sent with every GetData: "1" when the new_tv toggle is chosen, "2" for hot_tv.
	 */
	String sort = "1";
	public ListAdapter adapter;
	View v = null;
	ImageView fanhui,fabu_to=null;
	String htid = "1";
	//提示对话框
    private ProgressDialog progressDialog;
	/**
	 * Maps the checked tab to "0", "1", "2" or "3" and opens MainActivity with it as the TheShow
	 * extra. An id that matches none of the four buttons leaves Tnumber empty, so nothing starts.
	 */
	public RadioGroup.OnCheckedChangeListener tabsChange = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			String Tnumber = "";
			RadioButton tab_rb_a_unive = (RadioButton) findViewById(R.id.tab_rb_a_unive);
			RadioButton tab_rb_b_unive = (RadioButton) findViewById(R.id.tab_rb_b_unive);
			RadioButton tab_rb_c_unive = (RadioButton) findViewById(R.id.tab_rb_c_unive);
			RadioButton tab_rb_d_unive = (RadioButton) findViewById(R.id.tab_rb_d_unive);
			if (checkedId == tab_rb_a_unive.getId()) {
				Tnumber = "0";
			} else if (checkedId == tab_rb_b_unive.getId()) {
				Tnumber = "1";
			} else if (checkedId == tab_rb_c_unive.getId()) {
				Tnumber = "2";
			} else if (checkedId == tab_rb_d_unive.getId()) {
				Tnumber = "3";
			}
			if (!Tnumber.equals("")) {
				Intent intent = new Intent(Unives.this, MainActivity.class);
				intent.putExtra("TheShow", Tnumber);
				startActivity(intent);
			}
		}
	};
	
	/**
	 * One map of strings per topic, keyed ntxt, nname, ntim, bnid, pcz, jg and nid. It is null
	 * until the first GetData finishes, and each later load replaces it with a new list.
	 */
	List<Map<String, String>> list;
     /**
      * reimei is the device id read in onCreate. schid comes from the launching intent and stays
      * null when that intent carries no extras or no schid key.
      */
     String reimei,schid;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unive);
		
		Bundle bundle = getIntent().getExtras();
	    if(bundle != null){
	    	 schid = bundle.getString("schid");
	    }
		
		RadioGroup tabs_rg_unive = (RadioGroup) findViewById(R.id.tabs_rg_unive);
		tabs_rg_unive.setOnCheckedChangeListener(tabsChange);
		// The location is read once here and sent with every vote range check, so later changes to
		// getzuobiao.zuobiao are not picked up by this screen.
		rezuobiao = getzuobiao.zuobiao;
		fanhui= (ImageView)findViewById(R.id.fanhui3);
		fanhui.setOnClickListener(new ToClickListener());
	    reimei=GetImeiWyy.getImei(Unives.this);
		// Wires the toggles and the list, then starts the first load.
		initView(v);
	}

	/** 事件监听 */
	@Override
	public void onClick(View arg0) {
	}

	/** 定义ListView适配器 */
	public class ListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;

		// 构造方法
		public ListAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);
		}

		/**
		 * Reads the outer list, so the adapter is only created after GetData has assigned it.
		 */
		@Override
		public int getCount() {
			// 此处返回的是LIST集合的大小
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are reused, so everything below resets each text, visibility, tag, listener and
			// icon for this position.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.first_info, null);
			}
			// 获取Item布局设置
			TextView ntxt = (TextView) convertView.findViewById(R.id.ntxt);
			ntxt.setText(list.get(position).get("ntxt"));
			TextView ntim = (TextView) convertView.findViewById(R.id.ntim);
			ntim.setText(list.get(position).get("ntim"));
			TextView bnid = (TextView) convertView.findViewById(R.id.bnid);
			bnid.setText(list.get(position).get("bnid"));
			TextView pcz = (TextView) convertView.findViewById(R.id.pcz);
			pcz.setText(list.get(position).get("pcz"));
			TextView nname = (TextView) convertView.findViewById(R.id.nname);
			nname.setText(list.get(position).get("nname"));
			LinearLayout yhm = (LinearLayout) convertView.findViewById(R.id.yhm);
			// A name made only of spaces counts as blank and hides the whole name block.
			if (list.get(position).get("nname").trim().equals("")) {
				yhm.setVisibility(View.GONE);
			} else {
				yhm.setVisibility(View.VISIBLE);
			}

			LinearLayout zan = (LinearLayout) convertView.findViewById(R.id.zan);
			LinearLayout cai = (LinearLayout) convertView.findViewById(R.id.cai);
			ImageView zan_img = (ImageView) convertView.findViewById(R.id.zan_img);
			ImageView cai_img = (ImageView) convertView.findViewById(R.id.cai_img);
			// The topic id rides on the tag, so the click listeners read it back from the clicked
			// view.
			zan.setTag(list.get(position).get("nid"));
			cai.setTag(list.get(position).get("nid"));
			zan.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Vote type "1" means up. Before voting, the stored location and the topic id
					// go to a range check. A reply containing "isnotin" shows a centered toast
					// instead of running UpData.
					String[] params = { v.getTag().toString(), "1" };
     				List<BasicNameValuePair> param11 = new ArrayList<BasicNameValuePair>();
        			param11.add(new BasicNameValuePair("weizhi", rezuobiao));
        			param11.add(new BasicNameValuePair("nid", params[0]));
        			String url_zan = GetImeiWyy.Tdomain + "/xydd/getweizhi.jsp";
        			HttpUtils.postRequest(url_zan,param11,true, new HttpUtils.Reply() {
        			@Override
        			public void onReply(String msg_zan) {
        			if(GetImeiWyy.CheckDataNetwork(Unives.this, msg_zan)){
        				if(msg_zan.indexOf("isnotin")==-1)
        				{
        					// UpData gets this row's views, including the pcz TextView that holds
        					// the shown count.
        					new UpData(zan, cai, pcz, zan_img, cai_img).execute(params);
        				}
        				else
        				{
        					Toast toast=Toast.makeText(getApplicationContext(), "超出范围无法投票哦", Toast.LENGTH_SHORT);  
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
					// Same flow as the up vote but with type "2"; only the refusal toast text
					// differs.
					String[] params = { v.getTag().toString(), "2" };
     				List<BasicNameValuePair> param22 = new ArrayList<BasicNameValuePair>();
    				param22.add(new BasicNameValuePair("weizhi", rezuobiao));
    				param22.add(new BasicNameValuePair("nid", params[0]));
    				String url_cai = GetImeiWyy.Tdomain + "/xydd/getweizhi.jsp";
    				HttpUtils.postRequest(url_cai,param22,true, new HttpUtils.Reply() {
    				@Override
    				public void onReply(String msg_cai) {
    				if(GetImeiWyy.CheckDataNetwork(Unives.this, msg_cai)){
    					if(msg_cai.indexOf("isnotin")==-1)
    					{
    						new UpData(zan, cai, pcz, zan_img, cai_img).execute(params);
    					}
    					else
    					{
    						Toast toast=Toast.makeText(getApplicationContext(), "不在区域内", Toast.LENGTH_SHORT);  
    		                toast.setGravity(Gravity.CENTER, 0, 0);  
    		                toast.show();
    					}
    				}
    				}
    				});
				}
			});

			// jg of "zan" or "cai" means this device already voted, so both buttons are disabled
			// and the chosen icon is shown; a recycled row first loses the icons of its earlier row.
			zan_img.setImageResource(R.drawable.upvote_unselected);
			cai_img.setImageResource(R.drawable.downvote_unselected);
			if (list.get(position).get("jg").equals("zan")) {
				zan.setClickable(false);
				cai.setClickable(false);
				zan_img.setImageResource(R.drawable.upvote_selected);
			} else if (list.get(position).get("jg").equals("cai")) {
				zan.setClickable(false);
				cai.setClickable(false);
				cai_img.setImageResource(R.drawable.downvote_selected);
			}

			return convertView;
		}
	}

	private class ToClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	void initView(View v) {
		new_tv = (TextView) findViewById(R.id.new_tvsch);
		hot_tv = (TextView) findViewById(R.id.hot_tvsch);
		// Each toggle gives itself the _ing background and green text and gives the other the
		// plain look. It then sets sort and reloads the whole list.
		new_tv.setOnClickListener(new OnClickListener() {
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
		hot_tv.setOnClickListener(new OnClickListener() {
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
		layout = (XListView) findViewById(R.id.first_infosch);
		layout.setOnItemClickListener(new OnItemClickListener()

		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(Unives.this, DetailsWyy.class);
				// List positions are one higher than list indexes, so position 3 opens the entry
				// at index 2.
				intent.putExtra("num", list.get(arg2 - 1).get("nid"));
				// Stores the raw position; onResume subtracts one again to find the index.
				TheCid = arg2;
				startActivity(intent);
			}
		});
		layout.setXListViewListener(this);
		new GetData().execute();
	}

	public void init() {
	}
	
	public int TheCid=0;
	String rezuobiao="";
	public void onResume() {
		super.onResume();
		// For example, TheCid 3 refetches index 2, and only if the list still has at least 3 rows.
		// Resetting to 0 stops later resumes from repeating it.
		if(TheCid>0&&list.size()>=TheCid){
		UpdataItem(TheCid-1);
		TheCid=0;
		}
	}

	public void onPause() {
		super.onPause();
	}

	/**
	 * The constructor runs on the thread that creates the task. It closes any open loading dialog
	 * before showing a new one, so overlapping loads keep a single dialog.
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
            param.add(new BasicNameValuePair("schid", schid));
			param.add(new BasicNameValuePair("imei", reimei));
			String url1 = GetImeiWyy.Tdomain + "/xydd/secend.jsp";
			// Uses the blocking postRequest overload, which returns the reply text directly.
			String msg1 = HttpUtils.postRequest(url1,param,true);
			return msg1;
	    }
	 
	    @Override
	    protected void onPostExecute(String result) {
			// The list is replaced before the reply is checked, so a failed reply shows an empty
			// list. A JSON error keeps the rows parsed before it.
			list = new ArrayList<Map<String, String>>();
            if(GetImeiWyy.CheckDataNetwork(Unives.this, result)){
                try{
            	JSONObject jsonObject;
    			JSONObject obj = new JSONObject(result);
    			JSONArray jsonArray = obj.getJSONArray("topic");
    			// An empty array leaves list empty, and the adapter below is set with it.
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
                }catch (JSONException e) {
                	e.printStackTrace();
                } finally{
                	// Runs whether parsing succeeded or not, so the refresh header always stops
                	// and the dialog always closes.
                	layout.stopRefresh();
            	    hideLoading();
                }
    	   }else{
    		   layout.stopRefresh();
    		   hideLoading();
    	   }
			// A new adapter is set after every load, successful or not.
			adapter = new ListAdapter(Unives.this);
			layout.setAdapter(adapter);
			layout.setFooterDividersEnabled(true);
	 
	    }
	}

	/** 显示加载对话框 */
	public void showLoading(String title, String message) {
	       // The dialog is kept in a field so hideLoading can close it later.
	       progressDialog = ProgressDialog.show(this, title, message);
	       //对话框的按键监听
	    progressDialog.setOnKeyListener(new OnKeyListener()
	    {
	        //监听返回按键
	           @Override
	           public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	           {
	            // The first press of back closes the dialog. Returning false lets the key go on to
	            // its default handling.
	            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
	            {
	                hideLoading();
	            }
	            return false;
	        }
	    });
	}
	 
	/** 隐藏加载对话框 */
	public void hideLoading() {
	    if(progressDialog != null) {
	        progressDialog.dismiss();
	        // Clearing the field makes repeated calls do nothing.
	        progressDialog = null;
	    }
	}

	
	@Override
	public void onRefresh() {
		// Reloads the whole list with the current sort mode.
		new GetData().execute();
	}
	
	
	/**
	 * Refetches one topic and maps the detail fields onto the list keys so getView renders it as
	 * before. Called from onResume; the request runs off the UI thread.
	 */
	public void UpdataItem(int index) {
		// index must be valid when this is called. The reply arrives later and writes to that same
		// index.
		String did=list.get(index).get("nid");
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
  	    param.add(new BasicNameValuePair("Did", did));
  	    param.add(new BasicNameValuePair("Mimei", reimei));
  	    String url9= GetImeiWyy.Tdomain + "/xydd/wyy_get_details.jsp";
  	    HttpUtils.postRequest(url9,param,true, new HttpUtils.Reply() {
		@Override
		public void onReply(String msg1) {
		Map<String, String> map2;
		JSONObject jsonObject2;
		if(GetImeiWyy.CheckDataNetwork(Unives.this, msg1)){
            try {
				jsonObject2 = new JSONObject(msg1);
				
    		    	map2 = new HashMap<String, String>();
    		    	map2.put("ntxt", jsonObject2.getString("fneirong"));
    		    	map2.put("nname", jsonObject2.getString("fname"));
    		    	map2.put("ntim", jsonObject2.getString("fday"));
    		    	map2.put("bnid", jsonObject2.getString("fnum"));
    		    	map2.put("pcz", jsonObject2.getString("fpcz"));
    		    	map2.put("jg", jsonObject2.getString("fclicked"));
    		    	map2.put("nid", jsonObject2.getString("fid"));
    		    	list.set(index, map2);

			} catch (JSONException e) {
				// A reply of exactly err_no is not JSON and removes the row; any other parse
				// failure leaves the row unchanged.
				if(msg1.equals("err_no")){
					list.remove(index);
				}
				e.printStackTrace();
			}
            // Redraws after an update, a removal or a parse failure alike, but only when the
            // network check passed.
            adapter.notifyDataSetChanged();
        }
		}
		});
	}
	
	/**
	 * Sends one vote (topic id and type) with the device id to first_cz.jsp, then marks the
	 * clicked row's views and list entry as voted.
	 */
	class UpData extends AsyncTask<String, Integer, String> {
		String nid, pcz;
		LinearLayout zan, cai;
		ImageView zan_img, cai_img;
		TextView pcz_tv;

		public UpData(LinearLayout zan, LinearLayout cai, TextView pcz,
				ImageView zan_img, ImageView cai_img) {
			this.zan = zan;
			this.cai = cai;
			this.zan_img = zan_img;
			this.cai_img = cai_img;
			this.pcz_tv = pcz;
		}

		@Override
		protected String doInBackground(String... params) {
			List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
			nid = params[0];
			pcz = params[1];
			param.add(new BasicNameValuePair("iname", reimei));
			param.add(new BasicNameValuePair("pnid", nid));
			param.add(new BasicNameValuePair("pcz", pcz));
			String url1 = GetImeiWyy.Tdomain + "/xydd/first_cz.jsp";
			String msg1 = HttpUtils.postRequest(url1,param,true);
			return msg1;
		}

		@Override
		protected void onPostExecute(String result) {
			// Here pcz is the vote type ("1" or "2"); the count is in pcz_tv. A vote that did not
			// go through changes nothing.
			if (!GetImeiWyy.CheckDataNetwork(Unives.this, result)) {
				return;
			}
			if (pcz.equals("1")) {
				// 点赞后将图标设为已选状态
				zan_img.setImageResource(R.drawable.upvote_selected);
				// The shown count must parse as an integer; for example, "5" becomes "6".
				pcz_tv.setText((Integer.parseInt(pcz_tv.getText().toString()) + 1) + "");
				// 设置按钮为不可点
				zan.setClickable(false);
				cai.setClickable(false);
			} else if (pcz.equals("2")) {
				cai_img.setImageResource(R.drawable.downvote_selected);
				// A down vote subtracts one: "5" becomes "4" and "0" becomes "-1".
				pcz_tv.setText((Integer.parseInt(pcz_tv.getText().toString()) - 1) + "");
				zan.setClickable(false);
				cai.setClickable(false);
			}
			// The row keeps the vote, so a redrawn row shows it; rows recycled meanwhile show
			// their own rows again.
			for (Map<String, String> row : list) {
				// Every entry with this nid is updated, so duplicate rows all show the vote.
				if (row.get("nid").equals(nid)) {
					row.put("pcz", String.valueOf(Integer.parseInt(row.get("pcz")) + (pcz.equals("1") ? 1 : -1)));
					row.put("jg", pcz.equals("1") ? "zan" : "cai");
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

}

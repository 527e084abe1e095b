/*
 * Shows a list of posts for an area, fetched from a server path under GetImeiWyy.Tdomain, with two
 * sort orders, a detail screen per post and one up or down vote per post. GetData posts sort, area
 * and reimei to secend.jsp, then replaces the shared list and builds a new ListAdapter, which
 * reads that same list on every call. A vote click first posts the location string to
 * getweizhi.jsp; only if the reply lacks "isnotin" does UpData post the vote to first_cz.jsp and
 * write the new count and vote back into list. On return from a detail screen, onResume uses
 * TheCid to fetch that single post again through UpdataItem, which replaces or removes its row.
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

public class Mypeeks extends Activity implements View.OnClickListener,XListView.IXListViewListener  {
	/**
	 * Holds only the dialog shown most recently; hideLoading clears it, so a later showLoading
	 * never leaves an earlier dialog referenced here.
	 */
	private ProgressDialog progressDialog;
	XListView  layout = null;
	TextView new_tv = null;
	TextView hot_tv = null;
	/**
	 * "1" while new_tv is selected and "2" while hot_tv is selected; every GetData request sends
	 * the current value.
	 */
	String sort = "1";
	/**
	 * Rows keyed ntxt, nname, ntim, bnid, pcz, jg and nid. GetData replaces the whole list, while
	 * UpdataItem and UpData change rows in place.
	 */
	List<Map<String, String>> list;
	ImageView fanhui;
	public ListAdapter adapter ;
	View v = null;
	ImageView fabu_to = null;
	String reimei;
	String areas;
	String htid = "1";
	/**
	 * Location string sent with each vote check. It is read once in onCreate, so later changes to
	 * getzuobiao.zuobiao are not seen until the activity is created again.
	 */
	String rezuobiao = ""; 
	/**
	 * Zero means no refresh is pending. Otherwise it holds the clicked list position, which is one
	 * more than the row index.
	 */
	public int TheCid =0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unive);
		
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// With no extras, areas stays null and is sent like that as the area parameter.
			areas = bundle.getString("area");
		}
		
		//标签堆
		RadioGroup tabs_rg_unive = (RadioGroup)findViewById(R.id.tabs_rg_unive);
		tabs_rg_unive.setOnCheckedChangeListener(tabsChange);
		
		// Must be set before any vote click, since both vote handlers read rezuobiao when they
		// build their request.
		rezuobiao = getzuobiao.zuobiao;
		fanhui = (ImageView) findViewById(R.id.fanhui3);
		reimei = GetImeiWyy.getImei(this);
		//=============== 返回健监听=====================
		fanhui.setOnClickListener(new ToClickListener());
		
		// Runs last, so that reimei and areas are already set when the first GetData sends them.
		initView(v);
	}
	
	void initView(View v){
		/**最新 最热**/
		new_tv = (TextView) findViewById(R.id.new_tvsch); 
		hot_tv = (TextView) findViewById(R.id.hot_tvsch);
	   
		 new_tv.setOnClickListener(new View.OnClickListener()  
		    {  
		        @Override  
		        public void onClick(View v)  
		        {  
		        	// Both buttons are restyled before sort changes, so the highlighted button
		        	// always matches the order of the request that follows.
		        	new_tv.setBackgroundResource(R.drawable.corners_lh_ing);
		        	new_tv.setTextColor(getResources().getColor(R.color.green));
		        	hot_tv.setBackgroundResource(R.drawable.corners_rh);
		        	hot_tv.setTextColor(getResources().getColor(R.color.white));
		        	sort = "1";
	              new GetData().execute();
		        }  
		    });  
		    hot_tv.setOnClickListener(new View.OnClickListener()  
		    {  
		        @Override  
		        public void onClick(View v)  
		        {  
		        	new_tv.setBackgroundResource(R.drawable.corners_lh);
		        	new_tv.setTextColor(getResources().getColor(R.color.white));
		        	hot_tv.setBackgroundResource(R.drawable.corners_rh_ing);
		        	hot_tv.setTextColor(getResources().getColor(R.color.green));
		        	sort = "2";
			        new GetData().execute();
		        }  
		    }); 
		 
		    /**给xlistview赋值*/
	        layout = (XListView)findViewById(R.id.first_infosch);
	    	layout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView,
						View v, int position, long id) {
					Intent intent = new Intent(Mypeeks.this, DetailsWyy.class);
					// Positions are one ahead of list indices, so position 1 opens list entry 0.
					// The post's nid is passed to DetailsWyy as "num".
					intent.putExtra("num", list.get(position-1).get("nid"));
					// The raw position is kept here; onResume subtracts one from it to find the
					// row to refresh.
					TheCid = position;
					startActivity(intent);
				}
			});
	    	//设置listview的监听事件
	    	layout.setXListViewListener(this);
			new GetData().execute();
	}
	@Override
	public void onResume() {
		super.onResume();
		if(TheCid > 0){
		  // The size check stops an index past the end when the list has shrunk since the click,
		  // for example after a reload. TheCid stays set until the refresh is issued.
		  if(list.size() >=TheCid){
			  UpdataItem(TheCid -1);
			  TheCid = 0;
		  }
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onClick(View v) {
	}
	public void init() {

	}
	
	public void showLoading(String title, String message){
		// ProgressDialog.show displays the dialog at once, with the blank title that GetData
		// passes in.
		progressDialog = ProgressDialog.show(this, title, message);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {	
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Only the first back-key event closes the dialog, and held-key repeats are
				// ignored. Returning false leaves the event unconsumed.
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
	
	@Override
	public void onRefresh() {
		// Callback from XListView. GetData's onPostExecute calls stopRefresh on every path, so the
		// refresh indicator always ends.
		new GetData().execute();
	}
  /** 第几条更新 */
  public void UpdataItem(int j){
	  String did = list.get(j).get("nid");
	  List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
	  param.add(new BasicNameValuePair("Did", did));
	  param.add(new BasicNameValuePair("Mimei", reimei));
	  HttpUtils.postRequest(GetImeiWyy.Tdomain + "/xydd/wyy_get_details.jsp", param, true, new HttpUtils.Reply() {
	  @Override
	  public void onReply(String msg1) {
	  if(GetImeiWyy.CheckDataNetwork(Mypeeks.this, msg1)){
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
		  // The row is replaced in place, so the adapter still holds the same list object and only
		  // needs notifyDataSetChanged.
		  list.set(j, map);
		 } catch (JSONException e) {
            // A reply that is not JSON and is exactly "err_no" removes the row. Any other parse
            // failure leaves the old row shown.
            if(msg1.equals("err_no")){
            	
            	list.remove(j);
            }
			e.printStackTrace();
		 }
	            adapter.notifyDataSetChanged();
	  
	  }
	  }
	  });
	 }
	/*************************************** 点击事件 *****************************************/
	private class ToClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * Each instance shows the loading dialog as it is built, fetches the list in the background
	 * and rebuilds the adapter on the main thread.
	 */
	class GetData extends AsyncTask<String, Integer, String> {
		protected LinearLayout null_my;
        public GetData(){
    		// Any dialog still open from an earlier load is closed first, so only one dialog stays
    		// referenced in progressDialog.
    		hideLoading();
    		showLoading("", "载入数据...");
        }
		@Override
		protected String doInBackground(String... params) {
			List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
			param.add(new BasicNameValuePair("sort", sort));
			param.add(new BasicNameValuePair("area", areas));
			param.add(new BasicNameValuePair("imei", reimei));
			
			String msg1 = HttpUtils.postRequest(GetImeiWyy.Tdomain+"/xydd/secend.jsp", param, true);
			
			// null_my is found here and stored in the task, because onPostExecute uses it on every
			// path.
			null_my =(LinearLayout) findViewById(R.id.null_my);
			
     		return msg1;
		}
		@Override
		protected void onPostExecute(String result) {
			null_my.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			// The list is replaced before the reply is checked. A failed network check or a
			// "thisnulls" reply therefore leaves an empty list for the new adapter, and a parse
			// error keeps only the rows read before it.
			list = new ArrayList<Map<String, String>>();
			if(GetImeiWyy.CheckDataNetwork(Mypeeks.this, result)){
			// "thisnulls" anywhere in the reply switches to the null_my view and hides the list.
			if(result.indexOf("thisnulls") == -1){
					try {
					      JSONObject json = new JSONObject(result);
					      JSONArray jsonArray = json.getJSONArray("topic");
					      // An empty topic array leaves list empty, and the adapter below is rebuilt
					      // with it.
				          for (int i = 0; i < jsonArray.length(); i++) { 
				        	  
				                Map<String, String> map = new HashMap<String, String>();  
				              //同样遍历JSON数组的方法  
				                JSONObject jsonObject = jsonArray.getJSONObject(i); 
				                map.put("ntxt" , jsonObject.getString("ntxt"));
				                map.put("nname", jsonObject.getString("nname"));
				                map.put("ntim" , jsonObject.getString("ntim"));
				                map.put("bnid" , jsonObject.getString("bnid"));
				                map.put("pcz"  , jsonObject.getString("pcz"));
				                map.put("jg"   , jsonObject.getString("jg"));
				                map.put("nid"  , jsonObject.getString("nid"));
				                list.add(map);
				            }
				        }catch (JSONException e1) {
				            e1.printStackTrace();
				          } finally {
				            // Runs whether parsing succeeds or fails, so the refresh indicator and
				            // the dialog never stay up after a bad reply.
				            layout.stopRefresh();
	     				    hideLoading();
				          }
					
			}else{
					null_my.setVisibility(View.VISIBLE);
					layout.setVisibility(View.GONE);
					layout.stopRefresh();
				    hideLoading();
				}
			}else{
	        	layout.stopRefresh();
	     		 hideLoading();
			}
	         // A new adapter is set on every load, even an empty or failed one, which makes the
	         // view show the list that was just replaced.
	         adapter = new ListAdapter(Mypeeks.this);
	        layout.setAdapter(adapter);
	        layout.setFooterDividersEnabled(true);
		}
	}

	/*************************************** 自定义控件 *****************************************/
	public class ListAdapter extends BaseAdapter{
		private Context context ;
		private LayoutInflater inflater;

		public ListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			// The adapter keeps no copy of its own. Count and rows come from the outer list field,
			// so a later load that swaps the list also needs a new adapter or a notify.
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
		public View getView(int position, View view, ViewGroup parent) {		
	
			if(view==null){
				// A view is inflated only when none is handed in. A recycled view keeps its
				// listeners, tags and clickable state until they are set again below.
				view = inflater.inflate(R.layout.first_info, null);
			}
			
			
			TextView ntxt = (TextView)view.findViewById(R.id.ntxt);
			ntxt.setText(list.get(position).get("ntxt"));
			
			TextView ntim = (TextView)view.findViewById(R.id.ntim);
			ntim.setText(list.get(position).get("ntim"));
			
			TextView bnid = (TextView)view.findViewById(R.id.bnid);
			bnid.setText(list.get(position).get("bnid"));
			
			TextView nic = (TextView)view.findViewById(R.id.nname);
			nic.setText(list.get(position).get("nname"));
			
			TextView pcz = (TextView)view.findViewById(R.id.pcz);
			pcz.setText(list.get(position).get("pcz"));
			
			/**隐藏姓名**/
			LinearLayout yhm = (LinearLayout)view.findViewById(R.id.yhm);
			// A name that is blank after trimming hides the whole yhm block instead of showing an
			// empty label.
			if(list.get(position).get("nname").trim().equals("")){
				yhm.setVisibility(View.GONE);
			}else{
				yhm.setVisibility(View.VISIBLE);
			}
			LinearLayout zan =(LinearLayout) view.findViewById(R.id.zan);
			LinearLayout cai =(LinearLayout) view.findViewById(R.id.cai);
			
			ImageView zan_img =(ImageView) view.findViewById(R.id.zan_img);
			ImageView cai_img =(ImageView) view.findViewById(R.id.cai_img);
			/********* 帖子的ID *************/
			zan.setTag(list.get(position).get("nid"));
			cai.setTag(list.get(position).get("nid"));

			zan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Second element "1" marks an up vote. UpData reads it as the direction of the
					// vote.
					String[] params = {v.getTag().toString(),"1"};
					List<BasicNameValuePair> param11 = new ArrayList<BasicNameValuePair>();
					param11.add(new BasicNameValuePair("weizhi", rezuobiao));
					param11.add(new BasicNameValuePair("nid", params[0]));
					String url_zan = GetImeiWyy.Tdomain + "/xydd/getweizhi.jsp";
					HttpUtils.postRequest(url_zan, param11, true, new HttpUtils.Reply() {
					@Override
					public void onReply(String msg_zan) {
		 		    if(GetImeiWyy.CheckDataNetwork( Mypeeks.this , msg_zan)){
							    	// A reply holding "isnotin" means the location check failed;
							    	// the vote is not sent and a toast is shown instead.
							    	if(msg_zan.indexOf("isnotin") == -1){
							    		// The row's own views go into UpData, so when the vote
							    		// succeeds it can change the icon, the count and both
							    		// buttons directly.
							    		new UpData(zan,cai,pcz,zan_img, cai_img).execute(params);
							    	}else{
							    		   Toast toast1=Toast.makeText(getApplicationContext(),"超出范围无法投票哦", Toast.LENGTH_SHORT);  
				                           toast1.setGravity(Gravity.CENTER, 0, 0);  
				                           toast1.show(); 
							    	}
		 		            }
					}
					});
				}
			});
			cai.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Second element "2" marks a down vote. The flow is the same as for zan, apart
					// from the message shown when the location check fails.
					String[] params = {v.getTag().toString(),"2"};
					List<BasicNameValuePair> param22 = new ArrayList<BasicNameValuePair>();
					param22.add(new BasicNameValuePair("weizhi", rezuobiao));
					param22.add(new BasicNameValuePair("nid", params[0]));
					String url_cai = GetImeiWyy.Tdomain + "/xydd/getweizhi.jsp";
					HttpUtils.postRequest(url_cai, param22, true, new HttpUtils.Reply() {
					@Override
					public void onReply(String msg_cai) {
					if(GetImeiWyy.CheckDataNetwork( Mypeeks.this , msg_cai)){
						if(msg_cai.indexOf("isnotin") == -1){
							 new UpData(zan,cai,pcz,zan_img, cai_img).execute(params);
					    }else{
					    	 Toast toast2=Toast.makeText(getApplicationContext(),"不在区域内", Toast.LENGTH_SHORT);  
				             toast2.setGravity(Gravity.CENTER, 0, 0);  
				             toast2.show(); 
					    }		    	
					}
					}
					});
				}
			});
		
			// jg holds the user's existing vote. "zan" or "cai" locks both buttons and marks the
			// matching icon; a recycled row first loses the icons of its earlier post.
			zan_img.setImageResource(R.drawable.upvote_unselected);
			cai_img.setImageResource(R.drawable.downvote_unselected);
			// Any jg value other than "zan" or "cai" leaves both icons unselected and does not set
			// clickable.
			if(list.get(position).get("jg").equals("zan")){
				zan.setClickable(false);
				cai.setClickable(false);
				zan_img.setImageResource(R.drawable.upvote_selected);
			}else if(list.get(position).get("jg").equals("cai")){
				zan.setClickable(false);
				cai.setClickable(false);
				cai_img.setImageResource(R.drawable.downvote_selected);
			}
			return view;
		}
		
	}
	
	/****************************************== 投票 更新 ==****************************************/
	 class UpData extends AsyncTask<String, Integer, String> {
	           LinearLayout zan;
	           LinearLayout cai;
	           ImageView zan_img;
	           ImageView cai_img;
	           TextView pcz_tv;
	           String nid;
	           String pcz;
	        public UpData(LinearLayout zan, LinearLayout cai,TextView pcz,ImageView zan_img,ImageView cai_img){
	    	  this.zan = zan;
	    	  this.cai = cai;
	    	  this.zan_img = zan_img;
	    	  this.cai_img = cai_img;
	    	  this.pcz_tv = pcz;
	        }
			@Override
			protected String doInBackground(String... params) {
				List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
				// params is {nid, direction} as built by the click handlers. Both values are kept
				// in fields for onPostExecute.
				nid = params[0];
				pcz = params[1];
				param.add(new BasicNameValuePair("iname", reimei));
				param.add(new BasicNameValuePair("pnid", nid));
				param.add(new BasicNameValuePair("pcz", pcz));
				String url1 =  GetImeiWyy.Tdomain + "/xydd/first_cz.jsp";
	     		String msg1 = HttpUtils.postRequest(url1, param, true);	
				return msg1;
			}
			@Override
			protected void onPostExecute(String result) {
			   // A vote that did not go through changes nothing.
			   if(!GetImeiWyy.CheckDataNetwork(Mypeeks.this, result)){
				   return;
			   }
			   if(pcz.equals("1")){
				   zan_img.setImageResource(R.drawable.upvote_selected);
				   // The shown count is parsed and changed by one. For example, "5" becomes "6"
				   // for an up vote, and a down vote would make it "4".
				   pcz_tv.setText(	(Integer.parseInt(pcz_tv.getText().toString())+1) +"");
				   zan.setClickable(false);
				   // Both buttons are locked after either vote, which allows only one vote per
				   // post.
				   cai.setClickable(false);
			   }else if(pcz.equals("2")){
				   cai_img.setImageResource(R.drawable.downvote_selected);
				   pcz_tv.setText((Integer.parseInt(pcz_tv.getText().toString())-1) +"");
				   zan.setClickable(false);
				   cai.setClickable(false);
			   }
			   // The post keeps the vote, so a redrawn row shows it; rows recycled meanwhile show
			   // their own posts again.
			   for (Map<String, String> row : list) {
				   // Every row with this nid is updated, so the vote is kept in the data even if
				   // the view has since been recycled for another post.
				   if (row.get("nid").equals(nid)) {
					   // The stored count is changed on its own, not copied from the text view.
					   // For example, a pcz of "3" becomes "2" for a down vote, and jg becomes
					   // "cai".
					   row.put("pcz", String.valueOf(Integer.parseInt(row.get("pcz")) + (pcz.equals("1") ? 1 : -1)));
					   row.put("jg", pcz.equals("1") ? "zan" : "cai");
				   }
			   }
			   adapter.notifyDataSetChanged();
			}			
		} 
	 /*********************************** 标签堆 *************************************/
		public RadioGroup.OnCheckedChangeListener tabsChange = new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Left empty when no button matches, so the check further down starts no activity.
				String Tnumber ="";
				RadioButton tab_rb_a_unive = (RadioButton) findViewById(R.id.tab_rb_a_unive);
				RadioButton tab_rb_b_unive = (RadioButton) findViewById(R.id.tab_rb_b_unive);
				RadioButton tab_rb_c_unive = (RadioButton) findViewById(R.id.tab_rb_c_unive);
				RadioButton tab_rb_d_unive = (RadioButton) findViewById(R.id.tab_rb_d_unive);
			
				// The four buttons map to "0" through "3" in order, and that value is sent to
				// MainActivity as the "TheShow" extra.
				if(checkedId== tab_rb_a_unive.getId()){
					Tnumber = "0";
				}else if(checkedId== tab_rb_b_unive.getId()){
					Tnumber = "1";
				}else if(checkedId== tab_rb_c_unive.getId()){
					Tnumber = "2";
				}else if(checkedId== tab_rb_d_unive.getId()){
					Tnumber = "3";
				}
				if(!Tnumber.equals("")){
					Intent intent = new Intent(Mypeeks.this,MainActivity.class);
					intent.putExtra("TheShow", Tnumber);
					startActivity(intent);
				}
			}		
		};
}

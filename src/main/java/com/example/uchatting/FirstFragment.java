/*
 * Shows a list of topics fetched from the server, switched between two sort orders and refreshed
 * by pull. onCreateView first posts the imei and getzuobiao.zuobiao to first_login.jsp. Only when
 * that reply passes CheckDataNetwork does it wire the views and start GetData. GetData replaces
 * list and builds a new MyAdapter each time. After a row is opened, onResume reloads just that row
 * through UpdataItem. UpData sends a vote and changes the matching row in MyAdapter.list directly.
 */
package com.example.uchatting;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelio.dd.unit.BaseFragment;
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

public class FirstFragment extends BaseFragment implements View.OnClickListener,XListView.IXListViewListener {
	List<Map<String, String>> list;
	MainActivity mainActivity;
	LinearLayout layout = null;
	String reimei;
	private String jifens = null;
	private LinearLayout zwnr;
	TextView new_tv = null;
	TextView hot_tv = null;
	/**
	 * "1" is set by the new_tv tab and "2" by the hot_tv tab; GetData sends it as the "sort"
	 * parameter.
	 */
	String sort = "1";
	View v = null;
	ImageView fabu_to = null;
	private String zuobiaos = "";
	TextView jfs1 =null;
	XListView xListView = null;
	MyAdapter myAdapter = null;
	public TextView gxjifen =null;
	public String gxjf="";
	/**
	 * The list position of the last row opened, or 0 when no reload is pending. The list index is
	 * TheCid-1, because clicks use position-1.
	 */
	public int  TheCid = 0 ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.first, null);
		reimei = GetImeiWyy.getImei(getActivity());
		initView(v);
		return v;
	}
	
	
	
	void initView(View v) {
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		param.add(new BasicNameValuePair("zuobiaos", getzuobiao.zuobiao));
		param.add(new BasicNameValuePair("imei", reimei));
		// This login post runs before any view is wired, off the UI thread. If the network check
		// fails, no listener is attached and no list is loaded.
		HttpUtils.postRequest(GetImeiWyy.Tdomain + "/xydd/first_login.jsp", param,true, new HttpUtils.Reply() {
		@Override
		public void onReply(String msges) {
		boolean dnet=GetImeiWyy.CheckDataNetwork(getActivity(), msges);
		if(dnet==true){			
			fabu_to = (ImageView) v.findViewById(R.id.fabu);
			fabu_to.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The publish screen opens only when getzuobiao.zuobiao is longer than 3
					// characters; otherwise the tap does nothing.
					if(getzuobiao.zuobiao.length()>3){
					Intent intent = new Intent(getActivity(), Send.class);
					startActivity(intent);
					}
				}
			});
			gxjifen = (TextView) v.findViewById(R.id.jifen);
			// Takes the layout's initial text, before GetData overwrites the jifen view with the
			// server's "jf" value.
			gxjf=gxjifen.getText().toString();
			new_tv = (TextView) v.findViewById(R.id.new_tv);
			hot_tv = (TextView) v.findViewById(R.id.hot_tv);
			zwnr = (LinearLayout) v.findViewById(R.id.zwnr);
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
			xListView = (XListView) v.findViewById(R.id.first_info);
			xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View v,int position, long arg3) {
			    	Intent intent=new Intent(getActivity(), DetailsWyy.class);
			    	// Position 0 of the XListView does not map to a list entry, so position 1
			    	// opens list entry 0.
			    	intent.putExtra("num",list.get(position-1).get("nid"));
			    	TheCid=position;
			    	startActivity(intent);
				}
			});
			xListView.setXListViewListener(FirstFragment.this);
			mainActivity = (MainActivity) getActivity();
			mainActivity.showLoading("载入数据...");
			// Loads at once when getzuobiao.zuobiao is already set, or when CheckNetwork reports
			// no network. Otherwise the first load waits for callBack or a pull refresh. The
			// loading indicator stays up until a GetData finishes.
			if (getzuobiao.zuobiao.length()>0||!GetImeiWyy.CheckNetwork(getActivity())) {
				zuobiaos = getzuobiao.zuobiao;
				new GetData().execute();
			}
		}
		}
		});
	}
	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (getzuobiao.zuobiao.length()>0) {
			zuobiaos = getzuobiao.zuobiao;
			// The size check keeps TheCid-1 in range: with TheCid 3 and list size 3, row 2 is
			// reloaded. TheCid is reset afterwards so a later resume does not reload the row
			// again.
			if(TheCid>0&&list.size()>=(TheCid)){
				UpdataItem(TheCid-1);
				TheCid=0;
			}
		}
		// getzuobiao.firstn set to "2" elsewhere forces one full reload. It is set back to "1" so
		// the next resume does not reload again.
		if("2".equals (getzuobiao.firstn)){
			new GetData().execute();
			getzuobiao.firstn="1";
		}
	}
	
	
	
	@Override
	public void onPause() {
		super.onPause();
	}

	public void callBack() {
		// Started with no network, home was never wired and has no list to load into.
		if (xListView == null) return;
		zuobiaos = getzuobiao.zuobiao;
		new GetData().execute();
	}
	

	@Override
	public void onRefresh() {
		new GetData().execute();
	}
	/**
	 * Reloads one row, j, by its "nid" from wyy_get_details.jsp. The f-prefixed reply keys are
	 * mapped onto the row keys the list uses, and "<br>" becomes a newline. When the reply is not
	 * JSON and is exactly "err_no", the row is removed instead. In both cases the adapter is
	 * notified.
	 */
	public void UpdataItem(int j ){
		String did=list.get(j).get("nid");//取得ID
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		param.add(new BasicNameValuePair("Did", did));
		param.add(new BasicNameValuePair("Mimei", reimei));
		HttpUtils.postRequest(GetImeiWyy.Tdomain+"/xydd/wyy_get_details.jsp", param,true, new HttpUtils.Reply() {
		@Override
		public void onReply(String msg1) {
		final boolean dnet=GetImeiWyy.CheckDataNetwork(getActivity(), msg1);
		if(dnet==true){
			JSONObject jo;
			 try {			
				jo = new JSONObject(msg1);
				Map<String, String> map = new HashMap<String, String>();
				map.put("ntxt", jo.getString("fneirong").replace("<br>", "\n"));
				map.put("nname", jo.getString("fname"));
				map.put("ntim", jo.getString("fday"));
				map.put("bnid", jo.getString("fnum"));
				map.put("pcz", jo.getString("fpcz"));
				map.put("jg", jo.getString("fclicked"));
				map.put("nid", jo.getString("fid"));
			    MyAdapter.list.set(j, map );
			} catch (JSONException e) {
				if(msg1.equals("err_no")){
					MyAdapter.list.remove(j);
				}
				e.printStackTrace();
			}
			myAdapter.notifyDataSetChanged();
		}
		}
		});
	}
	class GetData extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
			// zuobiaos is only as fresh as the last onResume, callBack or initial load that copied
			// it.
			param.add(new BasicNameValuePair("sort", sort));
			param.add(new BasicNameValuePair("imei", reimei));
			param.add(new BasicNameValuePair("area", zuobiaos));
			String msg1= HttpUtils.postRequest(GetImeiWyy.Tdomain+"/xydd/first.jsp", param,true);
			return msg1;
		}
		@Override
		protected void onPostExecute(String result) {
			// A fresh empty list is made before checking the reply, so on any failure the adapter
			// below is given an empty list and the empty view shows.
			list = new ArrayList<Map<String, String>>();
			final boolean dnet=GetImeiWyy.CheckDataNetwork(getActivity(), result);
			if(dnet==true){
				// "thisnulls" anywhere in the reply means no content and skips JSON parsing.
				if(result.indexOf("thisnulls")==-1){
					JSONObject jo;
					 try {
						jo = new JSONObject(result);
						jifens = jo.getString("jf");
						TextView jfs = (TextView)v.findViewById(R.id.jifen);
						jfs.setText(jifens);
						JSONArray jsonArray = jo.getJSONArray("topic");
						// No rows: the empty-state view shows and the adapter below gets the empty list.
						if(jsonArray.length()==0){
							zwnr.setVisibility(View.VISIBLE);
						}
						for(int i=0;i<jsonArray.length();i++){
							Map<String, String> map = new HashMap<String, String>();
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							map.put("ntxt", jsonObject.getString("ntxt").replace("<br>", "\n"));
							map.put("nname", jsonObject.getString("nname"));
							map.put("ntim", jsonObject.getString("ntim"));
							map.put("bnid", jsonObject.getString("bnid"));
							map.put("pcz", jsonObject.getString("pcz"));
							map.put("jg", jsonObject.getString("jg"));
							map.put("nid", jsonObject.getString("nid"));
							list.add(map);
							zwnr.setVisibility(View.GONE);
							}
						mainActivity.hideLoading();
					} catch (JSONException e) {
						e.printStackTrace();
					}finally{
						// Runs whether or not parsing threw, so the pull-to-refresh header always
						// stops.
						xListView.stopRefresh();
						mainActivity.hideLoading();
					}
				}else{
					//暂无内容
					zwnr.setVisibility(View.VISIBLE);
					xListView.stopRefresh();
					mainActivity.hideLoading();
				}
			}else{
				zwnr.setVisibility(View.VISIBLE);
				xListView.stopRefresh();
				mainActivity.hideLoading();
			}
			// A new adapter replaces the old one on every load, which also drops the scroll
			// position.
			myAdapter = new MyAdapter(FirstFragment.this,FirstFragment.this.getActivity(), list);
			xListView.setAdapter(myAdapter);
			xListView.setFooterDividersEnabled(true);
		}
	}
	/**
	 * Sends one vote for a row and updates both the row's views and its stored data. The views to
	 * change are given to the constructor.
	 */
	class UpData extends AsyncTask<String, Integer, String> {
		String nid ;
		String pcz;
		ImageView zan_img;
		ImageView cai_img;
		LinearLayout zan;
		LinearLayout cai;
		TextView pcz_tv;
		public UpData(LinearLayout sz,LinearLayout sc,ImageView zimg,ImageView cimg,TextView pcs){
			this.zan_img = zimg;
			this.cai_img = cimg;
			this.zan = sz;
			this.cai = sc;
			this.pcz_tv = pcs;
		}
		@Override
		protected String doInBackground(String... params) {
			String msg = "";
			List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
			// params[0] is the row's nid and params[1] is the vote, "1" or "2"; both are kept for
			// onPostExecute.
			nid = params[0];
			String word = params[1];
			pcz = word;
			param.add(new BasicNameValuePair("iname", reimei));
			param.add(new BasicNameValuePair("pnid", nid));
			param.add(new BasicNameValuePair("pcz", word));
			String url=GetImeiWyy.Tdomain+"/xydd/first_cz.jsp";
			msg= HttpUtils.postRequest(url, param,true);
			return msg;
		}
		@Override
		protected void onPostExecute(String result) {			
			final boolean dnet=GetImeiWyy.CheckDataNetwork(getActivity(), result);
			if(dnet==true){
				// Only the reply's network check decides success; its content is not otherwise
				// read. Either vote disables both buttons, so the row takes one vote.
				if(pcz.equals("1")){
					this.zan_img.setImageResource(R.drawable.upvote_selected);
					// Parses the shown count, so it must be an integer string: "5" becomes "6"
					// here or "4" in the "2" branch below.
					pcz_tv.setText((Integer.parseInt(pcz_tv.getText().toString()) + 1) + "");
					zan.setClickable(false);
					cai.setClickable(false);			
				}else if(pcz.equals("2")){
					this.cai_img.setImageResource(R.drawable.downvote_selected);
					pcz_tv.setText((Integer.parseInt(pcz_tv.getText().toString()) - 1) + "");
					zan.setClickable(false);
					cai.setClickable(false);	
				}
				// The row keeps the vote, so a redrawn row shows it too.
				for (Map<String, String> row : MyAdapter.list) {
					if (row.get("nid").equals(nid)) {
						row.put("pcz", String.valueOf(Integer.parseInt(row.get("pcz")) + (pcz.equals("1") ? 1 : -1)));
						row.put("jg", pcz.equals("1") ? "zan" : "cai");
					}
				}
			}
		}
	}
}

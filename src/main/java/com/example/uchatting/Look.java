/*
 * Fills a screen with a points figure and three lists: topics, my peeks and schools, each loaded
 * by its own POST under GetImeiWyy.Tdomain. onCreateView starts GetData for the points, then
 * initView issues the three list requests. Each reply passes GetImeiWyy.CheckDataNetwork and is
 * parsed into a list of maps. Every row view keeps its index as tag, so a tap maps back to an id
 * and starts a detail activity. Peek rows can be deleted by long press. onResume refetches the
 * points every time and reloads my peeks only when getzuobiao.shuaxin is "2", then sets it to "1".
 */
package com.example.uchatting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelio.dd.unit.BaseFragment;
import com.lanbelio.diedie.R;
import com.lanbelio.zuobiao.getzuobiao;
import com.position.wyy.FenceWyy;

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

public class Look extends BaseFragment implements View.OnClickListener{
	LinearLayout layout=null;
	LinearLayout layout2=null;
	LinearLayout layout3=null;
	LinearLayout layout4=null;
	/**
	 * Filled from the topics reply's jifen field just before it is shown; the initial "100" is
	 * never displayed.
	 */
	private String jifen="100";
	private String reimei="";
	private String areas="";
	private Context context;
	TextView me_jifen=null;
	/**
	 * Parsed topics; a topic row's tag is its index here, and onClick reads the row back through
	 * it.
	 */
	List<Map<String, String>> list;
	/**
	 * Parsed schools, indexed by the tags of the school rows.
	 */
	List<Map<String, String>> list2;
	/**
	 * Parsed my peeks, with an id and a pks per entry; the row tap and long-press handlers look
	 * entries up here by tag.
	 */
	List<Map<String, String>> list3;
	/**
	 * Peeks from the onResume reload; these entries carry no pks.
	 */
	List<Map<String, String>> list4;
	ImageView soso=null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.second, null);
		me_jifen=(TextView)view.findViewById(R.id.fenshu);
			
		// Resolves the same id, listview3, as layout3 does in initView, within the same inflated
		// tree, so both fields point at one container.
		layout4=(LinearLayout)view.findViewById(R.id.listview3);
		// Started before initView, so the points request and the three list requests are all in
		// flight together.
		new GetData().execute();
		initView(view);
		
		return view;
	}
	/**
	 * Fetches the device's integral in doInBackground and writes it to me_jifen on the UI thread
	 * in onPostExecute.
	 */
	class GetData extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPostExecute(String result) {
		// A reply that fails this check is not parsed, and the text keeps its earlier value.
		if (GetImeiWyy.CheckDataNetwork(getActivity(), result)) {
			try {
				JSONObject json_data = new JSONObject(result);
				String integral=json_data.getString("integral");
				me_jifen.setText(integral);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	@Override
	 protected String doInBackground(String... params) {
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>(); 
		param.add(new BasicNameValuePair("Mimei", GetImeiWyy.getImei(getActivity())));
		String check_url=GetImeiWyy.Tdomain+"/xydd/wyy_me_integral.jsp"; 
		// This form of postRequest takes no callback and returns the reply, so it blocks; here it
		// runs on the background thread.
		String msg=HttpUtils.postRequest(check_url,param,true);
		return msg;
		}
    }

	void initView(View v) {
		reimei=GetImeiWyy.getImei(getActivity());
		areas=getzuobiao.zuobiao;
		
		soso=(ImageView)v.findViewById(R.id.soso);
		soso.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), FenceWyy.class);
				startActivity(intent );
			}});	
		
		// topics
		List<BasicNameValuePair> param1 = new ArrayList<BasicNameValuePair>(); 
		reimei=GetImeiWyy.getImei(getActivity());
		param1.add(new BasicNameValuePair("iname", reimei));
		String check_url1=GetImeiWyy.Tdomain+"/xydd/topic2.jsp"; 
		// Each section loads off the UI thread and is built in its own reply.
		HttpUtils.postRequest(check_url1,param1,true, new HttpUtils.Reply() {
		@Override
		public void onReply(String msg1) {
		if (GetImeiWyy.CheckDataNetwork(getActivity(), msg1)) {
			// A reply containing thisnulls adds no topic rows and leaves the points text as it
			// was.
			if(msg1.indexOf("thisnulls")!=-1){
			}else{
			layout=(LinearLayout) v.findViewById(R.id.listview1);
			try {
				JSONObject json_data = new JSONObject(msg1);
				// GetData also writes the fenshu view, so the points shown come from whichever of
				// the two replies is handled last.
				jifen=json_data.get("jifen").toString();
				TextView fenshu=(TextView)v.findViewById(R.id.fenshu);
				fenshu.setText(jifen);
				JSONArray jsonArray = json_data.getJSONArray("topic");
				list = new ArrayList<Map<String,String>>();
				// An empty topic array returns here, before any row is built.
				if(jsonArray.length() == 0){
					return ;
				}else{
					for (int i = 0; i < jsonArray.length(); i++) {
						Map<String, String> map = new HashMap<String,String>();
						JSONObject  jsonObject = jsonArray.getJSONObject(i);
						String hname=jsonObject.getString("name");
						map.put("name",hname );
						String hid=jsonObject.getString("id"); 
						map.put("id", hid);
						list.add(map);
					}
				}
				if(list.size()>0){
				for(int i=0; i<list.size();i++){
					View view = LayoutInflater.from(getActivity()).inflate(
											R.layout.listview_item, null);
					TextView tv = (TextView) view.findViewById(R.id.tv);
					tv.setText(list.get(i).get("name"));
					// The tag is the list position: the third row, for example, gets 2, and
					// onClick reads list.get(2).
					view.setTag(i);
					// Only topic rows use the fragment itself as click listener, so Look.onClick
					// sees topic rows alone.
					view.setOnClickListener(Look.this);
					layout.addView(view);
				}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}}
		}
		});
		
		
		
		// my peeks
		List<BasicNameValuePair> param3 = new ArrayList<BasicNameValuePair>(); 
		param3.add(new BasicNameValuePair("iname", reimei));
		String check_url3=GetImeiWyy.Tdomain+"/xydd/mypeek.jsp"; 
		layout3=(LinearLayout) v.findViewById(R.id.listview3);
		HttpUtils.postRequest(check_url3,param3,true, new HttpUtils.Reply() {
		@Override
		public void onReply(String msg3) {
		if (GetImeiWyy.CheckDataNetwork(getActivity(), msg3)) {
			// With no peeks, a placeholder row is shown; tapping it opens FenceWyy, as the soso
			// icon does.
			if(msg3.indexOf("isnull")!=-1){
				final View viewn = LayoutInflater.from(getActivity()).inflate(
						R.layout.mypeek_null, null);
				viewn.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(getActivity(), FenceWyy.class);
						startActivity(intent );
					}});
				layout3.addView(viewn);
			}else{
			try {
				JSONObject json_data = new JSONObject(msg3);
				JSONArray jsonArray = json_data.getJSONArray("mypeeks");
				list3 = new ArrayList<Map<String,String>>();
				if(jsonArray.length() == 0){
					return ;
				}else{
					for (int i = 0; i < jsonArray.length(); i++) {
						Map<String, String> map = new HashMap<String,String>();
						JSONObject  jsonObject = jsonArray.getJSONObject(i);
						String hname=jsonObject.getString("name");
						map.put("name",hname );
						String hid=jsonObject.getString("id"); 
						map.put("id", hid);
						// pks is kept for deletion, while id is what a tap passes on as the area
						// extra.
						String peeksid=jsonObject.getString("pks");
						map.put("pks", peeksid);
						list3.add(map);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
				// Rows are built after the try, from whatever list3 holds once parsing ends.
				if(list3.size()>0){
				for(int i=0; i<list3.size();i++){
					View view = LayoutInflater.from(getActivity()).inflate(
											R.layout.mypeek_item, null);
					TextView tv = (TextView) view.findViewById(R.id.peeks);
					tv.setText(list3.get(i).get("name"));
					view.setTag(i);
					view.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
								Intent intent = new Intent(getActivity(), Mypeeks.class);
								Bundle bundle = new Bundle();
								// The Integer tag is turned into text and parsed back; tag 0 gives
								// list3.get(0) and its id.
								String zbid = list3.get(Integer.parseInt(""+v.getTag())).get("id");
								bundle.putString("area",zbid);
								intent.putExtras(bundle);
								startActivity(intent);
						}});
					
					view.setOnLongClickListener(new View.OnLongClickListener(){

						public boolean onLongClick(View v) {
							AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
		           			builder.setTitle("\u5220\u9664\u63d0\u793a");
		           			builder.setMessage("\u786e\u5b9a\u5220\u9664\u5417\uff1f");
		           			builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener(){
		            				public void onClick(DialogInterface dialog, int which) {
		            					List<BasicNameValuePair> paramd = new ArrayList<BasicNameValuePair>(); 
		            					// v is the long-pressed row, so its tag picks the pks that
		            					// is sent as Did together with the device id.
		            					paramd.add(new BasicNameValuePair("Did", list3.get(Integer.parseInt(""+v.getTag())).get("pks")));
		            					paramd.add(new BasicNameValuePair("Mimei", reimei));
		            					String check_urld=GetImeiWyy.Tdomain+"/xydd/peeks_del.jsp"; 
		            					HttpUtils.postRequest(check_urld,paramd,true, new HttpUtils.Reply() {
		            					@Override
		            					public void onReply(String delp) {
		            					if (GetImeiWyy.CheckDataNetwork(getActivity(), delp)) {
		            						// The row is removed only after the delete reply
		            						// passes the network check.
		            						ShowDelHf();
		            					}
		            					}
		            					});
		            				}
		            				 
		            				private void ShowDelHf(){
		            					// Only the view is removed; list3 keeps its entries, so
		            					// the remaining rows' tags still point at their own peeks.
		            					layout3.removeView(v);
		            					String check_url3c=GetImeiWyy.Tdomain+"/xydd/mypeek.jsp"; 
		                        		// Re-queries my peeks with the same param3. If none are
		                        		// left, the placeholder is added; otherwise the remaining
		                        		// rows stay as they are.
		                        		HttpUtils.postRequest(check_url3c,param3,true, new HttpUtils.Reply() {
		                        		@Override
		                        		public void onReply(String msg3c) {
		                        		if(msg3c.indexOf("isnull")!=-1){
		                        			final View viewn = LayoutInflater.from(getActivity()).inflate(
		                    						R.layout.mypeek_null, null);
		                    				viewn.setOnClickListener(new View.OnClickListener(){
		                    					@Override
		                    					public void onClick(View v) {
		                    						Intent intent=new Intent(getActivity(), FenceWyy.class);
		                    						startActivity(intent );
		                    					}});
		                    				layout3.addView(viewn);
		                        		}
		                        		}
		                        		});
		            				}
		            			});
		           			// Cancel has no listener, so it only dismisses the dialog.
		           			builder.setNegativeButton("\u53d6\u6d88",null);
		           			builder.show(); 
						
						// The long press is used up here, so lifting the finger opens no peek.
						return true;
					}});
					layout3.addView(view);
				}
				}
			}}
		}
		});
		
		
		
		// schools

		List<BasicNameValuePair> param2 = new ArrayList<BasicNameValuePair>(); 
		// param2 stays empty, so the school request carries no device id.
		String check_url2=GetImeiWyy.Tdomain+"/xydd/unives.jsp"; 

		layout2=(LinearLayout) v.findViewById(R.id.listview2);
		HttpUtils.postRequest(check_url2,param2,true, new HttpUtils.Reply() {
		@Override
		public void onReply(String msg2) {
		if (GetImeiWyy.CheckDataNetwork(getActivity(), msg2)) {
			// A reply containing nulls adds no school rows.
			if(msg2.indexOf("nulls")!=-1){
			}else{
				try {
					JSONObject json_data = new JSONObject(msg2);
					JSONArray jsonArray = json_data.getJSONArray("school");
					list2 = new ArrayList<Map<String,String>>();
					if(jsonArray.length() == 0){
						return ;
					}else{
						for (int i = 0; i < jsonArray.length(); i++) {
							Map<String, String> map = new HashMap<String,String>();
							JSONObject  jsonObject = jsonArray.getJSONObject(i);
							String hname=jsonObject.getString("name");
							map.put("name",hname );
							String hid=jsonObject.getString("id"); 
							map.put("id", hid);
							list2.add(map);
						}
					}
			  } catch (JSONException e) {
				e.printStackTrace();
			}
					if(list2.size()>0){
					for(int i=0; i<list2.size();i++){
						View view = LayoutInflater.from(getActivity()).inflate(
												R.layout.listview_sch, null);
						TextView sch_name=(TextView)view.findViewById(R.id.sch_name);
						sch_name.setText(list2.get(i).get("name"));
						// Tag 1, for example, makes the tap open Unives with the id of
						// list2.get(1) as schid.
						view.setTag(i);
						view.setOnClickListener(new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								String schid = list2.get(Integer.parseInt(""+v.getTag())).get("id");
								Intent intent = new Intent(getActivity(), Unives.class);
								Bundle bundle = new Bundle();
								bundle.putString("schid",schid);
								intent.putExtras(bundle);
								startActivity(intent);
							}});
                       layout2.addView(view); 
					   }
				   }
			}
		}
		}
		});

	}

	@Override
	public void onClick(View v) {
		// Called only for topic rows; the row's tag selects both the id and the name passed to
		// Topic.
		String htid= list.get(Integer.parseInt(""+v.getTag())).get("id");
		String htname= list.get(Integer.parseInt(""+v.getTag())).get("name");
		Intent intent = new Intent(getActivity(), Topic.class);
		intent.putExtra("shtid", htid);
		intent.putExtra("htname", htname);
		startActivity(intent);
	}
	@Override
	public void onResume() {
		super.onResume();
		// reload my peeks when a refresh was requested
		if("2".equals(getzuobiao.shuaxin)){
			List<BasicNameValuePair> param4 = new ArrayList<BasicNameValuePair>(); 
			param4.add(new BasicNameValuePair("iname", reimei));
			String check_url3c=GetImeiWyy.Tdomain+"/xydd/mypeek.jsp"; 
			HttpUtils.postRequest(check_url3c,param4,true, new HttpUtils.Reply() {
			@Override
			public void onReply(String msg3c) {
			// Cleared as the reply comes, so my peeks from an earlier load are not listed twice.
			layout3.removeAllViews();
			if (GetImeiWyy.CheckDataNetwork(getActivity(), msg3c)) {
				if(msg3c.indexOf("isnull")!=-1){
					View viewn = LayoutInflater.from(getActivity()).inflate(
							R.layout.mypeek_null, null);
					viewn.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(getActivity(), FenceWyy.class);
							startActivity(intent );
						}});
					// layout4 and layout3 are one container, so the placeholder lands in the list
					// just cleared.
					layout4.addView(viewn);
				}else{
				try {
					JSONObject json_data2 = new JSONObject(msg3c);
					JSONArray jsonArray2 = json_data2.getJSONArray("mypeeks");
					// Entries keep name and id but no pks, and the rows rebuilt below get a tap
					// handler but no long-press delete.
					list4 = new ArrayList<Map<String,String>>();
					
					if(jsonArray2.length() == 0){
						return ;
					}else{
						for (int i = 0; i < jsonArray2.length(); i++) {
							Map<String, String> map = new HashMap<String,String>();
							JSONObject  jsonObject2 = jsonArray2.getJSONObject(i);
							String hname=jsonObject2.getString("name");
							map.put("name",hname );
							String hid=jsonObject2.getString("id"); 
							map.put("id", hid);
							list4.add(map);
						}
					}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(list4.size()>0){
					for(int i=0; i<list4.size();i++){
						View view = LayoutInflater.from(getActivity()).inflate(
								R.layout.mypeek_item, null);
						TextView tv = (TextView) view.findViewById(R.id.peeks);
						tv.setText(list4.get(i).get("name"));
						view.setTag(i);
						view.setOnClickListener(new View.OnClickListener(){

							@Override
							public void onClick(View v) {
									Intent intent = new Intent(getActivity(), Mypeeks.class);
									Bundle bundle = new Bundle();
									// Looked up in list4, the list these rows were built from, not
									// in list3.
									String zbid = list4.get(Integer.parseInt(""+v.getTag())).get("id");
									bundle.putString("area",zbid);
									intent.putExtras(bundle);
									startActivity(intent);
							}});
						layout4.addView(view);
					     }
					  }
				}}
			}
			});
		}
		// Reset on every resume, so the peek reload runs once each time shuaxin is set to "2".
		// GetData refreshes the points on every resume, including the first one after
		// onCreateView.
		getzuobiao.shuaxin="1";
		new GetData().execute();
	}
}

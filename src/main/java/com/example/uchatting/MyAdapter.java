/*
 * Binds each map in the list to a row with text fields and up and down vote buttons. A vote click
 * posts the current coordinates and the row's nid to a server page. If the reply passes the
 * network check and does not contain "isnotin", the click runs FirstFragment's UpData task with
 * the row's views and raises the gxjifen count by one. Otherwise it shows a short centered toast.
 * Rows whose "jg" value is "zan" or "cai" show the chosen icon and have both buttons made
 * unclickable.
 */
package com.example.uchatting;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbelio.dd.unit.BaseFragment;
import com.lanbelio.diedie.R;
import com.lanbelio.zuobiao.getzuobiao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

import util.position.wyy.GetImeiWyy;
import util.position.wyy.HttpUtils;

public class MyAdapter extends BaseAdapter {

	private Context context;
	private int resource;
	public static List<Map<String, String>> list;
	private LinearLayout userLayout = null;
	String coordinates = "";
	BaseFragment fragment;

	public MyAdapter(BaseFragment fragment,
			Context context, List<Map<String, String>> list) {
		// The given list goes into the static field, so every adapter instance reads the list that
		// was passed in last.
		this.context = context;
		this.list = list;
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The convertView parameter is the recycled row and is not used.
		final View view = LayoutInflater.from(context).inflate(
				R.layout.first_info, null);
		userLayout = (LinearLayout) view.findViewById(R.id.yhm);

		TextView ntxt = (TextView) view.findViewById(R.id.ntxt);
		// Each row map is read by the keys ntxt, nname, ntim, bnid, pcz, nid and jg. The nname and
		// jg values must be present, because their methods are called directly.
		ntxt.setText(list.get(position).get("ntxt"));
 
		TextView nname = (TextView) view.findViewById(R.id.nname);
		nname.setText(list.get(position).get("nname"));
		
		// An empty name hides its view, so no blank text line is shown.
		if (list.get(position).get("nname").length()==0) {
			nname.setVisibility(View.GONE);
		}

		TextView ntim = (TextView) view.findViewById(R.id.ntim);
		ntim.setText(list.get(position).get("ntim"));

		TextView bnid = (TextView) view.findViewById(R.id.bnid);
		bnid.setText(list.get(position).get("bnid"));

		final TextView pcz = (TextView) view.findViewById(R.id.pcz);
		pcz.setText(list.get(position).get("pcz"));

 		// coordinates is an adapter field, not a local, so a click sends the value set by the most
 		// recent getView call, not the value read when this row was bound.
 		coordinates = getzuobiao.zuobiao;
		
		final LinearLayout zan = (LinearLayout) view.findViewById(R.id.zan);
		final LinearLayout cai = (LinearLayout) view.findViewById(R.id.cai);

		final ImageView zan_img = (ImageView) view.findViewById(R.id.zan_img);
		final ImageView cai_img = (ImageView) view.findViewById(R.id.cai_img);

		// Both buttons carry the row's nid as their tag, and the click handlers read it back from
		// the clicked view.
		zan.setTag(list.get(position).get("nid"));
		cai.setTag(list.get(position).get("nid"));
		
		// The constructor's fragment must be a FirstFragment, or this cast throws
		// ClassCastException.
		final FirstFragment firstFragment = (FirstFragment) fragment;



				zan.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The up vote sends type "1" with the nid as the UpData arguments. The
						// server request itself carries only the position and the nid.
						String[]params = new String[]{v.getTag().toString(),"1"};
 
						List<BasicNameValuePair> param11 = new ArrayList<BasicNameValuePair>();
						param11.add(new BasicNameValuePair("weizhi",coordinates));
						param11.add(new BasicNameValuePair("nid",params[0]));
						String url_zan = GetImeiWyy.Tdomain + "/xydd/getweizhi.jsp";
						// The reply is handled in this callback. UpData and the counter change run
						// only when the check passes and "isnotin" is absent from the reply.
						HttpUtils.postRequest(url_zan, param11, true, new HttpUtils.Reply() {
						@Override
						public void onReply(String msg_zan) {
						if (GetImeiWyy.CheckDataNetwork(context, msg_zan)) {
							if (!(msg_zan.indexOf("isnotin")>-1)) {
								firstFragment.new UpData(zan, cai, zan_img, cai_img, pcz).execute(params);
								// The counter text must parse as an integer, or parseInt throws.
								// For example, "7" becomes "8".
								firstFragment.gxjifen.setText(String.valueOf(Integer.parseInt(firstFragment.gxjifen.getText().toString())+1));
							}else{
								Toast toast = Toast.makeText(context, "超出范围无法投票哦", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
						}
						}
						});
					}
				});
				
				
				cai.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same flow as the up vote, but the type sent to UpData is "2".
						String[]params = new String[]{v.getTag().toString(),"2"};
						
						List<BasicNameValuePair> param22 = new ArrayList<BasicNameValuePair>();
						param22.add(new BasicNameValuePair("weizhi",coordinates));
						param22.add(new BasicNameValuePair("nid",params[0]));
						String url_cai = GetImeiWyy.Tdomain + "/xydd/getweizhi.jsp";
						HttpUtils.postRequest(url_cai, param22, true, new HttpUtils.Reply() {
						@Override
						public void onReply(String msg_cai) {
						if (GetImeiWyy.CheckDataNetwork(context, msg_cai)) {
							if (!(msg_cai.indexOf("isnotin")>-1)) {
								firstFragment.new UpData(zan, cai, zan_img, cai_img, pcz).execute(params);
								firstFragment.gxjifen.setText(String.valueOf(Integer.parseInt(firstFragment.gxjifen.getText().toString())+1));
							}else{
								Toast toast = Toast.makeText(context, "超出范围无法投票哦", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
						}
						}
						});
					}
				});
				
				
				// These calls must come after setOnClickListener, because that call makes a view
				// clickable again. Any jg value other than "zan" or "cai" leaves both buttons
				// active with their default icons.
				if (list.get(position).get("jg").equals("zan")) {
					zan.setClickable(false);
					cai.setClickable(false);
					zan_img.setImageResource(R.drawable.upvote_selected);
				}else if (list.get(position).get("jg").equals("cai")) {
					zan.setClickable(false);
					cai.setClickable(false);
					cai_img.setImageResource(R.drawable.downvote_selected);
				}

		return view;
	}
	
	

}

/*
 * Lets the user write a post under one topic and send it to the server with a nickname. onCreate
 * reads the topic id and name from the intent extras and fills in the saved nickname. It also
 * attaches every listener: a live GBK byte counter on the text, a handle icon toggled by a click
 * or by nickname focus, cancel, and send. Cancel and send both store the trimmed nickname back
 * under key "nicheng" before leaving, and that is the key onCreate reads it from. The activity
 * finishes after a send only when the server reply contains "do_ok".
 */
package com.example.uchatting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbelio.dd.unit.SettingKeeper;
import com.lanbelio.diedie.R;
import com.lanbelio.zuobiao.getzuobiao;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import util.position.wyy.GetImeiWyy;
import util.position.wyy.HttpUtils;

public class Edittopic extends Activity {
	private LinearLayout quxiao;
	private TextView sendto;
	private EditText toptxt,htnc;
	private TextView biaoti,htzishu;
	private EditText content;
	private ImageView httx;
	private String rezuobiao=null;
	private String bftxts=null;
	private String reimei=null;
	/**
	 * rnames starts as "" so the length check in onCreate works when the activity is opened
	 * without extras.
	 */
	String htid="1",rnames="";//初始化为1，可由传入的话题ID覆盖
	/**
	 * Byte budget for the text, counted in GBK, where a Chinese character takes 2 bytes and ASCII
	 * takes 1; for example 100 Chinese characters use all 200.
	 */
	private int num =200;
	/**
	 * Handle icon state, shared by the focus listener and Changehttx: "1" is the unselected icon,
	 * "2" is the selected one.
	 */
	private String txzt ="1";
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edittop);
		Bundle bundle =getIntent().getExtras();  //得到传过来的bundle
		if(bundle!=null){
			htid=bundle.getString("rhtid");//读出rhtid中附带的参数-话题ID
			rnames=bundle.getString("rhtna");//读出rhtna中附带的参数-话题名
		}
		if(rnames.length()>0){
			biaoti=(TextView) this.findViewById(R.id.biaot);
			biaoti.setText(rnames.trim());
		}
		//获取当前坐标
		rezuobiao=getzuobiao.zuobiao ;
		sendto=(TextView) this.findViewById(R.id.sendtopic);
		sendto.setOnClickListener(new SendTobf());
		//获取Imei号
		reimei=GetImeiWyy.getImei(this);//获取手机串号
		//退出编辑
		quxiao=(LinearLayout) this.findViewById(R.id.gobk);
		quxiao.setOnClickListener(new Quxiao());
		//初始化界面要素
		content=(EditText) this.findViewById(R.id.toptxt);
		htzishu=(TextView) this.findViewById(R.id.htzishu);
		httx=(ImageView) this.findViewById(R.id.httx);
		httx.setOnClickListener(new Changehttx());
		htnc=(EditText) this.findViewById(R.id.htnc);
		htnc.setOnFocusChangeListener(new View.OnFocusChangeListener() {			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					//获得焦点
					httx.setImageResource(R.drawable.handle_selected);
					txzt="2";
				}else {
					//失去焦点
					if((htnc.getText().toString().trim()).length()<1){
						httx.setImageResource(R.drawable.handle_unselected);
						txzt="1";
					}
				}
			}
		});
		//初始化昵称
		String nichengs = SettingKeeper.readPreferences(this, "com.position.wyy.nicheng").getString("nicheng", "");
		htnc.setText(nichengs);
		content.addTextChangedListener(new TextWatcher() {  
            private CharSequence temp;  
            private int selectionStart;   
            private int selectionEnd;   
            public void afterTextChanged(Editable s) { 
            	//按GBK字节数计算剩余字数，超出时删除最后输入的字符
            	int number=0;
        	    try {
        			// Counts bytes rather than characters; if GBK were unsupported, number would
        			// stay 0 and the limit would never trigger.
        			number=s.toString().getBytes("GBK").length;
        		} catch (UnsupportedEncodingException e) {
        			e.printStackTrace();
        		}
		        selectionStart = content.getSelectionStart();  
		        selectionEnd = content.getSelectionEnd();  
		        // Can go negative for a moment, for example 202 bytes shows -2, before the trim
		        // below runs.
		        int shenyu=num-number;
		        htzishu.setText(""+shenyu);
		        if(number> num){
		        	// Removes the character just before the cursor, not the last one in the text.
		        	// setText then fires afterTextChanged again, which repeats the trim until the
		        	// text fits the budget.
		        	s.delete(selectionStart-1, selectionEnd);
		        	int tempSelection=selectionEnd;
		        	content.setText(s);
		        	content.setSelection(tempSelection);
		        }
            }  
            public void beforeTextChanged(CharSequence s, int start, int count,  
            int after) {
            }  
            public void onTextChanged(CharSequence s, int start, int before,  
            int count) {  
                temp = s;  
            }  
        });  
	}
	
	public void init(){
	}

	public class Quxiao implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Clears the preference set first and then writes only the trimmed nickname, so that
			// value is what onCreate restores on the next open.
			SettingKeeper.clearPreferences(Edittopic.this, "com.position.wyy.nicheng");
			SettingKeeper.keepPreferences(Edittopic.this, "nicheng", htnc.getText().toString().trim(),"com.position.wyy.nicheng");
			Edittopic.this.finish();
		}
	 }
	

	@SuppressLint("ResourceAsColor")
	public class Changehttx implements View.OnClickListener{
		public void onClick(View v) {
			// Flips between the two states: selecting turns the nickname green and moves the
			// cursor to its end, unselecting turns it grey.
			if("1".equals(txzt)){
				httx.setImageResource(R.drawable.handle_selected);
				htnc.setTextColor(getResources().getColor(R.color.green));
				txzt="2";
				htnc.setSelection(htnc.getSelectionEnd());
			}else{
				httx.setImageResource(R.drawable.handle_unselected);
				htnc.setTextColor(getResources().getColor(R.color.grey));
				txzt="1";
			}
		}	
	}

	public class SendTobf implements View.OnClickListener{
		public void onClick(View v) {
			// R.id.toptxt is the same view that onCreate bound to content.
			toptxt=(EditText) Edittopic.this.findViewById(R.id.toptxt);
			bftxts=toptxt.getText().toString();
			// Whitespace-only text counts as empty, so nothing is sent and a centered toast
			// appears instead.
			if("".equals(bftxts.trim())){
				Toast toast = Toast.makeText(Edittopic.this.getApplicationContext(), "内容不能为空！", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show(); 
			}else{
				//将得到的字段保存到服务器
				List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
				param.add(new BasicNameValuePair("didian", rezuobiao));
				param.add(new BasicNameValuePair("bftxt", bftxts));
				param.add(new BasicNameValuePair("imeis", reimei));
				param.add(new BasicNameValuePair("htids", htid));
				String newrenc= htnc.getText().toString().trim();
				param.add(new BasicNameValuePair("nich",newrenc));
				String url=GetImeiWyy.Tdomain+"/xydd/edit_do.jsp";
				//记录昵称
				SettingKeeper.clearPreferences(Edittopic.this, "com.position.wyy.nicheng");
				SettingKeeper.keepPreferences(Edittopic.this, "nicheng", htnc.getText().toString().trim(),"com.position.wyy.nicheng");
				HttpUtils.postRequest(url, param,true, new HttpUtils.Reply() {
				@Override
				public void onReply(String msg) {
				//检查是否有数据请求网络
				boolean dnet=GetImeiWyy.CheckDataNetwork(Edittopic.this, msg);
			    // If CheckDataNetwork rejects the reply, no toast is shown here and the screen
			    // stays open.
			    if(dnet==true){
			    	// Any reply without "do_ok" counts as a failure and leaves the text in place
			    	// so the user can send again.
			    	if(msg.indexOf("do_ok")==-1){
			    		Toast toast = Toast.makeText(Edittopic.this.getApplicationContext(), "发布失败", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show(); 
			    	}else{
						Toast toast2 = Toast.makeText(Edittopic.this.getApplicationContext(), "发布成功", Toast.LENGTH_SHORT);
						toast2.setGravity(Gravity.CENTER, 0, 0);
						toast2.show(); 
				    	Edittopic.this.finish();
			    	}
			    }
				}
				});
			}
		}
	}
}

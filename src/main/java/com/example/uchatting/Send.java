/*
 * Composes and sends one post: a content field limited to a byte budget, plus an optional nickname
 * whose signed state is tracked in txzt ("1" unsigned, "2" signed) and switched by the avatar
 * image or by focus on the nickname field. On creation it reads the device id and the shared
 * coordinates from getzuobiao, then fills the nickname either from preferences or from a reply of
 * reimei.jsp. SendTobf checks the input and posts content, coordinates, nickname and device id to
 * fb_do.jsp, closing the screen once the reply reports success. Shanchu only saves the nickname
 * and closes.
 */
package com.example.uchatting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;

import util.position.wyy.GetImeiWyy;
import util.position.wyy.HttpUtils;

public class Send extends Activity {
	/**
	 * Byte budget for the content field, counted in GBK; zishu shows what is left of it.
	 */
	public static int num=200;
	private TextView sendto,zishu;
	private EditText content,nicheng;
	private String rezuobiao="";
	private String renc="";
	private String bftxts=null;
	private String reimei="";
	/**
	 * Read by SendTobf to decide whether the nickname goes with the post; focus on nicheng and
	 * Changetx both change it.
	 */
	private String txzt="1";
	private ImageView touxiang;
	private LinearLayout shanchu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tenth);
		
		sendto=(TextView)findViewById(R.id.sendto);
		sendto.setOnClickListener(new SendTobf());
		
	
		reimei=GetImeiWyy.getImei(this);
			
		// Copied once here; SendTobf sends nothing until this value, trimmed, is longer than three
		// characters.
		rezuobiao=getzuobiao.zuobiao;
		
		touxiang = (ImageView)findViewById(R.id.touxiang);
		touxiang.setOnClickListener(new Changetx());
		
		nicheng = (EditText)findViewById(R.id.nicheng);
		// Gaining focus always signs the post, but losing it unsigns only when the nickname is
		// blank, so a typed name keeps the post signed.
		nicheng.setOnFocusChangeListener(new View.OnFocusChangeListener() {  
	        @Override  
	        public void onFocusChange(View v, boolean hasFocus) {  
	            if (hasFocus) {  
	            	touxiang.setImageResource(R.drawable.handle_selected);
	            	txzt ="2";
	            } else {
	            	if(nicheng.getText().toString().trim().length()<1){
	            		touxiang.setImageResource(R.drawable.handle_unselected);
	            		txzt ="1";
	            	}
	            }
	        }
	    });
		
		shanchu = (LinearLayout)findViewById(R.id.shanchu);
		shanchu.setOnClickListener(new Shanchu());
		
		
		zishu = (TextView)findViewById(R.id.zishu);
		content = (EditText)findViewById(R.id.nrtxt);
		
		// Opens the soft keyboard for the content field one second after creation, on the UI
		// thread; the timer's thread ends with this one task.
		final Timer timer = new Timer();
	    timer.schedule(new TimerTask() {
	        public void run() {
	            timer.cancel();
	            runOnUiThread(new Runnable() {
	            public void run() {
	            InputMethodManager inputManager = (InputMethodManager)
	            		content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	            content.setFocusable(true);
	            content.setFocusableInTouchMode(true);
	            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	            }
	            });
	        }
	    }, 1000);
		
		
		content.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				int number = 0;
				try {
					// GBK uses one byte per ASCII character and two per Chinese character, so 190
					// ASCII characters leave 10, and 100 Chinese characters use up the whole 200.
					// If the encoding is unavailable, number stays 0.
					number = num-s.toString().getBytes("GBK").length;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				zishu.setText(number+"");
				
				selectionStart = content.getSelectionStart();
							selectionEnd = content.getSelectionEnd();

				// Over budget, the character before the cursor is cut; setText runs this watcher
				// again, which recounts and cuts one more while the count is still negative.
				if (number < 0) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					content.setText(s);
					content.setSelection(tempSelection);
				}
				
			}
		});	
		
		
		if (SettingKeeper
				.readPreferences(Send.this, "com.position.wyy.uname")
				.getString("unames", "kong") == "kong") {
			// Asks the server for a nickname tied to the device id. A reply containing null_error
			// gives an empty nickname; any other reply is trimmed and used. Either way it is saved
			// and unames is set to okok.
			List<BasicNameValuePair> param1 = new ArrayList<BasicNameValuePair>();
			param1.add(new BasicNameValuePair("iname", reimei));
			HttpUtils.postRequest(GetImeiWyy.Tdomain
					+ "/xydd/reimei.jsp", param1, true, new HttpUtils.Reply() {
			@Override
			public void onReply(String msg1) {
			if (GetImeiWyy.CheckDataNetwork(Send.this, msg1)) {
				String reus = "";
				if (msg1.indexOf("null_error") == -1) {
					reus = msg1.trim();
				}
				
				SettingKeeper.keepPreferences(Send.this,"nicheng", reus,
						"com.position.wyy.nicheng");

				SettingKeeper.keepPreferences(Send.this,"unames", "okok",
						"com.position.wyy.uname");
				nicheng.setText(reus);

			}
			}
			});

		} else {
			// Otherwise the nickname saved earlier is shown, or an empty one when none was saved.
			String nichengs = SettingKeeper.readPreferences(this,"com.position.wyy.nicheng")
					.getString("nicheng", "");
			nicheng.setText(nichengs);

		}
		
		
		
	}
	
	
	
	/**
	 * Replaces the stored nickname with the trimmed field text and closes without posting
	 * anything.
	 */
	public class Shanchu implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String renc = nicheng.getText().toString().trim();
			SettingKeeper.clearPreferences(Send.this, "com.position.wyy.nicheng");
			SettingKeeper.keepPreferences(Send.this, "nicheng",
					renc.trim(), "com.position.wyy.nicheng");
			Send.this.finish();
		
		}
		
	}
	
	
	/**
	 * Toggles the signed state. Signing colors the name green, makes the field focusable and puts
	 * the cursor at the end of the text. Unsigning greys it and removes touch focus.
	 */
	@SuppressLint("ResourceAsColor")
	public class Changetx implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if("1".equals(txzt)){
				touxiang.setImageResource(R.drawable.handle_selected);
				nicheng.setTextColor(getResources().getColor(R.color.green));
				txzt="2";
				nicheng.setText(nicheng.getText().toString());
				nicheng.setFocusableInTouchMode(true);//先给一个true值
				nicheng.requestFocus();
				nicheng.setSelection(nicheng.getSelectionEnd());
			}else{
				touxiang.setImageResource(R.drawable.handle_unselected);
				nicheng.setTextColor(getResources().getColor(R.color.grey));
				txzt="1";
				nicheng.setFocusableInTouchMode(false);//改为false
				nicheng.clearFocus();
			}
		}
		
	}
	
	public void init() {

	}
	
	
	public class SendTobf implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			content =(EditText) findViewById(R.id.nrtxt);
			nicheng = (EditText) findViewById(R.id.nicheng);
			// In unsigned state the post goes out without a nickname.
			if("2".equals(txzt)){
				renc = nicheng.getText().toString().trim();
			} else {
				renc = "";
			}
			
			bftxts=content.getText().toString();
			// Content that is only whitespace is refused, and nothing is stored or sent.
			if("".equals(bftxts.trim())){
				Toast toast = Toast.makeText(getApplicationContext(), "内容不能为空！", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}else{
				// Needs a device id longer than one character and coordinates longer than three.
				// Otherwise a loading message appears and nothing is saved or sent.
				if(reimei.trim().length()>1&&rezuobiao.trim().length()>3){
					List<BasicNameValuePair> param2 = new ArrayList<BasicNameValuePair>();
					param2.add(new BasicNameValuePair("didian", rezuobiao));
					param2.add(new BasicNameValuePair("bftxt", bftxts));
					param2.add(new BasicNameValuePair("nich",renc));
					param2.add(new BasicNameValuePair("imeis",reimei));
					String url2 = GetImeiWyy.Tdomain + "/xydd/fb_do.jsp";
					// The nickname field is stored before the request, so it persists even when the
					// post fails or goes unsigned.
					SettingKeeper.clearPreferences(Send.this, "com.position.wyy.nicheng");
					SettingKeeper.keepPreferences(Send.this, "nicheng",
							nicheng.getText().toString().trim(), "com.position.wyy.nicheng");
					
					HttpUtils.postRequest(url2, param2, true, new HttpUtils.Reply() {
					@Override
					public void onReply(String msg2) {
					// A null reply is turned into an empty string before the network check, so
					// indexOf below cannot fail on it.
					if(msg2==null)msg2="";
					if(GetImeiWyy.CheckDataNetwork(Send.this, msg2)){
						// Only a reply containing do_ok counts as success. On failure the screen
						// stays open with its text, so the user can send again.
						if(msg2.indexOf("do_ok")==-1){
							Toast toast = Toast.makeText(getApplicationContext(), "发布失败", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}else{
							Toast toast = Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							getzuobiao.firstn="2";
							Send.this.finish();
						}
					}
					}
					});
				}else{
					Toast toast = Toast.makeText(getApplicationContext(), "程序加载中", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				
			}
			
		}
		
	}
		
}

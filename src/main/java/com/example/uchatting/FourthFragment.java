/*
 * Wires the rows of a menu layout to actions. Some rows open or close a share panel (fxtc) while
 * hiding or showing mainActivity.rgs. Others send a fixed webpage link to WeChat as a chat message
 * or timeline post, open Umeng feedback, start the thirteen, fourteen and fifteen activities, or
 * run a manual update check. onCreateView creates and registers wxApi and stores fxtc in a field
 * before any row can be tapped. The inner listener classes, wechatShare and hideShare all read
 * that field. A share tap runs wechatShare and then hideShare, so the panel closes and rgs
 * reappears after each send.
 */
package com.example.uchatting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanbelio.dd.unit.BaseFragment;
import com.lanbelio.diedie.R;
import com.lanbelio.diedie.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class FourthFragment extends BaseFragment {
	public View view=null;
	/**
	 * Share panel, found in onCreateView. The inner listeners, wechatShare and hideShare all
	 * change its visibility, so none of them may run before onCreateView has set it.
	 */
	public LinearLayout fxtc=null;
	/**
	 * Built once per onCreateView and reused by every wechatShare call.
	 */
	private IWXAPI wxApi;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fourth, null);
		wxApi = WXAPIFactory.createWXAPI(getActivity(), WXEntryActivity.WX_APP_ID);
		// The app id is registered with the WeChat SDK here, before any share row can call sendReq
		// on this instance.
		wxApi.registerApp(WXEntryActivity.WX_APP_ID);
		initView(view);
		
		fxtc=(LinearLayout)view.findViewById(R.id.fxtc);    
		// View.setOnClickListener makes a view clickable even when the listener is null, so taps
		// on the panel are consumed instead of reaching the views behind it.
		fxtc.setOnClickListener(null);
		LinearLayout fxcyy=(LinearLayout)view.findViewById(R.id.fxcyy);
		MainActivity mainActivity = (MainActivity) getActivity();
		// Opening the panel also hides mainActivity.rgs; the cast requires this fragment to be
		// hosted by MainActivity.
		fxcyy.setOnClickListener(new MyOnclickListener(mainActivity));
		
		 LinearLayout wxhy = (LinearLayout)view.findViewById(R.id.wxhy);
         wxhy.setOnClickListener(new View.OnClickListener(){
             @Override
             public void onClick(View arg0) {
             	
             	// Flag 0 sends to a chat session; hideShare then shows rgs again, which
             	// wechatShare alone does not do.
             	wechatShare(0);
             	hideShare();
             }});
         LinearLayout wxpyq = (LinearLayout)view.findViewById(R.id.wxpyq);
         wxpyq.setOnClickListener(new View.OnClickListener(){

 			@Override
 			public void onClick(View v) {
 				// Any flag other than 0 selects the timeline scene.
 				wechatShare(1);
 				hideShare();
 			}});   
         LinearLayout qxfx = (LinearLayout) view.findViewById(R.id.qxfx);
     	// Cancel closes the panel the same way hideShare does, but through the activity captured
     	// when the listener was made.
     	qxfx.setOnClickListener(new MyblkOnclickListener(mainActivity));
     	LinearLayout lxwm=(LinearLayout)view.findViewById(R.id.lxwm);
     	lxwm.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				FeedbackAgent agent = new FeedbackAgent(getActivity());
				agent.startFeedbackActivity();
			}
     		
     	});
     	
     	LinearLayout gzxx=(LinearLayout)view.findViewById(R.id.gzxx);
     	gzxx.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent  = new Intent();
        		intent.setClass(getActivity(), thirteen.class);
    			startActivity(intent);
			}});
     	
     	LinearLayout fwtk=(LinearLayout)view.findViewById(R.id.fwtk);
     	fwtk.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent  = new Intent();
        		intent.setClass(getActivity(), fourteen.class);
    			startActivity(intent);
			}});
     	
     	LinearLayout yscl=(LinearLayout)view.findViewById(R.id.yscl);
     	yscl.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent  = new Intent();
        		intent.setClass(getActivity(), fifteen.class);
    			startActivity(intent);
			}});
     	LinearLayout jcgx=(LinearLayout)view.findViewById(R.id.jcgx);
     	jcgx.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Auto popup is turned off so the listener below decides what to show for each
				// status.
				UmengUpdateAgent.setUpdateAutoPopup(false);
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener(){
                    @Override
                    public void onUpdateReturned(int update_status,
                                                 UpdateResponse updateInfo) {
                        // Statuses outside 0 to 3 fall to default and show nothing.
                        switch (update_status) {
                            case 0: // has update
                                UmengUpdateAgent.showUpdateDialog(getActivity(),updateInfo);
                                break;
                            case 1: // has no update
                                Toast.makeText(getActivity(), "\u5f53\u524d\u662f\u6700\u65b0\u7248\u672c", Toast.LENGTH_SHORT)
                                        .show();
                                break;
                            case 2: // none wifi
                                Toast.makeText(getActivity(), "\u6ca1\u6709wifi\u8fde\u63a5\uff0c \u53ea\u5728wifi\u4e0b\u66f4\u65b0",
                                        Toast.LENGTH_SHORT).show();
                                break;
                            case 3: // time out
                                Toast.makeText(getActivity(), "\u8d85\u65f6", Toast.LENGTH_SHORT)
                                        .show();
                                break;
                            default:
                                break;
                        }
                    }
                });
				// The listener is set before this call because the check's result is delivered to
				// it.
				UmengUpdateAgent.forceUpdate(getActivity());
			}});
		
		return view;
	}

	void initView(View v) {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	/**
	 * Builds a webpage message that uses the same fixed text as title and description and the
	 * launcher icon as thumbnail, then passes it to wxApi; flag picks the scene.
	 */
	private void wechatShare(int flag)
    {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://www.community.example";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "\u6211\u6b63\u5728\u73a9\u558b\u558b\uff0c\u9080\u8bf7\u5927\u5bb6\u4e00\u8d77\u6765\u7ec4\u6210\u6709\u8da3\u7684\u533f\u540d\u793e\u533a\u3002";
        msg.description = "\u6211\u6b63\u5728\u73a9\u558b\u558b\uff0c\u9080\u8bf7\u5927\u5bb6\u4e00\u8d77\u6765\u7ec4\u6210\u6709\u8da3\u7684\u533f\u540d\u793e\u533a\u3002";

        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds, as a string, serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // For example, flag 0 gives WXSceneSession, while 1 or any other value gives
        // WXSceneTimeline.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession  : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
				// The panel is hidden here too, so a direct call closes it even without hideShare.
				fxtc.setVisibility(View.GONE);
    }
/**
 * Opens the share panel and hides rgs on the activity passed to the public constructor.
 */
class MyOnclickListener implements View.OnClickListener {
	MainActivity mainActivity = null;
	
	private MyOnclickListener(){};
	
	public MyOnclickListener(MainActivity activity) {
		mainActivity = activity;
	}
	@Override
	public void onClick(View v) {
		fxtc.setVisibility(View.VISIBLE);
		mainActivity.rgs.setVisibility(View.GONE);
	}
	                                                                                             
}
/**
 * Closes the share panel and shows rgs. It reads the activity at call time, so the fragment must
 * be attached.
 */
public void hideShare(){
	MainActivity mainActivity = (MainActivity) getActivity();
	fxtc.setVisibility(View.GONE);
	mainActivity.rgs.setVisibility(View.VISIBLE);
}
/**
 * Reverses MyOnclickListener: hides the panel and shows rgs again.
 */
class MyblkOnclickListener implements View.OnClickListener {
	MainActivity mainActivity = null;
	
	private MyblkOnclickListener(){};
	
	public MyblkOnclickListener(MainActivity activity) {
		mainActivity = activity;
	}
	@Override
	public void onClick(View v) {
		fxtc.setVisibility(View.GONE);
		mainActivity.rgs.setVisibility(View.VISIBLE);
	}
	                                                                                             
}
}

/*
 * Hosts four tab fragments under a radio group and receives location updates through the
 * Coordinate callback. onCreate relaxes the thread policy and starts the update and analytics
 * calls. It then builds or restores each fragment, stores them in tab order, and passes them with
 * the start index to FragmentTabAdapter. onSaveInstanceState saves each fragment under its class
 * name, which is the key onCreate uses to get it back. callBack writes the latest position into
 * the shared getzuobiao.zuobiao string and tells firstFragment only when that string was empty.
 */
package com.example.uchatting;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.amap.api.location.AMapLocation;
import com.lanbelio.dd.unit.BaseFragmentActivity;
import com.lanbelio.diedie.R;
import com.lanbelio.zuobiao.getzuobiao;
import com.netkuu.coordinate.Coordinate;
import com.position.wyy.MeWyy;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.position.wyy.GetImeiWyy;

public class MainActivity extends BaseFragmentActivity implements Coordinate.CallBack {
	 
	public RadioGroup rgs;
	/**
	 * Tab order is index 0 FirstFragment, 1 Look, 2 MeWyy, 3 FourthFragment, and the start index
	 * chosen below is used for both this list and the radio group's children.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();
	public static List<Map<String, String>> list = null;

	FirstFragment firstFragment = null;
	Look look = null;
	FourthFragment fourthFragment = null;
	FragmentTabAdapter tabAdapter=null;
	MeWyy meFragment = null;

	Coordinate coordinate = null;


	private String reimei = "";

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		coordinate = Coordinate.getInstance(this);
		reimei = GetImeiWyy.getImei(this);

		// Permits network and disk calls on the UI thread.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		setContentView(R.layout.main_activity);

	
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(MainActivity.this);

		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.setDebugMode(true);
	

		// Each of the four blocks below follows the same pattern: a new instance on a fresh
		// launch, otherwise the instance saved in onSaveInstanceState under its class name.
		if (savedInstanceState == null) {
			firstFragment = (FirstFragment) FirstFragment.instantiate(
					MainActivity.this, FirstFragment.class.getName());// 预先加载
		} else {
			firstFragment = (FirstFragment) getSupportFragmentManager()
					.getFragment(savedInstanceState, FirstFragment.class.getName());
		}
		
		
		
		if (savedInstanceState == null) {
			look = (Look) Look.instantiate(
					MainActivity.this, Look.class.getName());// 预先加载
		} else {
			look = (Look) getSupportFragmentManager()
					.getFragment(savedInstanceState, Look.class.getName());
		}

		
		if (savedInstanceState == null) {
			fourthFragment = (FourthFragment) FourthFragment.instantiate(
					MainActivity.this, FourthFragment.class.getName());// 预先加载
		} else {
			fourthFragment = (FourthFragment) getSupportFragmentManager()
					.getFragment(savedInstanceState, FourthFragment.class.getName());
		}

		
		if (savedInstanceState == null) {
			meFragment = (MeWyy) MeWyy.instantiate(
					MainActivity.this, MeWyy.class.getName());// 预先加载
		} else {
			meFragment = (MeWyy) getSupportFragmentManager()
					.getFragment(savedInstanceState, MeWyy.class.getName());
		}

		fragments.add(firstFragment);
		fragments.add(look);
		fragments.add(meFragment);
		fragments.add(fourthFragment);

		rgs = (RadioGroup) findViewById(R.id.tabs_rg);
		
		// A TheShow extra that is absent or not one of "0" to "3" leaves the start tab at 0. For
		// "2", the third radio child is checked and 2 is given to the adapter.
		int theshow = 0;
		String TheShow = getIntent().getStringExtra("TheShow");
		if(TheShow!=null){
			if(TheShow.equals("0"))theshow = 0;
			else if(TheShow.equals("1"))theshow = 1;
			else if(TheShow.equals("2"))theshow = 2;
			else if(TheShow.equals("3"))theshow = 3;
		}

				rgs.check(rgs.getChildAt(theshow).getId());

		tabAdapter = new FragmentTabAdapter(this, fragments, R.id.tab_content, rgs,theshow);
		

	}
 

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key is the runtime class name, which matches the getFragment lookups in onCreate.
		for (Fragment fragment : fragments) {
			getSupportFragmentManager().putFragment(outState, fragment.getClass().getName(), fragment);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void callBack() {
		AMapLocation aMapLocation = coordinate.getAMapLocation();

		// A non-empty string means a position was already stored, so only the value is refreshed.
		// For example, longitude 116.4 and latitude 39.9 are stored as "116.4,39.9".
		if (getzuobiao.zuobiao.length() > 0) {// 大于零表示第一次就已经拿到了定位信息了
			getzuobiao.zuobiao = aMapLocation.getLongitude() + ","
					+ aMapLocation.getLatitude();
		}else{// 首次定位，通知首页
			getzuobiao.zuobiao = aMapLocation.getLongitude() + ","
					+ aMapLocation.getLatitude();
			firstFragment.callBack();
		}
	}
}

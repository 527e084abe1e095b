/*
 * A pull-to-refresh header made of a container whose height the owner sets while the user drags.
 * An arrow image and a hint text inside it follow three states. setState shows a static arrow, a
 * second arrow when ready, or a started frame animation while refreshing, and updates the hint
 * text to match. The container starts at height zero, so the header takes no space until
 * setVisiableHeight grows it.
 */
package com.example.uchatting;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelio.diedie.R;

public class XListViewHeader extends LinearLayout {
	
	private LinearLayout mContainer;
	private ImageView mArrowImageView;
	private TextView mHintTextView;
	/**
	 * Remembered so setState can ignore repeated calls and react to the state it is leaving.
	 */
	private int mState = STATE_NORMAL;

	private final int ROTATE_ANIM_DURATION = 180;

	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;
	private AnimationDrawable animationDrawable;
	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}
	
	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// 设置高度为0
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, 0);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		addView(mContainer, lp);
		// 定位到底部
		setGravity(Gravity.BOTTOM);
		// 获取箭头图标
		mArrowImageView = (ImageView)findViewById(R.id.xlistview_header_arrow);
		mHintTextView = (TextView)findViewById(R.id.xlistview_header_hint_textview);

	}
	
	/**
	 * 箭头刷新状态切换
	 */
	public void setState(int state) {
		if (state == mState) return ;
		
		// Refreshing swaps in animation1 and starts it as a frame animation. Every other state
		// shows the static refresh1 image before the switch below adjusts it.
		if (state == STATE_REFRESHING) {
			// 显示刷新动画
			mArrowImageView.clearAnimation();
			mArrowImageView.setImageResource(R.drawable.animation1);
			animationDrawable = (AnimationDrawable) mArrowImageView.getDrawable();
			// 启动动画
			animationDrawable.start();
						
		} else {
			mArrowImageView.clearAnimation();
			mArrowImageView.setImageResource(R.drawable.refresh1);
		}
		
		// Sets the hint text for the new state; the ready state also swaps in the refresh2 arrow.
		switch(state){
		case STATE_NORMAL:
			if (mState == STATE_READY) {
				mArrowImageView.setImageResource(R.drawable.refresh1);
			}
			if (mState == STATE_REFRESHING) {
				mArrowImageView.clearAnimation();
			}
			mHintTextView.setText("下拉刷新");
			break;
		case STATE_READY:
			if (mState != STATE_READY) {
				mArrowImageView.clearAnimation();
				mArrowImageView.setImageResource(R.drawable.refresh2);
				mHintTextView.setText("松开刷新");
			}
			break;
		case STATE_REFRESHING:
			mHintTextView.setText("正在加载");
			break;
		default:
		}
		
		mState = state;
	}
	
	public void setVisiableHeight(int height) {
		// A negative height such as -20 is clamped to 0, so dragging back up never gives the
		// layout a negative size.
		if (height < 0) height = 0;
		LayoutParams lp = (LayoutParams)mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}
	
	public int getVisiableHeight() {
		// Returns the laid-out height, which can lag behind a value just set until the next layout
		// pass.
		return mContainer.getHeight();
	}
	
}

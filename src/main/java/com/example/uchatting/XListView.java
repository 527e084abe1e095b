/*
 * Turns drags at the top of the list into header growth, and a release into a refresh decision.
 * onTouchEvent keeps the last raw Y in mLastY and resizes the header while the finger moves. On
 * release it either starts a refresh or collapses the header, and stopRefresh ends a refresh. The
 * header content's height is the threshold for both the ready state and the refresh.
 */
package com.example.uchatting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.lanbelio.diedie.R;

/**
 * A ListView whose first row is an XListViewHeader: pulling down at the top grows the header,
 * and letting go past its content height refreshes the list.
 */
public class XListView extends ListView {

	/** The header grows by the drag divided by this, so pulling feels heavy. */
	private final static float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no previous Y, so the first event of a gesture seeds it even if ACTION_DOWN was not
	 * seen.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;
	private XListViewHeader mHeaderView;
	private View mHeaderViewContent;
	private boolean mPullRefreshing = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mHeaderView = new XListViewHeader(context);
		mHeaderViewContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		// The header is row 0, so the data rows start at position 1.
		addHeaderView(mHeaderView);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * Needed after each load: while mPullRefreshing is set, a release neither starts a refresh nor
	 * collapses the header.
	 */
	public void stopRefresh() {
		mPullRefreshing = false;
		mHeaderView.setState(XListViewHeader.STATE_NORMAL);
		mHeaderView.setVisiableHeight(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Requires the header to be open already or the finger to move down, so pushing up
			// shrinks an open header but never opens one.
			if (getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				// A 90 px move on a closed header gives 0 + 90 / 1.8 = 50; the int cast drops the
				// fraction on every move.
				int height = (int) (mHeaderView.getVisiableHeight() + deltaY / OFFSET_RADIO);
				mHeaderView.setVisiableHeight(height);
				if (!mPullRefreshing) {
					mHeaderView.setState(height > mHeaderViewContent.getHeight()
							? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
				}
			}
			break;
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && !mPullRefreshing) {
				if (mHeaderView.getVisiableHeight() > mHeaderViewContent.getHeight()) {
					mPullRefreshing = true;
					mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
					mHeaderView.setVisiableHeight(mHeaderViewContent.getHeight());
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					mHeaderView.setVisiableHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh();
	}
}

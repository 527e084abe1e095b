/*
 * Covers the home tab's first load after a location update, its new and hot orders, its points and
 * empty view, and pull-to-refresh on XListView. drag replays a down event, ten evenly spaced moves
 * and an up event, idling after each move.
 */
package com.example.uchatting;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanbelio.diedie.R;
import com.lanbelio.zuobiao.getzuobiao;

import org.junit.Test;

/** J2: the first fix loads home with the posts near the device; new/hot; points; empty; pull. */
public class HomeFeedTest extends RunsApp {

	@Test
	public void theFirstFixListsThePostsNearTheDevice() {
		server.addPost("other", HERE, "old", "", null);
		server.addPost("other", FAR, "far away", "", null).score = 9;
		server.addPost("other", HERE, "new", "", null);
		// Hot order ranks by score: "old" at 5 beats "new" at 0, and the far post at 9 is never
		// listed.
		server.posts.get(0).score = 5;
		server.points.put(IMEI, 3);
		MainActivity main = startMain(null);
		fix(HERE);
		assertEquals(HERE, getzuobiao.zuobiao);
		FirstFragment home = main.firstFragment;
		assertEquals("new;old;", texts(home.xListView));
		assertEquals("3", ((TextView) home.v.findViewById(R.id.jifen)).getText().toString());
		assertEquals(View.GONE, home.v.findViewById(R.id.zwnr).getVisibility());

		click(home.hot_tv);
		assertEquals("old;new;", texts(home.xListView));
		click(home.new_tv);
		assertEquals("new;old;", texts(home.xListView));
	}

	@Test
	public void nothingNearShowsTheEmptyView() {
		server.addPost("other", FAR, "far away", "", null);
		MainActivity main = startMain(null);
		fix(HERE);
		assertEquals(View.VISIBLE, main.firstFragment.v.findViewById(R.id.zwnr).getVisibility());
	}

	static void drag(View list, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100,
					fromY + (toY - fromY) * i / 10, 0));
			idle();
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
		idle();
	}

	@Test
	public void aLongPullReloadsTheListAndAShortOneDoesNot() {
		server.addPost("other", HERE, "first", "", null);
		MainActivity main = startMain(null);
		fix(HERE);
		XListView list = main.firstFragment.xListView;
		server.addPost("other", HERE, "second", "", null);

		// Each 5 px step adds 5 / 1.8 = 2.78, which truncates to 2, so the header reaches only 20
		// px and collapses without a reload.
		drag(list, 10, 60);
		assertEquals("first;", texts(list));

		// Each 39 px step adds 21 px, 210 px in all, which the test expects to pass the content
		// height; the list reloads and shows the post added after the first load.
		drag(list, 10, 400);
		assertEquals("second;first;", texts(list));
		row(list, 0);
		// The header, child 0, is back to zero height once the refresh has finished.
		assertEquals(0, ((View) list.getChildAt(0)).getHeight());
	}
}

/*
 * Checks what happens with no active network, set by clearing the shadow ConnectivityManager's
 * network info. Loads show the network toast and fill nothing, and CheckDataNetwork lets only
 * non-empty data through, and only while a network is up.
 */
package com.example.uchatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.widget.LinearLayout;

import com.lanbelio.diedie.R;

import org.junit.Test;

import util.position.wyy.GetImeiWyy;

/** J14: no network; and the check that every load goes through. */
public class OfflineTest extends RunsApp {

	void networkOff() {
		shadowOf((ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	@Test
	public void withNoNetworkHomeAndThePeekTabLoadNothing() {
		server.addPost("other", HERE, "看不到", "", null);
		networkOff();
		MainActivity main = startMain(null);
		assertEquals("网络异常 请检查网络连接", toast());
		fix(HERE);
		// The home list is never created, so the location update alone loads nothing.
		assertNull(main.firstFragment.xListView);
		assertEquals(0, ((LinearLayout) main.look.getView().findViewById(R.id.listview1)).getChildCount());
		assertEquals(0, ((LinearLayout) main.look.getView().findViewById(R.id.listview2)).getChildCount());
		assertEquals(0, ((LinearLayout) main.look.getView().findViewById(R.id.listview3)).getChildCount());
	}

	@Test
	public void checkDataNetworkPassesOnlyDataOverANetwork() {
		MainActivity main = startMain(null);
		assertTrue(GetImeiWyy.CheckDataNetwork(main, "{}"));
		assertFalse(GetImeiWyy.CheckDataNetwork(main, ""));
		assertEquals("更新数据失败", toast());
		// null, which HttpUtils returns on failure, is rejected too.
		assertFalse(GetImeiWyy.CheckDataNetwork(main, null));
		networkOff();
		// With no network even valid JSON fails, and the network toast shows instead of the
		// update-failed one.
		assertFalse(GetImeiWyy.CheckDataNetwork(main, "{}"));
		assertEquals("网络异常 请检查网络连接", toast());
	}
}
